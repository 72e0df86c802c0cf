package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The message centre's endpoints (types, read, delete) over the "messages" table the message poll
 * (getMessage) reads, and the "messageTypes" table. Listed in the table in {@link StubServer}.
 */
final class MessageEndpoints {

    private MessageEndpoints() {
    }

    /**
     * getMessageTypeList: userId, group "S" → {types[] → MessageTypeBean}: the types that are not
     * hidden, in their order.
     */
    static Reply getMessageTypeList(Request request, State state) {
        if (state.user(request.str("userId")) == null) {
            return Reply.fail("用户不存在");
        }
        JsonArray types = new JsonArray();
        for (JsonElement e : state.table("messageTypes")) {
            JsonObject type = e.getAsJsonObject();
            if (!"1".equals(text(type, "is_hidden"))) {
                types.add(type);
            }
        }
        JsonObject info = new JsonObject();
        info.add("types", types);
        return Reply.ok(request, info);
    }

    /** readMessage: userId, message_id → the user's message is marked read → {message_id, have_read}. */
    static Reply readMessage(Request request, State state) {
        JsonObject message = own(request, state);
        if (message == null) {
            return Reply.fail("消息不存在");
        }
        message.addProperty("have_read", 1);
        JsonObject info = new JsonObject();
        info.add("message_id", message.get("message_id"));
        info.addProperty("have_read", 1);
        return Reply.ok(request, info);
    }

    /** removeMessage: userId, message_id → the user's message is deleted (no longer sent) → {message_id, deleted}. */
    static Reply removeMessage(Request request, State state) {
        JsonObject message = own(request, state);
        if (message == null) {
            return Reply.fail("消息不存在");
        }
        message.addProperty("deleted", 1);
        JsonObject info = new JsonObject();
        info.add("message_id", message.get("message_id"));
        info.addProperty("deleted", 1);
        return Reply.ok(request, info);
    }

    /** The request's message_id among the requesting user's messages not deleted, or null. */
    private static JsonObject own(Request request, State state) {
        for (JsonElement e : state.table("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (text(message, "message_id").equals(request.str("message_id"))
                    && text(message, "user_id").equals(request.str("userId"))
                    && !"1".equals(text(message, "deleted"))) {
                return message;
            }
        }
        return null;
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }
}
