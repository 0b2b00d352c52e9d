/*
 * Prepares the HTTP layer and runs the start-up requests. initInfo fetches the app config and
 * stores it through AppConfigManager. register sends this device's details and stores the returned
 * user through UserManager. isAudit reads the stored config. Results arrive on the main thread,
 * and failures are only logged.
 */
package com.ft.mike.utils;

import android.app.Activity;

import com.ft.mike.service.RequestApi;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;
import com.ft.net.bean.request.RegisterRequest;
import com.ft.net.bean.response.AppInitInfo;
import com.ft.net.schedulers.SchedulerProvider;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;

public class LoginUtils {

    public LoginUtils(Activity activity) {
    }

    public void initHttpEnv() {
        // Sets the channel that is sent in the X-Channel header of every later request.
        HttpHelper.init(ChannelUtils.getChannel());
    }

    //拉取初始化配置，并注册设备
    public void initInfo() {
        HttpHelper.getServices(RequestApi.class)
                .loadInitInfo()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new CommonObserver<AppInitInfo>() {
                    @Override
                    public void success(AppInitInfo data) {
                        AppConfigManager.saveConfig(data);
                    }

                    @Override
                    public void failed(String message) {
                        LogUtils.i("initInfo failed: " + message);
                    }
                });
        // Registration is sent right after the config request is issued, not after it answers, so
        // the two run concurrently and either may finish first.
        register();
    }

    public void register() {
        HttpHelper.getServices(RequestApi.class)
                .deviceInit(new RegisterRequest())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new CommonObserver<UserInfo>() {
                    @Override
                    public void success(UserInfo data) {
                        UserManager.saveUser(data);
                    }

                    @Override
                    public void failed(String message) {
                        LogUtils.i("register failed: " + message);
                    }
                });
    }

    //审核模式
    public static boolean isAudit() {
        AppInitInfo config = AppConfigManager.getAppConfig();
        // True only when a config is stored, it has ad info, and version_audit is exactly "1".
        return config != null && config.getAdInfo() != null && "1".equals(config.getAdInfo().version_audit);
    }
}
