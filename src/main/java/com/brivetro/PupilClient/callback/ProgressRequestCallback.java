/*
 * Progress-aware counterpart of CommonRequestCallback for xUtils. Success calls
 * HttpUtils.syncCookies(), while the error, cancel, finish, loading, start and waiting handlers
 * are empty defaults.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.utils.HttpUtils;

import org.xutils.common.Callback;

public class ProgressRequestCallback<ResultType> implements Callback.ProgressCallback<ResultType> {
    @Override
    public void onSuccess(ResultType result) {
        // Subclasses that override onSuccess without calling super skip this cookie sync.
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

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onWaiting() {

    }
}
