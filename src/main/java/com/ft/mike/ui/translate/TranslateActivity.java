/*
 * Working translator that doubles as a lock screen: typing the stored password into the input box
 * unlocks the app. onCreate sets up HTTP and user info through LoginUtils. On the first run, or
 * when no password of at least six characters exists, it opens SetPasswordActivity. Translations
 * go to RequestApi.translate, and each result is either inserted at the top of the list or
 * replaces a row. Language pickers report back through onActivityResult, where rowPosition says
 * which row is being re-translated. Every text change is compared with the password, and the back
 * key is ignored.
 */
package com.ft.mike.ui.translate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.language_choose.LanguageChoseActivity;
import com.ft.mike.ui.set_password.SetPasswordActivity;
import com.ft.mike.ui.translate.adapter.TranslateAdapter;
import com.ft.mike.ui.translate.bean.AliTranslateRequest;
import com.ft.mike.ui.translate.bean.LanguageBean;
import com.ft.mike.ui.translate.bean.TranslateBean;
import com.ft.mike.ui.translate.bean.TranslateResponse;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.LoginUtils;
import com.ft.mike.utils.RxUtils;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 伪装翻译器，输入密码解锁
 */
public class TranslateActivity extends BaseActivity implements TranslateAdapter.OnClickMoreListener {
    /**
     * Request codes for the three language-picker launches; onActivityResult uses them to decide
     * which language or row to update.
     */
    private static final int REQUEST_ORIGIN = 1001, REQUEST_RESULT = 1002, REQUEST_ROW = 1003;

    private TextView tvLanguageOrigin, tvLanguageResult;
    private EditText etText;
    private TranslateAdapter adapter;
    /**
     * The same list object is given to the adapter. New results go in at index 0, so existing rows
     * shift down by one with each new translation.
     */
    private final List<TranslateBean> list = new ArrayList<>();
    /**
     * Defaults are Chinese to English; a picker result replaces the whole LanguageBean.
     */
    private LanguageBean origin = new LanguageBean("中文", "Chinese", "zh");
    private LanguageBean target = new LanguageBean("英语", "English", "en");
    /**
     * Row whose language button was tapped, kept while the picker is open.
     */
    private int rowPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_translate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate has already run initView here, so the views exist before
        // LoginUtils and the password check run.
        super.onCreate(savedInstanceState);
        // 初始化
        LoginUtils loginUtils = new LoginUtils(this);
        loginUtils.initHttpEnv();
        loginUtils.initInfo();

        // The first-run flag is cleared before launching the password screen, but a stored
        // password shorter than six characters still sends the user there on every creation.
        if (UserLocalInfo.isFirstRun(this) || UserLocalInfo.getPassword(this).length() < 6) {
            UserLocalInfo.setFirstRun(this);
            startActivity(new Intent(TranslateActivity.this, SetPasswordActivity.class));
        }
    }

    @Override
    public void initView() {
        tvLanguageOrigin = findViewById(R.id.tv_language_origin);
        tvLanguageResult = findViewById(R.id.tv_language_result);
        etText = findViewById(R.id.et_text);
        RecyclerView rvResult = findViewById(R.id.rv_result);

        tvLanguageOrigin.setText(origin.getChineseName());
        tvLanguageResult.setText(target.getChineseName());
        // The origin picker is started with false, and both target pickers are started with true.
        tvLanguageOrigin.setOnClickListener(v -> LanguageChoseActivity.start(this, REQUEST_ORIGIN, false));
        tvLanguageResult.setOnClickListener(v -> LanguageChoseActivity.start(this, REQUEST_RESULT, true));

        adapter = new TranslateAdapter(this);
        adapter.setData(list);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(adapter);

        findViewById(R.id.tv_translate).setOnClickListener(v -> {
            String text = etText.getText().toString().trim();
            // Trimming keeps whitespace-only input from being sent.
            if (text.isEmpty()) {
                Toast.makeText(this, "请输入要翻译的内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // -1 asks translate to add a new row rather than replace one.
            translate(text, origin.getCode(), target.getCode(), -1);
        });
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is checked, so unlocking happens the moment the text matches, without
                // pressing translate.
                checkPassword(s.toString());
            }
        });
    }

    /**
     * position 为 -1 时新增一条结果，否则替换该行
     */
    private void translate(String text, String from, String to, int position) {
        HttpHelper.getServices(RequestApi.class)
                .translate(new AliTranslateRequest(text, from, to))
                .compose(RxUtils.commonThread())
                .subscribe(new CommonObserver<TranslateResponse>() {
                    @Override
                    public void success(TranslateResponse response) {
                        TranslateBean bean = new TranslateBean(text, response.getTranslated(), from, to);
                        // A negative position, or one beyond the list when the response arrives,
                        // adds a new row at the top. For example, with a size of 3, position 5
                        // inserts at index 0.
                        if (position < 0 || position >= list.size()) {
                            list.add(0, bean);
                        } else {
                            list.set(position, bean);
                        }
                        // Passes the same list again, which triggers notifyDataSetChanged so the
                        // change is redrawn.
                        adapter.setData(list);
                    }

                    @Override
                    public void failed(String errorMessage) {
                        Toast.makeText(TranslateActivity.this, "翻译失败：" + errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(int position, View view) {
        rowPosition = position;
        LanguageChoseActivity.start(this, REQUEST_ROW, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves everything unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        LanguageBean language = (LanguageBean) data.getSerializableExtra("language");
        if (requestCode == REQUEST_ORIGIN) {
            origin = language;
            tvLanguageOrigin.setText(language.getChineseName());
        } else if (requestCode == REQUEST_RESULT) {
            target = language;
            tvLanguageResult.setText(language.getChineseName());
        } else if (requestCode == REQUEST_ROW && rowPosition < list.size()) {
            TranslateBean row = list.get(rowPosition);
            translate(row.getOriginData(), row.getOriginCode(), language.getCode(), rowPosition);
        }
    }

    // 密码验证方法
    private void checkPassword(String text) {
        String password = UserLocalInfo.getPassword(this);
        // The whole input must equal the stored password exactly, spaces included.
        if (text.equals(password)) {
            // A size of 1 means this is the only BaseActivity open, so MainActivity is started in
            // its place. Otherwise the lock was opened over another screen, and finishing reveals
            // that screen.
            if (AppUtils.activityList.size() == 1) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * 与计算器一致，返回键不关闭锁屏
     */
    @Override
    public void onBackPressed() {
    }
}
