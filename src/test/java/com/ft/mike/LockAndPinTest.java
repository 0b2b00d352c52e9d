/*
 * Drives the PIN flows: consent and guide on first launch, setting a six-digit PIN twice,
 * unlocking on the lock screen, and locking again when the app comes back from background. type()
 * clicks keypad views from a string of keys, and boxes() reads the six PIN boxes back as one
 * string. Intents the screens start are read with next() and nextClass(). The PIN, consent flag
 * and disguise type sit in shared storage through UserLocalInfo and SPDataManager, so each test
 * sets what it needs before building a screen.
 */
package com.ft.mike;

import static com.ft.mike.Ui.next;
import static com.ft.mike.Ui.nextClass;
import static com.ft.mike.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.calculator.CalculatorActivity;
import com.ft.mike.ui.password.PasswordActivity;
import com.ft.mike.ui.set_password.SetPasswordActivity;
import com.ft.mike.ui.translate.TranslateActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.net.preference.SPDataManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockAndPinTest {
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * KEYS is indexed by digit value, so KEYS[3] is tv_button_3; type() depends on this order.
     */
    private static final int[] KEYS = {R.id.tv_button_0, R.id.tv_button_1, R.id.tv_button_2, R.id.tv_button_3,
            R.id.tv_button_4, R.id.tv_button_5, R.id.tv_button_6, R.id.tv_button_7, R.id.tv_button_8, R.id.tv_button_9};
    /**
     * BOXES lists the boxes left to right, so boxes() returns the digits in the order they were
     * entered.
     */
    private static final int[] BOXES = {R.id.tv_password_1, R.id.tv_password_2, R.id.tv_password_3,
            R.id.tv_password_4, R.id.tv_password_5, R.id.tv_password_6};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // activityList is static, so activities from an earlier test would otherwise still be in
        // it here.
        AppUtils.activityList.clear();
    }

    private static void type(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            // 'd' clicks delete, 'k' clicks OK, and any other char is read as a digit through c -
            // '0', so '7' clicks KEYS[7]; any other letter would index outside KEYS and throw.
            a.findViewById(c == 'd' ? R.id.iv_button_delete : c == 'k' ? R.id.tv_button_ok : KEYS[c - '0']).performClick();
        }
    }

    private static String boxes(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : BOXES) s.append(text(a, id));
        return s.toString();
    }

    @Test
    public void launchAsksConsentShowsGuideThenSetsUpOrLocks() throws Exception {
        Activity agent = StartApp.launch();
        // Declining finishes the agent and leaves the consent flag unset, so the next launch shows
        // the dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dont_agree_tv).performClick();
        assertTrue(agent.isFinishing());
        assertFalse(SPDataManager.hasShowLiability());

        agent = StartApp.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv).performClick();
        assertTrue(SPDataManager.hasShowLiability());
        ViewPager pager = agent.findViewById(R.id.splash_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // The pager's pages are laid out only after the looper runs, so child 0 exists before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).performClick();
        assertEquals(SetPasswordActivity.class.getName(), nextClass());
        assertTrue(agent.isFinishing());

        // Once a PIN is stored, a launch goes straight to the lock screen instead of PIN setup.
        UserLocalInfo.setPassword(app, "123456");
        agent = StartApp.launch();
        assertEquals(PasswordActivity.class.getName(), nextClass());
        assertTrue(agent.isFinishing());
    }

    @Test
    public void setPinTwiceRejectsMismatchThenSavesAndOpensHome() {
        Activity a = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // Two digits, three deletes (one more than typed), then OK on empty input: the extra
        // delete and the empty OK are both ignored, and all six boxes show '-'.
        type(a, "12dddk");
        assertEquals("------", boxes(a));
        // The seventh digit is dropped, so 123456 becomes the first entry; the prompt switches to
        // the confirm text and the boxes clear.
        type(a, "1234567k");
        assertEquals("确认你的密码", text(a, R.id.tv_set_password));
        assertEquals("------", boxes(a));
        // A confirmation that differs only in the last digit gets the mismatch toast and clears
        // the boxes. The first entry is kept, because retyping 123456 below saves it and opens
        // MainActivity.
        type(a, "123457k");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("------", boxes(a));
        type(a, "123456k");
        assertEquals("123456", UserLocalInfo.getPassword(app));
        assertEquals(MainActivity.class.getName(), nextClass());
        assertTrue(a.isFinishing());
    }

    @Test
    public void lockScreenShowsTipRejectsWrongPinAndOpensHome() {
        UserLocalInfo.setPassword(app, "123456");
        Activity a = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // The lock screen shows the stored PIN in tv_password as a tip, and tapping ll_tips hides
        // it and stores that choice.
        assertEquals("123456", text(a, R.id.tv_password));
        a.findViewById(R.id.ll_tips).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_tips).getVisibility());
        assertTrue(UserLocalInfo.isCloseTips(app));

        // iv_settings opens an mqqwpa-scheme link and sets the exit flag, which the background
        // test shows keeps the lock from appearing on return.
        a.findViewById(R.id.iv_settings).performClick();
        assertTrue(AppUtils.isExit());
        assertEquals("mqqwpa", next().getData().getScheme());

        // The seventh digit is ignored, 'd' removes the 6, and 0 fills the last box, giving
        // 123450.
        type(a, "1234567d0");
        assertEquals("123450", boxes(a));
        type(a, "k");
        // A wrong PIN clears the boxes to empty text, unlike SetPasswordActivity's '-'
        // placeholders.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", boxes(a));
        type(a, "123456k");
        assertEquals(MainActivity.class.getName(), nextClass());
        assertTrue(a.isFinishing());
    }

    @Test
    public void returnFromBackgroundLocksBehindDisguiseUnlessHandedOff() throws Exception {
        UserLocalInfo.setPassword(app, "123456");
        SPDataManager.saveLiabilityStatus();
        ActivityController<? extends Activity> agent = StartApp.launchController();
        // The lock screen is built from the intent the launch started, so the unlock then opens
        // MainActivity just as it would for real.
        ActivityController<PasswordActivity> unlock = Robolectric.buildActivity(PasswordActivity.class, next()).setup();
        agent.pause().stop().destroy();
        type(unlock.get(), "123456k");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next()).setup();
        // Agent and lock screen are destroyed so only home is alive; stopping and restarting home
        // stands for a return from background, which must start PasswordActivity.
        unlock.pause().stop().destroy();
        home.pause().stop().restart().resume();
        assertEquals(PasswordActivity.class.getName(), nextClass());

        // With the exit flag set, one return starts nothing. The loop below expects the lock again
        // without clearing the flag, so the flag covers only that one return.
        AppUtils.setIsExit(true);
        home.pause().stop().restart().resume();
        assertNull(next());

        Class<?>[] locks = {PasswordActivity.class, CalculatorActivity.class, TranslateActivity.class};
        // Disguise types 0, 1 and 2 pick PasswordActivity, CalculatorActivity and
        // TranslateActivity as the screen shown on return.
        for (int type = 0; type < 3; type++) {
            UserLocalInfo.setDisguiseType(app, type);
            home.pause().stop().restart().resume();
            assertEquals(locks[type].getName(), nextClass());
        }
        // Built without the launch intent, this lock screen just finishes on a correct PIN and
        // starts nothing, unlike the lock reached from launch.
        Activity lock = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        type(lock, "123456k");
        assertTrue(lock.isFinishing());
        assertNull(next());
    }
}
