/*
 * Shows a titled screen with a four-column grid of twelve fixed icon drawables. SelectIconAdapter
 * does the selection: when an icon is tapped, it sets this activity's result and finishes it.
 * Every icon starts unmarked.
 */
package com.ft.mike.ui.select_icon;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.ui.select_icon.adapter.SelectIconAdapter;
import com.ft.mike.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelectIconActivity extends BaseActivity {
    RecyclerView rv_icon;
    @Override
    public int getLayoutId() {
        return R.layout.activity_select_icon;
    }

    @Override
    public void initView() {
        // 标题栏
        new TitleBar(findViewById(R.id.title_bar), this, "应用图标");
        // 应用图标
        rv_icon = findViewById(R.id.rv_icon);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // This activity is passed twice: once as the context for inflating and loading images, and
        // once as the activity whose result is set and which is finished.
        SelectIconAdapter iconAdapter = new SelectIconAdapter(this, this, resourceList(), initIsSelectList());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rv_icon.setLayoutManager(layoutManager);
        rv_icon.setAdapter(iconAdapter);
    }

    // 应用图标资源列表
    private List<Integer> resourceList() {
        // Order matters because the adapter titles each icon by position / 4. Entries 0–3, 4–7 and
        // 8–11 form the three groups, and the "position" sent back refers to this order.
        List<Integer> imgList = new ArrayList<>();
        imgList.add(R.drawable.icon_mike_1);
        imgList.add(R.drawable.icon_mike_2);
        imgList.add(R.drawable.icon_mike_3);
        imgList.add(R.drawable.icon_mike_4);
        imgList.add(R.drawable.icon_calculator_blue);
        imgList.add(R.drawable.icon_jisuanqi);
        imgList.add(R.drawable.icon_calculator_red);
        imgList.add(R.drawable.icon_calculator_purple);
        imgList.add(R.drawable.icon_translate_blue);
        imgList.add(R.drawable.icon_translate_orange);
        imgList.add(R.drawable.icon_translate_purple);
        imgList.add(R.drawable.icon_translate_red);
        return imgList;
    }

    // 初始化列表显示状态
    private List<Boolean> initIsSelectList() {
        List<Boolean> isSelectList = new ArrayList<>();
        // The adapter reads both lists by the same position, so this builds exactly one false flag
        // per icon.
        for (int i = 0; i < resourceList().size(); i++) {
            isSelectList.add(i, false);
        }
        return isSelectList;
    }
}
