/*
 * Pins home-screen shortcuts and switches which launcher alias is enabled, which changes the app's
 * launcher entry. currentAppInfo carries the picked app between screens.
 */
package com.ft.mike.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.ft.mike.models.AppInfo;
import com.ft.mike.models.UserLocalInfo;

public class ShortCutUtils {
    /**
     * ListAppActivity 中选中的应用
     */
    public static AppInfo currentAppInfo;

    public interface ShortCutResult {
        void onResult(boolean isSuccess);
    }

    /**
     * 请求桌面固定快捷方式
     */
    public static void addShortcut(Context context, String name, Bitmap icon, Intent target, ShortCutResult result) {
        // When the launcher can't pin shortcuts, the result is false at once and nothing is
        // requested.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            result.onResult(false);
            return;
        }
        // The timestamp suffix gives each request a new shortcut id, so pinning the same name
        // twice doesn't reuse the earlier id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, name + System.currentTimeMillis())
                .setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(target)
                .build();
        // The boolean tells whether the pin request was handed to the launcher, not whether the
        // user accepted it.
        result.onResult(ShortcutManagerCompat.requestPinShortcut(context, info, null));
    }

    public static Bitmap getIconBitmap(Drawable drawable) {
        return ImageUtils.drawableToBitmap(drawable);
    }

    /**
     * 切换桌面入口：SelectIconActivity 的第 position 个图标对应的 activity-alias
     */
    public static void changeAppIcon(int position, Context context) {
        String[] types = {"mike_", "calculator_", "translate_"};
        PackageManager pm = context.getPackageManager();
        // There are twelve aliases in three groups of four. Index i maps to types[i / 4] and
        // number i % 4 + 1, so position 5 is "com.ft.mike.calculator_2". Only the chosen alias
        // stays enabled, and position must be 0 to 11.
        for (int i = 0; i < 12; i++) {
            pm.setComponentEnabledSetting(new ComponentName(context, "com.ft.mike." + types[i / 4] + (i % 4 + 1)),
                    i == position ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        // Stores the enabled alias name through UserLocalInfo.
        UserLocalInfo.setCurrentPackageName(context, "com.ft.mike." + types[position / 4] + (position % 4 + 1));
    }
}
