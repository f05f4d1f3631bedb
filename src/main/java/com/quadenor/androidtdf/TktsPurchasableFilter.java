/*
 * Groups shows by their TYPE_FILTER value under the comma-separated keys of a constraint,
 * returning a map of key to matching shows. TktsShowFilter calls performFiltering directly, and
 * publishResults is empty, so Filter.filter would change nothing.
 */
package com.quadenor.androidtdf;

import android.widget.Filter;

import com.quadenor.androidtdf.applicationwide.objects.TktsShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TktsPurchasableFilter extends Filter {

    List<TktsShow> tktsShowList;
    public TktsPurchasableFilter(List<TktsShow> tktsShowList){
        this.tktsShowList= tktsShowList;
    }


    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        Map<String, List<TktsShow>> listMap = new HashMap<>();
        // Duplicate keys collapse: "A,B,A" yields keys A and B, so count is 2. An empty constraint
        // yields an empty map and a count of 0.
        StringTokenizer tokenizer = new StringTokenizer(constraint.toString(), ",");

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (listMap.get(token)==null){
                listMap.put(token, new ArrayList<TktsShow>());
            }
        }

        for (TktsShow show: tktsShowList){
            // Matching is exact string equality through the HashMap keys, so a show whose
            // TYPE_FILTER is null or unlisted is skipped.
            if (listMap.containsKey(show.TYPE_FILTER)){
                listMap.get(show.TYPE_FILTER).add(show);
            }
        }

        filterResults.values = listMap;
        filterResults.count = listMap.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
    }
}
