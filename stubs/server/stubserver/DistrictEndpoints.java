package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * District/classes.html on the info host (the province, city, zone and school lists beside it are
 * in {@link AccountEndpoints}): plain form in, plain JSON out. Listed in {@link StubServer#routes()}.
 */
final class DistrictEndpoints {

    private DistrictEndpoints() {
    }

    /** classes.html: schoolId ("state,id"), gradeId → [{id, name}] of that school's classes in the grade. */
    static Reply classes(Request request, State state) {
        String[] school = request.str("schoolId").split(",");
        JsonArray out = new JsonArray();
        for (JsonElement e : state.table("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (PurchaseEndpoints.text(c, "school_id").equals(school[school.length - 1])
                    && PurchaseEndpoints.text(c, "grade_id").equals(request.str("gradeId"))) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("name", c.get("name"));
                out.add(o);
            }
        }
        return Reply.json(out);
    }
}
