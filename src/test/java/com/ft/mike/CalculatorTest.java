/*
 * Drives the calculator screen through its on-screen keys. The first test checks that the first
 * launch with a saved PIN opens the set-password screen, and that a later launch shows the PIN
 * page, computes, and opens the main screen when the PIN is typed. The second test checks each
 * operator, sign toggling, deleting, clearing and the error toasts. Keys are found by their
 * caption, and results are read from the result view.
 */
package com.ft.mike;

import static com.ft.mike.Ui.nextClass;
import static com.ft.mike.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.calculator.CalculatorActivity;
import com.ft.mike.ui.set_password.SetPasswordActivity;
import com.ft.mike.utils.AppUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private ActivityController<CalculatorActivity> first;
    private Activity calc;

    @Before
    public void open() {
        // The activity list is static, so activities left by earlier tests are cleared first.
        AppUtils.activityList.clear();
        UserLocalInfo.setPassword(RuntimeEnvironment.getApplication(), "951753");
        first = Robolectric.buildActivity(CalculatorActivity.class).setup();
        calc = first.get();
    }

    /**
     * Searches depth first for the first clickable TextView whose text equals the label, so tests
     * can press keys by caption. Returns null when nothing matches.
     */
    private static View key(View v, String label) {
        if (v instanceof TextView && v.hasOnClickListeners() && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = key(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    private String press(String keys) {
        // Keys are space-separated captions pressed in order, so "1 2 + 3 =" clicks five keys, and
        // the result text is returned after the last one. An unknown caption yields a null key and
        // a NullPointerException.
        for (String k : keys.split(" ")) key(calc.getWindow().getDecorView(), k).performClick();
        return text(calc, R.id.result);
    }

    @Test
    public void calculatorComputesAndPinUnlocks() throws Exception {
        // The first launch is expected to start the set-password screen, and the second launch to
        // start CalculatorActivity again, which is single-top.
        assertEquals(SetPasswordActivity.class.getName(), nextClass());
        first.pause().stop().destroy();
        calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        assertEquals(CalculatorActivity.class.getName(), nextClass());
        ActivityInfo info = calc.getPackageManager().getActivityInfo(new ComponentName(calc, CalculatorActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        assertEquals("951753", text(calc, R.id.tv_password));
        calc.findViewById(R.id.btn_start_app).performClick();
        assertEquals(View.GONE, calc.findViewById(R.id.rl_page).getVisibility());

        // 12+3 evaluates to 15 and is shown as the double "15.0".
        assertEquals("15.0", press("1 2 + 3 ="));
        // After AC, typing the saved PIN digits is expected to open the main screen and finish the
        // calculator.
        press("AC 9 5 1 7 5 3");
        assertEquals(MainActivity.class.getName(), nextClass());
        assertTrue(calc.isFinishing());
    }

    @Test
    public void operatorsEditingAndErrors() {
        assertEquals("3.5", press("7 ÷ 2 ="));
        assertEquals("1.0", press("AC 7 % 2 ="));
        assertEquals("12.0", press("AC 3 x 4 ="));
        assertEquals("-3.0", press("AC 5 - 8 ="));
        // +/- negates the current result, so -3.0 becomes 3.0 and then -3.0 again.
        assertEquals("3.0", press("+/-"));
        assertEquals("-3.0", press("+/-"));
        // The second "." is ignored, so "1..5" reads as 1.5, and 1.5+1 gives 2.5.
        assertEquals("2.5", press("AC 1 . . 5 + 1 ="));
        // DE removes the last character, so "12+3" becomes "12+". Another DE then leaves "12", and
        // 12x2 gives 24.0.
        press("AC 1 2 + 3 DE");
        assertEquals("12+", text(calc, R.id.input));
        assertEquals("24.0", press("DE x 2 ="));
        assertEquals("", press("AC"));
        assertEquals("", text(calc, R.id.input));

        // Dividing by zero leaves the result empty and shows a toast. Modulo by zero shows the
        // same toast, and an expression that starts with an operator shows a different input-error
        // toast.
        assertEquals("", press("5 ÷ 0 ="));
        assertEquals("除数不能为0", ShadowToast.getTextOfLatestToast());
        press("AC 5 % 0 =");
        assertEquals("除数不能为0", ShadowToast.getTextOfLatestToast());
        press("AC + 3 =");
        assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
    }
}
