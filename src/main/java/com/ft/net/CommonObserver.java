/*
 * Adapts the response wrapper to two callbacks: success with the data when code equals
 * BaseResponse.SUCCESS, otherwise failed with the server message.
 */
package com.ft.net;

import com.ft.net.base.BaseResponse;
import com.ft.net.exception.CustomException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class CommonObserver<T> implements Observer<BaseResponse<T>> {

    public abstract void success(T data);

    public abstract void failed(String message);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.getCode() == BaseResponse.SUCCESS) {
            success(response.getData());
        } else {
            failed(response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Network and parsing errors also end in failed, using the message
        // CustomException.handleException derives.
        failed(CustomException.handleException(e).getMessage());
    }

    @Override
    public void onComplete() {
    }
}
