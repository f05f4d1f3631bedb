/*
 * A dialog fragment with no title that shows the data-bound legend layout. Its only behaviour is a
 * click listener handed to the binding that dismisses the dialog.
 */
package com.quadenor.androidtdf.live.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.databinding.FragmentLegendBinding;

public class TktsLegendFragment extends DialogFragment {

    public static final String TAG = "TktsLegendFragment";
    public FragmentLegendBinding binding;

    public TktsLegendFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style must happen in onCreate, before the dialog is built; theme 0 keeps the
        // default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_legend, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding exists only after onCreateView, so the listener is attached here; the layout
        // decides which view uses it.
        binding.setDismissListener(new DismissClickListener());
    }

    class DismissClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Closes this dialog; the listener is an inner class so it can reach the fragment's
            // dismiss.
            dismiss();
        }
    }
}
