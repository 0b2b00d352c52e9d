/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the "isPrivacy"
 * intent extra. initView sets the title bar text and requests the matching policy type from the
 * server. getWebInfo then loads the returned HTML content into the WebView.
 */
package com.ft.mike.ui.privacy_policy;

import android.webkit.WebView;
import android.widget.Toast;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.privacy_policy.bean.Policy;
import com.ft.mike.utils.RxUtils;
import com.ft.mike.widget.TitleBar;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;

public class PrivacyPolicyActivity extends BaseActivity {
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.webview);
        // A missing extra defaults to 0, so any value other than 1 gets the privacy policy title
        // ("隐私政策") and server type "1". A value of 1 gets the user agreement title ("用户协议") and
        // type "2".
        int isPrivacy = getIntent().getIntExtra("isPrivacy", 0);
        if (isPrivacy == 1) {
            new TitleBar(findViewById(R.id.title_bar), this, "用户协议");
            getWebInfo("2");
        } else {
            new TitleBar(findViewById(R.id.title_bar), this, "隐私政策");
            getWebInfo("1");
        }
    }

    /**
     * The type string is passed unchanged to RequestApi.getPolicy, and only the content field of
     * the response is used.
     */
    private void getWebInfo(String type) {
        HttpHelper.getServices(RequestApi.class)
                .getPolicy(type)
                .compose(RxUtils.commonThread())
                .subscribe(new CommonObserver<Policy>() {
                    @Override
                    public void success(Policy v) {
                        // The content is loaded as an HTML string with UTF-8 encoding and a null
                        // base URL and history URL, so the page has no base address for resolving
                        // relative links.
                        webView.loadDataWithBaseURL(null,
                                v.getContent(),
                                "text/html",
                                "utf-8", null);
                    }

                    @Override
                    public void failed(String errorMsg) {
                        // The server's errorMsg is ignored, and the user sees a fixed "check your
                        // network" message while the WebView stays blank.
                        Toast.makeText(PrivacyPolicyActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
