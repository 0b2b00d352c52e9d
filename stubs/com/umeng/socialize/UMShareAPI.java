// Stand-in for Umeng share's UMShareAPI (com.umeng.umsdk:share-core), not served by the registry.
// No WeChat is installed here, so sign-in answers onError as such a phone does, unless a test has
// handed in the platform data (openid, uid, name, gender, iconurl) through setPlatformData.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> platformData;
    // Umeng common takes a share SDK that declares this field as new enough for it.
    private static boolean isZyb;

    /**
     * The context is ignored here, unlike Umeng, which initialises with it.
     */
    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Test hook: the data the next sign-ins return; null means no WeChat. */
    public static void setPlatformData(Map<String, String> data) {
        platformData = data == null ? null : new HashMap<>(data);
    }

    /**
     * Ignored here; Umeng applies this config to later sign-ins.
     */
    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = platformData;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (data == null) {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable("错误码：2008 错误信息：没有安装应用"));
            } else {
                listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(data));
            }
        });
    }
}
