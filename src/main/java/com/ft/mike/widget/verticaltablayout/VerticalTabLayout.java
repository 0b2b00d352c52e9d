/*
 * Builds a scrollable vertical column of TabView tabs from a list of titles, keeps exactly one
 * checked, and mirrors the selection with a ViewPager2 in both directions. Clicks, setTabList and
 * page changes all go through setTabSelected. That method updates checked state, moves the pager
 * if needed, notifies listeners and scrolls the tab toward the middle. Guard checks on both sides
 * stop tab and pager from re-triggering each other.
 */
package com.ft.mike.widget.verticaltablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewpager2.widget.ViewPager2;

import com.ft.mike.R;
import com.ft.mike.widget.verticaltablayout.widget.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向标签栏，可与 ViewPager2 联动
 */
public class VerticalTabLayout extends ScrollView {
    /**
     * Values of the tab_mode attribute: FIXED splits the height evenly between tabs, and
     * SCROLLABLE gives each tab a fixed height.
     */
    private static final int MODE_FIXED = 10, MODE_SCROLLABLE = 11;

    private final LinearLayout tabStrip;
    private final int indicatorColor, indicatorWidth, indicatorGravity, tabHeight, tabMargin, tabMode;
    private final float indicatorCorners;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager2 viewPager;
    /**
     * Index of the checked tab, or -1 when none is checked, as after construction or right after
     * the tabs are rebuilt.
     */
    private int selectedPosition = -1;

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalTabLayout);
        indicatorColor = a.getColor(R.styleable.VerticalTabLayout_indicator_color, 0xFF2F7BFF);
        indicatorWidth = a.getDimensionPixelSize(R.styleable.VerticalTabLayout_indicator_width, Math.round(3 * density));
        indicatorCorners = a.getDimension(R.styleable.VerticalTabLayout_indicator_corners, 0);
        indicatorGravity = a.getInt(R.styleable.VerticalTabLayout_indicator_gravity, Gravity.LEFT);
        tabHeight = a.getDimensionPixelSize(R.styleable.VerticalTabLayout_tab_height, Math.round(50 * density));
        tabMargin = a.getDimensionPixelSize(R.styleable.VerticalTabLayout_tab_margin, 0);
        tabMode = a.getInt(R.styleable.VerticalTabLayout_tab_mode, MODE_SCROLLABLE);
        a.recycle();
        // Lets the strip stretch to the full height, which fixed mode needs so the weighted tabs
        // have height to share.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabList(List<String> titles) {
        tabStrip.removeAllViews();
        // Reset before rebuilding so setTabSelected doesn't try to uncheck a view that was just
        // removed.
        selectedPosition = -1;
        for (int i = 0; i < titles.size(); i++) {
            TabView tab = new TabView(getContext());
            tab.setIndicator(indicatorColor, indicatorWidth, indicatorGravity, indicatorCorners);
            tab.setText(titles.get(i));
            // In fixed mode, height 0 with weight 1 makes all tabs share the strip equally.
            // Otherwise each tab is tabHeight tall.
            LinearLayout.LayoutParams lp = tabMode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
            // Spacing goes only between tabs, never above the first.
            lp.topMargin = i == 0 ? 0 : tabMargin;
            int position = i;
            tab.setOnClickListener(v -> setTabSelected(position));
            tabStrip.addView(tab, lp);
        }
        if (!titles.isEmpty()) {
            // The first tab is selected automatically; listeners added afterwards don't hear about
            // this selection.
            setTabSelected(0);
        }
    }

    public void setupWithViewPager2(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Skips the page that is already selected and pages with no matching tab, so a
                // pager with more pages than tabs leaves the selection unchanged there.
                if (position != selectedPosition && position < tabStrip.getChildCount()) {
                    setTabSelected(position);
                }
            }
        });
        // If tabs were set first, the pager jumps to the selected tab without animation. If the
        // pager is attached first, setTabList moves it instead.
        if (selectedPosition >= 0) {
            viewPager.setCurrentItem(selectedPosition, false);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * Selecting the current tab again only fires onTabReselected; nothing else changes.
     */
    private void setTabSelected(int position) {
        TabView tab = (TabView) tabStrip.getChildAt(position);
        if (position == selectedPosition) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        if (selectedPosition >= 0) {
            ((TabView) tabStrip.getChildAt(selectedPosition)).setChecked(false);
        }
        selectedPosition = position;
        tab.setChecked(true);
        // Moves the pager only when it shows another page, so a selection coming from the pager
        // doesn't call back into it.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, false);
        }
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab, position);
        }
        // Posted so the tab is laid out first. The scroll centres it, e.g. top 300 and height 50
        // in a 400-pixel view give 300 - 175 = 125.
        post(() -> smoothScrollTo(0, tab.getTop() - (getHeight() - tab.getHeight()) / 2));
    }
}
