/*
 * Builds Retrofit services against a configurable base URL and adds device, channel and token
 * headers to every request. The Retrofit instance is cached and rebuilt only when the base URL
 * changes. The device id is created once and then persisted.
 */
package com.ft.net;

import android.text.TextUtils;

import com.ft.net.preference.SpUtils;
import com.ft.net.user.UserManager;

import java.util.UUID;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>@Describe: 网络请求入口。每个请求带上 X-Device-Id（本机标识）、X-Channel（渠道）、X-Token（登录用户）</p>
 */
public class HttpHelper {
    /**
     * Used when the system property ft.api.url is not set.
     */
    public static final String DEFAULT_URL = "http://localhost:8080/";
    private static final String KEY_DEVICE_ID = "key_device_id";
    private static String channel = "";
    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static void init(String channel) {
        HttpHelper.channel = channel == null ? "" : channel;
    }

    public static String getBaseUrl() {
        String url = System.getProperty("ft.api.url", DEFAULT_URL);
        // Retrofit requires a base URL ending in "/", so one is appended if missing.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Synchronized so concurrent callers don't build two instances or see retrofit and retrofitUrl
     * out of step.
     */
    public static synchronized <T> T getServices(Class<T> service) {
        String url = getBaseUrl();
        if (retrofit == null || !url.equals(retrofitUrl)) {
            // The interceptor reads channel and token on every request, so a later init or login
            // changes the headers without rebuilding the client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("X-Device-Id", getDeviceId())
                            .header("X-Channel", channel)
                            .header("X-Token", UserManager.getUser().getToken())
                            .build()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitUrl = url;
        }
        return retrofit.create(service);
    }

    public static String getDeviceId() {
        String id = SpUtils.obtain().getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            // A random UUID without dashes (32 hex characters), saved on first use and reused
            // afterwards.
            id = UUID.randomUUID().toString().replace("-", "");
            SpUtils.obtain().save(KEY_DEVICE_ID, id);
        }
        return id;
    }
}
