/*
 * A callback with success and failure, a cancellation query, and progress values reported under a
 * string key.
 */
package com.ft.mike.listener;

public interface CallbackForUpload<T> {

    void onSuccess(T data);

    void onFailed();

    boolean isCancel();

    void onProgress(String key, double progress);
}
