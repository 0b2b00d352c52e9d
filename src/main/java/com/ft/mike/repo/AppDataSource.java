/*
 * An asynchronous source of app lists: each method returns a jdeferred Promise that resolves to a
 * List of AppInfo, fails with a Throwable and reports no progress values.
 */
package com.ft.mike.repo;

import android.content.Context;

import com.ft.mike.models.AppInfo;

import java.io.File;
import java.util.List;

import org.jdeferred2.Promise;

public interface AppDataSource {
    Promise<List<AppInfo>, Throwable, Void> getInstalledApps(Context context);
    Promise<List<AppInfo>, Throwable, Void> getInstalledRecmApps(Context context);

    Promise<List<AppInfo>, Throwable, Void> getStorageApps(Context context, File rootDir);
}
