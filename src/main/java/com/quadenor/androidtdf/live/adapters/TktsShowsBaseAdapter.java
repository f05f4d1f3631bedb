/*
 * Holds a booth's shows, filters them, and turns the result into a flat list of section header
 * rows and show rows for a RecyclerView, with one extra KEY row after the last line item. Data
 * arrives through onResponse or updateBoothInfo. The filter is built with this adapter, and
 * setFilteredShowList, the FilterableAdapter callback, copies a result, has the subclass rebuild
 * categories through createCategories, then notifies the registered observer and the filter
 * callback. Subclasses create and bind the holders and can build rows with createLineItemList.
 */
package com.quadenor.androidtdf.live.adapters;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.TktsShowFilter;
import com.quadenor.androidtdf.applicationwide.objects.TktsBooth;
import com.quadenor.androidtdf.applicationwide.objects.TktsShow;
import com.quadenor.androidtdf.live.fragments.OnShowsFiltered;
import com.quadenor.androidtdf.live.fragments.TktsShowsListViewFragment;
import com.quadenor.androidtdf.live.objects.LineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TktsShowsBaseAdapter<VH extends TktsShowViewHolder> extends RecyclerView.Adapter<VH> implements Filterable, TktsShowsListViewFragment.FilterableAdapter {
    /**
     * View types: a section header row, a show row, and the single KEY row placed after all line
     * items.
     */
    public static final int HEADER = 0;
    public static final int ITEM = 1;
    public static final int KEY = 2;
    private static final String TAG = "TktsShowsBaseAdapter";

    AnimationSet animationSet = new AnimationSet(true);
    int count = 1;


    protected final Context context;
    protected final OnListTypeChanged listTypeChangedListener;
    private final OnShowsFiltered onFilteredCallback;
    protected List<TktsShow> tktsShowList = new ArrayList<>();
    protected TktsShowFilter showFilter;
    protected boolean mIsBoothOpen;
    protected AdapterObserver observer;
    public List<TktsShow> filteredShowList = new ArrayList<>();
    protected List<LineItem> mLineItems = new ArrayList<LineItem>();
    protected TktsBooth tktsBooth;

    /**
     * Section titles read from resources in the constructor; setTitles can replace the Broadway
     * and Off-Broadway ones.
     */
    private String fBroadway = "";
    private String fBroadwayRecent = "";
    private String fOffBroadway = "";
    private String fOffBroadwayRecent = "";

    public TktsShowsBaseAdapter(Context context, OnShowsFiltered onShowsFiltered, OnListTypeChanged onListTypeChanged) {
        this.context = context;
        this.onFilteredCallback = onShowsFiltered;
        this.listTypeChangedListener = onListTypeChanged;

        fBroadway = context.getString(R.string.broadway);
        fBroadwayRecent = context.getString(R.string.broadway_recent);
        fOffBroadway = context.getString(R.string.off_broadway);
        fOffBroadwayRecent = context.getString(R.string.off_broadway_recent);

        Log.d(TAG, "TktsShowsAdapter");
    }

    /**
     * Returns the cached filter when one exists; otherwise it caches a new one over tktsShowList,
     * and only when that list is null does it hand out a fresh, uncached filter on each call.
     */
    @Override
    public android.widget.Filter getFilter() {
        if (showFilter != null) {
            return showFilter;
        } else {
            if (tktsShowList != null) {
                showFilter = new TktsShowFilter(tktsShowList, this);
                return showFilter;
            } else {
                return new TktsShowFilter(null, this);
            }
        }
    }

    /**
     * Only the two main titles change; the recent-section titles keep their resource values, and
     * rows already built keep their old text.
     */
    public void setTitles(int broadwayRes, int offBroadwayRes) {
        fBroadway = context.getString(broadwayRes);
        fOffBroadway = context.getString(offBroadwayRes);
    }

    public void registerObserver(AdapterObserver observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        this.observer = null;
    }

    public List<TktsShow> getTktsShowList() {
        return tktsShowList;
    }

    /**
     * Rebuilding the filter here keeps a cached filter from holding the previous booth's shows;
     * the line items are not rebuilt by this call.
     */
    public void onResponse(TktsBooth tktsBooth, String filter, int boothId) {
        this.tktsBooth = tktsBooth;
        mIsBoothOpen = tktsBooth.isOpenToday();
        tktsShowList = this.tktsBooth.getAllShows();
        showFilter = new TktsShowFilter(tktsShowList, this);
    }

    /**
     * Copies the result into the adapter's own list, then clears the list passed in, so the
     * caller's list is empty afterwards. Without a registered observer the categories are still
     * rebuilt, but neither the observer nor onFilteredCallback is told.
     */
    @Override
    public void setFilteredShowList(List<TktsShow> filteredShowList, boolean hasSearchQuery) {
        if (filteredShowList != null) {
            this.filteredShowList.clear();
            this.filteredShowList.addAll(filteredShowList);
            filteredShowList.clear();

            createCategories(this.filteredShowList);
            if (observer != null) {
                observer.onDataChanged(this);
                // Reports no results only for an empty result of a non-empty query.
                boolean noResults = this.filteredShowList.size() == 0 && hasSearchQuery;
                onFilteredCallback.showsFiltered(noResults);
            }
        } else {
            Log.d(TAG, "filtered show is null");
        }
    }

    /**
     * Appends header and show rows for each non-empty list in the order Broadway, Off-Broadway,
     * recent Broadway, recent Off-Broadway. It does not clear mLineItems, so header positions
     * start at 0 only after emptyLineItemList. Each show row records its section header's
     * position: with 3 Broadway and 2 Off-Broadway shows, the Off-Broadway header sits at 3 + 1 =
     * 4.
     */
    public void createLineItemList(List<TktsShow> bwShows, List<TktsShow> obShows, List<TktsShow> bwrShows, List<TktsShow> obrShows) {
        // index counts the shows added so far, headerCount the section headers added so far
        int index = 0;
        int order;
        int headerCount;
        if (bwShows.size() > 0) {
            index += bwShows.size();
            order = 0;

            LineItem broadwayLabel = new LineItem(null, 0, 0, true, fBroadway);
            mLineItems.add(broadwayLabel);

            addToLineItemList(0, 0, bwShows);
            headerCount = 1;
        } else {
            order = -1;
            headerCount = 0;
        }

        // The increment and modulo steps cancel out: with bwShows non-empty, order is 0 for every
        // later section (0 → 1 → 0), and with it empty order starts at −1 and every present
        // section gets 1.
        if (obShows.size() > 0) {
            int newOrder = ++order % 2;
            int header = index + headerCount;
            index += obShows.size();
            headerCount++;
            order = (newOrder + 1) % 2;
            LineItem offLabel = new LineItem(null, order, header, true, fOffBroadway);
            mLineItems.add(offLabel);

            addToLineItemList(order, header, obShows);
        }

        if (bwrShows.size() > 0) {
            int newOrder = ++order % 2;
            int header = index + headerCount;
            index += bwrShows.size();
            headerCount++;
            order = (newOrder + 1) % 2;
            LineItem broadwayRecent = new LineItem(null, order, header, true, fBroadwayRecent);
            mLineItems.add(broadwayRecent);

            addToLineItemList(order, header, bwrShows);
        }

        // The last section does not update index or headerCount because no section follows it.
        if (obrShows.size() > 0) {
            order = (order + 1) % 2;
            int header = index + headerCount;
            order = (order + 1) % 2;
            LineItem offBroadwayRecent = new LineItem(null, order, header, true, fOffBroadwayRecent);
            mLineItems.add(offBroadwayRecent);

            addToLineItemList(order, header, obrShows);
        }
    }

    private void addToLineItemList(int order, int header, List<TktsShow> tktsShows) {
        for (TktsShow show : tktsShows) {
            LineItem lineItem = new LineItem(show, order, header, false, null);
            mLineItems.add(lineItem);
        }
    }

    protected void emptyLineItemList() {
        mLineItems.clear();
    }

    public void updateBoothInfo(TktsBooth tktsBooth) {
        this.tktsBooth = tktsBooth;
        createCategories(tktsBooth);
    }

    public TktsBooth getTktsBooth() {
        return tktsBooth;
    }

    /**
     * The extra slot is the KEY row; an empty line list shows nothing, not even the key.
     */
    @Override
    public int getItemCount() {
        return mLineItems.size() == 0 ? 0 : mLineItems.size() + 1;
    }


    public abstract void createCategories(TktsBooth tktsBooth);

    public abstract void createCategories(List<TktsShow> allShows);

    /**
     * Position mLineItems.size() is the trailing KEY row; every other position maps straight to a
     * line item.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mLineItems.size()) {
            return KEY;
        }

        return mLineItems.get(position).isHeader ? HEADER : ITEM;
    }

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(VH holder, int position);

    /**
     * The result is an index in mLineItems, which matches the adapter position because the KEY row
     * comes last; the first matching show row wins.
     */
    public int findPositionShowId(int showId) {
        int index = 0;
        for (LineItem lineItem : mLineItems) {
            if (!lineItem.isHeader && lineItem.tktsShow != null && lineItem.tktsShow.showId == showId) {
                return index;
            }
            index += 1;
        }

        return -1;
    }

    /**
     * Clears any filtering: all shows, sorted by name with case-sensitive String.compareTo, are
     * passed on with no search query, so no-results is reported as false. It works on a copy
     * because setFilteredShowList clears the list it is given.
     */
    public void resetFilteredList() {
        List<TktsShow> tktsShows = new ArrayList<>();
        tktsShows.addAll(getTktsShowList());

        Collections.sort(tktsShows, new Comparator<TktsShow>() {
            @Override
            public int compare(TktsShow tktsShow, TktsShow tktsShow2) {
                return tktsShow.showName.compareTo(tktsShow2.showName);
            }
        });
        setFilteredShowList(tktsShows, false);
    }

}
