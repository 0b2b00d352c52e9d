/*
 * Starts the app under Robolectric against a local BackendServer and saves a picture of its first
 * screen. start() brings the server up and sets ft.api.url and ft.resource.url to its loopback
 * address. launch() then resolves the launcher intent through the package manager, builds the real
 * target activity with that intent and idles the main looper. screenshot() draws the window, plus
 * any dialog still showing, into a PNG. The server is stopped in finally, so its port is released
 * even when launching or drawing throws.
 */
package com.ft.mike;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;

/**
 * The start command (see README): starts the backend replacement, launches the enabled launcher
 * entry as Android would and writes a screenshot of what it shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Resolves the launcher intent to the enabled alias and starts its target activity. */
    public static Activity launch() throws ClassNotFoundException {
        return launchController().get();
    }

    /**
     * Returning the controller lets callers drive later lifecycle steps. Only the first launcher
     * entry found is used, and if none resolves, get(0) throws IndexOutOfBoundsException.
     */
    public static ActivityController<? extends Activity> launchController() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        ActivityInfo alias = entries.get(0).activityInfo;
        Intent intent = new Intent(main).setClassName(alias.packageName, alias.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For an activity-alias, name is the alias and targetActivity is the real class, which is
        // what Robolectric must build; the intent keeps the alias name, as the system launcher
        // would send it.
        String target = alias.targetActivity != null ? alias.targetActivity : alias.name;
        Class<? extends Activity> cls = Class.forName(target).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible; idling the main looper
        // afterwards runs anything the activity posted during those steps.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Draws the activity's window and, over it, the dialog it shows. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view; a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog over the activity: a 1080x1920 decor with a 900x600 dialog window
            // gives an offset of (90, 660).
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            canvas.drawARGB(0, 0, 0, 0);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        // Without -Dft.port the port is 0, so the system picks a free one, which port() reads
        // back.
        BackendServer server = BackendServer.start(Integer.getInteger("ft.port", 0));
        System.setProperty("ft.api.url", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("ft.resource.url", "http://127.0.0.1:" + server.port() + "/");
        try {
            Activity activity = launch();
            screenshot(activity, System.getProperty("ft.screenshot", "target/start.png"));
            System.out.println("Started " + activity.getClass().getName() + ", screenshot written");
        } finally {
            server.stop();
        }
    }
}
