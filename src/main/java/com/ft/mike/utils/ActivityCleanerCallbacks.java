/*
 * Hooks every activity the application creates so that its view tree gets a
 * KeyBoardHelper.ReferenceCleaner as a global focus listener. KeyBoardHelper.fixFocusedViewLeak
 * resolves the reflected InputMethodManager fields and method once and passes them in. Each new
 * activity then gets its own cleaner, and all of those cleaners share the same handles. Only
 * onActivityCreated does any work; the other lifecycle callbacks are empty.
 */
package com.ft.mike.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ActivityCleanerCallbacks implements Application.ActivityLifecycleCallbacks {


    /**
     * Handles resolved once by reflection; every cleaner built here reuses them.
     */
    final InputMethodManager inputMethodManager;
    final Field mHField;
    final Field mServedViewField;
    final Method finishInputLockedMethod;

    ActivityCleanerCallbacks(InputMethodManager inputMethodManager, Field mHField, Field mServedViewField, Method finishInputLockedMethod) {
        this.inputMethodManager = inputMethodManager;
        this.mHField = mHField;
        this.mServedViewField = mServedViewField;
        this.finishInputLockedMethod = finishInputLockedMethod;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Calls onGlobalFocusChanged whenever the focus changes in this activity's view tree.
        KeyBoardHelper.ReferenceCleaner cleaner =
                new KeyBoardHelper.ReferenceCleaner(inputMethodManager, mHField, mServedViewField, finishInputLockedMethod);
        // Registering on the root view's observer lets the cleaner see focus moves anywhere in the
        // window, so it can watch each newly focused view for detachment.
        activity.getWindow().getDecorView().getRootView().getViewTreeObserver()
                .addOnGlobalFocusChangeListener(cleaner);
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityResumed(Activity activity) {
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
    }
}
