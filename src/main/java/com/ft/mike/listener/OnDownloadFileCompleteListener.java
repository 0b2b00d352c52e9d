package com.ft.mike.listener;

/**
 * Progress arrives as the total size and the bytes loaded so far, both as int counts.
 */
public interface OnDownloadFileCompleteListener {

    void onProgress(int totalSize, int bytesLoaded);

    void onComplete(String filePath, String errMsg);

    void onFailed();
}
