/*
 * Pairs an installed app's AppInfo with the name it is to be disguised as.
 */
package com.ft.mike.ui.disguise.entity;

import android.graphics.Bitmap;

import com.ft.mike.models.AppInfo;

public class DisguiseRecord {
    private AppInfo appInfo;
    private String disguiseName;

    public DisguiseRecord() {
        super();
    }

    /**
     * Only appInfo and disguiseName are kept here.
     */
    public DisguiseRecord(AppInfo appInfo, String disguiseName, Bitmap bitmap) {
        this.appInfo = appInfo;
        this.disguiseName = disguiseName;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getDisguiseName() {
        return disguiseName;
    }

    public void setDisguiseName(String disguiseName) {
        this.disguiseName = disguiseName;
    }
}
