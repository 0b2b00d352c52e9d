/*
 * Turns a drawable resource or any Drawable into a Bitmap. A BitmapDrawable's own bitmap is
 * returned as is; any other drawable is rendered onto a new canvas.
 */
package com.ft.mike.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ImageUtils {

    public static Bitmap resourceToBitmap(int resId, Context context) {
        return drawableToBitmap(ContextCompat.getDrawable(context, resId));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        //shape等没有固有尺寸的图形按默认大小绘制
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Bounds must be set before draw, or the drawable has no area to paint into.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
