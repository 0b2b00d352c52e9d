/*
 * Row model for DisguiseAdapter, holding a local app drawable and name next to a disguise name and
 * the URL of the disguise icon.
 */
package com.ft.mike.ui.disguise.entity;

import android.graphics.drawable.Drawable;

public class DisguiseRecordEntity {
    // 应用图标
    private Drawable appImg;
    // 图标
    private String iconUrl;
    // 应用名称
    private String appName;
    // 伪装名称
    private String disguiseName;

    public DisguiseRecordEntity() {
        super();
    }

    /**
     * iconUrl is left null here; call setIconUrl before the adapter binds this row, because the
     * adapter passes that value straight to Glide.
     */
    public DisguiseRecordEntity(Drawable appImg,
                                String appName,
                                String disguiseName) {
        this.appImg = appImg;
        this.appName = appName;
        this.disguiseName = disguiseName;
    }

    public Drawable getAppImg() {
        return appImg;
    }

    public void setAppImg(Drawable appImg) {
        this.appImg = appImg;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDisguiseName() {
        return disguiseName;
    }

    public void setDisguiseName(String disguiseName) {
        this.disguiseName = disguiseName;
    }
}
