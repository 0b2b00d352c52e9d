/*
 * Re-shows a disguised lock screen whenever the app returns from the background. onCreate stores
 * the application context in a static field, initializes both FTKits helpers and registers this
 * object for activity lifecycle callbacks. The started counter tracks visible activities. The stop
 * that brings it to zero records whether the departure was deliberate, using AppUtils.isExit. The
 * next start that lifts it from zero opens the lock activity chosen by the stored disguise type,
 * unless that activity is already a lock screen or no password of at least six characters is
 * stored.
 */
package com.ft.mike;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.calculator.CalculatorActivity;
import com.ft.mike.ui.password.PasswordActivity;
import com.ft.mike.ui.translate.TranslateActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.KeyBoardHelper;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    public static Context context;

    /**
     * Indexed directly by UserLocalInfo.getDisguiseType, so the stored type must be 0, 1 or 2 and
     * this order must match it: 0 is the password screen, 1 the calculator, 2 the translator.
     */
    private static final Class<?>[] LOCKS = {PasswordActivity.class, CalculatorActivity.class, TranslateActivity.class};
    private int started;
    private boolean lockOnReturn;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        com.ft.mike.utils.FTKits.init(this);
        com.ft.net.utils.FTKits.init(this);
        KeyBoardHelper.fixFocusedViewLeak(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only the start that makes the first activity
        // visible can lock. lockOnReturn is cleared before the checks, so the lock fires at most
        // once per return even when a check below skips it.
        if (started++ == 0 && lockOnReturn) {
            lockOnReturn = false;
            // 从后台返回且不是有意跳转：在当前界面上打开伪装的锁屏
            for (Class<?> lock : LOCKS) {
                if (lock.isInstance(activity)) return;
            }
            if (UserLocalInfo.getPassword(this).length() >= 6) {
                activity.startActivity(new Intent(activity, LOCKS[UserLocalInfo.getDisguiseType(this)]));
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // isChangingConfigurations keeps a rotation, which stops and restarts the activity, from
        // arming the lock.
        if (--started == 0 && !activity.isChangingConfigurations()) {
            lockOnReturn = !AppUtils.isExit();
            AppUtils.setIsExit(false); // 标记只管这一次离开
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
