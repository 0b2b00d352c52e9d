package com.ft.net;

/**
 * <p>@Describe: 自定义异常</p>
 */
public class NetWorkException extends Throwable {
}
