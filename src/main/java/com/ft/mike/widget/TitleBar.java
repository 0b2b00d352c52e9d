/*
 * Sets the title bar's text and makes its back button finish the given activity.
 */
package com.ft.mike.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ft.mike.R;

/**
 * layout_title_bar 的标题与返回键
 */
public class TitleBar {

    public TitleBar(View bar, Activity activity, String title) {
        ((TextView) bar.findViewById(R.id.title_bar_tv_title)).setText(title);
        bar.findViewById(R.id.title_bar_iv_back).setOnClickListener(v -> activity.finish());
    }
}
