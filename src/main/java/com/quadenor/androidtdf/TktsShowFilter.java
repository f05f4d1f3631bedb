/*
 * Filters the show list for TktsShowsListViewFragment's adapter using a comma-separated constraint
 * of type, genre and purchasable tokens. The constructor keeps its own copy of the shows and
 * builds one sub-filter per token kind. performFiltering sorts tokens by kind, lets each
 * sub-filter bucket the matching shows, then combines the buckets with set operations.
 * publishResults sorts the combined list by show name and hands it to the adapter.
 */
package com.quadenor.androidtdf;

import android.util.Log;
import android.widget.Filter;

import com.quadenor.androidtdf.applicationwide.objects.TktsShow;
import com.quadenor.androidtdf.live.fragments.TktsShowsListViewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class TktsShowFilter extends Filter{

    List<TktsShow> shows;

    TktsShowsListViewFragment.FilterableAdapter adapter;
    TktsShowTypeFilter typeFilter;
    TktsShowGenreFilter genreFilter;
    TktsPurchasableFilter purchasableFilter;

    private static final String TAG = "TktsShowFilter";
    public TktsShowFilter(List<TktsShow> shows, TktsShowsListViewFragment.FilterableAdapter
            adapter){
        this.adapter = adapter;
        // Copy of the input in which a null list becomes empty, so an empty constraint still
        // yields a list.
        this.shows = new ArrayList<>();
        if (shows!=null) {
            this.shows.addAll(shows);
        }
        Log.d(TAG,"TktsShowFilter constructor");


        typeFilter = new TktsShowTypeFilter(shows);
        genreFilter = new TktsShowGenreFilter(shows);
        purchasableFilter = new TktsPurchasableFilter(shows);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        Log.d(TAG, "tktsshows.length in perform filtering->" + this.shows.size());
        StringTokenizer tokenizer = new StringTokenizer(constraint.toString(),
                ",");

        StringBuilder typeSet = new StringBuilder();
        StringBuilder genreSet = new StringBuilder();
        StringBuilder purchasableSet = new StringBuilder();

        // An empty constraint returns this copy itself, not a new list, so the sort in
        // publishResults reorders it in place.
        if (constraint.toString().isEmpty()){
            FilterResults filterResults= new FilterResults();
            filterResults.values = shows;
            filterResults.count = shows.size();
            return filterResults;
        }

        while (tokenizer.hasMoreTokens()){
            String token = tokenizer.nextToken();
            // Routing is by substring and in this order, so a token containing both TYPE and GENRE
            // counts as a type, and a token with none of the three words is dropped.
            if (token.contains("TYPE")){
                typeSet.append(token);
                typeSet.append(",");
            }else if (token.contains("GENRE")){
                genreSet.append(token);
                genreSet.append(",");
            }else if (token.contains("PURCHASABLE")){
                purchasableSet.append(token);
                purchasableSet.append(",");
            }
        }
        FilterResults typeResults;
        FilterResults genreResults;
        FilterResults purchasableResults;

        // Drops the trailing comma, so "TYPE_A,TYPE_B," becomes "TYPE_A,TYPE_B"; an empty builder
        // stays empty and its sub-filter returns an empty map.
        if (typeSet.length()>0) {
            typeSet.deleteCharAt(typeSet.length() - 1);
        }
        if (genreSet.length()>0) {
            genreSet.deleteCharAt(genreSet.length() - 1);
        }
        if (purchasableSet.length()>0) {
            purchasableSet.deleteCharAt(purchasableSet.length() - 1);
        }
        // Sub-filters are called directly on this worker thread, and only their result maps are
        // used, never their publishResults.
        typeResults = typeFilter.performFiltering(typeSet.toString());
        genreResults = genreFilter.performFiltering(genreSet.toString());
        purchasableResults = purchasableFilter.performFiltering(purchasableSet.toString());

        Map<String, List<TktsShow>> typeListMap = (Map<String, List<TktsShow>>) typeResults.values;
        Map<String, List<TktsShow>> genreListMap = (Map<String, List<TktsShow>>) genreResults.values;
        Map<String, List<TktsShow>> purchasableListMap = (Map<String, List<TktsShow>>) purchasableResults.values;

        // Starts from every show matching any type token; the HashSet drops a show listed under
        // several keys.
        Set<TktsShow> union = new HashSet<TktsShow>();
        for (String key: typeListMap.keySet()){
            union.addAll(typeListMap.get(key));
        }
        boolean typeSetContent = (typeSet.length()>0);
        //with both type and genre set, keep only shows matching a genre; otherwise add the genre matches
        Set<TktsShow> genreListMapUnion= new HashSet<>();
        for (String key:genreListMap.keySet()) {
            List<TktsShow> list = genreListMap.get(key);
            for (TktsShow show: list){
                genreListMapUnion.add(show);
            }
        }
        Set<TktsShow> exclusionList = new HashSet<>();
        // For example, tokens TYPE_A and GENRE_B keep only the TYPE_A shows that also have
        // GENRE_B, while GENRE_B alone adds all of its shows.
        if (typeSetContent && genreSet.length()>0){
            for (TktsShow show : union){
                if (!genreListMapUnion.contains(show)){
                    exclusionList.add(show);
                }
            }
            //remove the elements from union
            for (TktsShow show:exclusionList){
                union.remove(show);
            }
        }else{
            union.addAll(genreListMapUnion);
        }
        //with type or genre set, exclude shows missing from every purchasable list; otherwise add their shows
        boolean hasFilteringContent = typeSet.length()>0
                ||genreSet.length()>0;
        Set<TktsShow> purchasableUnion = new HashSet<>();
        for (String key:purchasableListMap.keySet()) {
            List<TktsShow> list = purchasableListMap.get(key);
            purchasableUnion.addAll(list);
            // Re-evaluated after each key against the growing purchasableUnion, so after the last
            // key a show is excluded exactly when no purchasable list holds it.
            if (hasFilteringContent){
                for (TktsShow show: union){
                    if (purchasableUnion.contains(show)){
                        exclusionList.remove(show);
                    }else{
                        exclusionList.add(show);
                    }
                }
            }else{
                union.addAll(purchasableListMap.get(key));
            }
        }
        for (TktsShow show: exclusionList){
            if (union.contains(show)){
                union.remove(show);
            }
        }
        // For example, PURCHASABLE_P alone returns every show in P's list, while TYPE_A with
        // PURCHASABLE_P returns the TYPE_A shows that P also lists.
        FilterResults filterResults= new FilterResults();
        filterResults.values= new ArrayList<TktsShow>();
        ((List<TktsShow>)filterResults.values).addAll(union);
        filterResults.count= union.size();

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        List<TktsShow> filteredList = (List<TktsShow>) results.values;
        // The HashSet gives no defined order, so results are sorted by showName for display.
        Collections.sort(filteredList, new Comparator<TktsShow>() {
            @Override
            public int compare(TktsShow show1, TktsShow show2) {
                return show1.showName.compareTo(show2.showName);
            }
        });
        // The flag tells the adapter whether any constraint was applied.
        adapter.setFilteredShowList(filteredList,constraint.length()>0);
    }
}
