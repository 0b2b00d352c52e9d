/*
 * User model returned by the API, which also derives membership status from its flags and expiry
 * time.
 */
package com.ft.net.user;

import com.ft.net.base.BaseEntity;

/**
 * <p>@Describe: 用户信息，字段名即接口 JSON 的 key</p>
 */
public class UserInfo extends BaseEntity {
    private String id;
    private String user_id;
    private String name;
    private String iconurl;
    private int is_vip;
    private int is_svip;
    //会员到期时间，毫秒
    private long vip_expire_time;
    //0 仅设备，1 手机号登录，2 微信登录
    private int login_type;
    private String token;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUserName() {
        return name;
    }

    public String getIconurl() {
        return iconurl == null ? "" : iconurl;
    }

    /**
     * Raw flag that ignores expiry; isVip is the checked form.
     */
    public int isIs_vip() {
        return is_vip;
    }

    public boolean isVip() {
        // Requires a non-zero flag and an expiry still later than the current time in
        // milliseconds.
        return is_vip != 0 && vip_expire_time > System.currentTimeMillis();
    }

    public boolean isSVip() {
        // Premium status counts only while the ordinary membership is valid.
        return is_svip != 0 && isVip();
    }

    public long getVip_expire_time() {
        return vip_expire_time;
    }

    public int getLogin_type() {
        return login_type;
    }

    public String getToken() {
        // Never null, so the X-Token header always gets a string.
        return token == null ? "" : token;
    }
}
