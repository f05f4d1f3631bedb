/*
 * Shows the fixed About page by inflating its layout, with no data loaded; the view is inflated
 * without a parent, and the framework attaches the returned view to the container.
 */
package com.lorretor.android.tdf.tkts.settings.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TDF.AndroidTdf.R;

public class AboutTktsSupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_tkts, null);
    }
}
