/*
 * Base xUtils callback whose success handler calls HttpUtils.syncCookies(). The error, cancel and
 * finish handlers are empty, so subclasses override only the events they need.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.utils.HttpUtils;

import org.xutils.common.Callback;

public class CommonRequestCallback<ResultType> implements Callback.CommonCallback<ResultType> {
    @Override
    public void onSuccess(ResultType result) {
        // A subclass that overrides onSuccess must call super to keep this cookie sync.
        HttpUtils.syncCookies();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
