/*
 * Checks the disguise-as-calculator flow. Choosing an icon in SelectIconActivity enables the start
 * button. Confirming then enables a calculator launcher alias, disables the default one, saves the
 * new package name, schedules the exit task, and makes the next launch open the calculator.
 * ShadowExitTask replaces that task's run, so the test process keeps running.
 */
package com.ft.mike;

import static com.ft.mike.Ui.row;
import static com.ft.mike.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.calculator.CalculatorActivity;
import com.ft.mike.ui.disguise_calculator.DisguiseCalculatorActivity;
import com.ft.mike.ui.select_icon.SelectIconActivity;
import com.ft.mike.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisguiseIconTest.ShadowExitTask.class)
public class DisguiseIconTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The confirm button's timer task calls System.exit(0); here it only records that it ran. */
    @Implements(className = "com.ft.mike.ui.disguise_calculator.DisguiseCalculatorActivity$1$1", isInAndroidSdk = false)
    public static class ShadowExitTask {
        /**
         * volatile because run executes on the timer's thread while the test polls from its own
         * thread.
         */
        static volatile boolean exited;

        @Implementation
        public void run() {
            exited = true;
        }
    }

    @Test
    public void chosenIconBecomesLauncherEntryAndDisguise() throws Exception {
        AppUtils.activityList.clear();
        Activity a = Robolectric.buildActivity(DisguiseCalculatorActivity.class).setup().get();
        // Start stays unclickable until an icon has been chosen.
        assertFalse(a.findViewById(R.id.tv_start_disguise).isClickable());
        a.findViewById(R.id.tv_change_icon).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        ActivityController<SelectIconActivity> select = Robolectric.buildActivity(SelectIconActivity.class, asked.intent).setup();
        // Row 5 is expected to be the calculator icon, as the label and disguise type 1 checked
        // below confirm.
        row(select.get(), R.id.rv_icon, 5).performClick();
        assertTrue(select.get().isFinishing());
        // Results are not passed between separately built activities, so the child's result code
        // and intent are delivered to the parent by hand.
        shadowOf(a).receiveResult(asked.intent, shadowOf(select.get()).getResultCode(), shadowOf(select.get()).getResultIntent());
        select.pause().stop().destroy();
        assertEquals("计算器", text(a, R.id.tv_type));
        assertEquals(1, UserLocalInfo.getDisguiseType(a));
        assertTrue(a.findViewById(R.id.tv_start_disguise).isClickable());

        a.findViewById(R.id.tv_start_disguise).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_button).performClick();
        PackageManager pm = a.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(a, "com.ft.mike.calculator_2")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(a, "com.ft.mike.mike_1")));
        assertEquals("com.ft.mike.calculator_2", UserLocalInfo.getCurrentPackageName(a));
        // Waits at most 100 × 20 ms, about 2 s, for the timer task to run.
        for (int i = 0; i < 100 && !ShadowExitTask.exited; i++) Thread.sleep(20);
        assertTrue(ShadowExitTask.exited);
        assertEquals(CalculatorActivity.class, StartApp.launch().getClass());
    }
}
