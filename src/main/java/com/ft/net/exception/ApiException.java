/*
 * Exception carrying a string error code along with its message.
 */
package com.ft.net.exception;

public class ApiException extends Exception {
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
