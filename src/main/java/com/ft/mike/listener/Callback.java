/*
 * A generic callback that reports either a result of type T or a failure that carries no details.
 */
package com.ft.mike.listener;

public interface Callback<T> {

    void onSuccess(T data);

    void onFailed();
}
