/*
 * Shows a short toast with the given text using the context from FTKits.
 */
package com.ft.mike.utils;

import android.widget.Toast;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(FTKits.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
