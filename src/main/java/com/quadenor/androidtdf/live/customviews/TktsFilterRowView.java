/*
 * Draws one row of a filter list: a category character in a circle, a title and a check mark. It
 * switches between selected and unselected styles and records the state in its own flag, which
 * isSelected reports. Every constructor runs init, so each row starts unselected.
 */
package com.quadenor.androidtdf.live.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadenor.androidtdf.R;

public class TktsFilterRowView extends RelativeLayout {

    /**
     * The row's own flag, separate from the framework's selected state. View.setSelected(boolean)
     * is not overridden, so calling it changes neither this flag nor the styling.
     */
    boolean isSelected = false;
    TextView categoryIcon;
    TextView categoryTitle;
    ImageView checkBoxImage;

    public TktsFilterRowView(Context context) {
        super(context);
        init(context);
    }

    public TktsFilterRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TktsFilterRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context c) {
        final LayoutInflater inflater = LayoutInflater.from(c);
        // With attachToRoot true, the layout's views become children of this RelativeLayout, and
        // the returned view is this row itself.
        View v = inflater.inflate(R.layout.filter_row, this, true);

        categoryIcon = (TextView) v.findViewById(R.id.textview_category_icon);
        categoryTitle = (TextView) v.findViewById(R.id.textview_filter_title);
        checkBoxImage = (ImageView) v.findViewById(R.id.imageview_category_checkbox);

        setNotSelected();
    }

    public void setCategoryCharacter(String category) {
        categoryIcon.setText(category);
    }

    public void setFilterTitle(String title) {
        categoryTitle.setText(title);
    }

    /**
     * Bold white title, enabled red circle and red check.
     */
    public void setSelected() {
        isSelected = true;
        categoryTitle.setTextColor(getResources().getColor(android.R.color.white));
        categoryTitle.setTypeface(Typeface.DEFAULT_BOLD);
        categoryIcon.setBackgroundResource(R.drawable.red_circle);
        categoryIcon.setEnabled(true);
        categoryIcon.setTypeface(Typeface.DEFAULT_BOLD);
        checkBoxImage.setImageResource(R.drawable.icn_check_red);
    }

    /**
     * Grey title and circle, a disabled icon and a grey check; init uses this as the starting
     * state.
     */
    public void setNotSelected() {
        isSelected = false;
        categoryTitle.setTextColor(getResources().getColor(R.color.filter_unselected));
        categoryTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        categoryIcon.setBackgroundResource(R.drawable.grey_circle);
        categoryIcon.setEnabled(false);
        categoryIcon.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        checkBoxImage.setImageResource(R.drawable.icn_check_gray);
    }

    /**
     * Reports only the flag set by the no-argument setters.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }
}
