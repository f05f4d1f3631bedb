// Stand-in for the material-menu library's MaterialMenuView (not served by any registry): a plain
// view drawing a three-bar menu icon; the app only declares it in a layout.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MaterialMenuView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF616161);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()) / 2f;
        float left = (getWidth() - size) / 2f;
        float bar = size / 7f;
        for (int i = 0; i < 3; i++) {
            float top = (getHeight() - size) / 2f + i * 3 * bar;
            canvas.drawRect(left, top, left + size, top + bar, paint);
        }
    }
}
