/*
 * Opens every activity declared in the app's own package, once each for a signed-out, a signed-in
 * and a paid user. It then opens every dialog once and checks that each has a laid-out root view
 * of non-zero size. All activities get the same intent, carrying every extra the screens read, so
 * they can be built alike. settle mixes real sleeps with looper time, so both server replies on
 * background threads and posted UI updates finish before sizes are checked.
 */
package com.ft.mike;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ft.mike.dialog.CustomDialog;
import com.ft.mike.dialog.LiabilityDialog;
import com.ft.mike.dialog.LoadingDialog;
import com.ft.mike.dialog.OneButtonDialog;
import com.ft.mike.dialog.PermissionExplainDialog;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.cancel_account.dialog.CancelAccountDialog;
import com.ft.mike.ui.mine.MineActivity;
import com.ft.mike.ui.personal_info.dialog.EditNameDialog;
import com.ft.mike.ui.privacy_radar.PrivacyRadarActivity;
import com.ft.mike.ui.scanning.ScanningActivity;
import com.ft.net.HttpHelper;
import com.ft.net.bean.response.AppInitInfo;
import com.ft.net.user.UserManager;
import com.ft.net.widget.UpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static void settle() throws InterruptedException {
        // Twenty rounds of a 20 ms sleep and 50 ms of looper time: about 400 ms of wall time and
        // one second of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void everyActivityAndDialogOpens() throws Exception {
        // With the Choreographer paused, frames run only as settle moves the looper clock forward.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] infos = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // An extra launcher app that requests CAMERA gives the screens that list installed apps a
        // non-system entry to show.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(chat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(chat, launcher);
        pm.getInternalMutablePackageInfo(chat.getPackageName()).requestedPermissions =
                new String[]{"android.permission.CAMERA"};
        RequestApi api = HttpHelper.getServices(RequestApi.class);
        String phone = "13800000000";
        // Pass 0 is signed out. Pass 1 signs in with the code the server recorded. Pass 2 places
        // an order, marks it paid on the server and reloads the user, so member-only screens
        // render too.
        for (int pass = 0; pass < 3; pass++) {
            if (pass == 1) {
                api.getCode(phone, "login").blockingFirst();
                UserManager.saveUser(api.login(phone, backend.server.lastCode(phone)).blockingFirst().getData());
            } else if (pass == 2) {
                backend.server.markPaid(api.pay(2, 1, 3, 1).blockingFirst().getData().getOut_trade_no());
                UserManager.saveUser(api.getUserInfo().blockingFirst().getData());
            }
            List<Activity> opened = new ArrayList<>();
            for (ActivityInfo info : infos) {
                // Activity aliases (targetActivity set) and activities outside the app's package
                // are skipped.
                if (info.targetActivity != null || !info.name.startsWith(app.getPackageName())) continue;
                Intent intent = new Intent().setClassName(app, info.name).putExtra("isPrivacy", 1)
                        .putExtra("isTargetType", true).putExtra("type", "huawei")
                        .putExtra("params_permission_type", 2).putExtra("TARGET_PACKAGE_NAME", app.getPackageName());
                Activity a = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                        .setup().get();
                // The radar shows its result grid only after a scan, so a scan is requested and a
                // RESULT_OK from ScanningActivity is delivered to it.
                if (a instanceof PrivacyRadarActivity) {
                    a.findViewById(R.id.home_iv_scan).performClick();
                    shadowOf(a).receiveResult(new Intent(a, ScanningActivity.class), Activity.RESULT_OK, null);
                }
                opened.add(a);
            }
            settle();
            for (Activity a : opened) {
                View root = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
                // An activity passes if it finished during setup or has no content child;
                // otherwise its first content view must have non-zero width and height.
                assertTrue(a + " is empty",
                        a.isFinishing() || root == null || root.getWidth() > 0 && root.getHeight() > 0);
            }
        }
        AppCompatActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        AppInitInfo.VersionInfo version = new AppInitInfo.VersionInfo();
        version.version = "2.0";
        version.description = "新版本";
        // UpdateDialog gets version info before it is shown, and every dialog is hosted on a
        // MineActivity.
        UpdateDialog update = new UpdateDialog(a, true);
        update.setInfo(version);
        List<Dialog> dialogs = new ArrayList<>(Arrays.asList(new CustomDialog(a),
                new LiabilityDialog(a, v -> { }, v -> { }, 1), new OneButtonDialog(a, "提示", "确定"),
                new PermissionExplainDialog(a, "权限", "说明"), update, new EditNameDialog(a),
                new CancelAccountDialog(a, a)));
        for (Dialog d : dialogs) {
            d.show();
        }
        // LoadingDialog is a fragment, so it is shown through the fragment manager, and its Dialog
        // is read only after settle has run the transaction.
        LoadingDialog loading = new LoadingDialog();
        loading.show(a.getSupportFragmentManager(), "loading");
        settle();
        dialogs.add(loading.getDialog());
        for (Dialog d : dialogs) {
            View root = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            // Unlike the activities, every dialog must be showing and have a root of non-zero
            // size.
            assertTrue(d + " is empty", d.isShowing() && root.getWidth() > 0 && root.getHeight() > 0);
        }
    }
}
