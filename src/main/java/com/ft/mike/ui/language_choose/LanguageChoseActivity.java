/*
 * Lets the user pick a source or a target language from a fixed list and returns the pick to the
 * activity that started it. start puts the isTargetType flag in the launching intent, and initView
 * reads it to choose the title and the list. onChosen sends back the chosen LanguageBean together
 * with the same flag, so one caller can serve both sides.
 */
package com.ft.mike.ui.language_choose;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.ui.language_choose.adapter.LanguageDataAdapter;
import com.ft.mike.ui.translate.bean.LanguageBean;
import com.ft.mike.widget.LanguageDecoration;

import java.util.ArrayList;
import java.util.List;

public class LanguageChoseActivity extends BaseActivity implements LanguageDataAdapter.OnLanguageChoseListener {

    View statusBarView;
    TextView titleBarTvTitle;
    ImageView titleBarIvBack;
    LinearLayout titleBarLayoutRightExtras;
    RecyclerView rvLanguage;

    private LanguageDataAdapter languageDataAdapter;
    private List<LanguageBean> list = new ArrayList<>();
    private boolean isTargetType;

    /**
     * The caller receives the result under its requestCode, with the extras language and
     * isTargetType.
     */
    public static void start(Activity activity, int requestCode, boolean isTargetType) {
        Intent in = new Intent(activity, LanguageChoseActivity.class);
        in.putExtra("isTargetType", isTargetType);
        activity.startActivityForResult(in, requestCode);
    }

    @Override
    public void initView() {
        statusBarView = findViewById(R.id.status_bar_view);
        titleBarTvTitle = findViewById(R.id.title_bar_tv_title);
        titleBarIvBack = findViewById(R.id.title_bar_iv_back);
        titleBarLayoutRightExtras = findViewById(R.id.title_bar_layout_right_extras);
        rvLanguage = findViewById(R.id.rv_language);
        // Back finishes without calling setResult, so the caller gets the cancelled result.
        titleBarIvBack.setOnClickListener(v -> finish());

        rvLanguage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvLanguage.addItemDecoration(new LanguageDecoration(this));

        // This must be read before the title and initData, because both branch on it. A missing
        // extra means the short, two-entry list.
        isTargetType = getIntent().getBooleanExtra("isTargetType", false);
        titleBarTvTitle.setText(isTargetType ? "目标语言" : "源语言");

        initData();
    }

    private void initData() {
        // The adapter must exist before the list is filled, because initLanguageDataSource hands
        // it the list and attaches it.
        languageDataAdapter = new LanguageDataAdapter(this);
        initLanguageDataSource();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language_chosen;
    }


    private void initLanguageDataSource() {
        // The target side offers eleven entries and the source side two; each entry holds a
        // Chinese name, an English name and a language code.
        if (isTargetType) {
            list.add(new LanguageBean("俄语", "Russian", "ru"));
            list.add(new LanguageBean("法语", "French", "fr"));
            list.add(new LanguageBean("韩语", "Korean ", "ko"));
            list.add(new LanguageBean("日语", "Japanese", "ja"));
            list.add(new LanguageBean("荷兰语", "Dutch", "nl"));
            list.add(new LanguageBean("泰语", "Thai", "th"));
            list.add(new LanguageBean("西班牙语", "Spanish", "es"));
            list.add(new LanguageBean("意大利语", "Italian", "it"));
            list.add(new LanguageBean("英语", "English", "en"));
            list.add(new LanguageBean("中文", "Chinese", "zh"));
            list.add(new LanguageBean("中文粤语", "Cantonese", "yue"));
        } else {
            list.add(new LanguageBean("英语", "English", "en"));
            list.add(new LanguageBean("中文", "Chinese", "zh"));
        }

        languageDataAdapter.setData(list);
        rvLanguage.setAdapter(languageDataAdapter);
    }

    @Override
    public void onChosen(int position) {
        Intent intent = new Intent();
        // position is the tapped row's index, and it is looked up in list, the same list that was
        // handed to the adapter.
        intent.putExtra("language", list.get(position));
        // The flag is echoed back so the caller can tell whether the source or the target language
        // was chosen.
        intent.putExtra("isTargetType", isTargetType);
        setResult(RESULT_OK, intent);
        finish();
    }
}
