/*
 * Tracks the app's open activities and a flag for deliberate jumps to other apps. exitApp finishes
 * every listed activity, empties the list, then kills the process.
 */
package com.ft.mike.utils;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static List<Activity> activityList = new ArrayList<>();

    //为true时表示有意跳转到其他应用，返回时不上锁
    private static boolean isExit;

    public static void setIsExit(boolean exit) {
        isExit = exit;
    }

    public static boolean isExit() {
        return isExit;
    }

    public static void exitApp() {
        // Iterates over a copy so activities that remove themselves from the list while finishing
        // don't disturb the loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
        Process.killProcess(Process.myPid());
    }
}
