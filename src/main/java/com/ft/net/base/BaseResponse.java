/*
 * Generic response wrapper holding a status code, a message and a payload.
 */
package com.ft.net.base;

/**
 * <p>@Describe: 接口返回的统一结构 code / message / data</p>
 */
public class BaseResponse<T> extends BaseEntity {
    /**
     * The only code CommonObserver treats as success; any other value goes to failed.
     */
    public static final int SUCCESS = 200;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
