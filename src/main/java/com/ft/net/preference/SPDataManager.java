/*
 * Static helpers over SpUtils.obtain() storage. Each getter or setter works on one SpConstant key,
 * so callers never handle keys directly. Lists are kept as JSON text through Gson and read back
 * with a TypeToken. The daily valid-event counter is one "date_count" string that restarts when
 * the saved date is not today. Several guide flags read true by default and are only ever written
 * false, so each guide shows until its setter runs.
 */
package com.ft.net.preference;

import android.text.TextUtils;

import com.ft.net.utils.DateUtils;
import com.ft.net.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>@Describe: sp类</p>
 */
public class SPDataManager {

    /**
     * 获取新上传的视频类型，用于视频编辑和视频批量处理界面的小红点
     * 以 JSON 列表保存
     */
    public static List<String> getAllNewVideos() {
        List<String> videos = null;
        String videoStr = SpUtils.obtain().getString(SpConstant.ADD_NEW_VIDEO);
        // An absent or empty value starts a fresh list instead of being parsed.
        if (TextUtils.isEmpty(videoStr)) {
            videos = new ArrayList<>();
        } else {

            Type type = new TypeToken<List<String>>() {
            }.getType();
            videos = JsonUtil.gson.fromJson(videoStr, type);
            // Gson returns null for the stored text null, so this keeps the result non-null for
            // callers.
            if (videos == null) {
                videos = new ArrayList<>();
            }
        }

        return videos;
    }

    /**
     * 用来对老用户展示小红点
     */
    public static String getOldUserShowRedDotVideo() {
        return SpUtils.obtain().getString(SpConstant.OLD_USER_RED_HOT, "");
    }

    public static boolean getHasClickEditButton() {
        return SpUtils.obtain().getBoolean(SpConstant.SHOW_RED_DOT_TAG);
    }

    /**
     * 保存新上传视频类型，以 JSON 列表保存
     *
     * @param videoList
     */
    public static void addAllNewVideos(List<String> videoList) {
        // A null argument is saved as the JSON text [], which getAllNewVideos reads back as an
        // empty list.
        List<String> videos = videoList == null ? new ArrayList<>() : videoList;
        String value = JsonUtil.gson.toJson(videos);
        SpUtils.obtain().save(SpConstant.ADD_NEW_VIDEO, value);
    }

    public static void setOldUserRedDotVideo(String video) {
        SpUtils.obtain().save(SpConstant.OLD_USER_RED_HOT, video);
    }


    /**
     * 是否有游戏视频目录，默认 true
     */
    public static boolean getHasGameVideoFolder() {
        return SpUtils.obtain().getBoolean(SpConstant.HAS_GAME_VIDEO_FOLDER, true);
    }

    public static String getUserAddFolderNameList() {
        return SpUtils.obtain().getString(SpConstant.USER_ADD_FOLDER_NAME_LIST, "");
    }

    public static void setUserAddFolderNameList(String noCreateList) {
        SpUtils.obtain().save(SpConstant.USER_ADD_FOLDER_NAME_LIST, noCreateList);
    }


    /**
     * 是否已缓存过按老用户逻辑上传的视频
     */
    public static boolean isCacheOldUserVideos() {
        return SpUtils.obtain().getBoolean(SpConstant.CACHE_OLD_USER_VIDEOS, false);
    }

    /**
     * Only ever stores true; nothing in this class resets the flag.
     */
    public static void setCachedOldUserVideos() {
        SpUtils.obtain().save(SpConstant.CACHE_OLD_USER_VIDEOS, true);
    }

    /**
     * 添加一次有效事件到sp中用于统计外显率
     * 时间_有效次数
     *
     */
    public static void setTodayShowRateValidEventAddOnce() {
        // Reads today's count first, so a value from an earlier day restarts at 1. For example,
        // count 3 saved today becomes 4, while count 7 saved yesterday becomes 1.
        int count = getTodayShowRateValidEventCount();
        count += 1;

        // The date must come first and the count second, because getTodayShowRateValidEventCount
        // splits on the underscore and reads index 0, then index 1.
        String countStr = DateUtils.getTodayString() + "_" + count;
        SpUtils.obtain().save(SpConstant.VALID_EVENT_COUNT, countStr);
    }
    public static void saveLiabilityStatus(){
        SpUtils.obtain().save(SpConstant.SHOW_LIABILITY, true);
    }
    public static boolean hasShowLiability(){
        return SpUtils.obtain().getBoolean(SpConstant.SHOW_LIABILITY, false);
    }

    /**
     * 获取当天处理的有效事件
     */
    public static int getTodayShowRateValidEventCount() {
        String countStr = SpUtils.obtain().getString(SpConstant.VALID_EVENT_COUNT);
        if (TextUtils.isEmpty(countStr)) {
            return 0;
        } else {
            // Expects exactly date_count, and the part after the underscore is parsed as an int. A
            // stale date returns 0 without clearing the stored value; the next increment
            // overwrites it.
            String[] ss = countStr.split("_");
            String date = ss[0];
            if (!DateUtils.getTodayString().equals(date)) {
                //如果日期不是今天，则次数从0开始
                return 0;
            }

            return Integer.parseInt(ss[1]);
        }
    }
    /**
     * 一次性vip
     */
    public static boolean getAdOneTimeVip() {
        return SpUtils.obtain().getBoolean(SpConstant.KEY_ONE_TIME_VIP, false);
    }

    public static void setAdOneTimeVip(boolean show) {
        SpUtils.obtain().save(SpConstant.KEY_ONE_TIME_VIP, show);
    }


    /**
     * 视频剪辑指导
     */
    public static boolean getNeedTrimVideoGuidance() {
        // Defaults to true, and setNeedTrimVideoGuidance only writes false, so this class offers
        // no way to turn the guide back on.
        return SpUtils.obtain().getBoolean(SpConstant.TRIM_VIDEO_GUIDANCE, true);
    }

    public static void setNeedTrimVideoGuidance() {
        SpUtils.obtain().save(SpConstant.TRIM_VIDEO_GUIDANCE, false);
    }

    /**
     * 视频剪辑过短的toast
     */
    public static boolean getToastTrimTooSmall() {
        return SpUtils.obtain().getBoolean(SpConstant.TOAST_TRIM_TOO_SMALL, false);
    }

    public static void setToastTrimTooSmall(boolean status) {
        SpUtils.obtain().save(SpConstant.TOAST_TRIM_TOO_SMALL, status);
    }

    /**
     * 用户使用过视频剪辑功能
     *
     * @param status
     */
    public static void setIsUseFunction(boolean status) {
        SpUtils.obtain().save(SpConstant.IS_USE_FUNCTION, status);
    }

    /**
     * 添加音乐
     */
    public static boolean getNeedAddMusicGuidance() {
        // Same one-way pattern as the trim guide: true until setNeedAddMusicGuidance stores false.
        return SpUtils.obtain().getBoolean(SpConstant.ADD_MUSIC_GUIDANCE, true);
    }

    public static void setNeedAddMusicGuidance() {
        SpUtils.obtain().save(SpConstant.ADD_MUSIC_GUIDANCE, false);
    }

    /**
     * 配乐过短的toast
     */
    public static boolean getToastTrimMusicTooSmall() {
        return SpUtils.obtain().getBoolean(SpConstant.TOAST_TRIM_MUSIC_TOO_SMALL, false);
    }

    public static void setToastTrimMusicTooSmall(boolean status) {
        SpUtils.obtain().save(SpConstant.TOAST_TRIM_MUSIC_TOO_SMALL, status);
    }

    /**
     * 首次未同意隐私
     */
    public static void setShowPolicy(boolean status) {
        SpUtils.obtain().save(SpConstant.SHOW_POLICY, status);
    }

    public static boolean getShowPolicy() {
        return SpUtils.obtain().getBoolean(SpConstant.SHOW_POLICY, false);
    }

    /**
     * 登录用户类型缓存
     */
    public static void saveCacheUserType(String type) {
        SpUtils.obtain().save(SpConstant.USER_TYPE_CACHE, type);
    }
    public static String getCacheUserType() {
        return SpUtils.obtain().getString(SpConstant.USER_TYPE_CACHE);
    }
    public static void saveCacheUserVIP(int vip) {
        SpUtils.obtain().save(SpConstant.USER_VIP_CACHE, vip);
    }

    public static int getCacheUserVIP() {
        // Returns -1 when no VIP value has been cached.
        return SpUtils.obtain().getInt(SpConstant.USER_VIP_CACHE, -1);
    }

    /**
     * 设备标识 OAID
     */
    public static void saveOAID(String value) {
        SpUtils.obtain().save(SpConstant.OAID, value);
    }
    public static  String loadOAID() {
        return SpUtils.obtain().getString(SpConstant.OAID, "");
    }

    /**
     * 是否登录
     */
    public static void saveIsLogin(int type) {
        SpUtils.obtain().save(SpConstant.KEY_LOGINED, type);
    }
    public static int isLogin() {
        // Returns -1 when saveIsLogin has never run.
        return SpUtils.obtain().getInt(SpConstant.KEY_LOGINED, -1);
    }

    /**
     * 常用功能
     */
    public static void saveUsedFunction(Integer index) {
        List<Integer> commonUsed = getUsedFunction();

        boolean isSaveValid;
        // getUsedFunction returns an empty list when nothing is stored, so the else branch runs
        // only if Gson produced null from the stored text.
        if (commonUsed != null) {
            // index is an Integer, so this is List.remove(Object). It drops that value wherever it
            // sits rather than the element at that position, and does nothing if the value is
            // absent.
            commonUsed.remove(index);
            // With three entries left, the list is cut to its first two so the front insert keeps
            // at most three. For example, [1,2,3] plus 4 gives [4,1,2], while 2 on [4,1,2] first
            // shrinks to [4,1] and then gives [2,4,1].
            isSaveValid = commonUsed.size() < 3;
            if (!isSaveValid) {
                commonUsed = commonUsed.subList(0, 2);
            }
            commonUsed.add(0, index);
        } else {
            commonUsed = new ArrayList<>();
            commonUsed.add(index);
        }

        Gson gson = new Gson();
        String json = gson.toJson(commonUsed);
        SpUtils.obtain().save(SpConstant.KEY_COMMON_USED_FUNCTION, json);
    }
    public static List<Integer> getUsedFunction() {
        List<Integer> result = new ArrayList<>();
        String json = SpUtils.obtain().getString(SpConstant.KEY_COMMON_USED_FUNCTION, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // The list is returned as Gson built it, so saveUsedFunction can modify it in place
            // before saving.
            result = gson.fromJson(json, new TypeToken<List<Integer>>() {}.getType());
        }
        return result;
    }

    /**
     * 是否点击模板推荐按钮
     */
    public static boolean isClickRecommendButton() {
        return SpUtils.obtain().getBoolean(SpConstant.KEY_CLICK_TEMPLATE, false);
    }
    public static void saveClickRecommendButton() {
        SpUtils.obtain().save(SpConstant.KEY_CLICK_TEMPLATE, true);
    }
}
