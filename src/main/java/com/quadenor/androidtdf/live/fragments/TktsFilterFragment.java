/*
 * Shows a filter panel of seven toggle rows, two show types and five genres, and keeps two
 * parallel lists in step: the selected filter keys and the selected row views. It restores
 * selections from the launch arguments when the view is created. Each row tap flips the row and
 * its key, and keeps Broadway and Off Broadway mutually exclusive. Every change except "view
 * results" is pushed to the registered listeners and redrawn in the two header counts. "View
 * results" asks the parent fragment to remove this one and sends one analytics event.
 */
package com.quadenor.androidtdf.live.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.live.customviews.TktsFilterRowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 **********************************************************************************
 * TktsFilterFragment
 **********************************************************************************
 * This class is the filter fragment options
 */
public class TktsFilterFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "TktsFilterFragment";

    /**
     * Header labels, not filter keys; changeHeader appends a count to them.
     */
    private static final String GENRE = "Category";
    private static final String TYPE = "Type";

    /**
     * Filter keys stored in selectedFilters, in the SELECTED_FILTERS argument list and in what
     * listeners receive.
     */
    public static final String TYPE_BROADWAY = "TYPE_BROADWAY";
    public static final String TYPE_OFF_BROADWAY = "TYPE_OFF_BROADWAY";

    public static final String GENRE_MUSICAL = "GENRE_MUSICAL";
    public static final String GENRE_PLAY = "GENRE_PLAY";
    public static final String GENRE_DRAMA = "GENRE_DRAMA";
    public static final String GENRE_COMEDY = "GENRE_COMEDY";
    public static final String GENRE_FAMILY = "GENRE_FAMILY";

    /**
     * Argument key for the initial filter list; initFilterViews reads it back, so every instance
     * should come from getNewInstance.
     */
    public static final String SELECTED_FILTERS = "SelectedFilters";

    /**
     * Interface to implement to be notified that a filter has been selected.
     */
    public interface OnFilterSelectedListener {
        /**
         * Receives the fragment's own selectedFilters list, not a copy, so later taps change the
         * list a listener holds.
         */
        void onFiltersSelected(List<String> selectedFilters);
    }

    /**
     * List of all listeners
     */
    List<OnFilterSelectedListener> listeners = new ArrayList<>();


    /**
     * List of selectedFilters
     */
    List<String> selectedFilters = new ArrayList<>();

    /**
     * List of selectedViews
     */
    List<View> selectedViews = new ArrayList<>();

    /**
     * Analytics
     */
    TktsAnalytics analytics;

    /**
     * Clear filters text view
     */
    TextView clearFilters;

    /**
     * Broadway filter row view
     */
    TktsFilterRowView broadwayFilter;

    /**
     * Off Broadway filter row view
     */
    TktsFilterRowView offBroadwayFilter;

    /**
     * Musical filter row view
     */
    TktsFilterRowView musicalGenre;

    /**
     * Play filter row view
     */
    TktsFilterRowView playGenre;

    /**
     * Drama filter row view
     */
    TktsFilterRowView dramaGenre;

    /**
     * Comedy filter row view
     */
    TktsFilterRowView comedyGenre;

    /**
     * Family filter row view
     */
    TktsFilterRowView familyGenre;

    /**
     * View results button
     */
    TextView viewResults;

    /**
     * Hash map of result change count
     */
    private HashMap<Integer, Integer> resultCount = new HashMap<>();

    /**
     * Hold the header text for "Type" and "Category"; updateFilterHeaders rewrites them on every
     * change.
     */
    private TextView typeHeader;
    private TextView genreHeader;

    public TktsFilterFragment() {
        super();
    }

    /**
     * Returns a new instance of this fragment.
     *
     * @param selectedFilters The selected filter strings.
     * @return The newly created instance.
     */
    public static TktsFilterFragment getNewInstance(ArrayList<String> selectedFilters) {
        Bundle args = new Bundle();
        args.putStringArrayList(SELECTED_FILTERS, selectedFilters);

        TktsFilterFragment fragment = new TktsFilterFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Gets called whenever the show list result count changes
     *
     * @param id The id the count was saved under with addResult
     */
    public void onResultChanged(int id) {
        // Looks up the count stored by addResult for this id; an id that was never added throws
        // inside the try and is ignored.
        try {
            resultCount.get(id).intValue();
        } catch (Throwable e) {
        }
    }

    /**
     * Saves the count of results
     *
     * @param id      Any int
     * @param results Number of results
     */
    public void addResult(int id, int results) {
        resultCount.put(id, results);
    }

    /**
     * Returns the selected filters
     *
     * @return List of selected filters
     */
    public List<String> getSelectedFilters() {
        return selectedFilters;
    }

    /**
     * Adds a filter selected listener to the list of OnFilterSelectedListeners
     *
     * @param listener OnFilterSelectedListener
     */
    public void registerFilterSelectedListeners(OnFilterSelectedListener listener) {
        Log.d(TAG, "registerFilterSelectedListeners");
        listeners.add(listener);
    }

    /**
     * Listeners are called in registration order, then both headers are recounted from the same
     * list.
     */
    public void notifyListenersFiltersSelected(List<String> selectedFilters) {
        for (OnFilterSelectedListener listener : listeners) {
            Log.d(TAG, "notifyListenersFiltersSelected");
            Log.d(TAG, "selectedFilters length in notifyListenersFiltersSelected->" + selectedFilters.size());
            listener.onFiltersSelected(selectedFilters);
        }

        updateFilterHeaders(selectedFilters);
    }

    private void updateFilterHeaders(List<String> filters) {
        // Every key that is not a type key counts as a genre, and at most one type key can be set
        // because of exclusiveSelect. For example, [TYPE_BROADWAY, GENRE_PLAY, GENRE_DRAMA] gives
        // 3 - 1 = 2, so the headers read "Type (1)" and "Category (2)".
        int genreCount = filters.size();

        if (filters.contains(TYPE_BROADWAY) || filters.contains(TYPE_OFF_BROADWAY)) {
            changeHeader(typeHeader, 1, TYPE);
            genreCount -= 1;
        } else {
            changeHeader(typeHeader, 0, TYPE);
        }


        changeHeader(genreHeader, genreCount, GENRE);
    }

    private void changeHeader(TextView textView, int amount, String filterType) {
        // A zero count shows the bare label, for example "Category"; a positive count shows
        // "Category (2)".
        String text = amount > 0 ? filterType.concat(" " + "(" + amount + ")") : filterType;
        textView.setText(text);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFilterSelectedListener or this cast throws; it is
        // then notified of every filter change.
        registerFilterSelectedListeners((OnFilterSelectedListener) activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // New row views are inflated on each call, so they start unselected and initFilterViews
        // has to reselect them.
        View view = inflater.inflate(R.layout.filter_fragment, container, false);

        clearFilters = (TextView) view.findViewById(R.id.textview_clear_filters);

        broadwayFilter = (TktsFilterRowView) view.findViewById(R.id.filterrowview_broadway_filter);
        offBroadwayFilter = (TktsFilterRowView) view.findViewById(R.id.filterrowview_off_broadway_filter);

        musicalGenre = (TktsFilterRowView) view.findViewById(R.id.filterrowview_musical_filter);
        playGenre = (TktsFilterRowView) view.findViewById(R.id.filterrowview_play_filter);
        dramaGenre = (TktsFilterRowView) view.findViewById(R.id.filterrowview_drama_filter);
        comedyGenre = (TktsFilterRowView) view.findViewById(R.id.filterrowview_comedy_filter);
        familyGenre = (TktsFilterRowView) view.findViewById(R.id.filterrowview_family_filter);

        viewResults = (TextView) view.findViewById(R.id.textview_view_results);

        typeHeader = view.findViewById(R.id.type_header);
        genreHeader = view.findViewById(R.id.genre_header);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows are restored before click listeners are attached, and the headers count them.
        initFilterViews();
        // Restoring selections uses toggleView directly and does not notify listeners, so the
        // headers must be refreshed here.
        updateFilterHeaders(selectedFilters);

        setOnClickListenersFor(clearFilters, broadwayFilter, offBroadwayFilter, musicalGenre, playGenre, dramaGenre, comedyGenre, familyGenre, viewResults);

        // Passes this fragment to TktsShowsListViewFragment's static addResultListener.
        TktsShowsListViewFragment.addResultListener(this);

        analytics = TktsAnalytics.start(getContext()).setCategory("Filter");
    }

    private void initFilterViews() {
        broadwayFilter.setCategoryCharacter("B");
        broadwayFilter.setFilterTitle("Broadway");

        offBroadwayFilter.setCategoryCharacter("O");
        offBroadwayFilter.setFilterTitle("Off Broadway");

        musicalGenre.setCategoryCharacter("M");
        musicalGenre.setFilterTitle("Musical");

        playGenre.setCategoryCharacter("P");
        playGenre.setFilterTitle("Play");

        dramaGenre.setCategoryCharacter("D");
        dramaGenre.setFilterTitle("Drama");

        comedyGenre.setCategoryCharacter("C");
        comedyGenre.setFilterTitle("Comedy");

        familyGenre.setCategoryCharacter("F");
        familyGenre.setFilterTitle("Family");

        // The previous views are gone, so the list is emptied and then refilled by toggleView for
        // each restored key.
        selectedViews.clear();

        // Copies the argument list only while selectedFilters is still empty. When the view is
        // recreated inside the same instance, the taps made since launch are kept and the original
        // arguments are not added again as duplicates. Missing arguments or a missing list would
        // throw here.
        if (!getArguments().getStringArrayList(SELECTED_FILTERS).isEmpty() && selectedFilters.isEmpty()) {
            selectedFilters.addAll(getArguments().getStringArrayList(SELECTED_FILTERS));
        }


        // Each known key selects its row once; a key that matches no case is kept in the list but
        // shows no row.
        for (String selectedFilter :
                selectedFilters) {
            switch (selectedFilter) {
                case TYPE_BROADWAY:
                    toggleView(broadwayFilter);
                    break;
                case TYPE_OFF_BROADWAY:
                    toggleView(offBroadwayFilter);
                    break;
                case GENRE_COMEDY:
                    toggleView(comedyGenre);
                    break;
                case GENRE_DRAMA:
                    toggleView(dramaGenre);
                    break;
                case GENRE_FAMILY:
                    toggleView(familyGenre);
                    break;
                case GENRE_MUSICAL:
                    toggleView(musicalGenre);
                    break;
                case GENRE_PLAY:
                    toggleView(playGenre);
                    break;
            }
        }
    }

    private void setOnClickListenersFor(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Results leaves through the parent, which must be a TktsLiveFragment. Listeners are not
        // notified on this path because they already got every earlier change.
        if (v.getId() == R.id.textview_view_results) {
            TktsLiveFragment liveFragment = (TktsLiveFragment) getParentFragment();
            liveFragment.removeFilterFragment(this);

            sendAnalytics();
        } else {
            switch (v.getId()) {
                case R.id.filterrowview_broadway_filter:
                    // The row view and its key are flipped together so selectedViews and
                    // selectedFilters stay in step.
                    toggleView(v);
                    toggleFilter(TYPE_BROADWAY);
                    // Runs after the toggle, so it can see both type rows selected when one was
                    // already on.
                    exclusiveSelect(R.id.filterrowview_broadway_filter);
                    break;
                case R.id.filterrowview_off_broadway_filter:
                    toggleView(v);
                    toggleFilter(TYPE_OFF_BROADWAY);
                    exclusiveSelect(R.id.filterrowview_off_broadway_filter);
                    break;
                case R.id.filterrowview_musical_filter:
                    toggleView(v);
                    toggleFilter(GENRE_MUSICAL);
                    break;
                case R.id.filterrowview_play_filter:
                    toggleView(v);
                    toggleFilter(GENRE_PLAY);
                    break;
                case R.id.filterrowview_drama_filter:
                    toggleView(v);
                    toggleFilter(GENRE_DRAMA);
                    break;
                case R.id.filterrowview_comedy_filter:
                    toggleView(v);
                    toggleFilter(GENRE_COMEDY);
                    break;
                case R.id.filterrowview_family_filter:
                    toggleView(v);
                    toggleFilter(GENRE_FAMILY);
                    break;
                case R.id.textview_clear_filters:
                    clearFilters();
                    break;
            }

            // Runs for every row tap and for "clear", so listeners and headers see the result of
            // the tap, including an emptied list.
            notifyListenersFiltersSelected(selectedFilters);
        }

    }

    /**
     * Makes the broadway and off broadway buttons exclusive
     *
     * @param id Id of the row view clicked
     */
    private void exclusiveSelect(int id) {
        // Acts only when both type rows are selected, and unselects the one that was not just
        // tapped. For example, with Broadway on, a tap on Off Broadway selects it, both are now
        // selected, and Broadway and TYPE_BROADWAY are removed.
        if (selectedViews.contains(broadwayFilter)
                && selectedViews.contains(offBroadwayFilter)) {
            if (id == R.id.filterrowview_broadway_filter) {
                toggleView(offBroadwayFilter);
                toggleFilter(TYPE_OFF_BROADWAY);
            } else {
                toggleView(broadwayFilter);
                toggleFilter(TYPE_BROADWAY);
            }
        }
    }

    /**
     * Toggles = if selected -> unselect -- if unselected -> select
     *
     * @param view Any button
     */
    private void toggleView(View view) {
        // Only filter rows toggle; other views passed in are ignored. The current state is read
        // from the view's own selected flag.
        if (view instanceof TktsFilterRowView) {
            if (view.isSelected()) {
                ((TktsFilterRowView) view).setNotSelected();
                selectedViews.remove(view);
            } else {
                ((TktsFilterRowView) view).setSelected();
                selectedViews.add(view);
            }
            toggleClearViewVisibility();
        }
    }

    /**
     * Toggles the clear filters button
     */
    private void toggleClearViewVisibility() {
        // The clear button is enabled exactly while at least one row is selected.
        if (selectedViews.size() > 0) {
            activateClearFiltersButton(true);
        } else {
            activateClearFiltersButton(false);
        }
    }

    /**
     * Toggles the filter ie has it been pressed or not
     *
     * @param filter String of selected filter
     */
    private void toggleFilter(String filter) {
        // Adds the key if it is missing and removes it if present, so calling it twice restores
        // the list; callers pair it with toggleView.
        if (selectedFilters.contains(filter)) {
            Log.d(TAG, "selectedFilters contains");
            selectedFilters.remove(filter);
        } else {
            Log.d(TAG, "selectedFilters does not contain");
            selectedFilters.add(filter);
        }
    }

    /**
     * Used to clear all selected filters, to be programmatically called
     */
    public void clearFilters() {
        // Resets only the lists, the rows and the clear button; listeners and headers are updated
        // only when a caller such as onClick notifies afterwards.
        selectedFilters.clear();
        for (View view : selectedViews) {
            if (view instanceof TktsFilterRowView) {
                ((TktsFilterRowView) view).setNotSelected();
            }
        }
        selectedViews.clear();
        activateClearFiltersButton(false);
    }

    /**
     * Sends analytics for each filter when view results is click
     */
    private void sendAnalytics() {
        // Builds its own analytics instance rather than using the field set in onViewCreated.
        TktsAnalytics analytics = TktsAnalytics.start(getContext()).setCategory("Filter");

        // Sets one action per selected key on the same instance before the single send below.
        for (String selectedFilter :
                selectedFilters) {
            analytics.setAction("Tap " + selectedFilter);
        }

        // If no filters are selected, create a single event with a nice label
        if (selectedFilters.isEmpty()) {
            analytics.setAction("Tapped no filters");
        }

        analytics.send();
    }

    /**
     * Helper method to set the enabled state of the clear filters button
     *
     * @param enabled true = use button, false = not enabled
     */
    private void activateClearFiltersButton(boolean enabled) {
        // Called from toggle and clear paths after onCreateView, so the button must already be
        // bound.
        clearFilters.setEnabled(enabled);
    }
}
