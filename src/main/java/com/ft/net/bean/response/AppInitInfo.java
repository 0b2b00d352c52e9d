/*
 * Gson model of an app start-up response holding a test-user status, slideshow lists, version
 * update data and ad settings. @SerializedName binds the snake_case JSON keys to the camelCase
 * fields. slidershow has no annotation, so its JSON key must be spelled exactly slidershow. The
 * nested types implement Serializable, and callers read their public fields directly.
 */
package com.ft.net.bean.response;

import com.ft.net.base.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>@Describe: app 初始化信息</p>
 */
public class AppInitInfo extends BaseEntity {
    /**
     * Plain int, so a key missing from the JSON leaves 0.
     */
    @SerializedName("test_user_status")
    int testUserStatus;

    SliderDatas slidershow; //轮播链接

    @SerializedName("version_info")
    VersionInfo versionInfo; //版本更新数据

    @SerializedName("ad_info")
    AdInfo adInfo;

    public int getTestUserStatus() {
        return testUserStatus;
    }

    public void setTestUserStatus(int testUserStatus) {
        this.testUserStatus = testUserStatus;
    }

    public SliderDatas getSlidershow() {
        return slidershow;
    }

    public void setSlidershow(SliderDatas slidershow) {
        this.slidershow = slidershow;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public static class CourseSet implements Serializable {
        public int type;

        public String url;
    }

    public static class AdInfo implements Serializable {
        /**
         * 1：开启广告  0：关闭广告
         */
        public int ad_status;

        /**
         * 1：虚拟广告
         */
        public int ad_virtual;

        /**
         * 是否强制开启广告
         */
        public int force_ad_switch;

        /**
         * Unlike the int ad flags above, this one is a String, so it must be compared as text such
         * as "1" rather than as a number.
         */
        public String version_audit; //1开启审核 0关闭审核
    }

    public static class VersionInfo implements Serializable {
        public String file; //下载地址
        public int force; // 是否强制更新 1 是 0 否
        public String description; //版本更新描述
        public String version; //版本号
        /**
         * version holds text and version_code an int, so only version_code compares numerically.
         */
        public int version_code; //版本号
        /**
         * 是否弹窗，用于开关更新弹窗
         */
        public int show_dialog;
        public String kefu;
    }
}
