/*
 * Holds one process-wide mutable login flag, which is false until some code sets it.
 */
package com.ft.mike.models;

public class LoginStatus {
    public static boolean isLogin = false;

}
