/*
 * Holds one Context in a static field; init must run before getContext, which returns null until
 * then.
 */
package com.ft.mike.utils;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("StaticFieldLeak")
public class FTKits {

    private static Context context;

    public static void init(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
