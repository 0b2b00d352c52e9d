/*
 * Extracts a file extension from a URL.
 */
package com.ft.mike.utils;

public class FileUtils {

    /**
     * 取链接中文件的扩展名，如 http://x/a.apk?v=1 得到 apk；没有扩展名时为空串
     */
    public static String getFormatFromUrl(String url) {
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
