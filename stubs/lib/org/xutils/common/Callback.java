// Stand-in for xUtils3's org.xutils.common.Callback (not served by Maven Central): the callback
// types of x.http() and the handle that cancels a request.
package org.xutils.common;

public interface Callback {

    /** Called on the main looper: onSuccess or onError or onCancelled, then always onFinished. */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback is true when the exception came from this callback's own onSuccess. */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** Adds onWaiting (queued), onStarted (running) and onLoading (bytes moved so far). */
    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        /** isDownloading is true while the reply is read, false while the body is sent. */
        void onLoading(long total, long current, boolean isDownloading);
    }

    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
