/*
 * Binds a flat list of LineItems (section headers and show rows), plus one trailing key row, into
 * RecyclerView holders that SuperSLIM lays out in linear sections. Rows are drawn in an image mode
 * or a plain mode, chosen by the type field. That field starts from shared preferences and is
 * flipped by the switcher in each header, which saves it and tells the list-type listener. Show
 * rows get a banner, price, discount, times with dividers and a bell that toggles the show in the
 * saved watchlist and sends analytics. A touch listener on each row's text tracks whether a swipe
 * is under way, and the width from setRecyclerViewWidth sizes banner images and places the bell.
 */
package com.quadenor.androidtdf.live.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.StringUtils;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.applicationwide.customviews.TktsImageView;
import com.quadenor.androidtdf.applicationwide.objects.TktsShow;
import com.quadenor.androidtdf.live.fragments.OnShowsFiltered;
import com.quadenor.androidtdf.live.objects.LineItem;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

public abstract class TktsShowsLiveListAdapter extends TktsShowsBaseAdapter<TktsShowsLiveListAdapter.ImageListViewHolder> implements ItemTouchAdapter {
    private final TktsAnalytics analytics;
    public static final String TYPE_IMAGE_LIST = "image";
    public static final String TYPE_PLAIN_LIST = "list";
    /**
     * Passed unchanged to every banner view through setRatio.
     */
    private static final float SHOW_BANNER_RATIO = 0.47619048F;

    /**
     * One instance is shared by every header's switcher and flips the mode for the whole list.
     */
    protected final View.OnClickListener switchListClickListener;
    /**
     * One instance is shared by all rows; it only records touch state and never handles the
     * gesture itself.
     */
    private final View.OnTouchListener swipeListener;
    private static final String TAG = "TktsShowsLiveList";
    private boolean isSwiping;
    private int recyclerViewWidth;
    /**
     * Read when the adapter is built, so a new adapter starts in the last mode the user picked;
     * the code expects TYPE_IMAGE_LIST or TYPE_PLAIN_LIST.
     */
    protected String type = TktsSharedPreferences.getListType();

    public TktsShowsLiveListAdapter(Context context, OnShowsFiltered showsFilteredListener, OnListTypeChanged listTypeChangedListener) {
        super(context, showsFilteredListener, listTypeChangedListener);
        analytics = TktsAnalytics.start(context);

        switchListClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than image, including an unexpected one, becomes image, so an
                // odd stored value recovers on the first tap.
                if (type.equals(TktsShowsLiveListAdapter.TYPE_IMAGE_LIST)) {
                    type = TktsShowsLiveListAdapter.TYPE_PLAIN_LIST;
                } else {
                    type = TktsShowsLiveListAdapter.TYPE_IMAGE_LIST;
                }
                // Saving here keeps the field initializer of later adapters in step with this
                // choice.
                TktsSharedPreferences.setListType(type);
                // The adapter does not re-bind rows itself, so bound rows keep their old look
                // until the listener has the list redrawn.
                TktsShowsLiveListAdapter.this.listTypeChangedListener.onListTypeChanged(type);
            }
        };

        swipeListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        isSwiping = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isSwiping = false;
                        break;
                }
                // Returning false leaves the event unconsumed, so normal clicks and the swipe
                // handling still receive it.
                return false;
            }
        };
    }

    /**
     * Neither saves the value nor notifies the listener; rows only change when they are next
     * bound.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public ImageListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v;
        // Any type other than a header or a show row gets the key row.
        if (viewType == HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shows_live_list_header, parent, false);
        } else if (viewType == ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shows_list_row, parent, false);
        } else {
            // key row, placed after the last item
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shows_key_row, parent, false);
        }
        // The view type is passed on so the holder looks up only the views that exist in the
        // layout inflated for it.
        return new ImageListViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(final ImageListViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        View viewItem = holder.itemView;
        GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(viewItem.getLayoutParams());

        // The key row sits one past the last line item and starts its own section; with 10 line
        // items it is at position 10, with first position 10.
        if (viewType == KEY) {
            lp.setFirstPosition(mLineItems.size());
        } else {
            // Only non-key positions index mLineItems, so the key position never reads past its
            // end.
            LineItem lineItem = mLineItems.get(position);

            if (lineItem.isHeader) {
                //Setup the show category header
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.headerStartMarginIsAuto = true;
                lp.headerEndMarginIsAuto = true;

                holder.category.setText(mLineItems.get(position).header);
                // Headers and rows of the same section share sectionFirstElement, which is how
                // SuperSLIM groups a header with its shows.
                lp.setFirstPosition(lineItem.sectionFirstElement);
                holder.switcher.setOnClickListener(switchListClickListener);
                holder.setSwitcherText(this.type);
            } else {
                // Applied on every bind because a recycled holder may still show the previous
                // mode.
                holder.setView(this.type);

                // show row
                final TktsShow show = lineItem.tktsShow;

                holder.tktsShow = show;

                // The icon follows the line item's flag, so a changed watchlist shows up once the
                // row is bound again.
                if (lineItem.isInMyList()) {
                    holder.myListToggle.setImageDrawable(context.getResources().getDrawable(R.drawable.icn_bell_pressed));
                } else {
                    holder.myListToggle.setImageDrawable(context.getResources().getDrawable(R.drawable.icn_bell));
                }

                holder.bellContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.isPartiallySwiped = true;
                        // Uses the position captured when this row was bound; a fresh listener
                        // replaces it on each bind.
                        onItemFavorited(position, holder);
                    }
                });

                final String showName = show.showName;
                String discountPercent = "";
                String price = "";

                // Banners load only in image mode; in plain mode setView has already hidden the
                // banner view.
                if (this.type.equals(TktsShowsLiveListAdapter.TYPE_IMAGE_LIST)) {
                    setUpImageView(holder, show);
                }

                List<String> times = new ArrayList<String>();

                // Price and discount come from the first listing only, while times come from every
                // listing in order.
                if (show.listingInfo != null && !show.listingInfo.isEmpty()) {
                    discountPercent = show.listingInfo.get(0).percentage;
                    price = show.listingInfo.get(0).price;

                    // A bare number gets a percent sign, so "50" becomes "50%" and "50%" stays as
                    // it is; the text then reads "50% off".
                    if (!StringUtils.isEmpty(discountPercent) && !discountPercent.endsWith("%")) {
                        discountPercent += "%";
                    }

                    for (TktsShow.ListingObject listing : show.listingInfo) {
                        times.add(listing.time);
                    }
                }

                holder.title.setText(showName);

                if (show.isAPlay) {
                    holder.isPlayLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.isPlayLabel.setVisibility(View.GONE);
                }

                // INVISIBLE rather than GONE keeps the pricing space, so row heights match whether
                // or not the booth is open today.
                if (!tktsBooth.isOpenToday()) {
                    viewItem.findViewById(R.id.layout_pricing_info_container).setVisibility(View.INVISIBLE);
                } else {
                    viewItem.findViewById(R.id.layout_pricing_info_container).setVisibility(View.VISIBLE);
                }

                holder.price.setText(price);
                holder.percent.setText(String.format("%s off", discountPercent));
                holder.percent.setVisibility(StringUtils.isEmpty(discountPercent) ? View.GONE : View.VISIBLE);
                // An empty price or discount hides its view, so no lone "% off" appears.
                holder.price.setVisibility(StringUtils.isEmpty(price) ? View.GONE : View.VISIBLE);

                if (times.size() > 0) {
                    // Clears every child left by a recycled row before the times are rebuilt.
                    holder.showTimeContainer.removeViews(0, holder.showTimeContainer.getChildCount());
                    for (int i = 0; i < times.size(); i++) {
                        TextView timeView = new TextView(context);
                        timeView.setText(times.get(i));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            timeView.setTextAppearance(R.style.ShowDetailsStyle);
                        } else {
                            timeView.setTextAppearance(context, R.style.ShowDetailsStyle);
                        }

                        // 20dp turned into pixels and split evenly around each divider; at a
                        // density of 2 that is 40px, so 20px on each side.
                        int dividerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());

                        holder.showTimeContainer.addView(timeView);
                        // Dividers go only between times, so three times give five children: time,
                        // divider, time, divider, time.
                        if (i < times.size() - 1) {
                            View v = new View(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.leftMargin = params.rightMargin = dividerMargin / 2;
                            v.setLayoutParams(params);
                            v.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
                            holder.showTimeContainer.addView(v);
                        }
                    }
                } else {
                    // With no times, this relies on the container already holding a TextView at
                    // index 0 and reuses it for the unavailable message; a recycled row's other
                    // times and dividers are removed.
                    holder.showTimeContainer.removeViews(1, holder.showTimeContainer.getChildCount() - 1);
                    TextView nvaText = (TextView) holder.showTimeContainer.getChildAt(0);
                    nvaText.setText(R.string.unavailable_times);
                }

                // Called for rows with and without times so that every bind resets the swipe
                // positions and the bell padding.
                setUpHolderForSwipe(holder, (times.size() <= 0 ? false : true));
                lp.setFirstPosition(lineItem.sectionFirstElement);
            }
        }

        // Every row, including headers and the key row, uses the linear section manager.
        lp.setSlm(LinearSLM.ID);
        viewItem.setLayoutParams(lp);
    }

    private void setUpImageView(final ImageListViewHolder holder, TktsShow show) {
        // The image URL is sized from the stored RecyclerView width, which is 0 until
        // setRecyclerViewWidth is called.
        String imageUrl = show.getResizeableImageUrl(this.recyclerViewWidth);
        holder.showBanner.setRatio(SHOW_BANNER_RATIO);
        holder.showBanner.setImageUrl(imageUrl);

    }

    private void setUpHolderForSwipe(ImageListViewHolder holder, boolean hasTimes) {
        // Attached on every bind so isSwiping follows touches on whichever row is pressed.
        holder.swipeableText.setOnTouchListener(swipeListener);

        if (hasTimes) {
            // nudge the bell down when show times are listed
            int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
            holder.bellContainer.setPadding(0, verticalMargin, 0, 0);
        } else {
            // a recycled row may still carry the nudge of a show that listed times
            holder.bellContainer.setPadding(0, 0, 0, 0);
        }

        // Each bound row starts unswiped: the text sits in place and the bell is moved left by the
        // full list width, out of view.
        ViewCompat.setTranslationX(holder.swipeableText, 0);
        ViewCompat.setTranslationX(holder.bellContainer, -recyclerViewWidth);
    }

    @Override
    public void onItemFavorited(int position, RecyclerView.ViewHolder viewHolder) {
        // A favorite ends the gesture, so the swipe flag is cleared before the watchlist changes.
        this.isSwiping = false;
        ImageListViewHolder holder = (ImageListViewHolder) viewHolder;
        updateSharedPrefs(position, holder);
        // The event is sent after the watchlist changes and names the show held by the holder.
        analytics.setCategory("Live List").setAction("Tap Add to My List").setShow(holder.tktsShow).send();
    }

    private void updateSharedPrefs(int position, ImageListViewHolder holder) {
        TktsShow show = mLineItems.get(position).tktsShow;

        // The toggle is decided by the saved watchlist, not the line item's flag; the bell icon is
        // not changed here and only updates on a later bind.
        if (TktsSharedPreferences.hasShowInList(show.showId)) {
            TktsSharedPreferences.removeShowFromMyList(show.showId);
            Toast.makeText(context, show.showName + " was removed from your watchlist", Toast.LENGTH_SHORT).show();
        } else {
            TktsSharedPreferences.addShowToMyList(show.showId);
            Toast.makeText(context, show.showName + " was added to your watchlist", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isBeingSwiped() {
        return isSwiping;
    }

    @Override
    public void setIsSwiping(boolean isSwiping) {
        this.isSwiping = isSwiping;
    }

    public void setRecyclerViewWidth(int recyclerViewWidth) {
        this.recyclerViewWidth = recyclerViewWidth;
    }

    /**
     * Holds views for one of three layouts; only the fields for its view type are looked up, so a
     * header holder's title or a show holder's keyView stays null.
     */
    public static class ImageListViewHolder extends TktsShowViewHolder {
        Context context;
        TextView category;
        TextView switcher;
        TktsImageView showBanner;
        ImageView myListToggle;
        TextView title;
        TextView percent;
        TextView price;
        TextView isPlayLabel;
        LinearLayout showTimeContainer;
        RelativeLayout swipeableText;
        ViewGroup bellContainer;
        /**
         * Set to true by a bell tap; no code here sets it back to false.
         */
        private boolean isPartiallySwiped = false;
        LinearLayout keyView;
        View divider;
        TktsShow tktsShow;

        public ImageListViewHolder(View itemView, int viewType) {
            super(itemView);
            context = itemView.getContext();

            if (viewType == HEADER) {
                category = (TextView) itemView.findViewById(R.id.header_text);
                switcher = (TextView) itemView.findViewById(R.id.switch_to_other_view);
            } else if (viewType == ITEM) {
                // Taps on a show row go to the holder's own click handling, which needs getShow
                // and getContext below.
                itemView.setClickable(true);
                itemView.setOnClickListener(this);

                myListToggle = (ImageView) itemView.findViewById(R.id.imageview_list_row_favorite);
                showBanner = (TktsImageView) itemView.findViewById(R.id.imageview_show_banner);
                title = (TextView) itemView.findViewById(R.id.list_row_show_title);
                price = (TextView) itemView.findViewById(R.id.list_row_show_price);
                percent = (TextView) itemView.findViewById(R.id.list_row_show_percentage);
                isPlayLabel = (TextView) itemView.findViewById(R.id.is_play);
                showTimeContainer = (LinearLayout) itemView.findViewById(R.id.list_row_show_times_container);
                swipeableText = (RelativeLayout) itemView.findViewById(R.id.swipeable_text);
                bellContainer = (ViewGroup) itemView.findViewById(R.id.bell_container);
                divider = itemView.findViewById(R.id.divider_line);
            } else {
                keyView = (LinearLayout) itemView.findViewById(R.id.list_row_key_view);
            }
        }

        @Override
        public TktsShow getShow() {
            return tktsShow;
        }

        @Override
        protected Context getContext() {
            return context;
        }

        protected void setSwitcherText(String type) {
            // A type that matches neither mode leaves the switcher text as it was.
            if (type.equals(TktsShowsLiveListAdapter.TYPE_PLAIN_LIST)) {
                switcher.setText(getContext().getString(R.string.show_images));
            } else if (type.equals(TktsShowsLiveListAdapter.TYPE_IMAGE_LIST)) {
                switcher.setText(getContext().getString(R.string.hide_images));
            }
        }

        /**
         * Uses the row views, so it is only valid on show-row holders; an unknown type leaves the
         * row as it was.
         */
        public void setView(String type) {
            if (type.equals(TktsShowsLiveListAdapter.TYPE_IMAGE_LIST)) {
                this.showBanner.setVisibility(View.VISIBLE);
                // In image mode the text sits over the banner, so its background is see-through
                // and the divider is hidden; plain mode uses a white background and a divider.
                this.swipeableText.setBackgroundColor(context.getResources().getColor(R.color.transparent_background));
                this.divider.setVisibility(View.GONE);
            } else if (type.equals(TktsShowsLiveListAdapter.TYPE_PLAIN_LIST)) {
                this.showBanner.setVisibility(View.GONE);
                this.swipeableText.setBackgroundColor(Color.WHITE);
                this.divider.setVisibility(View.VISIBLE);
            }
        }

        public boolean partiallySwiped() {
            return isPartiallySwiped;
        }
    }
}
