/*
 * Uploads a local file to Qiniu storage and returns its public URL through the callback.
 * uploadFile reuses the cached token when checkQiNiuConfig accepts it, and otherwise reloads one
 * first. Any failed upload drops the cached token, so the next call fetches a new one.
 */
package com.ft.mike.utils;

import com.ft.mike.bean.QiNiuToken;
import com.ft.mike.listener.Callback;
import com.ft.mike.listener.CallbackForUpload;
import com.ft.net.HttpHelper;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * 七牛上传，上传地址与接口同一个服务（ft.api.url）
 */
public class UploadFileUtil {

    public static void uploadFile(String path, CallbackForUpload<String> callback) {
        if (ConfigManager.checkQiNiuConfig()) {
            upload(path, ConfigManager.getQiNiuToken(), callback);
            return;
        }
        ConfigManager.reloadQiNiuToken(new Callback<QiNiuToken>() {
            @Override
            public void onSuccess(QiNiuToken data) {
                upload(path, data, callback);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }

    private static void upload(String path, QiNiuToken token, CallbackForUpload<String> callback) {
        HttpUrl base = HttpUrl.get(HttpHelper.getBaseUrl());
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{base.host() + ":" + base.port()}))
                .useHttps(false)
                .build();
        int dot = path.lastIndexOf('.');
        // The extension is kept only if the last dot comes after the last slash. "/a/p.jpg" gives
        // avatar/, a random UUID, then ".jpg", while "/a.b/photo" gets no extension.
        String key = "avatar/" + UUID.randomUUID() + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
        // Progress reports and cancel checks are forwarded to the callback while uploading.
        UploadOptions options = new UploadOptions(null, null, false, callback::onProgress, callback::isCancel);
        new UploadManager(config).put(path, key, token.getToken(), (k, info, response) -> {
            if (info.isOK()) {
                // The result is the token's domain, a slash, and the stored key.
                callback.onSuccess(token.getDomain() + "/" + k);
            } else {
                //凭证可能过期，下次重新获取
                ConfigManager.saveQiNiuToken(null);
                callback.onFailed();
            }
        }, options);
    }
}
