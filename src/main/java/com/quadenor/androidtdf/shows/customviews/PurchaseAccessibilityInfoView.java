/*
 * A row with the same key and info behaviour as its parent, inflated from a purchase layout
 * instead, since only getLayout changes.
 */
package com.quadenor.androidtdf.shows.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.quadenor.androidtdf.R;

public class PurchaseAccessibilityInfoView extends AccessibilityInfoTextView {
    public PurchaseAccessibilityInfoView(Context context) {
        super(context);
    }

    public PurchaseAccessibilityInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseAccessibilityInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        // This layout must hold both text view ids the parent looks up, or the parent's setters
        // fail on a missing view.
        return R.layout.purchase_accessibility_info_text_layout;
    }
}
