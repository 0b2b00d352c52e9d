package com.ft.mike.listener;

/**
 * Progress arrives as current out of length, both as int counts.
 */
public interface OnDownloadFileCompleteListener {

    void onProgress(int current, int length);

    void onComplete(String fileName, String filePath);

    void onFailed();
}
