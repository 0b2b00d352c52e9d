/*
 * Covers making disguise shortcuts: picking an installed app, picking an online or built-in icon,
 * naming it, pinning a shortcut that opens the original app, and saving one record per shortcut.
 * It also checks that free users stop at two records and are sent to purchase, while VIP users can
 * add more. Helpers install fake launchable apps, save a signed-in user as JSON, advance the
 * looper past the pin check, and return child results to the parent.
 */
package com.ft.mike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ft.mike.dialog.OneButtonDialog;
import com.ft.mike.models.AppInfo;
import com.ft.mike.ui.ShortCutContractActivity;
import com.ft.mike.ui.disguise.DisguiseActivity;
import com.ft.mike.ui.disguise.entity.DisguiseRecordEntity;
import com.ft.mike.ui.disguise_applist.ListAppActivity;
import com.ft.mike.ui.icons.IconsActivity;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;
import com.ft.mike.utils.DisguiseRecordUtils;
import com.ft.mike.utils.ShortCutUtils;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisguiseShortcutTest {
    @Rule public BackendRule backend = new BackendRule();

    /** Installs a launchable app that asks for the given permissions. */
    static void install(String pkg, String label, int flags, String... permissions) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The caller's flags are used as given; the tests pass 0, which sets no ApplicationInfo
        // flags.
        info.applicationInfo.flags = flags;
        shadowOf(pm).installPackage(info);
        // A Main activity with a MAIN/LAUNCHER filter makes the package show up in launcher-intent
        // queries, which is where the app picker is expected to find it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** Saves the signed-in user as the backend would send it. */
    static void user(int vip, int svip) {
        // The JSON goes through Gson so the keys match the backend's snake_case fields. login_type
        // 1 makes UserManager treat the user as signed in, vip and svip are 0 or 1, and the expiry
        // is 86 400 000 ms, one day, from now.
        UserManager.saveUser(new Gson().fromJson("{\"id\":\"7\",\"login_type\":1,\"is_vip\":" + vip + ",\"is_svip\":" + svip
                + ",\"vip_expire_time\":" + (System.currentTimeMillis() + 86_400_000L) + "}", UserInfo.class));
    }

    /** Lets the one-second pin check run. */
    static void pinChecked() {
        // idleFor moves the shadow clock forward one second and runs the tasks due by then, so the
        // delayed pin check runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Asserts that the child has finished, then hands its result code and intent to the parent as
     * the answer to the request.
     */
    private static void returned(Activity from, IntentForResult request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    @Config(qualifiers = "h720dp")
    public void pickAppAndIconPinShortcutThatOpensTheApp() throws Exception {
        install("com.example.chat", "Chat", 0);
        user(0, 0);
        DisguiseActivity disguise = Robolectric.buildActivity(DisguiseActivity.class).setup().get();
        disguise.findViewById(R.id.ll_select_app).performClick();
        IntentForResult pick = shadowOf(disguise).getNextStartedActivityForResult();
        ListAppActivity list = Robolectric.buildActivity(ListAppActivity.class, pick.intent).setup().get();
        RecyclerView apps = list.findViewById(R.id.select_app_recycler_view);
        // The list fills asynchronously, and exactly one row is expected: the installed Chat app.
        BackendRule.await(() -> apps.getChildCount() == 1);
        assertEquals("Chat", ((TextView) apps.getChildAt(0).findViewById(R.id.item_app_name)).getText().toString());
        apps.getChildAt(0).performClick();
        returned(disguise, pick, list);

        disguise.findViewById(R.id.ll_select_icon).performClick();
        IntentForResult iconPick = shadowOf(disguise).getNextStartedActivityForResult();
        IconsActivity icons = Robolectric.buildActivity(IconsActivity.class, iconPick.intent).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) icons.findViewById(R.id.icons_tab_categories)).getChildAt(0);
        // Category tabs come from the backend, so the test waits until at least two exist.
        BackendRule.await(() -> tabs.getChildCount() > 1);
        // a page whose request failed asks again when it is selected again
        System.setProperty("ft.api.url", "http://127.0.0.1:1/");
        tabs.getChildAt(1).performClick();
        BackendRule.await(() -> ShadowLog.getLogsForTag("-----").stream().anyMatch(l -> l.msg.startsWith("failed")));
        // With the real URL back, selecting the first tab and then the second again is what makes
        // the failed page retry.
        System.setProperty("ft.api.url", "http://127.0.0.1:" + backend.server.port() + "/");
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        RecyclerView pages = (RecyclerView) ((ViewPager2) icons.findViewById(R.id.icons_viewpager_content)).getChildAt(0);
        // ViewPager2 keeps its pages in an inner RecyclerView, so the test waits until page 1 is
        // bound and its icon grid has items.
        BackendRule.await(() -> pages.findViewHolderForAdapterPosition(1) != null
                && ((RecyclerView) pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icons_pager_rv)).getChildCount() > 0);
        ((RecyclerView) pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icons_pager_rv)).getChildAt(2).performClick();
        returned(disguise, iconPick, icons);
        String url = shadowOf(icons).getResultIntent().getStringExtra("SELECT_ICON_RESULT");
        assertTrue(url, url.endsWith("/icons/2_3.png"));
        View button = disguise.findViewById(R.id.btn_disguise);
        BackendRule.await(button::isClickable);

        ((EditText) disguise.findViewById(R.id.et_app_name)).setText("计算器");
        button.performClick();
        pinChecked();
        List<ShortcutInfo> pinned = disguise.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("计算器", pinned.get(0).getShortLabel().toString());
        TextView count = disguise.findViewById(R.id.tv_disguise_count);
        // The count label updates asynchronously once the record is saved.
        BackendRule.await(() -> count.getText().toString().equals("已伪装应用：1个"));
        View row = ((RecyclerView) disguise.findViewById(R.id.rv_disguise_app)).getChildAt(0);
        assertEquals("计算器", ((TextView) row.findViewById(R.id.tv_icon_name)).getText().toString());
        DisguiseRecordEntity record = DisguiseRecordUtils.getRecord(disguise).get(0);
        // The record keeps the picked app's label, the typed disguise name and the chosen icon
        // URL, in that order.
        assertEquals(Arrays.asList("Chat", "计算器", url), Arrays.asList(record.getAppName(), record.getDisguiseName(), record.getIconUrl()));

        // Launching the pinned shortcut's intent should start the chat app and finish the relay
        // activity.
        ShortCutContractActivity contract = Robolectric.buildActivity(ShortCutContractActivity.class, pinned.get(0).getIntent()).setup().get();
        assertEquals("com.example.chat", shadowOf(contract).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(contract.isFinishing());

        // a built-in icon readies the button too, and its record keeps no earlier online icon
        shadowOf(disguise).callOnActivityResult(10002, Activity.RESULT_OK, null);
        shadowOf(disguise).callOnActivityResult(10003, Activity.RESULT_OK, new Intent().putExtra("iconResource", R.drawable.icon_mike_2));
        assertTrue(button.isClickable());
        ((EditText) disguise.findViewById(R.id.et_app_name)).setText("天气");
        button.performClick();
        pinChecked();
        BackendRule.await(() -> count.getText().toString().equals("已伪装应用：2个"));
        assertNull(DisguiseRecordUtils.getRecord(disguise).get(1).getIconUrl());
    }

    @Test
    public void freeUsersKeepTwoRecordsVipMore() throws Exception {
        // Two records are seeded for the same app under different names, so the screen starts at
        // two.
        DisguiseRecordEntity a = new DisguiseRecordEntity(null, "Chat", "便签"), b = new DisguiseRecordEntity(null, "Chat", "天气");
        DisguiseRecordUtils.saveRecord(RuntimeEnvironment.getApplication(), Arrays.asList(a, b));
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Runs once as a free user and once as VIP. The free pass adds nothing, so both passes
        // start at two records.
        for (int vip = 0; vip < 2; vip++) {
            user(vip, 0);
            DisguiseActivity disguise = Robolectric.buildActivity(DisguiseActivity.class).setup().get();
            assertEquals(vip == 1, disguise.findViewById(R.id.rl_tips).getVisibility() == View.GONE);
            TextView count = disguise.findViewById(R.id.tv_disguise_count);
            BackendRule.await(() -> count.getText().toString().equals("已伪装应用：2个"));
            // Sets the static selected app directly instead of going through the picker; both the
            // name and the package are this app's package.
            ShortCutUtils.currentAppInfo = new AppInfo();
            ShortCutUtils.currentAppInfo.name = ShortCutUtils.currentAppInfo.packageName = "com.ft.mike";
            shadowOf(disguise).callOnActivityResult(10002, Activity.RESULT_OK, null);
            // 10004 carries an online icon URL built from the current API base, so the icon is
            // fetched from the local server.
            shadowOf(disguise).callOnActivityResult(10004, Activity.RESULT_OK,
                    new Intent().putExtra("SELECT_ICON_RESULT", System.getProperty("ft.api.url") + "icons/1_1.png"));
            View button = disguise.findViewById(R.id.btn_disguise);
            BackendRule.await(button::isClickable);
            ((EditText) disguise.findViewById(R.id.et_app_name)).setText("相册");
            button.performClick();
            pinChecked();
            if (vip == 0) {
                // At two records a free user gets a one-button dialog and nothing is pinned; its
                // button opens VIP purchase.
                assertTrue(ShadowDialog.getLatestDialog() instanceof OneButtonDialog);
                assertEquals(0, shortcuts.getPinnedShortcuts().size());
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_button).performClick();
                assertEquals(VipRechargeActivity.class.getName(), shadowOf(disguise).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertEquals(1, shortcuts.getPinnedShortcuts().size());
                BackendRule.await(() -> count.getText().toString().equals("已伪装应用：3个"));
                // Rows run newest first: the new record, then the seeded ones in reverse save
                // order.
                String[] newestFirst = {"相册", "天气", "便签"};
                for (int i = 0; i < 3; i++) {
                    View row = Ui.row(disguise, R.id.rv_disguise_app, i);
                    assertEquals(newestFirst[i], ((TextView) row.findViewById(R.id.tv_icon_name)).getText().toString());
                }
            }
        }
    }
}
