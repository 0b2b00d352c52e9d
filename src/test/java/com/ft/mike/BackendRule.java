/*
 * Around each test, starts a BackendServer and publishes its address in the two system properties
 * used for API and resource URLs, then stops it and clears them afterwards. await lets tests pump
 * the Robolectric main looper until asynchronous results have landed.
 */
package com.ft.mike;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ft.mike.utils.AppUtils;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend replacement on a free loopback port for each test and points the app at it. */
public class BackendRule extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 makes the server take any free port, which port() then reports for the URLs.
        server = BackendServer.start(0);
        System.setProperty("ft.api.url", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("ft.resource.url", "http://127.0.0.1:" + server.port() + "/");
        AppUtils.setIsExit(false); // static, so it would outlive the app of an earlier test
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("ft.api.url");
        System.clearProperty("ft.resource.url");
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads time to post their answers between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs tasks posted by whatever made the condition true, before the test
        // looks at views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
