/*
 * Groups small static helpers: checking all-files storage access, choosing which storage
 * permissions to request on the running Android version, reading this app's version code, and
 * copying text to the clipboard. Helpers that take no Context get it from FTKits, so FTKits.init
 * must have run first.
 */
package com.ft.mike.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

public class CommonUtil {

    /**
     * On Android 11 and above, when all-files access is missing, this opens that settings page for
     * this package and returns false; the caller gets the outcome in onActivityResult with request
     * code 1000. Earlier versions always return true.
     */
    public static boolean checkManagerPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Toast.makeText(activity, "请先给予权限", Toast.LENGTH_SHORT).show();
                //引导用户授权
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 1000);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public static String[] getStoragePermissionGroup() {
        //需要申请的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    /**
     * 本机安装的版本号
     */
    public static int getVersionCode() {
        Context context = FTKits.getContext();
        try {
            // Returns 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void copy(String str) {
        ClipboardManager cm = (ClipboardManager) FTKits.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores the text as plain text under the label rec_result, then shows a toast.
        ClipData mClipData = ClipData.newPlainText("rec_result", str);
        cm.setPrimaryClip(mClipData);
        ToastUtil.showToast("复制成功");
    }
}
