/*
 * Formats the current user's membership expiry as a date string.
 */
package com.ft.mike.utils;

import com.ft.net.user.UserManager;
import com.ft.net.utils.DateUtils;

public class TimeStampUtils {

    //会员到期日期
    public static String countVipTime() {
        // The expiry is held in milliseconds and is divided by 1000 before formatting.
        return DateUtils.formatLongToDay(UserManager.getUser().getVip_expire_time() / 1000);
    }
}
