/*
 * Buckets shows under the comma-separated genre keys of a constraint. Each show's getGenreFilter()
 * string is split on commas, so one show can land in several buckets. TktsShowFilter calls
 * performFiltering directly, and publishResults is empty.
 */
package com.quadenor.androidtdf;

import android.widget.Filter;

import com.quadenor.androidtdf.applicationwide.objects.TktsShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TktsShowGenreFilter extends Filter{

    List<TktsShow> tktsShowList;
    public TktsShowGenreFilter(List<TktsShow> tktsShowList){
        this.tktsShowList = tktsShowList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        Map<String, List<TktsShow>> listMap = new HashMap<>();
        StringTokenizer tokenizer = new StringTokenizer(constraint.toString(), ",");

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (listMap.get(token)==null){
                listMap.put(token, new ArrayList<TktsShow>());
            }
        }

        // For example, keys GENRE_A,GENRE_B and a show with "GENRE_A,GENRE_C" put that show only
        // in GENRE_A's list; a show that repeats a genre token is added to that list twice.
        for (TktsShow show: tktsShowList){
            StringTokenizer genreTokenizer = new StringTokenizer(show.getGenreFilter(),",");
            while (genreTokenizer.hasMoreTokens()) {
                String token = genreTokenizer.nextToken();
                if (listMap.containsKey(token)){
                    listMap.get(token).add(show);
                }
            }
        }

        filterResults.values = listMap;
        // The count is the number of distinct keys, not the number of shows.
        filterResults.count = listMap.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
    }
}
