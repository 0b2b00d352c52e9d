/*
 * Tests the main screen. Feature entries send signed-out users to login and open their own screens
 * once signed in. A server audit flag hides the two disguise entries. An update prompt appears
 * only for a newer version code, and an accepted update is downloaded to the cache and handed to
 * the installer. Two back presses within two seconds kill the process. Helpers reload config and
 * the guest user from the backend, and sign in through the real API, with an optional paid VIP
 * order.
 */
package com.ft.mike;

import static com.ft.mike.Ui.next;
import static com.ft.mike.LoginTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.disguise.DisguiseActivity;
import com.ft.mike.ui.disguise_calculator.DisguiseCalculatorActivity;
import com.ft.mike.ui.hide_app.HideAppActivity;
import com.ft.mike.ui.login.LoginActivity;
import com.ft.mike.ui.mine.MineActivity;
import com.ft.mike.ui.privacy_radar.PrivacyRadarActivity;
import com.ft.mike.utils.AppConfigManager;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.CommonUtil;
import com.ft.mike.utils.LoginUtils;
import com.ft.net.HttpHelper;
import com.ft.net.user.UserManager;
import com.ft.net.widget.UpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept in the same order as the screens array in the first test, so index i of each array
     * matches.
     */
    static final int[] ENTRIES = {R.id.tv_disguise, R.id.tv_hide_app, R.id.tv_scan, R.id.tv_disguise_calculator, R.id.iv_head};
    @Rule public BackendRule backend = new BackendRule();

    static void initInfo() {
        // Config and user are cleared first, so the await below can only succeed once fresh values
        // have come back from the backend.
        AppConfigManager.saveConfig(null);
        UserManager.saveUser(null);
        new LoginUtils(null).initInfo();
        BackendRule.await(() -> AppConfigManager.getAppConfig() != null && UserManager.getUser().getId() != null);
    }

    /**
     * Calls block, so the user is saved before this returns. The login uses the code the server
     * last recorded for the test phone. For VIP, the order is marked paid on the server and the
     * user is fetched again, so the saved copy has VIP status.
     */
    static void signIn(BackendRule b, boolean vip) {
        RequestApi api = HttpHelper.getServices(RequestApi.class);
        api.getCode(LoginTest.PHONE, "reg_login").blockingFirst();
        UserManager.saveUser(api.login(LoginTest.PHONE, b.server.lastCode(LoginTest.PHONE)).blockingFirst().getData());
        if (vip) {
            api.pay(2, 1, 1, 0).blockingFirst();
            b.server.markPaid(b.server.lastOrder());
            UserManager.saveUser(api.getUserInfo().blockingFirst().getData());
        }
    }

    @Test
    public void featuresOpenOnlyForSignedInUser() {
        initInfo();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.iv_vip).getVisibility());
        for (int id : ENTRIES) {
            assertEquals(LoginActivity.class.getName(), opened(a, id));
        }
        signIn(backend, false);
        // Pausing and resuming makes the same screen refresh after sign-in, without building it
        // again.
        c.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_vip).getVisibility());
        Class<?>[] screens = {DisguiseActivity.class, HideAppActivity.class, PrivacyRadarActivity.class,
                DisguiseCalculatorActivity.class, MineActivity.class};
        for (int i = 0; i < ENTRIES.length; i++) {
            assertEquals(screens[i].getName(), opened(a, ENTRIES[i]));
        }
        // With audit on, fresh config and a new main screen should hide the disguise and
        // disguise-calculator entries, while hide-app and scan stay visible.
        backend.server.setAudit(true);
        initInfo();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.tv_disguise).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_disguise_calculator).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_hide_app).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_scan).getVisibility());
    }

    @Test
    public void acceptedUpdateIsDownloadedAndHandedToInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        // Version code 101 is above the installed code, so a non-forced dialog is expected.
        backend.server.setVersion("1.1.0", 101, false, "修复问题");
        initInfo();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UpdateDialog && d.isShowing());
        assertFalse(AppUtils.isExit());
        assertEquals("V1.1.0", ((TextView) d.findViewById(com.ft.net.R.id.dialog_update_tv_version)).getText().toString());
        shadowOf(app).grantPermissions(CommonUtil.getStoragePermissionGroup());
        d.findViewById(com.ft.net.R.id.update_btn_ensure).performClick();
        // Accepting sets the static exit flag, which BackendRule resets before each test.
        assertTrue(AppUtils.isExit());
        Intent[] install = new Intent[1];
        // The download runs off the main thread, so the next started intent is polled until the
        // install intent appears.
        BackendRule.await(() -> (install[0] = next()) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        Uri uri = install[0].getData();
        assertEquals("com.ft.mike.fileProvider", uri.getAuthority());
        // The file is saved as office_<versionCode>.apk under the cache's download folder and
        // exposed through the file provider, so code 101 gives /download/office_101.apk.
        assertEquals("/download/office_101.apk", uri.getPath());
        byte[] apk = Files.readAllBytes(new File(app.getCacheDir(), "download/office_101.apk").toPath());
        // ZIP files, and so APKs, start with the bytes "PK".
        assertEquals("PK", new String(apk, 0, 2));
    }

    @Test
    public void updateOfferedOnlyAboveCurrentVersion() {
        // Code 100 shows no dialog but 200 does, and 200 stops showing once the installed code is
        // also 200, so an update is offered only when the server code is strictly greater.
        backend.server.setVersion("1.0.0", 100, false, "");
        initInfo();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        backend.server.setVersion("2.0.0", 200, true, "必须更新");
        initInfo();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(View.GONE, d.findViewById(com.ft.net.R.id.update_btn_cancel).getVisibility());
        assertFalse(shadowOf(d).isCancelable());
        Application app = RuntimeEnvironment.getApplication();
        // Raising the installed code to 200 makes the forced offer equal rather than greater.
        // ShadowDialog.reset clears the earlier dialog, so the null check only sees new ones.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 200;
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        int pid = Process.myPid();
        a.onBackPressed();
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the first press expire, so the second press only shows the toast
        // again, and the third, within two seconds of it, kills the process.
        Thread.sleep(2100);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(pid));
        a.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(pid));
    }
}
