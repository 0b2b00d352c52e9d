/*
 * Downloads a URL on a new background thread into the cache "download" folder under the given file
 * name. Progress, completion and failure are always reported to the listener on the main thread.
 */
package com.ft.mike.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ft.mike.listener.OnDownloadFileCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台下载文件到缓存目录 download/（res/xml/provider_paths 的 cache-path，可经 FileProvider 分享）
 */
public class FileDownloadUtil {

    public static void downloadFile(String url, String format, OnDownloadFileCompleteListener listener, String fileName) {
        downloadFileQ(url, format, FTKits.getContext(), listener, fileName);
    }

    public static void downloadFileQ(String url, String format, Context context, OnDownloadFileCompleteListener listener, String fileName) {
        Handler main = new Handler(Looper.getMainLooper());
        File dir = new File(context.getCacheDir(), "download");
        File file = new File(dir, fileName);
        // Each call gets its own thread and OkHttp client, so nothing is shared between downloads.
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status becomes an IOException so it takes the same failure path as
                // network errors.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                dir.mkdirs();
                // OkHttp reports -1 when the server sends no length, so listeners may see a
                // negative total.
                int total = (int) response.body().contentLength();
                int loaded = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        loaded += n;
                        // Snapshot of the running count, because the posted lambda needs a value
                        // that won't change; after three full 8192-byte reads it holds 24576.
                        int progress = loaded;
                        main.post(() -> listener.onProgress(total, progress));
                    }
                }
                main.post(() -> listener.onComplete(file.getAbsolutePath(), null));
            } catch (Exception e) {
                // Removes any partly written file before reporting failure, so a failed download
                // leaves nothing at the path.
                file.delete();
                main.post(listener::onFailed);
            }
        }).start();
    }
}
