/*
 * Feeds a RecyclerView with search result rows, inflating each row through data binding and
 * binding one ASearchResult into it. All clicks go to a single AdapterView.OnItemClickListener,
 * always with a null parent. Tapping the row reports the holder's adapter position. Tapping the
 * row's up arrow reports position -1 and puts the row's title text in the clicked view's tag, so
 * the listener can tell the two cases apart. The results list is kept by reference, so the
 * caller's changes show up on the next bind.
 */
package com.quadenor.androidtdf.live.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.BR;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.databinding.TktsSearchResultRowBinding;
import com.quadenor.androidtdf.live.objects.ASearchResult;

import java.util.ArrayList;

public class ASearchResultAdapter extends RecyclerView.Adapter<ASearchResultAdapter.ViewHolder> {
    private AdapterView.OnItemClickListener fClickListener;
    private ArrayList<ASearchResult> fResults;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AdapterView.OnItemClickListener fClickListener;
        private final TktsSearchResultRowBinding fBinding;
        public ViewHolder(View itemView, TktsSearchResultRowBinding binding, AdapterView.OnItemClickListener clickListener) {
            super(itemView);
            fBinding = binding;
            fClickListener = clickListener;
        }

        /**
         * Called on every bind because holders are recycled, so both click listeners are set again
         * for the result now shown.
         */
        public void bindSearchResult(ASearchResult result) {
            fBinding.setVariable(BR.searchResult, result);
            // Applies the binding at once so the title is up to date before the row is drawn or
            // its text is read on a click.
            fBinding.executePendingBindings();
            // The adapter position is read when the click happens, not when the row is bound, so
            // it follows rows that have moved since.
            itemView.setOnClickListener(v -> fClickListener.onItemClick(null, v, this.getAdapterPosition(), v.getId()));
            fBinding.up.setOnClickListener(v -> {
                // when clicking the up select arrow, you want to select the search parameter,
                // vs the show
                v.setTag(fBinding.title.getText());
                fClickListener.onItemClick(null, v, -1, v.getId());
            });
        }
    }

    public ASearchResultAdapter(Context context, ArrayList<ASearchResult> results,
                                AdapterView.OnItemClickListener clickListener) {
        this.fResults = results;
        this.fClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        TktsSearchResultRowBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.tkts_search_result_row, parent, false);

        return new ViewHolder(binding.getRoot(), binding, this.fClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindSearchResult(fResults.get(position));
    }

    @Override
    public int getItemCount() {
        return fResults.size();
    }
}
