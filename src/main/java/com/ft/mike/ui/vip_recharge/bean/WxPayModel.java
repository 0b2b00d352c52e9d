/*
 * WeChat Pay parameters read by getters to fill the payment request. All values, the timestamp
 * included, are kept as strings.
 */
package com.ft.mike.ui.vip_recharge.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数，由 unified 接口的 sdk_param 解析得到
 */
public class WxPayModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The response key is package, a Java keyword, so SerializedName maps it onto packageName.
     */
    @SerializedName("package")
    private String packageName;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }
}
