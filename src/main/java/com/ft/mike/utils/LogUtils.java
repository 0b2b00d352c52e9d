/*
 * Writes info-level logs under the fixed tag "mike".
 */
package com.ft.mike.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "mike";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
