/*
 * Hands out the shared transformer that subscribes on the IO scheduler and delivers on the main
 * thread.
 */
package com.ft.mike.utils;

import com.ft.net.schedulers.SchedulerProvider;

import io.reactivex.ObservableTransformer;

public class RxUtils {

    public static <T> ObservableTransformer<T, T> commonThread() {
        return SchedulerProvider.getInstance().applySchedulers();
    }
}
