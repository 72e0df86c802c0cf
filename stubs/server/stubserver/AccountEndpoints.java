package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * The account endpoints: password login and its hand-overs, the login-time sync (user data by
 * level, course history, textbook aliases, data releases). Listed in the table in
 * {@link StubServer}.
 *
 * A user record (users[]) holds: id, username, password (md5, lower case), name, mobile, status
 * ("1" active, "0" disabled, "-1" cancelled), role (absent or "student"; anything else is not a
 * pupil), pc_login ("1": training on the PC), authorised ("0": the product is not authorised for
 * this account; app_auth then says why), app_time (minutes of use allowed, 0 = no limit),
 * initial_password ("1": still the password it was given), the region and school ids and names,
 * grade_id, class_id, version_id, version_alias_id; and what login sets: token, session.
 */
final class AccountEndpoints {

    static final String SESSION_COOKIE = "PHPSESSID";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    private AccountEndpoints() {
    }

    /**
     * login: username, password (md5 of the typed one; or the text "id" with the user id as the
     * username, for the stored-login that the session cookie of an earlier login vouches for),
     * isPad. → the login reply: uid > 0 with token, schoolType, base_steps, username, app_auth,
     * eduyunUrl; or uid 0 (missing fields), -1 (no such user), -2 (disabled), -3 (wrong
     * password), -4 (not a pupil), -5 (training on the PC), -9 (cancelled), -101 (not
     * authorised).
     */
    static Reply login(Request request, State state) {
        String username = request.str("username").trim();
        String password = request.str("password").trim();
        if (username.isEmpty() || password.isEmpty()) {
            return loginCode(request, 0, null);
        }
        JsonObject user;
        boolean passed;
        if ("id".equals(password)) {
            user = state.user(username);
            passed = user != null && !text(user, "session").isEmpty()
                    && text(user, "session").equals(request.cookie(SESSION_COOKIE));
        } else {
            user = state.find("users", "username", username);
            passed = user != null && text(user, "password").equalsIgnoreCase(password);
        }
        return loginAs(request, user, passed);
    }

    /**
     * auth (LOGIN_FOR_AUTH): uid + fr, a hand-over another app of the product left for the login
     * screen (handovers[]: {uid, fr}); each is good once. → as login.
     */
    static Reply auth(Request request, State state) {
        JsonObject handover = null;
        for (JsonElement e : state.table("handovers")) {
            JsonObject h = e.getAsJsonObject();
            if (text(h, "uid").equals(request.str("uid")) && text(h, "fr").equals(request.str("fr"))
                    && !"1".equals(text(h, "used"))) {
                handover = h;
            }
        }
        if (handover == null) {
            return loginCode(request, -3, null);
        }
        handover.addProperty("used", "1");
        return loginAs(request, state.user(text(handover, "uid")), true);
    }

    /**
     * authBound (AUTH_BOUND): uid (the outside account's id), username, password (md5): binds the
     * outside account to this user when the password is right (thirdParty[]: {uid, user_id}),
     * then answers as login.
     */
    static Reply authBound(Request request, State state) {
        JsonObject user = state.find("users", "username", request.str("username").trim());
        boolean passed = user != null && text(user, "password").equalsIgnoreCase(request.str("password"));
        Reply reply = loginAs(request, user, passed);
        if (passed && !request.str("uid").isEmpty()) {
            JsonObject bound = state.find("thirdParty", "uid", request.str("uid"));
            if (bound == null) {
                bound = new JsonObject();
                bound.addProperty("uid", request.str("uid"));
                state.table("thirdParty").add(bound);
            }
            bound.addProperty("user_id", text(user, "id"));
        }
        return reply;
    }

    /** The login reply for a user found (or not) whose credential passed (or not). */
    static Reply loginAs(Request request, JsonObject user, boolean passed) {
        if (user == null) {
            return loginCode(request, -1, null);
        }
        if ("-1".equals(text(user, "status"))) {
            return loginCode(request, -9, user);
        }
        if (!passed) {
            return loginCode(request, -3, user);
        }
        if ("0".equals(text(user, "status"))) {
            return loginCode(request, -2, user);
        }
        if (!text(user, "role").isEmpty() && !"student".equals(text(user, "role"))) {
            return loginCode(request, -4, user);
        }
        if ("1".equals(text(user, "pc_login"))) {
            return loginCode(request, -5, user);
        }
        if ("0".equals(text(user, "authorised"))) {
            return loginCode(request, -101, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String session = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        user.addProperty("session", session);
        user.addProperty("login_time", new SimpleDateFormat(DAY_TIME).format(new Date()));

        JsonObject info = new JsonObject();
        info.addProperty("uid", Integer.parseInt(text(user, "id")));
        info.addProperty("token", token);
        info.addProperty("username", text(user, "username"));
        info.addProperty("schoolType", text(user, "school_type").isEmpty() ? "1" : text(user, "school_type"));
        info.add("base_steps", baseSteps(user));
        info.add("app_auth", appAuth(user));
        JsonObject eduyun = new JsonObject();
        eduyun.addProperty("detail", "");
        eduyun.addProperty("report", "");
        eduyun.addProperty("show", false);
        info.add("eduyunUrl", eduyun);
        return Reply.ok(request, info).withCookie(SESSION_COOKIE, session);
    }

    /** A refused login: status 1 with the code in uid, and app_auth when the user is known. */
    private static Reply loginCode(Request request, int uid, JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", uid);
        if (user != null) {
            info.add("app_auth", appAuth(user));
        }
        return Reply.ok(request, info);
    }

    /** The profile steps still open: 1 bind a mobile, 2 replace the given password, 3 region and school. */
    static JsonArray baseSteps(JsonObject user) {
        JsonArray steps = new JsonArray();
        if (text(user, "mobile").isEmpty()) {
            steps.add(1);
        }
        if ("1".equals(text(user, "initial_password"))) {
            steps.add(2);
        }
        if (text(user, "province_id").isEmpty() || text(user, "school_id").isEmpty()) {
            steps.add(3);
        }
        return steps;
    }

    private static JsonObject appAuth(JsonObject user) {
        JsonObject auth = new JsonObject();
        auth.addProperty("app_time", user.has("app_time") ? user.get("app_time").getAsInt() : 0);
        if ("0".equals(text(user, "authorised"))) {
            auth.addProperty("msg", "您的账号尚未开通本产品，请联系老师或客服开通后再登录。");
            auth.addProperty("url", "http://student.service.example/auth/apply.html?uid=" + text(user, "id"));
        } else {
            auth.addProperty("msg", "");
            auth.addProperty("url", "");
        }
        return auth;
    }

    /**
     * updatePersonalData (UP_DATA_USER): userId, level, and the update times the app last stored.
     * Level 1 is also the version gate: when the product's current release is a forced update
     * newer than the app's productVersion, status 0 with {ForceUpdate:"1"}. Otherwise the rows of
     * the tables that sync.<level> names, for this user, as inserts (the app upserts by id), in one
     * batch (updateEnded "1"), with the new update times. ts_user and ts_user_expand are made
     * from the user's record; other tables are the data file's table of that name (rows with a
     * user_id only for this user).
     */
    static Reply updatePersonalData(Request request, State state) {
        String level = request.str("level");
        JsonObject product = state.object("appVersions").getAsJsonObject(request.form().getOrDefault("appName", "tsStudyingPrimary"));
        if ("1".equals(level) && product != null && "1".equals(text(product, "force_update"))
                && newer(text(product, "version"), request.form().getOrDefault("productVersion", ""))) {
            JsonObject info = new JsonObject();
            info.addProperty("ForceUpdate", "1");
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", "0");
            envelope.addProperty("info", info.toString());
            return Reply.json(envelope);
        }
        JsonObject user = state.user(request.str("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject insert = new JsonObject();
        JsonArray tables = state.object("sync").has(level) ? state.object("sync").getAsJsonArray(level) : new JsonArray();
        for (JsonElement t : tables) {
            insert.add(t.getAsString(), userRows(state, t.getAsString(), user));
        }
        String now = new SimpleDateFormat(DAY_TIME).format(new Date());
        JsonObject info = new JsonObject();
        info.add("insert", insert);
        info.add("update", new JsonObject());
        info.add("delete", new JsonObject());
        info.addProperty("level", level);
        info.addProperty("updateEnded", "1");
        info.addProperty("ForceUpdate", "0");
        info.addProperty("lastUpdateTime", now);
        info.addProperty("startUpdateTime", now);
        info.addProperty("classUpdateTime", now);
        info.addProperty("configUpdateTime", now);
        info.addProperty("importantUpdateTime", now);
        return Reply.ok(request, info);
    }

    /** The rows of a synced table for one user, every value as text. */
    static JsonArray userRows(State state, String table, JsonObject user) {
        JsonArray rows = new JsonArray();
        String uid = text(user, "id");
        if ("ts_user".equals(table)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", uid);
            row.addProperty("username", text(user, "username"));
            row.addProperty("name", text(user, "name"));
            row.addProperty("phone", text(user, "mobile"));
            row.addProperty("login_time", text(user, "login_time"));
            row.addProperty("status", text(user, "status"));
            rows.add(row);
        } else if ("ts_user_expand".equals(table)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", uid);
            row.addProperty("user_id", uid);
            for (String field : new String[]{"province_id", "city_id", "zone_id", "school_id", "school_name", "grade_id",
                    "class_id", "class_name", "version_id", "version_alias_id"}) {
                row.addProperty(field, text(user, field));
            }
            row.addProperty("book_version_id", text(user, "version_id"));
            row.addProperty("status", "1");
            rows.add(row);
        } else {
            for (JsonElement e : state.table(table)) {
                JsonObject source = e.getAsJsonObject();
                if (source.has("user_id") && !text(source, "user_id").equals(uid)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (Map.Entry<String, JsonElement> field : source.entrySet()) {
                    row.addProperty(field.getKey(), field.getValue().isJsonNull() ? "" : field.getValue().getAsString());
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * getUserCourseInfoByUserId (GET_USER_COURSE_INFO): userId, user_id → {courseHistory[] (the
     * user's rows of courseHistory), userCourse[] {course_id, course_alias} (the courses those
     * rows name, from courses), userSn}.
     */
    static Reply getUserCourseInfoByUserId(Request request, State state) {
        String uid = request.str("user_id", request.str("userId"));
        JsonArray history = new JsonArray();
        JsonArray courses = new JsonArray();
        for (JsonElement e : state.table("courseHistory")) {
            JsonObject row = e.getAsJsonObject();
            if (!text(row, "user_id").equals(uid)) {
                continue;
            }
            history.add(row);
            JsonObject course = state.find("courses", "id", text(row, "course_id"));
            if (course != null) {
                JsonObject c = new JsonObject();
                c.addProperty("course_id", Integer.parseInt(text(course, "id")));
                c.addProperty("course_alias", text(course, "alias"));
                courses.add(c);
            }
        }
        JsonObject info = new JsonObject();
        info.add("courseHistory", history);
        info.add("userCourse", courses);
        info.add("userSn", new JsonArray());
        return Reply.ok(request, info);
    }

    /**
     * syncVersionAlias (SYNC_VERSION_ALIAS): userId, update_date (the newest updated_at the app
     * holds; empty the first time) → {versions[]}: the textbook aliases changed after it.
     */
    static Reply syncVersionAlias(Request request, State state) {
        String since = request.str("update_date");
        JsonArray versions = new JsonArray();
        for (JsonElement e : state.table("versionAliases")) {
            JsonObject alias = e.getAsJsonObject();
            if (since.isEmpty() || text(alias, "updated_at").compareTo(since) > 0) {
                versions.add(alias);
            }
        }
        JsonObject info = new JsonObject();
        info.add("versions", versions);
        return Reply.ok(request, info);
    }

    /**
     * getAppDataUpdateRecord (GET_APP_DATA_UPDATE_RECORD): version_id (the app's version),
     * app_id, release_id (the last release the app applied) → {data[]}: the releases of
     * appDataReleases after it, for that app version (or every version when a release names
     * none), each {releaseId, record[] {tableName, mainKey, dbType, data[]}}.
     */
    static Reply getAppDataUpdateRecord(Request request, State state) {
        int after = request.integer("release_id", 0);
        JsonArray data = new JsonArray();
        for (JsonElement e : state.table("appDataReleases")) {
            JsonObject release = e.getAsJsonObject();
            String version = text(release, "version_id");
            if (Integer.parseInt(text(release, "releaseId")) > after
                    && (version.isEmpty() || version.equals(request.str("version_id")))) {
                data.add(release);
            }
        }
        JsonObject info = new JsonObject();
        info.add("data", data);
        return Reply.ok(request, info);
    }

    /** Whether dotted version a is newer than b ("1.2" > "1.1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /** A field of a record as text; "" when absent or null. */
    static String text(JsonObject record, String field) {
        JsonElement e = record.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
