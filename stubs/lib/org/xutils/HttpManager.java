// Stand-in for xUtils3's org.xutils.HttpManager (not served by Maven Central): GET and POST with
// callbacks on the main looper, and a blocking POST. The work is done by org.xutils.http.HttpTask.
package org.xutils;

import org.xutils.common.Callback;
import org.xutils.http.HttpTask;
import org.xutils.http.RequestParams;

public final class HttpManager {

    static final HttpManager INSTANCE = new HttpManager();

    private HttpManager() {
    }

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return HttpTask.start("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return HttpTask.start("POST", params, callback);
    }

    /** Runs the POST on the calling thread and returns the reply converted to resultType. */
    public <T> T postSync(RequestParams params, Class<T> resultType) throws Throwable {
        return HttpTask.execute("POST", params, resultType);
    }
}
