// Stand-in for the request engine behind xUtils3's x.http() (not served by Maven Central).
// One request over java.net.HttpURLConnection (so the JVM's proxy settings apply), run on a small
// pool of background threads; the callbacks are delivered on the main looper as the library does.
// The reply is converted to the callback's result type: String, File (written to saveFilePath,
// resumed with a Range request when autoResume is on), byte[], org.json JSONObject/JSONArray.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HttpTask<T> implements Callback.Cancelable, Runnable {

    private static final String TAG = "xUtils";
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5, r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });
    private static final long LOADING_INTERVAL_MS = 300;

    private final String method;
    private final RequestParams params;
    private final Callback.CommonCallback<T> callback;
    private final Type resultType;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicBoolean done = new AtomicBoolean();
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private volatile Future<?> future;
    private long lastLoading;

    private HttpTask(String method, RequestParams params, Callback.CommonCallback<T> callback, Type resultType) {
        this.method = method;
        this.params = params;
        this.callback = callback;
        this.resultType = resultType;
    }

    public static <T> Callback.Cancelable start(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        HttpTask<T> task = new HttpTask<>(method, params, callback,
                callback == null ? null : resultTypeOf(callback.getClass()));
        if (callback instanceof Callback.ProgressCallback) {
            task.main.post(((Callback.ProgressCallback<T>) callback)::onWaiting);
        }
        task.future = POOL.submit(task);
        return task;
    }

    @SuppressWarnings("unchecked")
    public static <T> T execute(String method, RequestParams params, Class<T> resultType) throws Throwable {
        return (T) new HttpTask<T>(method, params, null, resultType).request();
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        if (callback instanceof Callback.ProgressCallback) {
            main.post(((Callback.ProgressCallback<T>) callback)::onStarted);
        }
        final T result;
        try {
            @SuppressWarnings("unchecked")
            T r = (T) request();
            result = r;
        } catch (final Throwable ex) {
            if (!cancelled && done.compareAndSet(false, true)) {
                if (x.isDebug()) {
                    Log.w(TAG, method + " " + params.uri + " failed", ex);
                }
                main.post(() -> {
                    try {
                        callback.onError(ex, false);
                    } finally {
                        callback.onFinished();
                    }
                });
            }
            return;
        }
        if (!cancelled && done.compareAndSet(false, true)) {
            main.post(() -> {
                try {
                    callback.onSuccess(result);
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                } finally {
                    callback.onFinished();
                }
            });
        }
    }

    @Override
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (params.cancelFast) {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
            if (future != null) {
                future.cancel(true);
            }
        }
        if (callback != null && done.compareAndSet(false, true)) {
            main.post(() -> {
                try {
                    callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                } finally {
                    callback.onFinished();
                }
            });
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    // ---- the request ----

    private Object request() throws Exception {
        // A File result, or a result type that cannot be told (raw or generic callback) with a save path.
        boolean toFile = resultType == File.class || (params.saveFilePath != null
                && (resultType == null || resultType == Object.class || !(resultType instanceof Class)));
        File target = null;
        File temp = null;
        if (toFile) {
            target = new File(params.saveFilePath != null ? params.saveFilePath : defaultSavePath());
            temp = new File(target.getPath() + ".tmp");
        }
        for (int attempt = 0; ; attempt++) {
            long resumeFrom = 0;
            if (temp != null) {
                if (params.autoResume && temp.exists()) {
                    resumeFrom = temp.length();
                } else {
                    temp.delete();
                }
            }
            HttpURLConnection conn = open(resumeFrom);
            connection = conn;
            try {
                int code = conn.getResponseCode();
                URI uri = conn.getURL().toURI();
                if (params.useCookie) {
                    DbCookieStore.INSTANCE.saveFromResponse(uri, conn.getHeaderFields());
                }
                if (code == 416 && resumeFrom > 0 && attempt == 0) {
                    temp.delete(); // the partial file does not fit the resource: start again
                    continue;
                }
                if (code >= 300) {
                    String body = readText(conn.getErrorStream(), conn.getContentType());
                    throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + body);
                }
                if (toFile) {
                    return download(conn, code == 206 ? resumeFrom : 0, target, temp);
                }
                byte[] bytes = readAll(conn.getInputStream(), conn.getContentLengthLong());
                return convert(bytes, conn.getContentType());
            } finally {
                conn.disconnect();
                connection = null;
            }
        }
    }

    private HttpURLConnection open(long resumeFrom) throws Exception {
        boolean get = "GET".equals(method);
        String url = params.uri;
        if (get && !params.fields.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + formEncode();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn instanceof javax.net.ssl.HttpsURLConnection) {
            javax.net.ssl.HttpsURLConnection https = (javax.net.ssl.HttpsURLConnection) conn;
            if (params.sslSocketFactory != null) {
                https.setSSLSocketFactory(params.sslSocketFactory);
            }
            if (params.hostnameVerifier != null) {
                https.setHostnameVerifier(params.hostnameVerifier);
            }
        }
        conn.setConnectTimeout(params.connectTimeout);
        conn.setReadTimeout(params.connectTimeout);
        conn.setRequestMethod(method);
        conn.setInstanceFollowRedirects(true);
        conn.setUseCaches(false);
        String cookie = null;
        for (String[] h : params.headers) {
            if ("Cookie".equalsIgnoreCase(h[0])) {
                cookie = cookie == null ? h[1] : cookie + "; " + h[1];
            } else {
                conn.addRequestProperty(h[0], h[1]);
            }
        }
        if (params.useCookie) {
            String stored = DbCookieStore.INSTANCE.cookieHeader(new URI(url));
            if (stored != null) {
                cookie = cookie == null ? stored : cookie + "; " + stored;
            }
        }
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if (resumeFrom > 0) {
            conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
        }
        if (!get) {
            writeBody(conn);
        }
        return conn;
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        byte[] head;
        Object raw = params.rawBody;
        String contentType;
        byte[] body = null;
        File rawFile = null;
        if (raw != null) {
            contentType = params.rawBodyContentType != null ? params.rawBodyContentType : "application/octet-stream";
            if (raw instanceof byte[]) {
                body = (byte[]) raw;
            } else if (raw instanceof File) {
                rawFile = (File) raw;
            } else {
                body = String.valueOf(raw).getBytes(StandardCharsets.UTF_8);
            }
        } else if (params.multipart || params.hasFileField()) {
            String boundary = "--------xutils" + UUID.randomUUID().toString().replace("-", "");
            contentType = "multipart/form-data; boundary=" + boundary;
            writeMultipart(conn, contentType, boundary);
            return;
        } else {
            contentType = "application/x-www-form-urlencoded;charset=UTF-8";
            body = formEncode().getBytes(StandardCharsets.UTF_8);
        }
        long length = body != null ? body.length : rawFile.length();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setFixedLengthStreamingMode(length);
        try (OutputStream out = conn.getOutputStream()) {
            if (body != null) {
                out.write(body);
                uploading(length, length);
            } else {
                copyFile(rawFile, out, length, new long[]{0});
            }
        }
    }

    private void writeMultipart(HttpURLConnection conn, String contentType, String boundary) throws IOException {
        // Parts are assembled as (header bytes, file or value bytes) to know the length in advance.
        java.util.List<Object> parts = new java.util.ArrayList<>();
        long length = 0;
        for (RequestParams.Field f : params.fields) {
            StringBuilder h = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(f.name).append('"');
            Object content;
            if (f.value instanceof File) {
                File file = (File) f.value;
                h.append("; filename=\"").append(file.getName()).append('"').append("\r\n")
                        .append("Content-Type: ").append(f.contentType != null ? f.contentType : "application/octet-stream");
                content = file;
                length += file.length();
            } else if (f.value instanceof byte[]) {
                h.append("; filename=\"").append(f.name).append('"').append("\r\n")
                        .append("Content-Type: ").append(f.contentType != null ? f.contentType : "application/octet-stream");
                content = f.value;
                length += ((byte[]) f.value).length;
            } else {
                h.append("\r\nContent-Type: ").append(f.contentType != null ? f.contentType : "text/plain; charset=UTF-8");
                byte[] v = String.valueOf(f.value).getBytes(StandardCharsets.UTF_8);
                content = v;
                length += v.length;
            }
            h.append("\r\n\r\n");
            byte[] hb = h.toString().getBytes(StandardCharsets.UTF_8);
            parts.add(hb);
            parts.add(content);
            parts.add("\r\n".getBytes(StandardCharsets.UTF_8));
            length += hb.length + 2;
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        parts.add(end);
        length += end.length;

        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setFixedLengthStreamingMode(length);
        long[] sent = {0};
        try (OutputStream out = conn.getOutputStream()) {
            for (Object p : parts) {
                checkCancelled();
                if (p instanceof File) {
                    copyFile((File) p, out, length, sent);
                } else {
                    byte[] b = (byte[]) p;
                    out.write(b);
                    sent[0] += b.length;
                    uploading(length, sent[0]);
                }
            }
        }
    }

    private void copyFile(File file, OutputStream out, long total, long[] sent) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                checkCancelled();
                out.write(buf, 0, n);
                sent[0] += n;
                uploading(total, sent[0]);
            }
        }
    }

    private String formEncode() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.Field f : params.fields) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(f.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(f.value == null ? "" : String.valueOf(f.value), "UTF-8"));
        }
        return sb.toString();
    }

    private File download(HttpURLConnection conn, long resumeFrom, File target, File temp) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long length = conn.getContentLengthLong();
        long total = length < 0 ? -1 : resumeFrom + length;
        long current = resumeFrom;
        try (InputStream in = conn.getInputStream();
             OutputStream out = new FileOutputStream(temp, resumeFrom > 0)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                checkCancelled();
                out.write(buf, 0, n);
                current += n;
                loading(total, current, true, false);
            }
        }
        loading(total, current, true, true);
        if (params.autoRename) {
            String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
            if (name != null) {
                target = new File(target.getParentFile(), name);
            }
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename " + temp + " to " + target);
        }
        return target;
    }

    private static String fileNameOf(String disposition) {
        if (disposition == null) {
            return null;
        }
        int i = disposition.indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = disposition.substring(i + 9).trim();
        int semi = name.indexOf(';');
        if (semi >= 0) {
            name = name.substring(0, semi);
        }
        name = name.replace("\"", "").trim();
        name = new File(name).getName();
        return name.isEmpty() ? null : name;
    }

    private String defaultSavePath() {
        String name = params.uri.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = Integer.toHexString(params.uri.hashCode());
        }
        File dir = x.app() != null ? x.app().getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(dir, name).getPath();
    }

    private byte[] readAll(InputStream in, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            long current = 0;
            while ((n = in.read(buf)) != -1) {
                checkCancelled();
                out.write(buf, 0, n);
                current += n;
                loading(length, current, true, false);
            }
            loading(length, current, true, true);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static String readText(InputStream in, String contentType) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), charsetOf(contentType));
    }

    private Object convert(byte[] bytes, String contentType) throws Exception {
        if (resultType == byte[].class) {
            return bytes;
        }
        String text = new String(bytes, charsetOf(contentType));
        if (resultType == JSONObject.class) {
            return new JSONObject(text);
        }
        if (resultType == JSONArray.class) {
            return new JSONArray(text);
        }
        return text;
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private void checkCancelled() {
        if (cancelled) {
            throw new Callback.CancelledException("cancelled by user");
        }
    }

    private void uploading(long total, long current) {
        loading(total, current, false, current >= total);
    }

    private void loading(final long total, final long current, final boolean isDownloading, boolean force) {
        if (!(callback instanceof Callback.ProgressCallback)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!force && now - lastLoading < LOADING_INTERVAL_MS) {
            return;
        }
        lastLoading = now;
        final Callback.ProgressCallback<T> progress = (Callback.ProgressCallback<T>) callback;
        main.post(() -> {
            if (!cancelled) {
                progress.onLoading(total, current, isDownloading);
            }
        });
    }

    // ---- result type of a callback: the type argument given to CommonCallback ----

    static Type resultTypeOf(Class<?> callbackClass) {
        return find(callbackClass, new HashMap<TypeVariable<?>, Type>());
    }

    private static Type find(Type type, Map<TypeVariable<?>, Type> env) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            raw = (Class<?>) pt.getRawType();
            TypeVariable<?>[] vars = raw.getTypeParameters();
            Type[] args = pt.getActualTypeArguments();
            for (int i = 0; i < vars.length; i++) {
                Type a = args[i];
                bound.put(vars[i], env.containsKey(a) ? env.get(a) : a);
            }
            if (raw == Callback.CommonCallback.class) {
                return bound.get(vars[0]);
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
            if (raw == Callback.CommonCallback.class) {
                return Object.class;
            }
        } else {
            return null;
        }
        for (Type i : raw.getGenericInterfaces()) {
            Type found = find(i, bound);
            if (found != null) {
                return found;
            }
        }
        Type sup = raw.getGenericSuperclass();
        return sup == null ? null : find(sup, bound);
    }
}
