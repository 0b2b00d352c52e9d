/*
 * Keeps the signed-in user as one JSON string in shared preferences and parses it again on every
 * query, so the login and VIP checks always see the latest save. Saving null stores an empty
 * string, which reads back as a blank UserInfo.
 */
package com.ft.net.user;

import android.text.TextUtils;

import com.ft.net.preference.SpUtils;
import com.ft.net.utils.JsonUtil;

public class UserManager {
    private static final String KEY_USER = "key_user_info";

    public static void saveUser(UserInfo user) {
        SpUtils.obtain().save(KEY_USER, user == null ? "" : JsonUtil.toJsonString(user));
    }

    public static UserInfo getUser() {
        String json = SpUtils.obtain().getString(KEY_USER);
        UserInfo user = TextUtils.isEmpty(json) ? null : JsonUtil.fromJsonString(json, UserInfo.class);
        // Callers never get null; a missing or empty entry gives a fresh UserInfo.
        return user == null ? new UserInfo() : user;
    }

    public static boolean isLogin() {
        return getUser().getLogin_type() > 0;
    }

    public static boolean isVip() {
        UserInfo user = getUser();
        return user.getLogin_type() > 0 && user.isVip();
    }

    public static boolean isSVipUser() {
        UserInfo user = getUser();
        return user.getLogin_type() > 0 && user.isSVip();
    }
}
