/*
 * Exercises the screens reached once signed in. MineActivity shows the user and an options list,
 * PersonalInfoActivity renames the user and uploads an avatar, MoreSettingsActivity opens the
 * policies, checks for updates and signs out, and CancelAccountActivity removes the account.
 * HomeTest.signIn signs a user in against BackendRule's server. RequestApi calls made directly
 * with blockingFirst change server state that the screens then read. text reads a TextView from an
 * activity or a dialog, and openedRow taps a list row and reports what it started.
 */
package com.ft.mike;

import static com.ft.mike.Ui.next;
import static com.ft.mike.Ui.nextClass;
import static com.ft.mike.LoginTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.cancel_account.CancelAccountActivity;
import com.ft.mike.ui.login.LoginActivity;
import com.ft.mike.ui.mine.MineActivity;
import com.ft.mike.ui.more_settings.MoreSettingsActivity;
import com.ft.mike.ui.personal_info.PersonalInfoActivity;
import com.ft.mike.ui.privacy_policy.PrivacyPolicyActivity;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.net.HttpHelper;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;
import com.ft.net.widget.UpdateDialog;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule public BackendRule backend = new BackendRule();

    static String text(Object screen, int id) {
        // Anything that is not an Activity is cast to Dialog, so passing another type throws.
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition gives null and the
     * click throws.
     */
    static String openedRow(Activity a, int list, int pos) {
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView.performClick();
        Intent i = next();
        // Returns the started class name with its isPrivacy extra appended, using 0 when the extra
        // is absent (for example PrivacyPolicyActivity1), or null when the tap started nothing.
        return i == null ? null : i.getComponent().getClassName() + i.getIntExtra("isPrivacy", 0);
    }

    @Test
    public void profileShowsUserAndOpensOptions() {
        HomeTest.signIn(backend, false);
        // The avatar URL is built from the ft.api.url property, so it points at the test server.
        // It is uploaded before the screen opens, so the head image has something to load.
        String avatar = System.getProperty("ft.api.url") + "icons/1_1.png";
        UserManager.saveUser(HttpHelper.getServices(RequestApi.class).uploadHeadImage(avatar).blockingFirst().getData());
        UserInfo u = UserManager.getUser();
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The avatar loads asynchronously, so a drawable on iv_head shows the fetch has finished.
        BackendRule.await(() -> ((ImageView) a.findViewById(R.id.iv_head)).getDrawable() != null);
        assertEquals("用户5678", text(a, R.id.tv_user_name));
        assertEquals("ID:" + u.getId(), text(a, R.id.tv_user_id));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_is_not_vip).getVisibility());
        assertEquals(VipRechargeActivity.class.getName(), opened(a, R.id.tv_open_vip_now));
        assertEquals(PersonalInfoActivity.class.getName(), opened(a, R.id.tv_edit_info));
        // Row 0 starts nothing at first and only shows a confirm dialog; the mqqwpa link and the
        // exit flag come only after OK is tapped.
        assertNull(openedRow(a, R.id.rv_options, 0));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("即将跳转到QQ", text(d, R.id.custom_tv_message));
        assertFalse(AppUtils.isExit());
        d.findViewById(R.id.custom_btn_ok).performClick();
        assertEquals("mqqwpa", next().getData().getScheme());
        assertTrue(AppUtils.isExit());
        // Row 1 opens MoreSettingsActivity without an isPrivacy extra, hence the 0 suffix.
        assertEquals(MoreSettingsActivity.class.getName() + 0, openedRow(a, R.id.rv_options, 1));
    }

    @Test
    public void personalInfoRenamesAndUploadsAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeTest.signIn(backend, false);
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        a.findViewById(R.id.rl_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText(" ");
        // A name of a single space is refused: a toast appears and the dialog stays open.
        d.findViewById(R.id.tv_dialog_button).performClick();
        BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_name)).setText("小明");
        d.findViewById(R.id.tv_dialog_button).performClick();
        // A valid name updates tv_user_name and closes the dialog.
        BackendRule.await(() -> "小明".equals(text(a, R.id.tv_user_name)));
        assertFalse(d.isShowing());

        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // PictureSelector drops a tap within 600 ms of the last one (here: of the clock start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.iv_head).performClick();
        // tv_photo opens the PictureSelector screen. The test then plays the picker's result by
        // calling the selector config's result listener directly with a picked file.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), nextClass());
        File photo = new File(app.getCacheDir(), "me.jpg");
        // The file holds the bytes "photo", which the uploaded avatar URL must serve back, showing
        // the bytes reached the server.
        Files.write(photo.toPath(), "photo".getBytes());
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(photo.getPath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(picked)));
        BackendRule.await(() -> !UserManager.getUser().getIconurl().isEmpty());
        String url = UserManager.getUser().getIconurl();
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("photo", r.body().string());
        }
        assertEquals(VipRechargeActivity.class.getName(), opened(a, R.id.rl_vip));

        // a failed upload, and an avatar the server rejects, end the loading with a message
        picked.setRealPath(new File(app.getCacheDir(), "gone.jpg").getPath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(picked)));
        BackendRule.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The account is cancelled on the server while the local user stays, so the next upload is
        // refused with the sign-in-required toast.
        HttpHelper.getServices(RequestApi.class).cancelUser().blockingFirst();
        picked.setRealPath(photo.getPath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(picked)));
        BackendRule.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("LOADING"));
    }

    @Test
    public void moreSettingsRowsUpdateAndSignOut() {
        Application app = RuntimeEnvironment.getApplication();
        HomeTest.initInfo();
        HomeTest.signIn(backend, false);
        MoreSettingsActivity a = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        String policy = PrivacyPolicyActivity.class.getName();
        // Rows 0 and 1 open PrivacyPolicyActivity with isPrivacy 1 and 2, row 3 opens
        // CancelAccountActivity, and row 2 runs the update check in place.
        assertEquals(policy + 1, openedRow(a, R.id.rv_more_settings, 0));
        assertEquals(policy + 2, openedRow(a, R.id.rv_more_settings, 1));
        assertEquals(CancelAccountActivity.class.getName() + 0, openedRow(a, R.id.rv_more_settings, 3));
        assertNull(openedRow(a, R.id.rv_more_settings, 2));
        // With the server's default version, row 2 reports that the app is current and starts
        // nothing.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isExit());
        backend.server.setVersion("1.2.0", 120, false, "新版本");
        // Once the server advertises version code 120, init and sign-in are repeated so the app
        // has the new version info before row 2 is tapped again.
        HomeTest.initInfo();
        HomeTest.signIn(backend, false);
        openedRow(a, R.id.rv_more_settings, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Setting the installed versionCode to 120 matches the server, so no new dialog opens and
        // the latest dialog is still the dismissed one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 120;
        openedRow(a, R.id.rv_more_settings, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Quitting signs out, finishes the screen and opens MainActivity.
        a.findViewById(R.id.tv_quit).performClick();
        BackendRule.await(a::isFinishing);
        assertFalse(UserManager.isLogin());
        assertEquals(MainActivity.class.getName(), nextClass());
    }

    @Test
    public void cancelAccountOnlyAfterConfirm() {
        HomeTest.signIn(backend, false);
        String id = UserManager.getUser().getId();
        CancelAccountActivity a = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        // The screen's tv_cancel opens a confirm dialog. That dialog's tv_no only dismisses it,
        // while its own tv_cancel removes the account.
        a.findViewById(R.id.tv_cancel).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_no).performClick();
        assertFalse(d.isShowing());
        assertTrue(UserManager.isLogin());
        a.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        BackendRule.await(a::isFinishing);
        assertEquals("账户已注销", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextClass());
        assertFalse(UserManager.isLogin());
        // Signing in again gives a new user ID, showing the old account was removed on the server.
        HomeTest.signIn(backend, false);
        assertNotEquals(id, UserManager.getUser().getId());
        a = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        // The screen's own tv_no just finishes it.
        a.findViewById(R.id.tv_no).performClick();
        assertTrue(a.isFinishing());
    }
}
