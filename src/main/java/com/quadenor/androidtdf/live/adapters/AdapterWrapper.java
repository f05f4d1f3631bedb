/*
 * Holds two show-list adapters, one for regular shows and one for next-day matinees, and swaps
 * them on a RecyclerView. Data loading, filtering, list type and width are passed to both
 * adapters, so either one is ready when it is swapped in. Only the adapter that is shown is
 * registered with this wrapper as its observer, and it gets a fresh ItemTouchHelper, touch
 * listener and item animator. For each new booth, onResponse comes before createCategories,
 * because the matinee adapter's show list and booth-open flag come from onResponse.
 */
package com.quadenor.androidtdf.live.adapters;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.TktsShowFilter;
import com.quadenor.androidtdf.applicationwide.objects.TktsBooth;
import com.quadenor.androidtdf.applicationwide.objects.TktsShow;
import com.quadenor.androidtdf.live.fragments.OnShowsFiltered;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper for our two adapters. Right now this is used just so we can swap adapters
 */
public class AdapterWrapper implements AdapterObserver {
    private static final String TAG = "AdapterWrapper";
    /**
     * Both adapters last as long as the wrapper and keep their data while hidden; only one is set
     * on the RecyclerView at a time.
     */
    TktsShowsLiveListAdapter normalAdapter;
    TktsShowsLiveListAdapter nextDayMatineeAdapter;
    /**
     * The touch helper and touch listener of the adapter shown, taken off the list when the other
     * adapter is set.
     */
    private ItemTouchHelper currentItemTouchHelper;
    /**
     * Kept so the next setItemTouchHelper call can take this listener off the list.
     */
    private RecyclerView.OnItemTouchListener currentItemTouchListener;

    /**
     * Both adapters get the same callbacks, so filtering and list-type changes reach the same
     * receivers whichever adapter is shown.
     */
    public AdapterWrapper(Context context, OnShowsFiltered showsFiltered,
                          OnListTypeChanged onListTypeChanged) {
        normalAdapter = new TktsShowsAdapter(context, showsFiltered, onListTypeChanged);
        nextDayMatineeAdapter = new TktsNextDayMatineeAdapter(context, showsFiltered, onListTypeChanged);
    }

    @Override
    public void onDataChanged(RecyclerView.Adapter adapter) {
        // Any change an adapter reports leads to a full rebind of that adapter.
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call builds a new helper, callback and item animator tied to this adapter, so swipe
     * state follows the adapter shown; the previous adapter's helper and listener are removed.
     */
    private void setItemTouchHelper(final RecyclerView listView, final ItemTouchAdapter adapter) {
        // Nothing is attached on the first call. After that, detaching the old helper stops it
        // from handling swipes on the new adapter's rows.
        if (currentItemTouchHelper != null) {
            currentItemTouchHelper.attachToRecyclerView(null);
            listView.removeOnItemTouchListener(currentItemTouchListener);
        }
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchCallback(adapter));
        // DirtyHacker is abstract, hence the empty subclass. It lets the animator reset this
        // helper by detaching it and attaching it again.
        final ItemTouchAdapter.DirtyHacker hacker = new ItemTouchAdapter.DirtyHacker(itemTouchHelper, listView) {};
        itemTouchHelper.attachToRecyclerView(listView);
        currentItemTouchHelper = itemTouchHelper;
        currentItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                // An up or cancel event ends the gesture, so the adapter's swiping flag is
                // cleared. SimpleItemTouchCallback only enables swiping while that flag is set.
                if (e.getActionMasked()==MotionEvent.ACTION_CANCEL
                        || e.getActionMasked()== MotionEvent.ACTION_UP) {
                    adapter.setIsSwiping(false);
                }
                else {
                    Log.d(TAG, "don't clear swiping");
                }
                // Returning false never intercepts, so rows and the helper still receive every
                // event.
                return false;
            }
        };
        listView.addOnItemTouchListener(currentItemTouchListener);
        listView.setItemAnimator(new SlideBackAnimator(hacker));
    }

    public void switchAdapters(RecyclerView listView) {
        // The check is by identity. Any other adapter, or none, leads to the regular adapter being
        // set. If the regular adapter is shown, the matinee adapter replaces it, and the reverse.
        if (listView.getAdapter() == normalAdapter) {
            // The outgoing adapter is unregistered first, so only the adapter that is shown
            // reports changes to this wrapper.
            normalAdapter.unregisterObserver();
            setAdapterOnRecyclerView(listView, nextDayMatineeAdapter);
            // Forces a full rebind with the incoming adapter's current rows.
            nextDayMatineeAdapter.notifyDataSetChanged();
        }
        else {
            nextDayMatineeAdapter.unregisterObserver();
            setAdapterOnRecyclerView(listView, normalAdapter);
            normalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The touch helper is rebuilt after setAdapter, so the helper, the callback and the animator
     * all refer to the adapter now shown.
     */
    private void setAdapterOnRecyclerView(RecyclerView listView, TktsShowsLiveListAdapter nextAdapter) {
        nextAdapter.registerObserver(this);
        listView.setAdapter(nextAdapter);
        setItemTouchHelper(listView, nextAdapter);
    }

    public void init(RecyclerView listView) {
        setAdapterOnRecyclerView(listView, normalAdapter);
    }

    public void setRecyclerViewWidth(int width) {
        nextDayMatineeAdapter.setRecyclerViewWidth(width);
        normalAdapter.setRecyclerViewWidth(width);
    }

    /**
     * Filter the contents given a search term
     * @param searchTerm the search term to use
     */
    public void filter(String searchTerm) {
        normalAdapter.getFilter().filter(searchTerm);
        // Filtering of the matinee adapter is skipped when it has no shows, which leaves its
        // filter untouched.
        if (!nextDayMatineeAdapter.getTktsShowList().isEmpty()) {
            nextDayMatineeAdapter.getFilter().filter(searchTerm);
        }
    }

    /**
     * Reset all the filters
     */
    public void resetFilteredLists() {
        normalAdapter.resetFilteredList();
        nextDayMatineeAdapter.resetFilteredList();
    }

    public void setType(String listType) {
        normalAdapter.setType(listType);
        nextDayMatineeAdapter.setType(listType);
    }

    /**
     * Both adapters get the same booth. The matinee adapter's override keeps only that booth's
     * next-day matinee shows.
     */
    public void onResponse(TktsBooth tktsBooth, String filter, int boothId) {
        normalAdapter.onResponse(tktsBooth, filter, boothId);
        nextDayMatineeAdapter.onResponse(tktsBooth, filter, boothId);
    }

    /**
     * Determines if we should show the next day matinee button. We only show this when:
     * - There are next day matinee shows
     * - The booth is open
     * @return whether or not to show the button
     */
    public boolean shouldShowNextDayMatineeButton() {
        // All three conditions must hold. For example, a closed booth with three matinee shows
        // gives false, because the booth-open flag is set by the matinee adapter's onResponse.
        return nextDayMatineeAdapter != null && !nextDayMatineeAdapter.getTktsShowList().isEmpty() && nextDayMatineeAdapter.mIsBoothOpen;
    }

    /**
     * Titles are set before the categories are built. When the matinee button is shown, the
     * regular list uses the "today" title resources, to tell it apart from the matinee list.
     */
    public void createCategories(TktsBooth tktsBooth) {
        // set the titles
        if (shouldShowNextDayMatineeButton()) {
            normalAdapter.setTitles(R.string.broadway_today, R.string.off_broadway_today);
        }
        else {
            normalAdapter.setTitles(R.string.broadway, R.string.off_broadway);
        }
        nextDayMatineeAdapter.setTitles(R.string.broadway_matinee, R.string.off_broadway_matinee);
        normalAdapter.createCategories(tktsBooth);
        nextDayMatineeAdapter.createCategories(tktsBooth);
    }

    /**
     * Adapter for the shows that aren't next day matinees
     */
    public static class TktsShowsAdapter extends TktsShowsLiveListAdapter {

        public TktsShowsAdapter(Context context,
                                OnShowsFiltered onShowsFiltered,
                                OnListTypeChanged onListTypeChanged) {
            super(context, onShowsFiltered, onListTypeChanged);
            Log.d(TAG, "TktsShowsAdapter");
        }

        @Override
        public void createCategories(TktsBooth tktsBooth) {
            emptyLineItemList();
            createCategories(tktsBooth.getAllShows());
        }

        @Override
        public void createCategories(List<TktsShow> shows) {
            emptyLineItemList();
            List<TktsShow> openBroadwayShows = new ArrayList<>();
            List<TktsShow> openOffBroadwayShows = new ArrayList<>();
            List<TktsShow> closedBroadwayShows = new ArrayList<>();
            List<TktsShow> closedOffBroadwayShows = new ArrayList<>();
            for (TktsShow tktsShow : shows) {
                if (tktsShow.isOffBroadway && !tktsShow.isNextDayMatinee) {
                    if (mIsBoothOpen) {
                        openOffBroadwayShows.add(tktsShow);
                    } else {
                        closedOffBroadwayShows.add(tktsShow);
                    }
                }
                else if (!tktsShow.isOffBroadway && !tktsShow.isNextDayMatinee) {
                    if (mIsBoothOpen) {
                        openBroadwayShows.add(tktsShow);
                    }
                    else {
                        closedBroadwayShows.add(tktsShow);
                    }
                }
            }
            // Lists are passed in a fixed order: open Broadway, open Off-Broadway, closed
            // Broadway, closed Off-Broadway.
            createLineItemList(openBroadwayShows, openOffBroadwayShows,
                    closedBroadwayShows, closedOffBroadwayShows);
        }
    }

    /**
     * Mirrors the regular adapter, but keeps only shows flagged as next-day matinees.
     */
    public static class TktsNextDayMatineeAdapter extends TktsShowsLiveListAdapter{

        public TktsNextDayMatineeAdapter(Context context,
                                         OnShowsFiltered onShowsFiltered,
                                         OnListTypeChanged onListTypeChanged) {
            super(context, onShowsFiltered, onListTypeChanged);
        }

        @Override
        public void createCategories(TktsBooth tktsBooth) {
            emptyLineItemList();
            createCategories(tktsBooth.getNextDayMatineeShows());
        }

        @Override
        public void createCategories(List<TktsShow> shows) {
            emptyLineItemList();
            List<TktsShow> openBroadwayShows = new ArrayList<>();
            List<TktsShow> openOffBroadwayShows = new ArrayList<>();
            List<TktsShow> closedBroadwayShows = new ArrayList<>();
            List<TktsShow> closedOffBroadwayShows = new ArrayList<>();
            for (TktsShow tktsShow : shows) {
                // A show in the booth's matinee list without the matinee flag is dropped here.
                if (tktsShow.isOffBroadway && tktsShow.isNextDayMatinee) {
                    if (mIsBoothOpen) {
                        openOffBroadwayShows.add(tktsShow);
                    } else {
                        closedOffBroadwayShows.add(tktsShow);
                    }
                }
                else if (!tktsShow.isOffBroadway && tktsShow.isNextDayMatinee) {
                    if (mIsBoothOpen) {
                        openBroadwayShows.add(tktsShow);
                    }
                    else {
                        closedBroadwayShows.add(tktsShow);
                    }
                }
            }
            createLineItemList(openBroadwayShows, openOffBroadwayShows,
                    closedBroadwayShows, closedOffBroadwayShows);
        }

        @Override
        public void onResponse(TktsBooth tktsBooth, String filter, int boothId) {
            // Replaces the regular behaviour without calling super. It stores the booth, the open
            // flag and the booth's matinee shows, and builds a new filter over them, so any
            // earlier search result is discarded.
            this.tktsBooth = tktsBooth;
            mIsBoothOpen = this.tktsBooth.isOpenToday();
            this.tktsShowList = this.tktsBooth.getNextDayMatineeShows();
            // reset search filter
            showFilter = new TktsShowFilter(tktsShowList, this);
        }
    }
}
