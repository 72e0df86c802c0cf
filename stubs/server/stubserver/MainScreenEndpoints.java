package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The main screen's endpoints and its background work (the connection test that tells a superseded
 * login, the message poll, the entry notice, the trial offer, the competition float). Listed in
 * the table in {@link StubServer}.
 */
final class MainScreenEndpoints {

    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    private MainScreenEndpoints() {
    }

    /**
     * conncetionTest: uid + token. The token must be the one the user's latest login was given
     * (users[].token); an older one means the account logged in elsewhere → status 0.
     * → updataIntervalsBean {update_interval}: the seconds until the next test.
     */
    static Reply connectionTest(Request request, State state) {
        JsonObject user = state.user(request.str("uid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!user.has("token") || !user.get("token").getAsString().equals(request.str("token"))) {
            return Reply.fail("您的账号已在其他设备登录");
        }
        JsonObject info = Reply.info(request);
        info.addProperty("update_interval", state.object("intervals").get("connection").getAsString());
        return Reply.ok(request, info);
    }

    /**
     * getMessage: userId + lastupdatetime ("yyyy-MM-dd HH:mm:ss"; a message's start_time may also be
     * written with slashes). The user's messages sent after
     * that time and up to now, not deleted → {update_interval, receive_time (now, in the
     * "yyyy/MM/dd HH:mm:ss" form the app keeps), messages[] → MessageDetailBean}.
     */
    static Reply getMessage(Request request, State state) throws ParseException {
        SimpleDateFormat dayTime = new SimpleDateFormat(DAY_TIME);
        Date now = new Date();
        String since = request.str("lastupdatetime");
        Date after = since.isEmpty() ? new Date(0) : dayTime.parse(since.replace('/', '-'));
        JsonArray messages = new JsonArray();
        for (JsonElement e : state.table("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (!message.get("user_id").getAsString().equals(request.str("userId"))
                    || "1".equals(text(message, "deleted"))) {
                continue;
            }
            Date sent = dayTime.parse(message.get("start_time").getAsString().replace('/', '-'));
            if (sent.after(after) && !sent.after(now)) {
                messages.add(message);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("update_interval", state.object("intervals").get("message").getAsString());
        info.addProperty("receive_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(now));
        info.add("messages", messages);
        return Reply.ok(request, info);
    }

    /**
     * getSeniorTrailCourseMsg.html: userId → PresenterStudentMenUBean {notice_msg}: the notice for
     * the user's grade (a notice without grade_id is for every grade), "" when there is none.
     */
    static Reply getSeniorTrailCourseMsg(Request request, State state) {
        JsonObject user = state.user(request.str("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String notice = "";
        for (JsonElement e : state.table("notices")) {
            JsonObject n = e.getAsJsonObject();
            String grade = text(n, "grade_id");
            if (grade.isEmpty() || grade.equals(text(user, "grade_id"))) {
                notice = n.get("notice_msg").getAsString();
                break;
            }
        }
        JsonObject info = Reply.info(request);
        info.addProperty("notice_msg", notice);
        return Reply.ok(request, info);
    }

    /**
     * canGetTrailCourse: userId → {gift: TrailMealBean}. can is 1 only while the user holds an
     * unclaimed trial offer (trailOffers[], none unless a test's own call adds one); days and
     * courses come from that offer, bound_family from the parent's WeChat bound to the user
     * (family_weixin).
     */
    static Reply canGetTrailCourse(Request request, State state) {
        JsonObject user = state.user(request.str("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject offer = state.find("trailOffers", "user_id", request.str("userId"));
        boolean open = offer != null && !"1".equals(text(offer, "claimed"));
        JsonObject gift = new JsonObject();
        gift.addProperty("can", open ? 1 : 0);
        gift.addProperty("days", open ? text(offer, "days") : "");
        gift.addProperty("bound_family", text(user, "family_weixin").isEmpty() ? 0 : 1);
        gift.add("courses", open && offer.has("courses") ? offer.get("courses") : new JsonArray());
        JsonObject info = new JsonObject();
        info.add("gift", gift);
        return Reply.ok(request, info);
    }

    /**
     * getJumpIcon: userId → {jumpIcon: {image, type}}. Type "1" (opens the competition centre)
     * while a competition is open now, with that competition's icon; else type "0" (no float).
     */
    static Reply getJumpIcon(Request request, State state) throws ParseException {
        SimpleDateFormat dayTime = new SimpleDateFormat(DAY_TIME);
        Date now = new Date();
        JsonObject icon = new JsonObject();
        icon.addProperty("image", "");
        icon.addProperty("type", "0");
        for (JsonElement e : state.table("competitions")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("start_time") && c.has("end_time")
                    && !dayTime.parse(c.get("start_time").getAsString()).after(now)
                    && dayTime.parse(c.get("end_time").getAsString()).after(now)) {
                icon.addProperty("image", text(c, "jump_icon"));
                icon.addProperty("type", "1");
                break;
            }
        }
        JsonObject info = new JsonObject();
        info.add("jumpIcon", icon);
        return Reply.ok(request, info);
    }

    /**
     * getCourseCityAlias: ids (course city ids, comma-separated) → CourseCityAliasBean
     * {courseCityAlias[] {alias, province_id, city_id, zone_id}}: the area each known course city
     * stands for, in the order asked.
     */
    static Reply getCourseCityAlias(Request request, State state) {
        JsonArray areas = new JsonArray();
        for (String id : request.str("ids").split(",")) {
            JsonObject city = state.find("courseCities", "id", id.trim());
            if (city != null) {
                JsonObject area = new JsonObject();
                for (String field : new String[]{"alias", "province_id", "city_id", "zone_id"}) {
                    area.addProperty(field, text(city, field));
                }
                areas.add(area);
            }
        }
        JsonObject info = new JsonObject();
        info.add("courseCityAlias", areas);
        return Reply.ok(request, info);
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }
}
