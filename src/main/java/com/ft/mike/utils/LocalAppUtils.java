/*
 * Scans installed non-system packages on a background thread and sorts them into eight public
 * lists by the platform permissions they request. It then swaps the lists in on the main thread
 * and calls the listener. An app lands in every list whose group matches any permission it
 * requests, so one AppInfo can sit in several lists. Main-thread readers see either the old
 * results or the complete new ones, never a half-filled list.
 */
package com.ft.mike.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ft.mike.models.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 扫描已安装的非系统应用，按申请的权限分类
 */
public class LocalAppUtils {
    /**
     * Each list holds the result of the last finished loadAppInfo and is replaced, not cleared, by
     * the next one. It stays empty until the first load completes.
     */
    public static List<AppInfo> locationApps = new ArrayList<>();
    public static List<AppInfo> recordApps = new ArrayList<>();
    public static List<AppInfo> cameraApps = new ArrayList<>();
    public static List<AppInfo> bootApps = new ArrayList<>();
    public static List<AppInfo> callApps = new ArrayList<>();
    public static List<AppInfo> queryApps = new ArrayList<>();
    public static List<AppInfo> storageApps = new ArrayList<>();
    public static List<AppInfo> contactApps = new ArrayList<>();

    // 与上面八个列表同序，权限名省略 android.permission. 前缀
    private static final List<List<String>> PERMISSIONS = Arrays.asList(
            Arrays.asList("ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "ACCESS_BACKGROUND_LOCATION"),
            Arrays.asList("RECORD_AUDIO"),
            Arrays.asList("CAMERA"),
            Arrays.asList("RECEIVE_BOOT_COMPLETED"),
            Arrays.asList("READ_PHONE_STATE", "CALL_PHONE", "READ_CALL_LOG", "WRITE_CALL_LOG",
                    "PROCESS_OUTGOING_CALLS", "ANSWER_PHONE_CALLS", "READ_PHONE_NUMBERS"),
            Arrays.asList("QUERY_ALL_PACKAGES"),
            Arrays.asList("READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "MANAGE_EXTERNAL_STORAGE"),
            Arrays.asList("READ_CONTACTS", "WRITE_CONTACTS"));

    public interface OnLoadAppCompleteListener {
        void onLoadComplete();
    }

    public static void loadAppInfo(OnLoadAppCompleteListener listener) {
        new Thread(() -> {
            PackageManager pm = FTKits.getContext().getPackageManager();
            List<List<AppInfo>> lists = new ArrayList<>();
            for (int i = 0; i < PERMISSIONS.size(); i++) {
                lists.add(new ArrayList<>());
            }
            for (PackageInfo packageInfo : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                // Skips system apps and apps that request no permissions, whose
                // requestedPermissions is null.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || packageInfo.requestedPermissions == null) {
                    continue;
                }
                AppInfo info = new AppInfo();
                info.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                info.setLabel(pm.getApplicationLabel(packageInfo.applicationInfo).toString());
                info.setName(info.getLabel());
                info.setPackageName(packageInfo.packageName);
                for (int i = 0; i < PERMISSIONS.size(); i++) {
                    for (String permission : packageInfo.requestedPermissions) {
                        // The prefix "android.permission." is 19 characters long, so substring(19)
                        // gives the short name. For example, "android.permission.CAMERA" becomes
                        // "CAMERA", which matches group 2 and lands in cameraApps. Permissions
                        // from other namespaces never match.
                        if (permission.startsWith("android.permission.")
                                && PERMISSIONS.get(i).contains(permission.substring(19))) {
                            lists.get(i).add(info);
                            // One match is enough for this group. Breaking here keeps an app that
                            // requests, say, both location permissions from being added twice to
                            // the same list.
                            break;
                        }
                    }
                }
            }
            // The order here must follow PERMISSIONS, from index 0 (location) through index 7
            // (contacts).
            new Handler(Looper.getMainLooper()).post(() -> {
                locationApps = lists.get(0);
                recordApps = lists.get(1);
                cameraApps = lists.get(2);
                bootApps = lists.get(3);
                callApps = lists.get(4);
                queryApps = lists.get(5);
                storageApps = lists.get(6);
                contactApps = lists.get(7);
                listener.onLoadComplete();
            });
        }).start();
    }
}
