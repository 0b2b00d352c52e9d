/*
 * Shows a title and an explanation pinned to the top of the screen, at full width and sized to its
 * content, while a permission is being requested.
 */
package com.ft.mike.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ft.mike.R;

/**
 * 申请权限时显示在顶部的权限用途说明
 */
public class PermissionExplainDialog extends Dialog {

    public PermissionExplainDialog(@NonNull Context context, String title, String text) {
        super(context, R.style.Dialog_Alert_Self);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_explain);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_text)).setText(text);
        // Only outside taps are blocked; cancelable is left unchanged, so the back key can still
        // close the dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // getWindow may return null, so the position and size are only applied when a window
        // exists.
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
