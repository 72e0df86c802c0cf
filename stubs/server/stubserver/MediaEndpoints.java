package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The tutorial group's QR codes, the double-teacher courses of the user's classes, and the unit
 * resource packs (the app asks for their list over https). Listed in the table in {@link StubServer}.
 *
 * State: exclusiveGroups[] {class_id, qr_url} and the service's kefu {kf_url} (kefu object);
 * teachingCourses[] {id, class_id, lsonTitle, beginTimeStr, endTimeStr, recordUrl, materialList[]};
 * resources[] {id, package_type, school_type, real_grade_id, version_id, grade_id, unit_id,
 * zip_size, unzip_size, url, type, create_time} (create_time "yyyy-MM-dd HH:mm:ss").
 */
final class MediaEndpoints {

    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    private MediaEndpoints() {
    }

    /**
     * getUserClassAndKefuQrcode: userId → {group: {kf_url, qr_url}}: the customer service's QR code,
     * and the class group's QR code of the user's class ("" when the class has none).
     */
    static Reply getUserClassAndKefuQrcode(Request request, State state) {
        JsonObject user = state.user(request.str("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject classGroup = state.find("exclusiveGroups", "class_id", text(user, "class_id"));
        JsonObject group = new JsonObject();
        group.addProperty("kf_url", text(state.object("kefu"), "kf_url"));
        group.addProperty("qr_url", text(classGroup, "qr_url"));
        JsonObject info = new JsonObject();
        info.add("group", group);
        return Reply.ok(request, info);
    }

    /**
     * getTeachingList: userId, class_ids[], status (-1 all, 0 not started, 1 live, 2 ended),
     * page_num, page_size → {lists: {items[] → DoubleCourseBean, pages}}; a course's status is
     * told by its times and now; no course gives no lists.
     */
    static Reply getTeachingList(Request request, State state) throws ParseException {
        List<String> classIds = new ArrayList<>();
        if (request.json().has("class_ids")) {
            for (JsonElement e : request.json().getAsJsonArray("class_ids")) {
                classIds.add(e.isJsonNull() ? "" : e.getAsString());
            }
        }
        int status = request.integer("status", -1);
        int page = Math.max(1, request.integer("page_num", 1));
        int size = Math.max(1, request.integer("page_size", 6));
        SimpleDateFormat dayTime = new SimpleDateFormat(DAY_TIME);
        Date now = new Date();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.table("teachingCourses")) {
            JsonObject course = e.getAsJsonObject().deepCopy();
            if (!classIds.contains(text(course, "class_id"))) {
                continue;
            }
            int courseStatus = now.before(dayTime.parse(text(course, "beginTimeStr"))) ? 0
                    : now.before(dayTime.parse(text(course, "endTimeStr"))) ? 1 : 2;
            if (status == -1 || status == courseStatus) {
                course.addProperty("status", String.valueOf(courseStatus));
                if (courseStatus != 2) {
                    course.addProperty("recordUrl", "");
                }
                found.add(course);
            }
        }
        JsonObject info = new JsonObject();
        if (!found.isEmpty()) {
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                items.add(found.get(i));
            }
            JsonObject lists = new JsonObject();
            lists.add("items", items);
            lists.addProperty("pages", (found.size() + size - 1) / size);
            info.add("lists", lists);
        }
        return Reply.ok(request, info);
    }

    /**
     * isHavedTeaching: userId → {haved: "1" when the user's class has a double-teacher course (those
     * getTeachingList serves), else "0"}.
     */
    static Reply isHavedTeaching(Request request, State state) {
        JsonObject user = state.user(request.str("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        boolean haved = state.find("teachingCourses", "class_id", text(user, "class_id")) != null;
        JsonObject info = new JsonObject();
        info.addProperty("haved", haved ? "1" : "0");
        return Reply.ok(request, info);
    }

    /**
     * getResourceList (https): userId, school_type, version_id, resource_update_time → ResourceBean
     * {insert[]: the version's packs made after that time, update[], resource_update_time: now}.
     */
    static Reply getResourceList(Request request, State state) throws ParseException {
        if (state.user(request.str("userId")) == null) {
            return Reply.fail("用户不存在");
        }
        SimpleDateFormat dayTime = new SimpleDateFormat(DAY_TIME);
        String since = request.str("resource_update_time");
        Date after = since.isEmpty() ? new Date(0) : dayTime.parse(since);
        JsonArray insert = new JsonArray();
        for (JsonElement e : state.table("resources")) {
            JsonObject pack = e.getAsJsonObject();
            if (text(pack, "version_id").equals(request.str("version_id"))
                    && text(pack, "school_type").equals(request.str("school_type"))
                    && dayTime.parse(text(pack, "create_time")).after(after)) {
                JsonObject row = pack.deepCopy();
                row.addProperty("download_status", 0);
                row.addProperty("zip_status", 0);
                insert.add(row);
            }
        }
        JsonObject info = Reply.info(request);
        info.add("insert", insert);
        info.add("update", new JsonArray());
        info.addProperty("resource_update_time", dayTime.format(new Date()));
        return Reply.ok(request, info);
    }

    private static String text(JsonObject record, String field) {
        return record != null && record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }
}
