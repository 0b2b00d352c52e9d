/*
 * Checks the privacy radar. LocalAppUtils.loadAppInfo sorts installed apps into static lists, one
 * per permission group. ScanningActivity runs the scan and returns to PrivacyRadarActivity, whose
 * grid shows eight categories, and tapping one opens AppListActivity with that category's apps.
 * Before each test, install adds three apps, one of them flagged as a system app, and user sets
 * the membership level. Because the lists are static, each test that reads them either reloads
 * them or assigns them itself.
 */
package com.ft.mike;

import static com.ft.mike.DisguiseShortcutTest.install;
import static com.ft.mike.DisguiseShortcutTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.dialog.OneButtonDialog;
import com.ft.mike.models.AppInfo;
import com.ft.mike.ui.privacy_radar.PrivacyRadarActivity;
import com.ft.mike.ui.scan_applist.AppListActivity;
import com.ft.mike.ui.scanning.ScanningActivity;
import com.ft.mike.ui.tutorial.TutorialActivity;
import com.ft.mike.utils.LocalAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRadarTest {
    @Before
    public void apps() throws Exception {
        // Map and Talk both ask for a location permission, and Rom asks for one too but carries
        // FLAG_SYSTEM. The location assertions below show that system apps are left out of the
        // lists.
        install("com.example.map", "Map", 0, "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO");
        install("com.example.talk", "Talk", 0, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_CONTACTS",
                "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.CALL_PHONE");
        install("com.example.rom", "Rom", ApplicationInfo.FLAG_SYSTEM, "android.permission.ACCESS_FINE_LOCATION");
    }

    private static List<String> names(List<AppInfo> apps) {
        return apps.stream().map(app -> app.packageName).collect(Collectors.toList());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void scanShowsEightCategoriesAndOpensOne() {
        // With the Choreographer paused, frame callbacks run only as the looper clock is moved
        // forward by the idleFor calls below.
        ShadowChoreographer.setPaused(true);
        // The empty list lets the wait below see when the scan has filled it; Talk is the only app
        // with the contacts permission.
        LocalAppUtils.contactApps = new ArrayList<>();
        user(1, 0);
        PrivacyRadarActivity radar = Robolectric.buildActivity(PrivacyRadarActivity.class).setup().get();
        radar.findViewById(R.id.home_iv_scan).performClick();
        IntentForResult request = shadowOf(radar).getNextStartedActivityForResult();
        // The scan screen is built from the intent the radar started for a result, so its result
        // code can be handed back to the radar through receiveResult.
        ScanningActivity scan = Robolectric.buildActivity(ScanningActivity.class, request.intent).setup().get();
        BackendRule.await(() -> {
            // Each poll moves the looper one 16 ms frame ahead, so the scan screen's posted work
            // runs while the background load goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return LocalAppUtils.contactApps.size() == 1;
        });
        assertFalse(scan.isFinishing());
        // The scan screen stays open after the load and finishes only after four more seconds of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(scan.isFinishing());
        shadowOf(radar).receiveResult(request.intent, shadowOf(scan).getResultCode(), null);

        RecyclerView grid = radar.findViewById(R.id.home_rv_scan_result);
        // The h1000dp qualifier makes the screen tall enough for all eight cells to be laid out as
        // children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(8, grid.getChildCount());
        assertEquals("位置信息", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_permission_name)).getText().toString());
        // Category 0 is location: Map and Talk count, and Rom does not. The eighth category counts
        // one app.
        assertEquals("2个应用正在使用", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_count)).getText().toString());
        assertEquals("1个应用正在使用", ((TextView) grid.getChildAt(7).findViewById(R.id.tv_app_count)).getText().toString());
        grid.getChildAt(0).performClick();
        // The location cell opens AppListActivity, which lists its two apps with Map first.
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, shadowOf(radar).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.app_list_rv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, rows.getChildCount());
        assertEquals("Map", ((TextView) rows.getChildAt(0).findViewById(R.id.item_app_list_tv_name)).getText().toString());
    }

    @Test
    public void appsSortedByRequestedPermissionsEachScanFromEmpty() {
        // The second load must give exactly the same lists, so each scan starts from empty lists
        // rather than adding to the last one.
        for (int scan = 0; scan < 2; scan++) {
            boolean[] done = {false};
            // loadAppInfo reports completion through the callback; the one-element array lets the
            // lambda set a flag the wait can read.
            LocalAppUtils.loadAppInfo(() -> done[0] = true);
            BackendRule.await(() -> done[0]);
            assertEquals(Arrays.asList("com.example.map", "com.example.talk"), names(LocalAppUtils.locationApps));
            assertEquals(Arrays.asList("com.example.map"), names(LocalAppUtils.recordApps));
            assertEquals(Arrays.asList("com.example.talk"), names(LocalAppUtils.bootApps));
            assertEquals(Arrays.asList("com.example.talk"), names(LocalAppUtils.contactApps));
            // Only membership is checked for callApps and cameraApps, so other installed apps may
            // appear there.
            assertTrue(names(LocalAppUtils.callApps).contains("com.example.talk"));
            assertFalse(names(LocalAppUtils.cameraApps).contains("com.example.map"));
        }
    }

    @Test
    public void vipUnlocksListActionsAndSvipScrolling() {
        // The location list is filled by hand with one app, so AppListActivity has a row without
        // running a scan.
        LocalAppUtils.locationApps = new ArrayList<>(Arrays.asList(new AppInfo()));
        LocalAppUtils.locationApps.get(0).packageName = "com.example.map";
        for (int level = 0; level < 3; level++) {
            // Levels 0, 1 and 2 become user(0,0), user(1,0) and user(1,1). The first value hides
            // iv_vague and unlocks the two actions; the second makes the rows scroll vertically.
            user(level > 0 ? 1 : 0, level > 1 ? 1 : 0);
            AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
            assertEquals(level > 0 ? View.GONE : View.VISIBLE, list.findViewById(R.id.iv_vague).getVisibility());
            RecyclerView rows = list.findViewById(R.id.app_list_rv);
            assertEquals(level > 1, rows.getLayoutManager().canScrollVertically());
            // The rows are laid out only after the looper runs, so row 0 exists before it is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.app_list_tv_way).performClick();
            Intent way = shadowOf(list).getNextStartedActivity();
            rows.getChildAt(0).findViewById(R.id.item_app_list_tv_close).performClick();
            Intent close = shadowOf(list).getNextStartedActivity();
            // At level 0 both taps show OneButtonDialog and start nothing. From level 1 on, way
            // opens TutorialActivity and close opens a package: URI for the row's app.
            if (level == 0) {
                assertTrue(ShadowDialog.getLatestDialog() instanceof OneButtonDialog);
                assertEquals(Arrays.asList(null, null), Arrays.asList(way, close));
            } else {
                assertEquals(TutorialActivity.class.getName(), way.getComponent().getClassName());
                assertEquals("package:com.example.map", String.valueOf(close.getData()));
            }
        }
    }
}
