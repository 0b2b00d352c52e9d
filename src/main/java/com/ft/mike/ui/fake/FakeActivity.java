/*
 * Empty screen whose layout id is 0 and whose initView sets nothing up.
 */
package com.ft.mike.ui.fake;

import com.ft.mike.base.BaseActivity;

/**
 * 假界面
 */
public class FakeActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }
}
