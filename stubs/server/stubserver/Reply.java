package stubserver;

import com.brivetro.PupilClient.utils.CryptoUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * A reply in the app's envelope: {"status":"1","info":encrypt(key, infoJson),"_ip","_server"} for
 * success, {"status":"0","info":"message"} for a server-side refusal; or a plain body (pages,
 * files, plain-JSON endpoints).
 */
public final class Reply {
    static final String SERVER = "stubserver";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final String contentType;
    private final byte[] body;
    private final java.util.List<String> cookies = new java.util.ArrayList<>();

    private Reply(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    /** Status 1; info is the JSON of {@code info} encrypted with the request's key. */
    /** An info object carrying the envelope's _ip and _server, which the app's beans read from the info as well. */
    public static JsonObject info(Request request) {
        JsonObject info = new JsonObject();
        info.addProperty("_ip", request.remote());
        info.addProperty("_server", SERVER);
        return info;
    }

    public static Reply ok(Request request, Object info) {
        JsonElement element = info instanceof JsonElement ? (JsonElement) info : GSON.toJsonTree(info);
        return ok(request, GSON.toJson(element));
    }

    /** Status 1 with a ready info text (encrypted with the request's key). */
    public static Reply ok(Request request, String infoText) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", "1");
        envelope.addProperty("info", CryptoUtils.encrypt(request.key(), infoText));
        envelope.addProperty("_ip", request.remote());
        envelope.addProperty("_server", SERVER);
        return json(envelope);
    }

    /** Status 0 with a plain message. */
    public static Reply fail(String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", "0");
        envelope.addProperty("info", message);
        return json(envelope);
    }

    /** A plain JSON body, outside the envelope. */
    public static Reply json(JsonElement element) {
        return new Reply("application/json; charset=utf-8", GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply content(String contentType, byte[] body) {
        return new Reply(contentType, body);
    }

    /** Adds a Set-Cookie header ("name=value; Path=/") to this reply. */
    public Reply withCookie(String name, String value) {
        cookies.add(name + "=" + value + "; Path=/");
        return this;
    }

    java.util.List<String> cookies() {
        return cookies;
    }

    String contentType() {
        return contentType;
    }

    byte[] body() {
        return body;
    }
}
