/*
 * Shows the user's saved shows as a list grouped under type headers, and lets them remove shows,
 * switch per-show notifications on or off, open a show, or share the list by email. Every resume
 * and every pull-to-refresh runs TktsMyListQuery with the inner adapter as its Volley listener.
 * The adapter's onResponse then rebuilds mItems, the flat list of header and show items that both
 * the adapter and the fragment read and edit. A removal, by swipe or by tapping the bell image,
 * goes through removeShowFromMyList, which updates TktsSharedPreferences first and then edits
 * mItems and notifies the adapter. The empty-list layout and the RecyclerView trade visibility
 * depending on whether mItems holds anything.
 */
package com.quadenor.androidtdf.live.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.StringUtils;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.live.customviews.CategoryCircle;
import com.quadenor.androidtdf.live.objects.TktsMyListDataStruct;
import com.quadenor.androidtdf.live.queries.TktsMyListQuery;
import com.quadenor.androidtdf.shows.TktsShowActivity;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TktsMyListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    SwipeRefreshLayout swipeRefreshLayout;
    TktsMyListAdapter recyclerViewAdapter;
    RecyclerView recyclerView;
    AppBarLayout appBarLayout;
    private static final String TAG = "TktsMyListFragment";

    /**
     * Layout shown instead of the RecyclerView when there are no shows. removeShowFromMyList makes
     * it visible when the last show goes, and onResponse hides it when a non-empty result arrives.
     */
    View emptyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tkts_my_list, container, false);
        // Needed so onCreateOptionsMenu is called and the share item appears.
        setHasOptionsMenu(true);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_to_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.tkts_recycler_view);
        // The RecyclerView starts hidden, and only onResponse makes it visible once a non-empty
        // list arrives. The LinearLayoutManager set in onViewCreated is the one in effect once the
        // view is created.
        recyclerView.setLayoutManager(new LayoutManager(getActivity()));
        recyclerView.setVisibility(View.GONE);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerViewAdapter = new TktsMyListAdapter();
        emptyList = view.findViewById(R.id.layout_empty_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recyclerViewAdapter);

        // Switches to the live screen. It reuses the fragment still tagged TktsLiveFragment in the
        // fragment manager if there is one, and creates a new one otherwise. The placeholder
        // holder in the adapter wires the same behaviour.
        emptyList.findViewById(R.id.textview_go_to_tkts_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragmentByTag = getActivity().getSupportFragmentManager().findFragmentByTag("TktsLiveFragment");
                if (fragmentByTag != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.test_fragment_container, fragmentByTag).commit();
                } else {
                    Fragment fragment = new TktsLiveFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.test_fragment_container, fragment).commit();
                }
            }
        });

        // Drag flags of 0 turn off reordering. Items can be swiped away in either horizontal
        // direction, though getSwipeDirs turns swiping off for header rows.
        ItemTouchHelper.SimpleCallback swipeDismissCallback = initSwipeToRemoveCallback(
                0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        ItemTouchHelper swipeDismissHelper = new ItemTouchHelper(swipeDismissCallback);
        swipeDismissHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_list, menu);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Looked up on the host activity, so it is null if the activity layout has no such view,
        // and every later use checks for null. Expanding it here keeps the offset at 0, which
        // onOffsetChanged requires before pull-to-refresh is enabled.
        appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.test_appbar_layout);
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.tkts_share_list) {
            // Emptiness is judged from the saved show ids in preferences, while the text below is
            // built from the adapter's current mItems.
            if (TktsSharedPreferences.getShowIdList().size() == 0) {
                Toast.makeText(getActivity(), "no shows to share", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Builds HTML with each header in bold and each title indented by an em space. For
                // a Musical header with shows A and B this gives <br />&emsp;<b>Musical</b><br
                // />&emsp;A<br />&emsp;B<br />, and the count reaches 2.
                String listHtml = "";
                int numberOfShowsInList = 0;
                for (TktsMyListAdapter.LineItem lineItem : recyclerViewAdapter.mItems) {
                    if (lineItem.isHeader) {
                        listHtml += "<br />&emsp;<b>" + lineItem.header + "</b><br />";
                    } else {
                        listHtml += "&emsp;" + lineItem.tktsShow.showTitle + "<br />";
                        ++numberOfShowsInList;
                    }
                }
                Spanned sharable = Html.fromHtml(getString(R.string.share_email_my_list, listHtml));
                // The count only picks the subject string: more than one show uses the plural
                // header, and exactly one uses the singular.
                intent.putExtra(Intent.EXTRA_SUBJECT, getString((numberOfShowsInList > 1 ? R.string.share_multiple_show_email_header : R.string.share_single_show_email_header)));
                intent.putExtra(Intent.EXTRA_TEXT, sharable);
                // The message/rfc822 type asks the system for apps that handle email messages.
                intent.setType("message/rfc822");
                startActivity(intent);
            }
        }

        // The share item is handled above but still passed to the superclass, so the return value
        // is whatever the default handling returns.
        return super.onOptionsItemSelected(item);
    }

    private String textToShare() {
        String showListString = "The shows I am going to \n";
        for (TktsMyListAdapter.LineItem lineItem : recyclerViewAdapter.mItems) {
            showListString += lineItem.tktsShow.showTitle + "\n";
        }
        return showListString;
    }

    private ItemTouchHelper.SimpleCallback initSwipeToRemoveCallback(int dragDirs, int swipeDirs) {
        return new ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Returning false means no move ever happens, which matches the zero drag flags.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Guards against a swipe while mItems is empty, when the only row is the
                // placeholder view. getSwipeDirs does not block that row, so this check is what
                // stops it.
                if (recyclerViewAdapter.mItems.size() > 0) {

                    final int removedShowId = removeShowFromMyList(viewHolder);
                    // removeShowFromMyList returns -1 when the holder's position could not be
                    // read, so only a real removal offers undo.
                    if (removedShowId > 0) {
                        displaySnackbarUndoOption(removedShowId);
                    }
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView rv, RecyclerView.ViewHolder vh) {
                int swipeDir = super.getSwipeDirs(rv, vh);
                // isHeader is true only for holders built for the header view type. Headers
                // therefore cannot be swiped, while show rows and the placeholder keep the
                // directions given to the constructor.
                if (((TktsMyListAdapter.ViewHolder) vh).isHeader()) {
                    swipeDir = 0;
                }

                return swipeDir;
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                // Set the threshold beyond which an item will dismissed when swiped. User needs
                // to swipe at least 75% of the item's width.
                return 0.75f;
            }
        };
    }

    /**
     * Removes the show at the holder's current position from preferences and from mItems, and also
     * drops its header when it was the only show in its section. Returns the removed show id. If
     * the holder has no valid position, getAdapterPosition gives -1, the first get throws
     * IndexOutOfBoundsException (caught at the end), and -1 is returned.
     */
    private int removeShowFromMyList(final RecyclerView.ViewHolder vh) {
        int showId = -1;
        try {
            int swipedItemPosition = vh.getAdapterPosition();
            final List<TktsMyListAdapter.LineItem> mItems = recyclerViewAdapter.mItems;

            final TktsMyListDataStruct removedShow = mItems.get(swipedItemPosition).tktsShow;
            showId = removedShow.showId;

            // Remove show from shared prefs
            TktsSharedPreferences.removeShowFromMyList(showId);

            // If we are removing the last show under this header, then also remove the header
            int previousItemPosition = swipedItemPosition - 1;
            int nextItemPosition = swipedItemPosition + 1;

            TktsMyListAdapter.LineItem previousItem = null;
            TktsMyListAdapter.LineItem nextItem = null;
            // A swipe at position 0 looks up index -1, which throws and leaves previousItem null.
            // A swipe on the last row does the same for nextItem.
            try {
                previousItem = mItems.get(previousItemPosition);
            } catch (Throwable t) {
                /* Ignored on purpose */
            }
            try {
                nextItem = mItems.get(nextItemPosition);
            } catch (Throwable t) {
                /* Ignored on purpose */
            }

            // Default delete position is just the swiped item
            int startPositionToDelete = -1;
            int positionsToDelete = 1;

            // Remove the item from the adapter, then determine if we need to remove anything else
            mItems.remove(swipedItemPosition);
            // The swiped item was removed just above. The header sits at a lower index, so
            // previousItemPosition still points at it after that removal.
            if (previousItem == null) {
                /* Ignored on purpose */
            } else if (previousItem.isHeader) {  // If the previous item is a header...
                // Example: in [Musical header, A, Play header, B], swiping A at 1 finds a header
                // both before and after it. A and then the Musical header are removed, and
                // notifyItemRangeRemoved(0, 2) leaves [Play header, B].
                if (nextItem == null || nextItem.isHeader) { // ...and this is the last child of the header, delete the header
                    startPositionToDelete = previousItemPosition;
                    positionsToDelete = 2;

                    // Remove the header as well from the adapter
                    mItems.remove(previousItemPosition);
                } else { // ...and this is not the last child of the header, just delete swipped item
                    /* No action taken on purpose */
                }
            } else { // If the previous item is not a header, just delete the swiped item
                /* No action taken on purpose */
            }
            // Notifications are sent only after mItems has changed, so the adapter's item count
            // matches the data it is told about.
            if (startPositionToDelete == -1) {
                recyclerViewAdapter.notifyItemRemoved(swipedItemPosition);
            } else {
                recyclerViewAdapter.notifyItemRangeRemoved(startPositionToDelete, positionsToDelete);
                // swipedItemPosition now marks the first row that moved up. Every row from there
                // to the end is rebound, because each binding captures its position (the
                // show-opening click) and chooses its divider from the next item. With [Musical
                // header, A, B], swiping A notifies a removal at 1 and then rebinds one row from
                // 1, which is B. A row that ends at 0 skips the rebind.
                swipedItemPosition = startPositionToDelete;
            }


            // Change the section position for the items beyond
            if (swipedItemPosition - 1 >= 0)
                recyclerViewAdapter.notifyItemRangeChanged(swipedItemPosition, recyclerViewAdapter.getItemCount() - swipedItemPosition);


            // Show empty list message if user removed the last show from list
            if (mItems.isEmpty()) {
                // The last show is gone, so the empty-state layout is shown; only onResponse
                // switches back.
                recyclerView.setVisibility(View.GONE);
                emptyList.setVisibility(View.VISIBLE);
            }
        }catch (IndexOutOfBoundsException e) {
            /*Ignored on purpose*/
        }

        return showId;
    }

    /**
     * Offers undo for showId. Undo restores the id in preferences and reloads the whole list
     * through onRefresh instead of reinserting the row, so onResponse rebuilds the order and the
     * headers.
     */
    private void displaySnackbarUndoOption(final int showId) {
        Snackbar snackbar = Snackbar.make(recyclerView, "Removed from your list", Snackbar.LENGTH_LONG);
        // Red background with white action text
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.tkts_red));
        snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
        snackbar.setAction("Undo", new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                /*UNDO*/
                // Add removed show back to the list
                TktsSharedPreferences.addShowToMyList(showId);

                // Reload screen
                onRefresh();
            }
        });
        snackbar.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the list from the query through onRefresh at the end.
        getActivity().setTitle("My List");
        // Removed again in onPause.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The adapter is the Volley response listener, so results arrive in
        // TktsMyListAdapter.onResponse, which rebuilds mItems and stops the refresh spinner.
        new TktsMyListQuery().performQuery(this.recyclerViewAdapter, null);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded at offset 0; any
        // other offset disables it.
        if(0 == verticalOffset){
            swipeRefreshLayout.setEnabled(true);
        } else{
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so the listener is attached only while the
        // fragment is resumed.
        if(appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    /**
     * Maps mItems, a flat list in which each header item comes before the shows of one type, onto
     * three view types. When mItems is empty it still reports one row, so the placeholder layout
     * is shown.
     */
    class TktsMyListAdapter extends RecyclerView.Adapter<TktsMyListAdapter.ViewHolder> implements Response.Listener<JSONArray> {
        private static final int EMPTY_VIEW_TYPE = 0;
        private static final int MY_LIST_VIEW_TYPE = 1;
        private static final int MY_LIST_HEADER_TYPE = 2;
        /**
         * Shared with the fragment, which removes items from it directly in removeShowFromMyList
         * and reads it when sharing.
         */
        ArrayList<LineItem> mItems = new ArrayList<>();

        /**
         * One row of the list. A header item is built from the first show of its section, so its
         * header comes from that show's showType, and tktsShow is set for headers too.
         */
        public class LineItem {
            public LineItem(TktsMyListDataStruct tktsShow, boolean isHeader, int sectionFirstPosition, int sectionManager) {
                this.tktsShow = tktsShow;
                this.isHeader = isHeader;
                this.sectionFirstPosition = sectionFirstPosition;
                this.sectionManager = sectionManager;
                this.header = tktsShow.showType;
            }

            TktsMyListDataStruct tktsShow;
            boolean isHeader;
            int sectionFirstPosition;
            int sectionManager;
            String header;
        }

        @Override
        public void onResponse(final JSONArray response) {
            // Each response replaces the whole list. Objects that fail to parse, or whose type is
            // empty, are dropped.
            mItems.clear();

            for (int i = 0; i < response.length(); i++) {
                try {
                    TktsMyListDataStruct tktsShow = new TktsMyListDataStruct(response.getJSONObject(i));
                    LineItem lineItem = new LineItem(tktsShow, false, MY_LIST_VIEW_TYPE, -1);

                    //only add if type is not empty
                    if (!StringUtils.isEmpty(lineItem.header)) {
                        mItems.add(lineItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Order the items next
            // Perform sort to make sure we have the same order of shows put in the mItems
            // list as this corresponds to the index of the individual view holder
            Collections.sort(mItems, new Comparator<LineItem>() {
                // Orders by type and then by title, using case-sensitive String comparison, so
                // shows of one type sit together before headers are inserted.
                @Override
                public int compare(LineItem firstItem, LineItem secondItem) {
                    int result = firstItem.tktsShow.showType.compareTo(secondItem.tktsShow.showType);
                    if (result == 0) {
                        result = firstItem.tktsShow.showTitle.compareTo(secondItem.tktsShow.showTitle);
                    }
                    return result;
                }
            });

            // Walks the sorted list and inserts a header wherever the type changes. Inserting at i
            // shifts the current show to i + 1, where the next pass finds its type equal to
            // lastSectionName and moves on. Example: [A Musical, B Musical, C Play] becomes
            // [Musical header, A, B, Play header, C].
            String lastSectionName = "";
            int lastSectionFirstPos = 0;
            for (int i = 0; i < mItems.size(); i++) {
                LineItem lineItem = mItems.get(i);

                // Record the first position of the section this item belongs to and
                // insert a header item whenever a new section starts
                lineItem.sectionFirstPosition = lastSectionFirstPos;
                if (!lastSectionName.equals(lineItem.header)) {
                    String sectionHeader = lineItem.header.toString();
                    mItems.add(i, new LineItem(lineItem.tktsShow, true, lastSectionFirstPos, -1));
                    lastSectionFirstPos = i;
                    lastSectionName = sectionHeader;
                }
            }
            // One full refresh after rebuilding, since headers were inserted and the whole list
            // may differ.
            TktsMyListAdapter.this.notifyDataSetChanged();

            if(swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // An empty response leaves the visibility as it was, so the empty layout stays up if
            // it was already showing.
            if (!mItems.isEmpty()) {
                emptyList.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflate the view base on the type and pass it to the view holders
            View itemView = null;
            if (viewType == EMPTY_VIEW_TYPE) {
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_list_empty, viewGroup, false);
            } else if (viewType == MY_LIST_HEADER_TYPE) {
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tkts_my_list_header, viewGroup, false);
            } else {
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tkts_my_list_row, viewGroup, false);
            }
            // The view type is passed on, so the holder looks up only that layout's views.
            return new ViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int pos) {
            // The empty type occurs only when mItems is empty, so mItems is not read for it.
            if (getItemViewType(pos) == EMPTY_VIEW_TYPE) {
                // No need to do anything here, the layout is statically defined in xml
            } else {
                final LineItem lineItem = mItems.get(pos);

                final TktsMyListDataStruct tktsShow = lineItem.tktsShow;


                // Converts the current layout params to superslim grid params so header margins
                // and the section manager can be set. They are written back at the end of binding.
                final GridSLM.LayoutParams lp
                        = GridSLM.LayoutParams.from(holder.itemView.getLayoutParams());

                // Background color
                holder.itemView.setBackgroundColor(Color.WHITE);

                if (lineItem.isHeader) {
                    if (holder.headerTitle != null) {
                        holder.headerTitle.setText(lineItem.header);
                        lp.headerStartMarginIsAuto = true;
                        lp.headerEndMarginIsAuto = true;
                    }
                } else {

                    // Looks at the next item to choose the divider. The last row gets no divider,
                    // a row before a new header gets the divider without its spacer, and a row
                    // between two shows of one section gets both. An index past the end throws and
                    // leaves nextLineItem null.
                    LineItem nextLineItem = null;
                    try {
                        nextLineItem = mItems.get(pos + 1);
                    } catch (Throwable t) {
                        /* Ignored on purpose */
                    }

                    if (nextLineItem == null) {
                        holder.dividerContainer.setVisibility(View.GONE);
                    } else if (nextLineItem.isHeader) {
                        holder.dividerSpace.setVisibility(View.GONE);
                        holder.dividerContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.dividerSpace.setVisibility(View.VISIBLE);
                        holder.dividerContainer.setVisibility(View.VISIBLE);
                    }
                    if (holder.toggleButton != null) {
                        holder.toggleButton.setVisibility(View.VISIBLE);
                        holder.bookmarkImage.setImageResource(R.drawable.icn_bell_pressed);
                        holder.bookmarkImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same removal path as a swipe. The holder's current adapter
                                // position is read inside that method, not the bound pos.
                                int removedShowId = removeShowFromMyList(holder);
                                if (removedShowId > 0) {
                                    displaySnackbarUndoOption(removedShowId);
                                }

                                TktsAnalytics.start(getContext())
                                        .setCategory("My List")
                                        .setAction("Tap Remove Show from List")
                                        .setShow(tktsShow)
                                        .send();
                            }
                        });
                        holder.title.setText(tktsShow.showTitle);
                        // With no stored value the switch defaults to on, meaning notifications
                        // are enabled.
                        boolean isSelected = TktsSharedPreferences.getBoolean(String.valueOf(tktsShow.showId), true);
                        // Clearing the listener before setChecked stops a rebind from firing the
                        // previous listener and opening the confirmation dialog.
                        holder.toggleButton.setOnCheckedChangeListener(null);
                        holder.toggleButton.setChecked(isSelected);
                        holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {

                                // Reads the current position instead of pos, and ignores the
                                // change if the holder no longer sits within mItems.
                                int clickedItemPosition = holder.getAdapterPosition();

                                if (clickedItemPosition >= 0 && clickedItemPosition < mItems.size()) {
                                    if (!isChecked) {
                                        Log.d(TAG, "togglebutton is checked");
                                        // Turning notifications off asks for confirmation, and OK
                                        // stores false. Cancel checks the switch again, and since
                                        // this listener is still attached, that re-check runs the
                                        // else branch, which stores true and sends the enable
                                        // event.
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                        dialog.setMessage("You won't receive notifications about this show");
                                        dialog.setTitle("Removing show from watchlist");
                                        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                TktsSharedPreferences.toggleShowAlert(mItems.get(holder.getAdapterPosition()).tktsShow.showId, isChecked);
                                                TktsAnalytics.start(getContext())
                                                        .setCategory("My List")
                                                        .setAction("Tap Disable Show Notifications")
                                                        .setShow(mItems.get(holder.getAdapterPosition()).tktsShow)
                                                        .send();
                                            }

                                        });
                                        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                holder.toggleButton.setChecked(true);
                                            }
                                        });

                                        AlertDialog alert = dialog.create();
                                        alert.show();
                                    } else {
                                        TktsSharedPreferences.toggleShowAlert(mItems.get(holder.getAdapterPosition()).tktsShow.showId, isChecked);
                                        TktsAnalytics.start(getContext())
                                                .setCategory("My List")
                                                .setAction("Tap Enable Show Notifications")
                                                .setShow(mItems.get(holder.getAdapterPosition()).tktsShow)
                                                .send();
                                    }
                                }

                            }
                        });
                        holder.containerLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent showScreenIntent = new Intent(getActivity(), TktsShowActivity.class);
                                Bundle bundle = new Bundle();
                                // pos is fixed at bind time. It stays accurate only because
                                // removals rebind every row after the removed one.
                                bundle.putInt("show_id", mItems.get(pos).tktsShow.showId);
                                showScreenIntent.putExtras(bundle);
                                startActivity(showScreenIntent);

                                TktsAnalytics.start(getContext())
                                        .setCategory("My List")
                                        .setAction("Tap Show")
                                        .setShow(tktsShow)
                                        .send();
                            }
                        });
                    }
                    // The match ignores case, and any other availability value hides the label.
                    if ("Available".equalsIgnoreCase(lineItem.tktsShow.showAvailibility)) {
                        holder.availability.setVisibility(View.VISIBLE);
                        holder.availability.setText(R.string.available);
                    } else {
                        holder.availability.setVisibility(View.GONE);
                    }

                    // The category circle appears only for shows with isPlay set.
                    holder.categoryCircle.setVisibility(lineItem.tktsShow.isPlay ? View.VISIBLE : View.GONE);
                }

                // Every row, header or show, gets the linear section manager with a first position
                // of 0.
                lp.setSlm(LinearSLM.ID);
                lp.setFirstPosition(0);
                holder.itemView.setLayoutParams(lp);
            }
        }

        @Override
        public int getItemCount() {
            // Always return at least 1 since it will be displaying an empty view
            if (mItems.size() == 0) {
                return 1;
            }

            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Checked first so the placeholder row at position 0 never reads from an empty mItems.
            if (mItems.size() == 0) {
                return EMPTY_VIEW_TYPE;
            } else if (mItems.get(position).isHeader) {
                return MY_LIST_HEADER_TYPE;
            } else {
                return MY_LIST_VIEW_TYPE;
            }
        }

        /**
         * Only the views for the holder's own view type are looked up, and the rest stay null.
         * isHeader and the null checks in onBindViewHolder rely on this.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView goToTktsLive;

            /// Stuff for the my list view
            TextView headerTitle;
            TextView title;
            TextView availability;
            ImageView bookmarkImage;
            SwitchCompat toggleButton;
            LinearLayout containerLinearLayout;
            View dividerSpace;
            View dividerContainer;
            CategoryCircle categoryCircle;
            public ViewHolder(View v, int viewType) {
                super(v);
                if (viewType == EMPTY_VIEW_TYPE) {
                    goToTktsLive = (TextView) v.findViewById(R.id.textview_go_to_tkts_live);
                    // Same navigation as the empty layout's link in onViewCreated, here for the
                    // placeholder row inside the list.
                    goToTktsLive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment fragmentByTag = getActivity().getSupportFragmentManager().findFragmentByTag("TktsLiveFragment");
                            if (fragmentByTag != null) {
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.test_fragment_container, fragmentByTag).commit();
                            } else {
                                Fragment fragment = new TktsLiveFragment();
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.test_fragment_container, fragment).commit();
                            }
                        }
                    });
                } else if (viewType == MY_LIST_HEADER_TYPE) {
                    headerTitle = (TextView) v.findViewById(R.id.list_row_header_title);
                } else {
                    bookmarkImage = (ImageView) v.findViewById(R.id.list_row_bookmark_image);
                    title = (TextView) v.findViewById(R.id.list_row_show_title);
                    availability = (TextView) v.findViewById(R.id.list_row_show_availability);
                    toggleButton = (SwitchCompat) v.findViewById(R.id.my_list_toggle);
                    containerLinearLayout = (LinearLayout) v.findViewById(R.id.ll_container);
                    dividerSpace = v.findViewById(R.id.divider_space);
                    dividerContainer = v.findViewById(R.id.divider_container);
                    categoryCircle = (CategoryCircle)v.findViewById(R.id.list_row_category);

                    // Always uses the hardcoded "P" category
                    categoryCircle.setCategory("P");
                }
            }

            /**
             * True only for holders created with the header view type, because only that branch
             * sets headerTitle.
             */
            public boolean isHeader() {
                return headerTitle != null;
            }
        }
    }
}
