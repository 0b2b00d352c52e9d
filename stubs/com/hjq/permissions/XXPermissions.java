// Replacement for XXPermissions (com.github.getActivity:XXPermissions), not served by the registry:
// checks each permission and asks the activity for the missing ones through its result registry.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class XXPermissions {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    /**
     * Empty in this stub, so the flag does nothing; in XXPermissions it turns on checks that throw
     * on misuse.
     */
    public static void setCheckMode(boolean checkMode) {
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED ? granted : missing).add(p);
        }
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (missing.isEmpty() || !(c instanceof ComponentActivity)) {
            callback.onGranted(granted, missing.isEmpty());
            return;
        }
        ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) c).getActivityResultRegistry().register("XXPermissions#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    holder[0].unregister();
                    for (String p : missing) {
                        if (Boolean.TRUE.equals(result.get(p))) {
                            granted.add(p);
                        }
                    }
                    // Refusals also arrive here with all false; XXPermissions reports them through
                    // onDenied instead.
                    callback.onGranted(granted, granted.size() == permissions.size());
                });
        holder[0].launch(missing.toArray(new String[0]));
    }
}
