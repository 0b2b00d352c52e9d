/*
 * Request body for the WeChat login call. Each field is filled by its own setter, and there are no
 * getters, so nothing here is read back in code.
 */
package com.ft.mike.bean;

/**
 * 微信登录 login-wechat 的请求体
 */
public class LoginWXRequest {
    private String openid;
    private String uid;
    private String name;
    private String gender;
    private String iconurl;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
}
