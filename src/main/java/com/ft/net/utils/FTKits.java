/*
 * Holds one static Context set by init; getContext returns null until init runs.
 */
package com.ft.net.utils;

import android.content.Context;

public class FTKits {
    private static Context context;

    public static void init(Context context) {
        FTKits.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
