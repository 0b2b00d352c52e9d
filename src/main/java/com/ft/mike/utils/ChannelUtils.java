/*
 * Reads the distribution channel that Walle wrote into the APK and splits it at the last
 * underscore. getChannel caches the raw string and returns everything before that underscore;
 * getChannelDev caches and returns only the part after it. Both fall back to DEFAULT when no
 * channel is found. The vendor checks match substrings of what getChannel returns.
 */
package com.ft.mike.utils;

import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {

    /**
     * Raw channel string as read, not the trimmed value that getChannel returns.
     */
    public static String channel;

    public static String channelDev;

    private static String DEFAULT = "guanwang_1";

    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = WalleChannelReader.getChannel(FTKits.getContext());
        }
        if (TextUtils.isEmpty(channel)) {
            channel = DEFAULT;
        }
        // For a_b_c the split has three parts and the loop joins all but the last, giving a_b. For
        // a_b the result is a. A value without underscores is returned unchanged.
        if (channel.contains("_")) {
            String[] split = channel.split("_");
            if (split.length > 2) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < split.length - 1; i ++) {
                    if (i != split.length - 2) {
                        builder.append(split[i]).append("_");
                    } else {
                        builder.append(split[i]);
                    }
                }
                return builder.toString();
            } else {
                return split[0];
            }
        }
        return channel;
    }

    public static String getChannelDev() {
        if (TextUtils.isEmpty(channelDev)) {
            String s = WalleChannelReader.getChannel(FTKits.getContext());
            if (TextUtils.isEmpty(s)) {
                s = DEFAULT;
            }
            //获取渠道名称
            if (s.contains("_")) {
                // For a_b_c this keeps c. The result is cached, so a value passed to setChannelDev
                // replaces it for all later calls.
                String[] split = s.split("_");
                s = split[split.length - 1];
            }
            channelDev = s;
        }
        return channelDev;
    }

    public static void setChannelDev(String dev) {
        channelDev = dev;
    }

    public static boolean isHuawei() {
        return getChannel().contains("huawei");
    }

    public static boolean isVivo() {
        return getChannel().contains("vivo");
    }

    public static boolean isXiaomi() {
        return getChannel().contains("xiaomi");
    }
}
