/*
 * Lets the caller pick an icon from a server-provided catalogue and returns the chosen icon's URL.
 * start launches it for a result. initView sets up the views and calls loadData, which requests
 * the icon categories on the IO scheduler and handles the reply on the main thread. On success,
 * one adapter supplies the pages, the vertical tabs take their titles from the category names in
 * the same order, and tab selection moves the adapter's current position. Choosing an icon puts
 * its URL in the result and finishes the screen. On failure the screen stays empty.
 */
package com.ft.mike.ui.icons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.icons.adapter.IconsPagerAdapter;
import com.ft.mike.ui.icons.models.IconType;
import com.ft.mike.utils.Cmd;
import com.ft.mike.widget.TitleBar;
import com.ft.mike.widget.verticaltablayout.VerticalTabLayout;
import com.ft.mike.widget.verticaltablayout.widget.TabView;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 更改图标
 */
public class IconsActivity extends BaseActivity {

    TitleBar titleBar;
    private IconsPagerAdapter iconsPagerAdapter;
    private VerticalTabLayout tabLayout;
    private ViewPager2 viewPager;
    View statusBarView;

    /**
     * Started for result with request code Cmd.REQUEST_SELECT_ICON_FROM_CLOUD. The chosen icon url
     * comes back under Cmd.SELECT_ICON_RESULT.
     */
    public static void start(Activity context) {
        // The caller must handle Cmd.REQUEST_SELECT_ICON_FROM_CLOUD in its onActivityResult and
        // read the URL under Cmd.SELECT_ICON_RESULT.
        Intent intent = new Intent(context, IconsActivity.class);
        context.startActivityForResult(intent, Cmd.REQUEST_SELECT_ICON_FROM_CLOUD);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_icons;
    }

    @Override
    public void initView() {
        statusBarView = findViewById(R.id.status_bar_view);
        new TitleBar(findViewById(R.id.icons_title_bar), this, "图标库");
        statusBarView.setBackgroundColor(Color.WHITE);
        StatusBarUtil.setLightMode(this);
        tabLayout = findViewById(R.id.icons_tab_categories);
        viewPager = findViewById(R.id.icons_viewpager_content);
        // Swiping is turned off, so pages change only through the tabs and the adapter's current
        // position stays in step with the visible page.
        viewPager.setUserInputEnabled(false);
        loadData();
    }

    private void loadData() {
        // The request runs on the IO scheduler, and callbacks are delivered on the main thread
        // because the success handler builds views and adapters.
        HttpHelper.getServices(RequestApi.class).iconsTypes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonObserver<List<IconType>>() {
                    @Override
                    public void success(List<IconType> iconTypes) {
                        iconsPagerAdapter = new IconsPagerAdapter(iconTypes);
                        iconsPagerAdapter.setOnIconChosenListener(new IconsPagerAdapter.OnIconChosenListener() {
                            @Override
                            public void onIconChosen(String url) {
                                // Reuses the launching intent as the result data, adding the URL
                                // to it, then finishes so control returns to the caller with
                                // RESULT_OK.
                                Intent intent = getIntent();
                                intent.putExtra(Cmd.SELECT_ICON_RESULT, url);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                        viewPager.setAdapter(iconsPagerAdapter);
                        // Starts at page 0 to match the first tab, before any tab selection has
                        // been made.
                        iconsPagerAdapter.setCurrentPosition(0);

                        // Titles are built in the same order as iconTypes, so tab i lines up with
                        // page i. An empty list produces no tabs and no pages.
                        List<String> list = new ArrayList<>(iconTypes.size());
                        for (IconType iconType : iconTypes) {
                            list.add(iconType.getName());
                        }
                        tabLayout.setTabList(list);
                        // Links the tab list to the pager. The listener below also passes each
                        // newly selected index to the adapter. Re-selecting the current tab does
                        // nothing.
                        tabLayout.setupWithViewPager2(viewPager);
                        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabView tab, int position) {
                                iconsPagerAdapter.setCurrentPosition(position);
                            }

                            @Override
                            public void onTabReselected(TabView tab, int position) {

                            }
                        });
                    }

                    @Override
                    public void failed(String msg) {
                        // Failure is only logged. There is no retry, so the tabs and pager stay
                        // empty until the screen is opened again.
                        Log.i("-----", "failed: "+msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
