package stubserver;

import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.Md5Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request in the app's envelope: form fields (query and url-encoded body), of which "json" is
 * CryptoUtils.encrypt(key, plainJson) and "md5" (sent under "" by some builders) is
 * Md5Utils.md5(plainJson). The plain JSON is in {@link #json()}; a request without "json" (plain
 * form senders) has an empty one. A cipher that does not decrypt or an md5 that does not match
 * sets {@link #error()}, and the server answers status 0 with it.
 */
public final class Request {
    private final String method;
    private final URI uri;
    private final byte[] body;
    private final String key;
    private final String remote;
    private final Map<String, String> form = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private JsonObject json = new JsonObject();
    private String error;

    private Request(String method, URI uri, byte[] body, String key, String remote) {
        this.method = method;
        this.uri = uri;
        this.body = body;
        this.key = key;
        this.remote = remote;
    }

    static Request parse(String method, URI uri, String contentType, byte[] body, String key, String remote) {
        return parse(method, uri, contentType, body, key, remote, Map.of());
    }

    static Request parse(String method, URI uri, String contentType, byte[] body, String key, String remote,
            Map<String, String> headers) {
        Request request = new Request(method, uri, body, key, remote);
        headers.forEach((name, value) -> request.headers.put(name.toLowerCase(), value));
        request.readForm(uri.getRawQuery());
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            request.readForm(new String(body, StandardCharsets.UTF_8));
        }
        request.readEnvelope();
        return request;
    }

    private void readForm(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void readEnvelope() {
        String cipher = form.get("json");
        if (cipher == null) {
            return;
        }
        String plain;
        try {
            plain = CryptoUtils.decrypt(key, cipher).trim();
        } catch (RuntimeException e) {
            error = "参数解密失败";
            return;
        }
        String md5 = form.containsKey("md5") ? form.get("md5") : form.get("");
        if (md5 != null && !md5.equalsIgnoreCase(Md5Utils.md5(plain))) {
            error = "参数校验失败";
            return;
        }
        JsonElement element = JsonParser.parseString(plain);
        if (element.isJsonObject()) {
            json = element.getAsJsonObject();
        } else {
            error = "参数格式错误";
        }
    }

    public String method() {
        return method;
    }

    public URI uri() {
        return uri;
    }

    public byte[] body() {
        return body;
    }

    /** The key the envelope was encrypted with; replies are encrypted with it too. */
    public String key() {
        return key;
    }

    public String remote() {
        return remote;
    }

    /** A request header (name in any case), or "" when absent. */
    public String header(String name) {
        return headers.getOrDefault(name.toLowerCase(), "");
    }

    /** The value of cookie {@code name} in the Cookie header, or "" when absent. */
    public String cookie(String name) {
        for (String pair : header("Cookie").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return "";
    }

    public Map<String, String> form() {
        return form;
    }

    /** The decrypted request JSON. */
    public JsonObject json() {
        return json;
    }

    public String error() {
        return error;
    }

    /** A field of the request JSON, else of the form, as text; def when absent or null. */
    public String str(String name, String def) {
        JsonElement e = json.get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return form.getOrDefault(name, def);
    }

    public String str(String name) {
        return str(name, "");
    }

    public int integer(String name, int def) {
        try {
            return Integer.parseInt(str(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
