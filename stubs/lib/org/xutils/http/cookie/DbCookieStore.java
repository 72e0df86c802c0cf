// Stand-in for xUtils3's org.xutils.http.cookie.DbCookieStore (not served by Maven Central): the
// cookie store of x.http(). Requests with useCookie send its cookies and store each reply's
// Set-Cookie here. Kept in memory for the life of the process (the JDK's cookie store does the
// matching).
package org.xutils.http.cookie;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

public enum DbCookieStore implements CookieStore {
    INSTANCE;

    /**
     * xUtils3 writes these cookies to its own database so they outlive the process; this stub's
     * JDK store starts empty in every process.
     */
    private final CookieStore store = new CookieManager().getCookieStore();
    private final CookieManager manager = new CookieManager(this, CookiePolicy.ACCEPT_ALL);

    /** Reads the Set-Cookie headers of a reply to uri. */
    public void saveFromResponse(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        manager.put(uri, responseHeaders);
    }

    /** The Cookie header value for a request to uri, or null when no stored cookie applies. */
    public String cookieHeader(URI uri) throws IOException {
        List<String> values = manager.get(uri, java.util.Collections.<String, List<String>>emptyMap()).get("Cookie");
        if (values == null || values.isEmpty()) {
            return null;
        }
        return String.join("; ", values);
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        return store.removeAll();
    }
}
