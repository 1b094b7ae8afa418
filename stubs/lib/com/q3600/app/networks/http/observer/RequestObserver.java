/*
 * Stand-in for the private network library com.q3600.app.networks (served by no registry):
 * replaces its RequestObserver, an RxJava 2 Observer of the server envelope that calls the hooks
 * its subclasses override.
 */
package com.q3600.app.networks.http.observer;

import android.content.Context;
import android.util.Log;

import com.q3600.app.networks.base.bean.Response;
import com.q3600.app.networks.base.bean.ResponseData;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 请求回调。每个返回依次调用 onResult、onResponse，然后 status 为 1 时调用 onSuccess，
 * 否则调用 onFailure / onCodeError；网络或解析错误（以及回调里抛出的异常）调用 onError / onFailure(Throwable, boolean)，
 * 其中 boolean 为 true 表示网络错误。
 */
public abstract class RequestObserver<T> implements Observer<Response> {

    private static final String TAG = RequestObserver.class.getSimpleName();

    public RequestObserver() {
    }

    public RequestObserver(Context context) {
    }

    @Override
    public final void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onNext(Response response) {
        try {
            ResponseData<T> responseData = (ResponseData<T>) response;
            onResult(responseData);
            onResponse(responseData);
            if (response.isSuccess()) {
                onSuccess(responseData);
                onSuccess(response);
            } else {
                onFailure(responseData);
                onCodeError(responseData);
                onFailure(response);
            }
        } catch (Exception e) {
            dispatchError(e, false);
        }
    }

    @Override
    public final void onError(Throwable e) {
        dispatchError(e, e instanceof IOException || e instanceof HttpException);
    }

    @Override
    public void onComplete() {
    }

    private void dispatchError(Throwable e, boolean isNetWorkError) {
        try {
            onError(e, isNetWorkError);
        } catch (Exception ex) {
            Log.e(TAG, "onError", ex);
        }
        try {
            onFailure(e, isNetWorkError);
        } catch (Exception ex) {
            Log.e(TAG, "onFailure", ex);
        }
    }

    protected void onRequestStart() {
    }

    protected void onResult(ResponseData<T> response) throws Exception {
    }

    protected void onResponse(ResponseData<T> response) throws Exception {
    }

    protected void onSuccess(ResponseData<T> response) throws Exception {
    }

    protected void onSuccess(Response response) throws Exception {
    }

    protected void onFailure(ResponseData<T> response) throws Exception {
    }

    protected void onFailure(Response response) throws Exception {
    }

    protected void onCodeError(ResponseData<T> response) throws Exception {
    }

    protected void onError(Throwable e, boolean isNetWorkError) throws Exception {
    }

    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
    }
}
