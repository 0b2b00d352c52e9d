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

    /**
     * Maps any Throwable to an ApiException carrying one of the four codes. It never returns null.
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof JsonParseException
            || e instanceof JSONException
            || e instanceof ParseException) {
            // A parse failure keeps the original message, which may be null.
            ex = new ApiException(PARSE_ERROR, e.getMessage());
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ApiException(NETWORK_ERROR, "网络连接错误");
            return ex;
        } else if (e instanceof UnknownHostException
            || e instanceof SocketTimeoutException) {
            // A timeout or an unresolved host gets the same code and text as a refused connection.
            ex = new ApiException( NETWORK_ERROR, "网络连接错误");
            return ex;
        } else if (e instanceof ApiException) {
            ApiException httpException = (ApiException) e;
            // Only the code survives. The message is replaced with an empty string.
            ex = new ApiException( httpException.getCode(), "");
            return ex;
        } else {
            //未知错误
            ex = new ApiException(UNKNOWN, e.getMessage());
            return ex;
        }
    }
}
