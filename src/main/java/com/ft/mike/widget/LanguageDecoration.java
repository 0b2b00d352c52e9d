/*
 * Draws a thin light-grey divider beneath every row of a RecyclerView, inset from both sides.
 */
package com.ft.mike.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 语言列表的分割线
 */
public class LanguageDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height, margin;

    public LanguageDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The divider is half a dp tall but at least one pixel: density 3 gives round(1.5) = 2 px,
        // and density 0.75 gives 0, which is raised to 1.
        height = Math.max(1, Math.round(density / 2));
        // A 16 dp inset on each side, added to the list's own padding.
        margin = Math.round(16 * density);
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Reserves the divider height below each item, which is the gap onDraw paints into.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
