/*
 * Base holder for live-list rows: a tap opens the bound show's detail screen and logs an analytics
 * event, while subclasses supply the Context and the bound show.
 */
package com.quadenor.androidtdf.live.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.applicationwide.objects.TktsShow;
import com.quadenor.androidtdf.shows.TktsShowActivity;

public abstract class TktsShowViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener,  CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "TktsShowViewHolder";
    private int count = 1;

    public TktsShowViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract Context getContext();

    public abstract TktsShow getShow();

    /**
     * Does nothing when no show is bound; otherwise the show id goes to TktsShowActivity under the
     * show_id extra, and the tap is logged under Live List / Tap Show.
     */
    @Override
    public void onClick(View view) {
        TktsShow tktsShow = getShow();

        if (tktsShow != null) {
            Intent intent = new Intent(getContext(), TktsShowActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("show_id", tktsShow.showId);
            intent.putExtras(extras);
            getContext().startActivity(intent);

            TktsAnalytics.start(getContext())
                    .setCategory("Live List")
                    .setAction("Tap Show")
                    .setShow(tktsShow)
                    .send();
        }
    }

    /**
     * Ignored at this level; a subclass has to override this to react to toggles.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
        return;
    }
}
