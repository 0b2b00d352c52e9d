/*
 * Text tab that, when checked, paints an indicator bar behind its text and switches to checked
 * colours. VerticalTabLayout supplies the indicator style and toggles the checked state.
 */
package com.ft.mike.widget.verticaltablayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * VerticalTabLayout 的一个标签，选中时画出指示条
 */
public class TabView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int indicatorWidth, indicatorGravity;
    private float indicatorCorners;
    private boolean checked;

    public TabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        // Starts unchecked, with grey text and a transparent background.
        setChecked(false);
    }

    /**
     * Call this before setChecked(true), because the checked text colour is read from the paint
     * colour set here.
     */
    public void setIndicator(int color, int width, int gravity, float corners) {
        paint.setColor(color);
        indicatorWidth = width;
        indicatorGravity = gravity;
        indicatorCorners = corners;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            // With FILL the bar covers the whole tab, so the text turns white to stay readable.
            // Otherwise the text takes the indicator colour.
            setTextColor(indicatorGravity == Gravity.FILL ? Color.WHITE : paint.getColor());
            setBackgroundColor(Color.WHITE);
        } else {
            setTextColor(0xFF666666);
            setBackgroundColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (checked) {
            // FILL spans the full width and RIGHT puts the bar at the right edge. Any other
            // gravity, LEFT included, draws the bar from x = 0.
            float width = indicatorGravity == Gravity.FILL ? getWidth() : indicatorWidth;
            float left = indicatorGravity == Gravity.RIGHT ? getWidth() - width : 0;
            rect.set(left, 0, left + width, getHeight());
            canvas.drawRoundRect(rect, indicatorCorners, indicatorCorners, paint);
        }
        // Called after the indicator is drawn so the text sits on top of it.
        super.onDraw(canvas);
    }
}
