package com.ft.mike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ft.mike.dialog.LiabilityDialog;
import com.ft.mike.ui.AgentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherEntryStartsAgentAndShowsConsent() throws Exception {
        Activity activity = StartApp.launch();
        assertEquals(AgentActivity.class, activity.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LiabilityDialog);
        assertTrue(dialog.isShowing());
    }
}
