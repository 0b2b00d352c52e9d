/*
 * Caches a QiNiuToken in a static field. reloadQiNiuToken fetches a fresh token through RequestApi
 * on the io scheduler and delivers it on the main thread, where it is stored before the callback
 * runs. On failure it shows the server message and calls onFailed, leaving the cached token
 * unchanged. checkQiNiuConfig only reports whether any token has been stored yet.
 */
package com.ft.mike.utils;

import com.ft.mike.bean.QiNiuToken;
import com.ft.mike.listener.Callback;
import com.ft.mike.service.RequestApi;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ConfigManager {

    //七牛配置信息
    private static QiNiuToken qiniuToken;

    public static void reloadQiNiuToken(Callback<QiNiuToken> cb) {
        HttpHelper.getServices(RequestApi.class)
                .getQiNiuToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<QiNiuToken>() {
                    @Override
                    public void success(QiNiuToken data) {
                        // Stored before notifying, so the callback can already read it through
                        // getQiNiuToken.
                        saveQiNiuToken(data);
                        cb.onSuccess(data);
                    }

                    @Override
                    public void failed(String message) {
                        ToastUtil.showToast(message);
                        cb.onFailed();
                    }
                });
    }

    public static boolean checkQiNiuConfig() {
        return qiniuToken != null;
    }

    public static void saveQiNiuToken(QiNiuToken token) {
        qiniuToken = token;
    }

    public static QiNiuToken getQiNiuToken() {
        return qiniuToken;
    }
}
