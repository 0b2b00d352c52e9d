/*
 * Drives the translation screen end to end against the backend from BackendRule. With a password
 * saved, a first TranslateActivity must start SetPasswordActivity. A second instance is then used
 * to check the empty-input toast, pick a target language through choose(), translate, copy the
 * result and re-translate the same row into another language. Finally the test types the password,
 * after which the screen opens MainActivity and finishes. choose() plays the system's part by
 * handing the picker's result back to the caller, since Robolectric does not pass results between
 * separately built activities.
 */
package com.ft.mike;

import static com.ft.mike.Ui.nextClass;
import static com.ft.mike.Ui.row;
import static com.ft.mike.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.language_choose.LanguageChoseActivity;
import com.ft.mike.ui.set_password.SetPasswordActivity;
import com.ft.mike.ui.translate.TranslateActivity;
import com.ft.mike.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Takes the caller's pending start-for-result, builds LanguageChoseActivity from that exact
     * intent and taps the row at rowOnScreen. It then passes the picker's result code and data
     * back with the original request intent, which Robolectric uses to find the matching request
     * code.
     */
    private static void choose(Activity caller, int rowOnScreen) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<LanguageChoseActivity> c = Robolectric.buildActivity(LanguageChoseActivity.class, asked.intent).setup();
        assertEquals("目标语言", text(c.get(), R.id.title_bar_tv_title)); // both choices here are of the target
        row(c.get(), R.id.rv_language, rowOnScreen).performClick();
        // The tap is expected to finish the picker; the result read from it below is only
        // meaningful once it has done so.
        assertTrue(c.get().isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        c.pause().stop().destroy();
    }

    @Test
    public void translatesBetweenChosenLanguagesCopiesAndPinUnlocks() {
        // activityList is static, so entries left by earlier tests in the same JVM would still be
        // there without this clear.
        AppUtils.activityList.clear();
        Context app = RuntimeEnvironment.getApplication();
        UserLocalInfo.setPassword(app, "123456");
        ActivityController<TranslateActivity> firstRun = Robolectric.buildActivity(TranslateActivity.class).setup();
        // nextClass() removes that intent from Robolectric's list of started activities, so the
        // check at the end does not see it again.
        assertEquals(SetPasswordActivity.class.getName(), nextClass());
        firstRun.pause().stop().destroy();
        TranslateActivity a = Robolectric.buildActivity(TranslateActivity.class).setup().get();

        a.findViewById(R.id.tv_translate).performClick();
        assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_language_result).performClick();
        // Position 3 in the picker list is expected to be Japanese.
        choose(a, 3);
        assertEquals("日语", text(a, R.id.tv_language_result));
        ((EditText) a.findViewById(R.id.et_text)).setText("你好");
        a.findViewById(R.id.tv_translate).performClick();
        RecyclerView rv = a.findViewById(R.id.rv_result);
        // The result row appears only after the backend answers, so the count is waited for rather
        // than asserted at once.
        BackendRule.await(() -> rv.getAdapter().getItemCount() == 1);
        TextView result = row(a, R.id.rv_result, 0).findViewById(R.id.tv_result);
        // BackendServer returns the text unchanged, prefixed with [source→target], so this string
        // proves the codes zh and ja were sent.
        assertEquals("[zh→ja] 你好", result.getText().toString());

        row(a, R.id.rv_result, 0).findViewById(R.id.iv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[zh→ja] 你好", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // The row's own language button re-translates that row: after choosing position 1, the
        // same single row shows the fr result and no second row is added.
        row(a, R.id.rv_result, 0).findViewById(R.id.iv_more_lan).performClick();
        choose(a, 1);
        BackendRule.await(() -> ((TextView) row(a, R.id.rv_result, 0).findViewById(R.id.tv_result))
                .getText().toString().equals("[zh→fr] 你好"));
        assertEquals(1, rv.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.et_text)).setText("123456");
        assertEquals(MainActivity.class.getName(), nextClass());
        assertTrue(a.isFinishing());
    }
}
