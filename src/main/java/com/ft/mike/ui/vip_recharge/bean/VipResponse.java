/*
 * Plain data holder with getter and setter pairs for three string fields: mweb_url, sdk_param and
 * out_trade_no. It has no logic, and every value is stored and returned exactly as given.
 */
package com.ft.mike.ui.vip_recharge.bean;

public class VipResponse {

    private String mweb_url;
    private String sdk_param;
    private String out_trade_no;


    public String getMweb_url() {
        return mweb_url;
    }

    public void setMweb_url(String mweb_url) {
        this.mweb_url = mweb_url;
    }

    public String getSdk_param() {
        return sdk_param;
    }

    public void setSdk_param(String sdk_param) {
        this.sdk_param = sdk_param;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
