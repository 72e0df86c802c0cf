package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The object store the backend hands upload credentials for (the OSS form upload): the backend
 * signs a policy that allows one key until an expiry, and a multipart POST to the store's host
 * with OSSAccessKeyId, key, policy, signature, expire and the file part stores the file under that
 * key when the signature and the policy hold. Objects are kept in the "objects" table (key, size,
 * file name, content type).
 */
final class ObjectStore {

    static final String HOST = "http://oss.service.example/";
    private static final String ACCESS_ID = "stub-access-id";
    private static final String SECRET = "stub-object-store-secret";
    private static final long VALID_SECONDS = 30 * 60;

    private ObjectStore() {
    }

    /** Form credentials for one key: {host, accessid, key, policy, signature, expire}. */
    static JsonObject credentials(Request request, String key) {
        long expire = System.currentTimeMillis() / 1000 + VALID_SECONDS;
        // The policy holds the expiry as epoch seconds and the key as a plain field, where OSS
        // expects an ISO 8601 "expiration" string and a "conditions" list; only this stub's upload
        // reads it back.
        JsonObject policy = new JsonObject();
        policy.addProperty("expiration", expire);
        policy.addProperty("key", key);
        String policyText = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject info = Reply.info(request);
        info.addProperty("host", HOST);
        info.addProperty("accessid", ACCESS_ID);
        info.addProperty("key", key);
        info.addProperty("policy", policyText);
        info.addProperty("signature", sign(policyText));
        info.addProperty("expire", expire);
        return info;
    }

    /** POST to the store: the multipart form is checked against its signed policy, then the file is kept. */
    static Reply upload(Request request, State state) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        // The file part may sit anywhere in the form here, while OSS refuses a POST whose file
        // field is not the last one.
        if (!multipart(request.body(), parts, fileNames) || !parts.containsKey("file")) {
            return Reply.content("text/plain; charset=utf-8", "no file".getBytes(StandardCharsets.UTF_8));
        }
        String policyText = field(parts, "policy");
        if (!ACCESS_ID.equals(field(parts, "OSSAccessKeyId")) || !sign(policyText).equals(field(parts, "signature"))) {
            // Failures answer with a plain-text code, not the XML error document OSS sends.
            return Reply.content("text/plain; charset=utf-8", "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getDecoder().decode(policyText), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String key = field(parts, "key");
        if (!policy.get("key").getAsString().equals(key) || policy.get("expiration").getAsLong() < System.currentTimeMillis() / 1000) {
            return Reply.content("text/plain; charset=utf-8", "AccessDenied".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject object = object(state, key);
        if (object == null) {
            object = new JsonObject();
            object.addProperty("key", key);
            state.table("objects").add(object);
        }
        object.addProperty("size", parts.get("file").length);
        object.addProperty("file_name", fileNames.get("file"));
        return Reply.content("text/plain; charset=utf-8", new byte[0]);
    }

    /** The stored object under the key, or null. */
    static JsonObject object(State state, String key) {
        for (JsonElement e : state.table("objects")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "";
    }

    /** Splits a multipart/form-data body (its boundary is its first line) into named parts. */
    private static boolean multipart(byte[] body, Map<String, byte[]> parts, Map<String, String> fileNames) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return false;
        }
        String boundary = text.substring(0, eol);
        int pos = eol + 2;
        while (true) {
            int headerEnd = text.indexOf("\r\n\r\n", pos);
            int next = text.indexOf("\r\n" + boundary, headerEnd < 0 ? pos : headerEnd);
            if (headerEnd < 0 || next < 0) {
                return true;
            }
            String headers = text.substring(pos, headerEnd);
            String name = attribute(headers, "name");
            if (name != null) {
                parts.put(name, text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    fileNames.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            pos = next + 2 + boundary.length();
            if (text.startsWith("--", pos)) {
                return true;
            }
            pos += 2;
        }
    }

    private static String attribute(String headers, String name) {
        String marker = "; " + name + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }
}
