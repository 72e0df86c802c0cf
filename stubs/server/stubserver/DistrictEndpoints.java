package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The region and school lists on the info host (District/*.html?mode=app): plain form in, plain
 * JSON out, from the provinces, cities, zones, schools and classes tables. Listed in
 * {@link StubServer#routes()}.
 */
final class DistrictEndpoints {

    private DistrictEndpoints() {
    }

    /** province.html → [{id, name}]. */
    static Reply province(Request request, State state) {
        return Reply.json(pick(state, "provinces", null, null));
    }

    /** city.html: provinceId → [{id, name}] of the province's cities. */
    static Reply city(Request request, State state) {
        return Reply.json(pick(state, "cities", "province_id", request.str("provinceId")));
    }

    /** zone.html: cityId → [{id, name}] of the city's zones. */
    static Reply zone(Request request, State state) {
        return Reply.json(pick(state, "zones", "city_id", request.str("cityId")));
    }

    /**
     * schools.html: zoneId, schoolType → {"0": [...] or null, "1": [...] or null}: the zone's
     * schools of that type, by their store state (store_state, "1" when the school names none).
     */
    static Reply schools(Request request, State state) {
        JsonArray[] byState = {new JsonArray(), new JsonArray()};
        for (JsonElement e : state.table("schools")) {
            JsonObject school = e.getAsJsonObject();
            if (PurchaseEndpoints.text(school, "zone_id").equals(request.str("zoneId"))
                    && PurchaseEndpoints.text(school, "school_type").equals(request.str("schoolType"))) {
                byState["0".equals(PurchaseEndpoints.text(school, "store_state")) ? 0 : 1].add(school);
            }
        }
        JsonObject out = new JsonObject();
        for (int i = 0; i < 2; i++) {
            out.add(String.valueOf(i), byState[i].size() == 0 ? JsonNull.INSTANCE : byState[i]);
        }
        // both keys are always there, a missing list as null
        return Reply.content("application/json; charset=utf-8",
                new GsonBuilder().serializeNulls().create().toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** classes.html: schoolId ("state,id"), gradeId → [{id, name}] of that school's classes in the grade. */
    static Reply classes(Request request, State state) {
        String[] school = request.str("schoolId").split(",");
        JsonArray out = new JsonArray();
        for (JsonElement e : state.table("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (PurchaseEndpoints.text(c, "school_id").equals(school[school.length - 1])
                    && PurchaseEndpoints.text(c, "grade_id").equals(request.str("gradeId"))) {
                out.add(idName(c));
            }
        }
        return Reply.json(out);
    }

    private static JsonArray pick(State state, String table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.table(table)) {
            JsonObject record = e.getAsJsonObject();
            if (field == null || PurchaseEndpoints.text(record, field).equals(value)) {
                out.add(idName(record));
            }
        }
        return out;
    }

    private static JsonObject idName(JsonObject record) {
        JsonObject o = new JsonObject();
        o.add("id", record.get("id"));
        o.add("name", record.get("name"));
        return o;
    }
}
