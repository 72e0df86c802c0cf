/*
 * Process-wide registry of RxJava subscriptions, keyed by a tag the caller chooses. It is held as
 * a lazily created singleton, so any caller can register a Disposable and later cancel every
 * registered one at once.
 */
package com.brivetro.PupilClient.remote.base;

import android.util.ArrayMap;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * Disposable管理工具类，单例模式
 */
public class DisposableManager {
    private Map<Object, Disposable> disposables;


    private DisposableManager() {
    }

    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getInstance call, which gives lazy
         * construction through class initialization.
         */
        private static DisposableManager instance = new DisposableManager();
    }

    public static DisposableManager getInstance() {
        return DisposableManager.SingletonHolder.instance;
    }

    public void add(Object tag, Disposable disposable) {
        if (disposables == null) {
            disposables = new ArrayMap<>();
        }
        // A second add with the same tag replaces the earlier entry, so disposeAll no longer
        // reaches the earlier Disposable.
        disposables.put(tag, disposable);
    }

    public void disposeAll() {
        if (disposables == null || disposables.isEmpty()) {
            return;
        }
        // Entries stay in the map after disposal; the isDisposed check skips them on later calls.
        for (Disposable disposable : disposables.values()) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
