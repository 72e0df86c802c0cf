package com.brivetro.PupilClient.remote.base;

import android.content.Context;

import io.reactivex.k;
import io.reactivex.p;
import io.reactivex.q;

public class RxSchedulers {

    /**
     * Returns a transformer that sets where upstream subscribes and where results are observed.
     */
    public static <T> q<T, T> applySchedulers(final Context context) {
        return new q<T, T>() {
            @Override
            public p<T> a(k<T> upstream) {
                return upstream
                        .subscribeOn(io.reactivex.f0.a.b())
                        .observeOn(io.reactivex.y.b.a.a());
            }
        };
    }
}
