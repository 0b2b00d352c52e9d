/*
 * Preference key names used by SPDataManager with SpUtils. Saved data is identified by the string
 * value, not the constant's name. Renaming a constant is therefore harmless, but changing its
 * value makes entries saved under the old value unreachable. Key styles mix lowercase snake case
 * and uppercase, and must stay exactly as written. KEY_ONE_TIME_VIP is computed by a method call
 * at class load, so unlike the others it is not a compile-time constant and cannot serve as a
 * switch case label.
 */
package com.ft.net.preference;

import com.ft.net.utils.MD5;

public class SpConstant {
    /**
     * Login state is stored as an int here, and SPDataManager.isLogin reads -1 when it is absent.
     */
    public static final String KEY_LOGINED = "key_login";
    /**
     * Holds a JSON array of up to three Integers, newest first, written by saveUsedFunction.
     */
    public static final String KEY_COMMON_USED_FUNCTION = "key_common_used_function";
    public static final String KEY_CLICK_RECOMMEND_DATE = "key_click_recommend_date";
    public static final String KEY_CLICK_RECOMMEND_HOUR_9 = "key_click_recommend_hour_9";
    public static final String KEY_CLICK_RECOMMEND_HOUR_12 = "key_click_recommend_hour_12";
    public static final String KEY_CLICK_RECOMMEND_HOUR_15 = "key_click_recommend_hour_15";
    public static final String KEY_CLICK_RECOMMEND_HOUR_18 = "key_click_recommend_hour_18";
    public static final String KEY_CLICK_RECOMMEND_HOUR_21 = "key_click_recommend_hour_21";
    public static final String KEY_CLICK_RECOMMEND_HOUR_0 = "key_click_recommend_hour_0";
    /**
     * Holds a JSON array of strings written by addAllNewVideos.
     */
    public static final String ADD_NEW_VIDEO = "ADD_NEW_VIDEO";
    public static final String OLD_USER_RED_HOT = "OLD_USER_RED_HOT";
    public static final String USER_ADD_FOLDER_NAME_LIST = "USER_ADD_FOLDER_NAME_LIST";
    public static final String HAS_GAME_VIDEO_FOLDER = "HAS_GAME_VIDEO_FOLDER";

    public static final String CACHE_OLD_USER_VIDEOS = "CACHE_OLD_USER_VIDEOS";
    /**
     * Holds one date_count string that restarts from zero on a new day.
     */
    public static final String VALID_EVENT_COUNT = "VALID_EVENT_COUNT";

    public static final String TRIM_VIDEO_GUIDANCE = "TRIM_VIDEO_GUIDANCE";
    public static final String TOAST_TRIM_TOO_SMALL = "TOAST_TRIM_TOO_SMALL";
    public static final String IS_USE_FUNCTION = "IS_USE_FUNCTION";
    public static final String ADD_MUSIC_GUIDANCE = "ADD_MUSIC_GUIDANCE";
    public static final String TOAST_TRIM_MUSIC_TOO_SMALL = "TOAST_TRIM_MUSIC_TOO_SMALL";

    public static final String SHOW_POLICY = "SHOW_POLICY";
    public static final String SHOW_RED_DOT_TAG = "SHOW_RED_DOT_TAG";
    public static final String SHOW_LIABILITY = "show_liability";
    public static final String SHOW_LOGIN_LIABILITY = "show_login_liability";
    public static final String USER_TYPE_CACHE = "cache_user_type";
    public static final String USER_VIP_CACHE = "cache_user_vip";
    public static final String KEY_CLICK_TEMPLATE = "key_click_template";
    public static final String OAID = "OAID";
    public static final String VERSION_BEAN = "version_bean";

    //一次性vip，key 经过 MD5 处理
    public static final String KEY_ONE_TIME_VIP = MD5.getMD5Str("ONE_TIME_VIP");
    public static final String KEY_VIP_DISCOUNT = "DISCOUNT_TIME";
}
