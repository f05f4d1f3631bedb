/*
 * Shows one ticket booth's live shows in a refreshable RecyclerView, with the booth chosen in
 * onCreate from the "pager_position" argument. The list is fetched on resume, on swipe-to-refresh
 * and every three minutes by a Timer, and every response goes through the one callback. That
 * callback reloads the AdapterWrapper and updates the closed banner, the next-day matinee toggle
 * and the filter drawer's per-booth result count. Filter choices from the activity are joined into
 * a comma-separated string, stored on the activity and applied to the wrapper. The drawer
 * reference is static and so shared by every instance, and swipe refresh is enabled only while the
 * activity's app bar is fully expanded.
 */
package com.quadenor.androidtdf.live.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.google.android.material.appbar.AppBarLayout;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.StringUtils;
import com.quadenor.androidtdf.applicationwide.TktsActivity;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.applicationwide.objects.TktsBooth;
import com.quadenor.androidtdf.applicationwide.objects.TktsShow;
import com.quadenor.androidtdf.hoursandlocation.TktsBoothInfoActivity;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.live.adapters.AdapterWrapper;
import com.quadenor.androidtdf.live.adapters.OnListTypeChanged;
import com.quadenor.androidtdf.live.adapters.TktsShowsLiveListAdapter;
import com.quadenor.androidtdf.live.queries.TktsShowsListQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TktsShowsListViewFragment extends Fragment implements TktsActivity.ActionListener, TktsLiveActivity.FilterSelectedDelegate, TktsLiveActivity.PageChangeListener, AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener
{
    private static final String TAG = TktsShowsListViewFragment.class.getSimpleName();
    /**
     * 1000 ms × 60 × 3 = 180000 ms, used both as the first delay and as the period of the refresh
     * task.
     */
    public static final int THREE_MINUTE_DELAY = 1000 * 60 * 3;

    /**
     * Looked up from TktsApplication.sTicketBoothsId by pager position in onCreate; sent with
     * every query and used as the key for the drawer's result counts.
     */
    private int boothID;
    /**
     * Static, so one reference is shared by every instance of this fragment; set through
     * addResultListener and read when results arrive or filtering finishes.
     */
    static TktsFilterFragment mFilterNavDrawerRef;
    private TktsLiveActivity mActivity;
    /**
     * Created in onAttach; onCreateView gives the RecyclerView a separate local
     * LinearLayoutManager, not this one.
     */
    public RecyclerView.LayoutManager layoutManager;
    private AdapterWrapper adapterWrapper;
    /**
     * Created in onCreate and cancelled in onDestroy; a cancelled Timer cannot take new tasks, so
     * the next one exists only when the fragment is created again.
     */
    private Timer refreshTimer;
    /**
     * Scheduled in onViewCreated; onRefresh also calls its run() directly to reuse the same query.
     */
    private TimerTask timerTask;
    private RecyclerView recyclerView;
    private TextView closedBanner;
    private LinearLayout noResults;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;
    /**
     * This button and todaysShowsBtn are shown alternately; todaysShowsBtn being visible is how
     * the fragment knows the matinee list is on screen.
     */
    TextView nextDayMatineeBtn;
    TextView todaysShowsBtn;

    /**
     * Handles each shows response for this booth, whether from onResume, swipe refresh or the
     * timer: it unlocks the filter panel, passes the wait time to the parent, reloads the adapter,
     * and updates the banner, the matinee button and the drawer's result count. A response that
     * arrives once the fragment has left its parent is dropped.
     */
    private Response.Listener<JSONObject> callback = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            // Without this check the steps below would reach the parent fragment and resources of
            // a fragment that is no longer added.
            if (!isAdded())
            {
                return;
            }
            // Releases the lock that onResume sets before it starts its query.
            mActivity.lockFilterFragmentView(false);
            TktsBooth booth = new TktsBooth(response);
            ((TktsLiveFragment) getParentFragment()).setBoothStateWithId(booth.getWaitTime(), boothID);
            // The filter lives on the activity, so a filter chosen on any page is applied to this
            // booth's fresh data as well.
            String filter = mActivity.getmFilter();
            adapterWrapper.onResponse(booth, filter, boothID);
            if (!TextUtils.isEmpty(filter))
            {
                adapterWrapper.filter(filter);
            }
            else
            {
                // Taken before createCategories rebuilds the rows, so 0 here means the list showed
                // nothing before this response.
                int shownItems = getAdapter().getItemCount();
                adapterWrapper.createCategories(booth);
                if (TktsApplication.isTutorialEnabled() && shownItems == 0)
                {
                    // A range insert lets RecyclerView animate the rows in, which a full dataset
                    // change does not; it fits only a list that showed no rows before.
                    getAdapter().notifyItemRangeInserted(0, getAdapter().getItemCount());
                }
                else
                {
                    getAdapter().notifyDataSetChanged();
                }
            }

            setClosedBanner(booth);
            showNextDayMatineeButton(adapterWrapper.shouldShowNextDayMatineeButton());
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            {
                swipeRefreshLayout.setRefreshing(false);
            }

            // Example: a response with 12 shows for booth 2 records 12 under booth 2, and the
            // drawer is told to redisplay only if booth 2 is the page currently selected.
            if (mFilterNavDrawerRef != null)
            {
                mFilterNavDrawerRef.addResult(boothID, getAdapter().getTktsShowList().size());
                if (boothID == TktsBooth.getBoothIdFromIndex(TktsApplication.currentBoothIndex))
                {
                    mFilterNavDrawerRef.onResultChanged(boothID);
                }
            }
        }
    };

    private void setClosedBanner(TktsBooth booth)
    {
        String text = null;
        // For an open booth text stays null, which hides the banner below.
        if (!booth.isCurrentlyOpen())
        {
            try
            {
                //Parse the opening time string coming from the server
                Calendar calendar = Calendar.getInstance();
                // The pattern uses kk, an hour from 1 to 24, read in the device locale; a null or
                // malformed openTime lands in the catch.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss", Locale.getDefault()).parse(booth.openTime));
               //convert Date to Day of the Week for the banner string
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.getDefault());
                String day = formatter.format(calendar.getTime());
                //Convert Date to Hour/Min/AM/PM for the banner string
                SimpleDateFormat hourFormatter = new SimpleDateFormat("hh:mma", Locale.getDefault());
                // hh:mma gives a 12-hour time with the marker joined on, such as 09:30AM.
                String hourMinAMPM =  hourFormatter.format(calendar.getTime());
                text = getString(R.string.alert_booth_closed, day, hourMinAMPM);
            } catch (Throwable throwable)
            {
                // getString needs an attached fragment; if it is not attached, text stays null and
                // the banner is hidden.
                if(isAdded())
                {
                    text = getString(R.string.alert_booth_closed_exception);
                }
            }
            // A delayed opening replaces the computed day and time with the server's own message,
            // even when parsing failed.
            if(booth.getOpenStatus().equals("DelayedOpen"))
            {
                text = booth.getClosedMessage();
            }
        }
        closedBanner.setText(text);
        // Empty text hides the banner so no blank strip is left above the list.
        closedBanner.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The matinee button shows only while the today's-shows button is hidden. If matinees are no
     * longer offered while that list is showing, the adapters are switched back to today's shows
     * and the today's-shows button is hidden.
     */
    private void showNextDayMatineeButton(boolean shouldShowNextDayMatineeButton)
    {
        // This visibility is the only record of which list is currently shown.
        boolean todaysShowsShowing = (todaysShowsBtn.getVisibility() == View.VISIBLE);
        if(shouldShowNextDayMatineeButton)
        {
            nextDayMatineeBtn.setVisibility(todaysShowsShowing ? View.GONE : View.VISIBLE);
        }
        else
        {
            nextDayMatineeBtn.setVisibility(View.GONE);
            if(todaysShowsShowing)
            {
                todaysShowsBtn.setVisibility(View.GONE);
                // Switches back to today's list because the matinee list on screen is no longer
                // offered.
                adapterWrapper.switchAdapters(recyclerView);
            }
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        layoutManager = new LinearLayoutManager(getActivity());
        // The app bar belongs to the activity. Its listener is added here and in onResume, and
        // removed in onPause.
        appBarLayout = (AppBarLayout) activity.findViewById(R.id.test_appbar_layout);
        if (appBarLayout != null)
        {
            appBarLayout.addOnOffsetChangedListener(this);
            // Expanding the bar brings it to offset 0, which onOffsetChanged turns into an enabled
            // swipe refresh.
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Failing here stops a fragment built without arguments before it can query an unknown
        // booth.
        if (args == null)
        {
            throw new IllegalStateException("This fragment must have an INT argument containing the booth id: 0, 1, 2, or 3");
        }
        int pagerPos = args.getInt("pager_position");
        // Example: with 4 booth ids, positions 0 to 3 pass and 4 or -1 throw.
        if (pagerPos < 0 || pagerPos >= TktsApplication.sTicketBoothsId.size())
        {
            throw new IllegalStateException(String.format("This fragment must have an INT argument containing the booth id! (%d) (%d)", pagerPos, TktsApplication.sTicketBoothsId.size()));
        }
        /* Set the booth for the Fragment.  We can use this in the onResume method as well */
        boothID = TktsApplication.sTicketBoothsId.get(pagerPos);
        refreshTimer = new Timer();
        // The cast throws if another activity hosts this fragment; every later use of mActivity
        // relies on it.
        mActivity = (TktsLiveActivity) getActivity();
    }

    
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        View fragView = inflater.inflate(R.layout.tkts_refreshable_shows_list, container, false);

        /* Enable the options menu */
        setHasOptionsMenu(true);

        noResults =  (LinearLayout) fragView.findViewById(R.id.no_results);
        swipeRefreshLayout = (SwipeRefreshLayout) fragView.findViewById(R.id.layout_swipe_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.tkts_red);

        closedBanner = (TextView) fragView.findViewById(R.id.textview_booth_closed_banner);
        /* Set up the RecyclerView; its adapters are managed by the AdapterWrapper. */
        recyclerView = (RecyclerView) fragView
                .findViewById(R.id.tkts_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The parent fragment must implement OnListTypeChanged or this cast throws;
        // onShowsFiltered is passed so filter results come back to this fragment.
        adapterWrapper = new AdapterWrapper(mActivity, onShowsFiltered, ((OnListTypeChanged) getParentFragment()));

        /* Button for switching to the next day matinee list */
        nextDayMatineeBtn = (TextView) fragView.findViewById(R.id.textview_next_day_matinee_btn);
        nextDayMatineeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hides itself and shows the way back before swapping the RecyclerView to the
                // matinee adapter.
                nextDayMatineeBtn.setVisibility(View.GONE);
                todaysShowsBtn.setVisibility(View.VISIBLE);
                adapterWrapper.switchAdapters(recyclerView);
            }
        });

        /* Button for switching back to today's shows */
        todaysShowsBtn = (TextView) fragView.findViewById(R.id.textview_todays_shows_btn);
        todaysShowsBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Mirrors the matinee button: restores it, hides this one, and swaps back to
                // today's adapter.
                nextDayMatineeBtn.setVisibility(View.VISIBLE);
                todaysShowsBtn.setVisibility(View.GONE);
                adapterWrapper.switchAdapters(recyclerView);
            }
        });

        // Registered before the first layout pass, so the width reaches the wrapper once the view
        // is measured.
        setWidthOfRecyclerView(recyclerView);

        // getAdapter reads whichever adapter the RecyclerView holds, which the wrapper installs
        // here and swaps in switchAdapters.
        adapterWrapper.init(recyclerView);

        return fragView;
    }

    private void setWidthOfRecyclerView(final RecyclerView recyclerView)
    {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout()
            {
                // Layout passes before the view is attached give no usable width, so the listener
                // stays until one arrives with a window token, then removes itself so the width is
                // set once.
                if(recyclerView.getWindowToken() != null) //View attached to Window
                {
                    int width = recyclerView.getMeasuredWidth();
                    adapterWrapper.setRecyclerViewWidth(width);
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View v, Bundle state)
    {
        super.onViewCreated(v, state);

        // A view created again for this instance cancels the task scheduled for the old view.
        if (timerTask != null)
        {
            // Cancelling only stops this task; the Timer itself keeps running and takes the new
            // one.
            timerTask.cancel();
        }
        // Create the timertask
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Log.d(TAG, "Refreshing shows on timer!");
                new TktsShowsListQuery<JSONObject>().performQuery(callback, boothID);
            }
        };
        // Schedule the timer to run at call frequency
        refreshTimer.schedule(timerTask, THREE_MINUTE_DELAY, THREE_MINUTE_DELAY);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (appBarLayout != null)
        {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        // Keeps the filter panel locked until the callback receives this query's response.
        mActivity.lockFilterFragmentView(true);
        new TktsShowsListQuery<JSONObject>().performQuery(callback, boothID);
        // The spinner shows while the query runs; the callback turns it off.
        swipeRefreshLayout.setRefreshing(true);

        if(getAdapter() != null)
        {
            // Resets the adapter's swiping flag each time the page comes back into view.
            getAdapter().setIsSwiping(false);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Paired with the add in onResume, so the paused fragment stops reacting to app bar
        // offsets.
        if (appBarLayout != null)
        {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_booth_location:
                // While the drawer or search box is open the tap is ignored and handed to super.
                if(TktsShowsListViewFragment.this.mActivity.isDrawerOpen() || TktsShowsListViewFragment.this.mActivity.searchBoxOpen())
                {
                    break;
                }
                // Booth data exists only after a response; before that nothing opens, though the
                // item still counts as handled.
                if(getAdapter() != null && getAdapter().getTktsBooth() != null)
                {
                    Intent i = new Intent(getActivity(), TktsBoothInfoActivity.class);
                    Bundle args = new Bundle();
                    args.putParcelable("BOOTH_INFO", getAdapter().getTktsBooth().getBoothInfo());
                    i.putExtras(args);
                    startActivity(i);
                    TktsAnalytics.start(getContext())
                            .setScreenName("Hours")
                            .setCategory("Locations")
                            .setAction("Tap Map").send();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh()
    {
        // Hides the swipe spinner at once; the callback would otherwise only hide it if it were
        // still refreshing.
        swipeRefreshLayout.setRefreshing(false);
        // Runs the query on the calling thread; the timer's schedule is not reset by this.
        timerTask.run();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops further scheduled refreshes; the fields are nulled so neither object is used
        // again.
        refreshTimer.cancel();
        refreshTimer = null;
        timerTask = null;
    }

    @Override
    public void performAction(Object result)
    {
        // A non-null result must be a JSONArray or the cast throws; each element that fails to
        // parse is logged and skipped.
        if(result != null)
        {
            List<TktsShow> showList = new ArrayList<>();
            JSONArray shows = (JSONArray)result;
            for (int i = 0; i < shows.length(); i++)
            {
                try
                {
                    JSONObject show = shows.getJSONObject(i);
                    showList.add(new TktsShow(show, false, true));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // A null result ends any refresh spinner still showing.
            if(swipeRefreshLayout != null)
            {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onFilterSelected(List<String> selectedFilters)
    {
        StringBuilder builder = new StringBuilder();
        // Example: ["Musicals", "Plays"] gives "Musicals,Plays"; an empty list gives "", which
        // resets the filtered lists.
        for (int i = 0; i < selectedFilters.size(); i++)
        {
            builder.append(selectedFilters.get(i));
            if (i < selectedFilters.size() - 1)
            {
                builder.append(",");
            }
        }
        Log.d(TAG, "onFilterSelected");

        String filter = builder.toString();
        // Stored on the activity so later responses for every booth apply the same filter.
        mActivity.setmFilter(filter);

        if (filter.length() > 0)
        {
            Log.d(TAG, "filter.length>0");
            adapterWrapper.filter(filter);
        }
        else
        {
            Log.d(TAG, "filter length is zero");
            adapterWrapper.resetFilteredLists();
        }
    }

    /**
     * Updates the drawer's count with the filtered list size, and shows the no-results panel while
     * noMatches is true.
     */
    private final OnShowsFiltered onShowsFiltered = new OnShowsFiltered(){    @Override
    public void showsFiltered(boolean noMatches)
    {
            // Counts the filtered list, whereas the response callback counts the full show list.
            mFilterNavDrawerRef.addResult(boothID, getAdapter().filteredShowList.size());
            if (boothID == TktsBooth.getBoothIdFromIndex(TktsApplication.currentBoothIndex))
        {
            mFilterNavDrawerRef.onResultChanged(boothID);
        }

        if (noMatches)
        {
            noResults.setVisibility(View.VISIBLE);
            // A new click listener replaces the previous one each time no matches are found.
            noResults.findViewById(R.id.clear_all_filters).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Clears the drawer, hides the panel that holds the button, then sends the
                    // drawer's selection back out so the lists reset.
                    mFilterNavDrawerRef.clearFilters();
                    ((LinearLayout) view.getParent()).setVisibility(View.GONE);
                    mFilterNavDrawerRef.notifyListenersFiltersSelected(mFilterNavDrawerRef.getSelectedFilters());
                }
            });
        }
        else
        {
            noResults.setVisibility(View.GONE);
        }
    }
    };

    public static void addResultListener(TktsFilterFragment tktsFilterFragment)
    {
        // Replaces the reference for every instance at once, since the field is static.
        mFilterNavDrawerRef = tktsFilterFragment;
    }

    @Override
    public void onPageChanged(int position)
    {
        // Only the page whose booth sits at the new position refreshes the drawer's count.
        if (mFilterNavDrawerRef != null && boothID == TktsBooth.getBoothIdFromIndex(position))
        {
            mFilterNavDrawerRef.onResultChanged(boothID);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        // Offset 0 means the app bar is fully expanded; at any other offset a downward pull does
        // not start a refresh.
        if(verticalOffset == 0)
        {
            swipeRefreshLayout.setEnabled(true);
        }
        else
        {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    public TktsShowsLiveListAdapter getAdapter()
    {
        // The cast assumes every adapter the wrapper installs is a TktsShowsLiveListAdapter;
        // returns null while none is set.
        return (TktsShowsLiveListAdapter) recyclerView.getAdapter();
    }

    public void setAdapterViewType(String selectedItem)
    {
        adapterWrapper.setType(selectedItem);
        if(getAdapter() != null)
        {
            // A range change over all rows rebinds them with the new view type without a full
            // dataset change.
            getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount());
        }
    }

    /**
     * Adapters that take a filtered show list implement this.
     */
    public interface FilterableAdapter
    {
        void setFilteredShowList(List<TktsShow> filteredShowList, boolean hasSearchQuery);
    }
}
