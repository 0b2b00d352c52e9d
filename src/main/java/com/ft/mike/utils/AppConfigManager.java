/*
 * Holds the app-wide AppInitInfo in a static field. saveConfig and resumeConfig both just replace
 * it. getAppConfig returns null until one of them has run, and getVersion returns null in that
 * case as well.
 */
package com.ft.mike.utils;

import androidx.annotation.Nullable;

import com.ft.net.bean.response.AppInitInfo;

public class AppConfigManager {
    //app全局配置
    private static AppInitInfo appConfig;

    public static void saveConfig(AppInitInfo info) {
        appConfig = info;
    }

    public static void resumeConfig(AppInitInfo info) {
        appConfig = info;
    }

    @Nullable
    public static AppInitInfo getAppConfig() {
        return appConfig;
    }
    public static AppInitInfo.VersionInfo getVersion() {
        return appConfig == null ? null : appConfig.getVersionInfo();
    }
}
