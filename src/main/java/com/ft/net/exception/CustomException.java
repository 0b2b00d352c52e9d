/*
 * Maps a caught Throwable to an ApiException carrying one of the string codes below plus a
 * message. Checks run in order: parse errors first, then connection failures, then unknown host or
 * timeout, then an existing ApiException. Anything else becomes UNKNOWN with the original message.
 */
package com.ft.net.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class CustomException {
    public static final String PARSE_ERROR = "1001"; //数据解析异常
    public static final String NETWORK_ERROR = "1002"; //网络异常
    public static final String HTTP_ERROR = "1003"; //http异常
    public static final String UNKNOWN = "1000"; //未知错误

    public static ApiException handleException(Throwable e) {
        if (e instanceof JsonParseException
            || e instanceof JSONException
            || e instanceof ParseException) {
            return new ApiException(PARSE_ERROR, e.getMessage());
        } else if (e instanceof ConnectException) {
            // Connection, unknown-host and timeout failures all give NETWORK_ERROR with the same
            // text.
            return new ApiException(NETWORK_ERROR, "网络连接错误");
        } else if (e instanceof UnknownHostException
            || e instanceof SocketTimeoutException) {
            return new ApiException(NETWORK_ERROR, "网络连接错误");
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // An incoming ApiException is rebuilt with its own code but an empty message, so its
            // original text is dropped.
            return new ApiException(apiException.getCode(), "");
        } else {
            //未知错误
            return new ApiException(UNKNOWN, e.getMessage());
        }
    }
}
