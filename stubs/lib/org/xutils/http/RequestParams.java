// Stand-in for xUtils3's org.xutils.http.RequestParams (not served by Maven Central): the url,
// parameters, headers, body and options of one x.http() request.
//  - addParameter: query string on GET, form field on POST (a File value makes it multipart).
//  - addBodyParameter with a name: a form/multipart field; with an empty name: the raw body
//    (String, byte[] or File) sent with the given content type.
//  - setHeader replaces a header, addHeader adds another value.
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class RequestParams {

    /** One form field: a String-convertible value or a File (sent as a file part). */
    static final class Field {
        final String name;
        final Object value;
        final String contentType;

        Field(String name, Object value, String contentType) {
            this.name = name;
            this.value = value;
            this.contentType = contentType;
        }
    }

    final String uri;
    final List<Field> fields = new ArrayList<>();
    final List<String[]> headers = new ArrayList<>();
    Object rawBody;
    String rawBodyContentType;
    boolean multipart;
    int connectTimeout = 15 * 1000;
    long cacheMaxAge;
    boolean useCookie = true;
    String saveFilePath;
    boolean autoResume = true;
    boolean autoRename;
    boolean cancelFast;
    SSLSocketFactory sslSocketFactory;
    HostnameVerifier hostnameVerifier;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addParameter(String name, Object value) {
        fields.add(new Field(name, value, null));
    }

    public void addBodyParameter(String name, Object value, String contentType) {
        if (name == null || name.isEmpty()) {
            rawBody = value;
            rawBodyContentType = contentType;
        } else {
            fields.add(new Field(name, value, contentType));
        }
    }

    public void setHeader(String name, String value) {
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i)[0].equalsIgnoreCase(name)) {
                headers.remove(i);
            }
        }
        headers.add(new String[]{name, value});
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** The headers set so far, one entry per name; repeated values are joined with ", ". */
    public Map<String, String> getHeaders() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String[] h : headers) {
            map.merge(h[0], h[1], (a, b) -> a + ", " + b);
        }
        return map;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** Replies are cached for GET only in the library; nothing here is cached. */
    public void setCacheMaxAge(long cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    public void setUseCookie(boolean useCookie) {
        this.useCookie = useCookie;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setCancelFast(boolean cancelFast) {
        this.cancelFast = cancelFast;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    boolean hasFileField() {
        for (Field f : fields) {
            if (f.value instanceof File) {
                return true;
            }
        }
        return false;
    }
}
