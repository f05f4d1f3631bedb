/*
 * A LinearLayout that inflates a row layout into itself and fills its key text and info text from
 * one of two data holders. Every constructor calls init, which asks getLayout for the layout to
 * inflate, so a subclass changes only the look by overriding getLayout. The row layout must
 * contain both text view ids, because the setters write to them without checks.
 */
package com.quadenor.androidtdf.shows.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.shows.fragments.TktsShowInformationFragment;
import com.quadenor.androidtdf.shows.objects.ShowAccessibilityInfoDataStruct;

/**
 * Custom view used to display accessibility information
 */
public class AccessibilityInfoTextView extends LinearLayout {

    private TextView accessibilityKeyText;
    private TextView accessibilityInfoText;

    public AccessibilityInfoTextView(Context context) {
        super(context);
        init(context);
    }

    public AccessibilityInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccessibilityInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // With this view as the root, inflate attaches the layout's children here and returns this
        // view, so the lookups below search those children.
        View v = layoutInflater.inflate(getLayout(), this);
        accessibilityKeyText = (TextView) v.findViewById(R.id.textview_accessibility_key);
        accessibilityInfoText = (TextView) v.findViewById(R.id.textview_accessibility_info);
    }

    /** Set the data of the custom view
     * @param dataStruct Data struct to display
     */
    public void setAccessibilityData(ShowAccessibilityInfoDataStruct dataStruct) {
        // Accessibility entries put their info in the info text and their key in the key text.
        accessibilityInfoText.setText(dataStruct.accessibilityInfo);
        accessibilityKeyText.setText(dataStruct.accessibilityKey);
    }

    /** Set the data of the custom view
     * @param dataStruct Data struct to display
     */
    public void setShowInfo(TktsShowInformationFragment.InfoKeyValueDataStruct dataStruct) {
        // Show detail pairs use the same row, with the value in the info text and the key in the
        // key text.
        accessibilityInfoText.setText(dataStruct.value);
        accessibilityKeyText.setText(dataStruct.key);
    }

    /**
     * This runs from the superclass constructor chain, so an override must not read subclass
     * instance fields, which are not yet set at that point.
     */
    protected int getLayout() {
        return R.layout.accessibility_info_text_layout;
    }
}
