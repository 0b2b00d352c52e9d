/*
 * Request body whose fields capture this device's id and build details at construction.
 */
package com.ft.net.bean.request;

import android.os.Build;

import com.ft.net.HttpHelper;
import com.ft.net.base.BaseEntity;

/**
 * <p>@Describe: 设备注册 device-init 的请求体，取本机信息</p>
 */
public class RegisterRequest extends BaseEntity {
    /**
     * The same id HttpHelper sends in the X-Device-Id header.
     */
    private final String device_id = HttpHelper.getDeviceId();
    private final String brand = Build.BRAND;
    private final String model = Build.MODEL;
    private final String os_version = Build.VERSION.RELEASE;
}
