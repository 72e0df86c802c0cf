package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The server's data, in memory, seeded from data.json. Each top-level key is a table: an array of
 * records (users, ads, agreements, …) or an object keyed by name (appVersions, files). Handlers
 * read and change it; nothing is written back to the file.
 */
public final class State {
    private final Path dir;
    private final JsonObject data;

    private State(Path dir, JsonObject data) {
        this.dir = dir;
        this.data = data;
    }

    static State load(Path dir) throws IOException {
        String text = new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8);
        return new State(dir, JsonParser.parseString(text).getAsJsonObject());
    }

    public JsonObject data() {
        return data;
    }

    /** The table {@code name} as an array of records; created empty when absent. */
    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The object {@code name}; created empty when absent. */
    public JsonObject object(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** The first record of {@code table} whose {@code field} has the text {@code value}, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject record = e.getAsJsonObject();
            if (record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    /**
     * A file the app fetches by URL (agreement pages, images, downloads): "files" maps
     * host + path to {"type": content type, "text": inline content} or {"type", "path": a file
     * under stubs/server}. Null when the URL is not there.
     */
    Reply staticFile(URI uri) throws IOException {
        JsonObject files = object("files");
        String key = StubServer.routeKey(uri);
        if (!files.has(key)) {
            return null;
        }
        JsonObject file = files.getAsJsonObject(key);
        String type = file.get("type").getAsString();
        byte[] body = file.has("text")
                ? file.get("text").getAsString().getBytes(StandardCharsets.UTF_8)
                : Files.readAllBytes(dir.resolve(file.get("path").getAsString()));
        return Reply.content(type, body);
    }
}
