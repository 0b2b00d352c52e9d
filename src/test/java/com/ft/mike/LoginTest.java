/*
 * Covers LoginActivity: sign-in by phone and code, the agreement tick that gates both ways of
 * signing in, the code button's failure handling and cool-down, sign-in through UMShareAPI, and
 * the agreement and policy pages. BackendRule's server records the code it sends, and lastCode
 * reads it back so the test can type it. UMShareAPI.setPlatformData sets the profile the share API
 * hands back, and a finally block resets it to null so other tests get none. opened is also
 * imported by ProfileTest.
 */
package com.ft.mike;

import static com.ft.mike.Ui.next;
import static com.ft.mike.Ui.nextClass;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.login.LoginActivity;
import com.ft.mike.ui.privacy_policy.PrivacyPolicyActivity;
import com.ft.net.user.UserManager;
import com.umeng.socialize.UMShareAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * GATE is the toast both sign-in buttons show while the agreement is not ticked.
     */
    static final String PHONE = "13912345678", GATE = "请先勾选同意用户协议和隐私政策";
    @Rule public BackendRule backend = new BackendRule();

    /**
     * Clicks a view and returns the class name of the activity it started, or whatever nextClass()
     * gives when nothing started.
     */
    static String opened(Activity a, int id) {
        a.findViewById(id).performClick();
        return nextClass();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Gives background threads half a second to post their results, then runs everything posted to
     * the main looper; used where there is no condition to wait on.
     */
    static void pause() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The code button turns unclickable only after a successful request, so its state marks that
     * the server has sent a code.
     */
    private void requestCode(LoginActivity a) {
        type(a, R.id.et_phone_number, PHONE);
        a.findViewById(R.id.tv_get_code).performClick();
        BackendRule.await(() -> !a.findViewById(R.id.tv_get_code).isClickable());
    }

    @Test
    public void phoneAndCodeSignIn() {
        LoginActivity a = open();
        // The agreement starts unticked, and one tap on rl_select ticks it.
        a.findViewById(R.id.rl_select).performClick();
        requestCode(a);
        type(a, R.id.et_code, backend.server.lastCode(PHONE));
        a.findViewById(R.id.tv_login).performClick();
        BackendRule.await(a::isFinishing);
        // login_type is 1 after a phone sign-in and 2 after the share-API sign-in below.
        assertEquals(1, UserManager.getUser().getLogin_type());
        assertEquals(MainActivity.class.getName(), nextClass());
    }

    @Test
    public void agreementTickGatesBothSignIns() throws Exception {
        UMShareAPI.setPlatformData(Map.of("openid", "wx1", "name", "微信用户"));
        try {
            LoginActivity a = open();
            requestCode(a);
            type(a, R.id.et_code, backend.server.lastCode(PHONE));
            // Two taps leave the agreement unticked again. Both buttons must then be refused, even
            // with a valid code and platform data present.
            a.findViewById(R.id.rl_select).performClick();
            a.findViewById(R.id.rl_select).performClick();
            for (int id : new int[]{R.id.tv_login, R.id.iv_wechat_login}) {
                // Clearing toasts each round keeps the second check from passing on the first
                // button's toast.
                ShadowToast.reset();
                a.findViewById(id).performClick();
                pause();
                assertEquals(GATE, ShadowToast.getTextOfLatestToast());
            }
            assertFalse(UserManager.isLogin());
            assertFalse(a.isFinishing());
        } finally {
            UMShareAPI.setPlatformData(null);
        }
    }

    @Test
    public void codeCoolDown() {
        LoginActivity a = open();
        TextView code = a.findViewById(R.id.tv_get_code);
        // A seven-digit number is refused locally with the number-format toast, and no request is
        // made.
        type(a, R.id.et_phone_number, "1391234");
        code.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits starting with 2 pass the local check but the request fails, and the button
        // must stay clickable so the user can retry.
        type(a, R.id.et_phone_number, "23912345678");
        code.performClick();
        BackendRule.await(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.isClickable());
        requestCode(a);
        // Thirty seconds into the cool-down the button shows the seconds left; after thirty more
        // it shows the retry text and can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒", code.getText().toString());
        assertFalse(code.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新获取", code.getText().toString());
        assertTrue(code.isClickable());
    }

    @Test
    public void wechatSignInThroughUmeng() throws Exception {
        LoginActivity a = open();
        a.findViewById(R.id.rl_select).performClick();
        // With no platform data the share API returns no profile, so sign-in fails with a toast
        // and the screen stays open.
        a.findViewById(R.id.iv_wechat_login).performClick();
        pause();
        assertEquals("登录失败，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The profile the share API returns; its name must become the user's name.
        UMShareAPI.setPlatformData(Map.of("openid", "wx1", "uid", "u1", "name", "微信用户", "gender", "男", "iconurl", "http://img/a.png"));
        try {
            a.findViewById(R.id.iv_wechat_login).performClick();
            BackendRule.await(a::isFinishing);
        } finally {
            UMShareAPI.setPlatformData(null);
        }
        assertEquals(2, UserManager.getUser().getLogin_type());
        assertEquals("微信用户", UserManager.getUser().getUserName());
    }

    @Test
    public void agreementAndPolicyShowBackendHtml() {
        LoginActivity a = open();
        // Each pair holds the expected title and a phrase from the HTML the server sends for that
        // page, in the same order as links.
        String[][] pages = {{"用户协议", "欢迎使用本应用"}, {"隐私政策", "隐私雷达"}};
        int[] links = {R.id.tv_user_agreement, R.id.tv_privacy};
        for (int i = 0; i < 2; i++) {
            a.findViewById(links[i]).performClick();
            PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, next()).setup().get();
            WebView web = p.findViewById(R.id.webview);
            // The page shows its fetched HTML through loadDataWithBaseURL, so a non-null last call
            // means the load finished.
            BackendRule.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(pages[i][1]));
            assertEquals(pages[i][0], ((TextView) p.findViewById(R.id.title_bar_tv_title)).getText().toString());
        }
        // With the server stopped, a new page must fail to load and show the network-error toast.
        backend.server.stop();
        Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        BackendRule.await(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
