/*
 * Provides a reusable step for compose() that runs upstream work on the RxJava io scheduler and
 * delivers results on the Android main thread, so observer callbacks such as BaseObserver's run on
 * the UI thread.
 */
package com.brivetro.PupilClient.remote.base;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> applySchedulers(final Context context) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves the subscription, and so the network call, onto io threads
                // wherever it appears in the chain; observeOn switches only the steps after it.
                return upstream
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
