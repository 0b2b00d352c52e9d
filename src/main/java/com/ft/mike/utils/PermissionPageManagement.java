/*
 * Opens the system app-details settings screen for the given package.
 */
package com.ft.mike.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionPageManagement {

    //打开应用的系统设置详情页
    public static void goToSetting(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        // Starting an activity from a context that isn't an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FTKits.getContext().startActivity(intent);
    }
}
