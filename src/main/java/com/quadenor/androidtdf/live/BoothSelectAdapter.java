/*
 * Supplies rows for a RecyclerView list of booths: one row per id in the shared
 * TktsApplication.sTicketBoothsId list, in that list's order. Titles, statuses and the selected
 * booth come from the ViewActions host passed to the constructor. When a row is tapped, the
 * handler updates the host's selection and redraws the old and new rows, so only one row shows as
 * selected. It then asks the host to collapse and reports the booth id to the optional
 * ItemClickListener.
 */
package com.quadenor.androidtdf.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsApplication;

public class BoothSelectAdapter extends RecyclerView.Adapter<BoothSelectAdapter.BoothViewHolder> {

    private ItemClickListener itemClickListener;

    /**
     * Receives a booth id, not a list position or booth index.
     */
    interface ItemClickListener {
        void onClick(int boothId);
    }

    private final ViewActions dropDownView;

    public BoothSelectAdapter(final ViewActions dropDownView) {
        this.dropDownView = dropDownView;
        this.viewActions = dropDownView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ViewActions viewActions;

    @Override
    public BoothViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_booth_drop_down, parent, false);
        return new BoothViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BoothViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, which is re-read whenever the host calls
        // notifyDataSetChanged; the drop-down view does this on each expand.
        return TktsApplication.sTicketBoothsId.size();
    }

    interface ViewActions {
        String getBoothTitle(int boothId);

        void setSelectedBooth(final int boothId);

        int getSelectedBooth();

        String getBoothStatus(int boothId);

        void collapseDropDown();
    }

    class BoothViewHolder extends RecyclerView.ViewHolder {

        private final TextView boothTitleTV;
        private final TextView boothStatusTV;

        public BoothViewHolder(final View itemView) {
            super(itemView);

            boothTitleTV = itemView.findViewById(R.id.cell_booth_title);
            boothStatusTV = itemView.findViewById(R.id.cell_booth_status);

            // The selector drawable shows the selected state that bind sets on the row.
            itemView.setBackgroundDrawable(ContextCompat.getDrawable(itemView.getContext(),
                    R.drawable.booth_drop_down_selector));
            // Field initializers run right after super(itemView), so boothViewItemClickListener is
            // already assigned at this point.
            itemView.setOnClickListener(boothViewItemClickListener);
        }

        public void bind(final int position) {
            final int boothId = getBoothIdForPosition(position);
            boothTitleTV.setText(dropDownView.getBoothTitle(boothId));
            boothStatusTV.setText(dropDownView.getBoothStatus(boothId));

            // If the selected id is missing from the list, getPositionForBoothId returns the list
            // size, which matches no row, so no row is marked selected.
            itemView.setSelected(getPositionForBoothId(dropDownView.getSelectedBooth()) == position);
        }

        private final View.OnClickListener boothViewItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // getAdapterPosition() can be NO_POSITION (-1) while a layout is pending; such a
                // tap selects nothing.
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final int boothId = getBoothIdForPosition(position);
                // This is read before setSelectedBooth replaces the selection, so the previously
                // selected row can be redrawn as unselected.
                final int oldPosition = getPositionForBoothId(dropDownView.getSelectedBooth());
                dropDownView.setSelectedBooth(boothId);
                notifyItemChanged(oldPosition);
                notifyItemChanged(getAdapterPosition());
                // The row refresh happens before the collapse, so the list state is already
                // correct the next time it expands.
                dropDownView.collapseDropDown();
                if (itemClickListener != null) {
                    itemClickListener.onClick(boothId);
                }
            }
        };

        private int getBoothIdForPosition(final int position) {
            // Out-of-range positions map to id 0. For example, with ids [5, 7], position 1 gives 7
            // and position 2 gives 0.
            return position >= 0 && position < TktsApplication.sTicketBoothsId.size() ? TktsApplication.sTicketBoothsId.get(position) : 0;
        }

        /**
         * A linear search that returns the first matching index, or the list size when nothing
         * matches. With ids [5, 7], id 7 gives 1 and id 9 gives 2.
         */
        private int getPositionForBoothId(final int boothId) {
            int index = 0;
            for (int currentBoothId : TktsApplication.sTicketBoothsId) {
                if (currentBoothId == boothId) break;
                index++;
            }

            return index;
        }
    }
}
