/*
 * One permission category for the privacy radar: the apps in it, a count, a type name and code, an
 * icon and a read flag. count is set separately from apps, so nothing here keeps it equal to
 * apps.size(). isRead is public, written by setRead and has no getter.
 */
package com.ft.mike.ui.privacy_radar.entity;

import android.graphics.Bitmap;

import com.ft.mike.models.AppInfo;

import java.util.List;

/**
 * 隐私雷达的一个权限类别
 */
public class ScanApp {
    private List<AppInfo> apps;
    private int count;
    private String type;
    private int typeCode;
    private Bitmap permissionIcon;
    public boolean isRead;

    public List<AppInfo> getApps() {
        return apps;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public Bitmap getPermissionIcon() {
        return permissionIcon;
    }

    public void setPermissionIcon(Bitmap permissionIcon) {
        this.permissionIcon = permissionIcon;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
