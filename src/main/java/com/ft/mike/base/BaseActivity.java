/*
 * Base for screens that keeps every live activity in AppUtils.activityList from creation to
 * destruction. It sets the layout unless getLayoutId returns 0, then calls initView, so subclasses
 * can look up views there.
 */
package com.ft.mike.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ft.mike.utils.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other code reads this list's size; TranslateActivity treats a size of 1 as being the
        // only open screen.
        AppUtils.activityList.add(this);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        AppUtils.activityList.remove(this);
        super.onDestroy();
    }
}
