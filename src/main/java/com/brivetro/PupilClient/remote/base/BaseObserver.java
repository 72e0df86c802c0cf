/*
 * Turns the raw BaseResponseEntity stream into typed callbacks. onSubscribe passes the Disposable
 * to onStart. onNext has ResponseParser check the status and decrypt info, then turns that JSON
 * into T. onError maps transport failures to message strings. T is read at runtime from the
 * subclass's generic superclass, so a subclass must name a concrete type argument.
 */
package com.brivetro.PupilClient.remote.base;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 基本请求Observer
 */
public abstract class BaseObserver<T> implements Observer<BaseResponseEntity> {
    protected abstract void onStart(Disposable disposable);
    protected abstract void onSuccess(T data);
    protected abstract void onFailure(String reson);

    @Override
    public void onSubscribe(Disposable disposable) {
        onStart(disposable);
    }

    @Override
    public void onNext(BaseResponseEntity baseResponseEntity) {
        ResponseParser<T> parser = new ResponseParser<>();

        String realJsonString = parser.parseResponse(baseResponseEntity);
        if (realJsonString == null) {
            onFailure(parser.getErrorMessage());
            return;
        }

        // getGenericSuperclass yields a ParameterizedType only when the subclass declares its type
        // argument, as in new BaseObserver<UserInfo>(){...}. A raw subclass makes this cast throw
        // ClassCastException.
        Type type = ((ParameterizedType) (this.getClass().getGenericSuperclass())).getActualTypeArguments()[0];

        // 空的 tests 数组包装成 {"tests":[]} 对象
        if(realJsonString.contains("\"tests\":[]")){
            if(!realJsonString.contains("\"tests\":{\"tests\":[]}")){
                realJsonString = realJsonString.replace("\"tests\":[]","\"tests\":{\"tests\":[]}");
            }
        }
        // A String type argument receives the decrypted JSON text as is, without Gson parsing.
        if (type == String.class) {
            onSuccess((T) realJsonString);
        } else {
            try {
                Gson gson = new Gson();
                T data = gson.fromJson(realJsonString, type);
                onSuccess(data);
            } catch (Exception e) {
                e.printStackTrace();
                // Any Gson failure, such as a shape mismatch, is reported as ERROR_0x0107 instead
                // of being thrown into the Rx chain.
                onFailure(RequestHelper.ERROR_0x0107);
            }
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        // onFinished runs before onFailure. Of the callbacks here, only this error path calls
        // notifyFinished.
        notifyFinished();
        // Exceptions thrown by the subclass's onFailure are caught and printed, so they do not
        // leave onError.
        try {
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFailure(RequestHelper.ERROR_0x0102);
            } else {
                onFailure(RequestHelper.ERROR_0x0103);
            }
        } catch (Exception callbackError) {
            callbackError.printStackTrace();
        }
    }

    protected void notifyFinished() {
        onFinished();
    }

    public void onFinished() {

    }
}
