/*
 * Draws a fixed-size circle in the app's red with the category text centred on it in white. The
 * diameter is set once in the constructor, and setCategory swaps the text and redraws.
 */
package com.quadenor.androidtdf.live.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quadenor.androidtdf.R;

/**
 * A small circle showing a show category's letter, as in the legend (B, O, M, P, D, C, F).
 */
public class CategoryCircle extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private String category = "";

    public CategoryCircle(Context context) {
        this(context, null);
    }

    public CategoryCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The diameter is 20 dp converted to pixels, e.g. 40 px at density 2, which gives 24 px
        // text.
        size = (int) (20 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(getResources().getColor(R.color.tkts_red));
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(size * 0.6f);
    }

    public void setCategory(String category) {
        this.category = category;
        // The content description lets accessibility services read the letter, since it is drawn
        // rather than held in a TextView.
        setContentDescription(category);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view is always the diameter plus its padding.
        setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(), size + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getPaddingLeft() + size / 2f;
        float cy = getPaddingTop() + size / 2f;
        canvas.drawCircle(cx, cy, size / 2f, circlePaint);
        // Text is drawn from its baseline, so it is moved by half of descent plus ascent; with
        // ascent -22 and descent 6 the baseline lands 8 px below the centre.
        canvas.drawText(category, cx, cy - (letterPaint.descent() + letterPaint.ascent()) / 2, letterPaint);
    }
}
