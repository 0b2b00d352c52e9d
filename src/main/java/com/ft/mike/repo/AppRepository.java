/*
 * Lists apps in two ways: installed apps with a launcher entry, and APK files found under a
 * directory. Each list is returned through a jdeferred Promise. Both queries go through load,
 * which runs the work on a new thread and posts resolve or reject to the main looper, so callbacks
 * attached to the promise run on the main thread. Every entry is built by appInfo.
 */
package com.ft.mike.repo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ft.mike.models.AppInfo;

import org.jdeferred2.Promise;
import org.jdeferred2.impl.DeferredObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 读取本机应用：后台查询，主线程回调
 */
public class AppRepository implements AppDataSource {
    private final PackageManager pm;

    public AppRepository(Context context) {
        pm = context.getPackageManager();
    }

    /**
     * 可从桌面启动的已安装应用，不含本应用
     */
    @Override
    public Promise<List<AppInfo>, Throwable, Void> getInstalledApps(Context context) {
        return load(() -> {
            List<AppInfo> apps = new ArrayList<>();
            Set<String> packages = new HashSet<>();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
                String packageName = resolveInfo.activityInfo.packageName;
                // The own-package check comes first, so this app is never added. packages.add
                // returns false for a repeated package, so an app with several launcher activities
                // appears only once.
                if (!packageName.equals(context.getPackageName()) && packages.add(packageName)) {
                    apps.add(appInfo(resolveInfo.loadLabel(pm).toString(), resolveInfo.loadIcon(pm), packageName));
                }
            }
            return apps;
        });
    }

    @Override
    public Promise<List<AppInfo>, Throwable, Void> getInstalledRecmApps(Context context) {
        // The recommended list is currently the same list as the installed apps.
        return getInstalledApps(context);
    }

    /**
     * rootDir 下（含子目录）的安装包
     */
    @Override
    public Promise<List<AppInfo>, Throwable, Void> getStorageApps(Context context, File rootDir) {
        return load(() -> {
            List<AppInfo> apps = new ArrayList<>();
            findApks(rootDir, apps);
            return apps;
        });
    }

    private void findApks(File dir, List<AppInfo> apps) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or a non-directory, which ends that
        // branch. The recursion follows every subdirectory with no depth limit.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findApks(file, apps);
            } else if (file.getName().endsWith(".apk")) {
                PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
                if (info != null) {
                    // Pointing both source paths at the archive lets loadLabel and loadIcon read
                    // resources from the uninstalled APK file itself.
                    info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file.getPath();
                    apps.add(appInfo(info.applicationInfo.loadLabel(pm).toString(), info.applicationInfo.loadIcon(pm), info.packageName));
                }
            }
        }
    }

    private static AppInfo appInfo(String label, Drawable icon, String packageName) {
        AppInfo info = new AppInfo();
        info.setLabel(label);
        info.setName(label);
        info.setIcon(icon);
        info.setPackageName(packageName);
        return info;
    }

    private static Promise<List<AppInfo>, Throwable, Void> load(Callable<List<AppInfo>> query) {
        DeferredObject<List<AppInfo>, Throwable, Void> deferred = new DeferredObject<>();
        // The handler is bound to the main looper, so the thread that calls load does not matter.
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own unpooled thread. Any Exception from the query rejects the
        // promise instead of resolving it.
        new Thread(() -> {
            try {
                List<AppInfo> apps = query.call();
                main.post(() -> deferred.resolve(apps));
            } catch (Exception e) {
                main.post(() -> deferred.reject(e));
            }
        }).start();
        return deferred.promise();
    }
}
