/*
 * Launches the app through its launcher entry and checks the first screen. It must be
 * AgentActivity with a LiabilityDialog showing. Tapping agree_tv and draining the main looper must
 * leave no toast behind.
 */
package com.ft.mike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ft.mike.dialog.LiabilityDialog;
import com.ft.mike.ui.AgentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherEntryStartsAgentAndShowsConsent() throws Exception {
        Activity activity = StartApp.launch();
        assertEquals(AgentActivity.class, activity.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LiabilityDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.agree_tv).performClick();
        // Idling runs work posted by the click, so a toast raised after it would still be caught
        // by the null check.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast()); // Umeng finds its companion libraries
    }
}
