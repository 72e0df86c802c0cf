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
 * initial_password (the md5 of the password the account was given), the region and school ids and names,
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

    /** The user whose bound mobile is {@code mobile}, or null. */
    static JsonObject userByMobile(State state, String mobile) {
        return mobile.isEmpty() ? null : state.find("users", "mobile", mobile);
    }

    /**
     * getDynamicPasswordCode: mobile (and mobile1, the same): a login code is made for a number an
     * account has bound (see {@link ProfileEndpoints#makeCode}); a number no account has is refused.
     */
    static Reply getDynamicPasswordCode(Request request, State state) {
        String mobile = request.str("mobile");
        if (userByMobile(state, mobile) == null) {
            return Reply.fail("该手机号未绑定账号，请使用账号密码登录");
        }
        ProfileEndpoints.makeCode(state, "login", mobile);
        return Reply.ok(request, new JsonObject());
    }

    /** dynamicLogin: mobile, code (the last one made for it), isPad → as login, for the account that has the number. */
    static Reply dynamicLogin(Request request, State state) {
        String mobile = request.str("mobile");
        if (!ProfileEndpoints.takeCode(state, "login", mobile, request.str("code"))) {
            return Reply.fail("验证码错误");
        }
        return loginAs(request, userByMobile(state, mobile), true);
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
        eduyun.addProperty("detail", text(user, "eduyun_detail"));
        eduyun.addProperty("report", text(user, "eduyun_report"));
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

    /**
     * The profile steps still open: 1 bind a mobile, 2 replace the password the account was given
     * (while it is still that one), 3 region and school.
     */
    static JsonArray baseSteps(JsonObject user) {
        JsonArray steps = new JsonArray();
        if (text(user, "mobile").isEmpty()) {
            steps.add(1);
        }
        if (!text(user, "initial_password").isEmpty() && text(user, "initial_password").equalsIgnoreCase(text(user, "password"))) {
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
            row.addProperty("email", text(user, "email"));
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
            row.addProperty("school_store_state", text(user, "school_type"));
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

    /**
     * getRegPhoneCode: userId (the registration key), mobile: a registration code is made for a
     * number no account has bound; a bound number is refused, naming its account.
     */
    static Reply getRegPhoneCode(Request request, State state) {
        String mobile = request.str("mobile");
        JsonObject holder = userByMobile(state, mobile);
        if (holder != null) {
            return Reply.fail("该手机号已注册账号：" + text(holder, "username") + "，可直接使用手机号登录");
        }
        ProfileEndpoints.makeCode(state, "register", mobile);
        return Reply.ok(request, new JsonObject());
    }

    /** verifyPhoneRegisterCode: mobile, code: the code made for the number; the number may then register once. */
    static Reply verifyPhoneRegisterCode(Request request, State state) {
        String mobile = request.str("mobile");
        if (userByMobile(state, mobile) != null) {
            return Reply.fail("该手机号已注册账号：" + text(userByMobile(state, mobile), "username") + "，可直接使用手机号登录");
        }
        if (!ProfileEndpoints.takeCode(state, "register", mobile, request.str("code"))) {
            return Reply.fail("验证码错误");
        }
        ProfileEndpoints.keepCode(state, "registered", mobile, "verified");
        return Reply.ok(request, new JsonObject());
    }

    /**
     * newPhoneRegister: a verified mobile, name, province/city/zone ids, grade_id,
     * book_version_id, version_alias_id → RegisterSuccessInfoBean. A zone of closedZones (a
     * region not yet open) gets {limitType, qrUrl} and no account. Otherwise an account is made:
     * username "pupil" + its id, the initial password 123456 (the profile asks to replace it), no
     * school yet; the free course and the textbook of its grade become its own.
     */
    static Reply newPhoneRegister(Request request, State state) {
        String mobile = request.str("mobile");
        String name = request.str("name").trim();
        if (!ProfileEndpoints.takeCode(state, "registered", mobile, "verified")) {
            return Reply.fail("请先验证手机号");
        }
        JsonObject closed = state.find("closedZones", "zone_id", request.str("zone_id"));
        if (closed != null) {
            JsonObject info = new JsonObject();
            info.addProperty("limitType", "1");
            info.addProperty("qrUrl", text(closed, "qrUrl"));
            return Reply.ok(request, info);
        }
        if (name.length() < 2 || name.length() > 20) {
            return Reply.fail("姓名为2~20位");
        }
        int id = 1;
        for (JsonElement e : state.table("users")) {
            id = Math.max(id, Integer.parseInt(text(e.getAsJsonObject(), "id")) + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id));
        user.addProperty("username", String.format("pupil%02d", id));
        user.addProperty("password", "e10adc3949ba59abbe56e057f20f883e");
        user.addProperty("initial_password", "e10adc3949ba59abbe56e057f20f883e");
        user.addProperty("name", name);
        user.addProperty("mobile", mobile);
        user.addProperty("status", "1");
        user.addProperty("school_type", request.str("school_type", "1"));
        for (String field : new String[]{"province_id", "city_id", "zone_id", "grade_id", "version_alias_id"}) {
            user.addProperty(field, request.str(field));
        }
        user.addProperty("version_id", request.str("book_version_id"));
        user.addProperty("school_id", "");
        user.addProperty("class_id", "");
        state.table("users").add(user);
        giveFreeCourse(state, user);

        JsonObject account = new JsonObject();
        account.addProperty("id", String.valueOf(id));
        account.addProperty("username", text(user, "username"));
        account.addProperty("name", name);
        JsonObject info = new JsonObject();
        info.add("user", account);
        return Reply.ok(request, info);
    }

    /**
     * The free course of a new account (courses[0]) with its textbook of the account's version
     * and grade (ts_course_book) as the default book, at its first unit (unit ids are the book id
     * in four digits and 0101).
     */
    static void giveFreeCourse(State state, JsonObject user) {
        String uid = text(user, "id");
        JsonObject course = state.table("courses").get(0).getAsJsonObject();
        JsonObject userCourse = new JsonObject();
        userCourse.addProperty("id", String.valueOf(state.table("ts_user_course").size() + 1));
        userCourse.addProperty("user_id", uid);
        userCourse.addProperty("course_id", text(course, "id"));
        userCourse.addProperty("course_type", "1");
        userCourse.addProperty("status", "1");
        userCourse.addProperty("school_type", text(user, "school_type"));
        userCourse.addProperty("version_id", text(user, "version_id"));
        userCourse.addProperty("grade_id", text(user, "grade_id"));
        state.table("ts_user_course").add(userCourse);
        JsonObject book = null;
        for (JsonElement e : state.table("ts_course_book")) {
            JsonObject b = e.getAsJsonObject();
            if (text(b, "course_id").equals(text(course, "id")) && text(b, "version_id").equals(text(user, "version_id"))
                    && (book == null || text(b, "grade_id").equals(text(user, "grade_id")))) {
                book = b;
            }
        }
        if (book != null) {
            JsonObject defaultBook = new JsonObject();
            defaultBook.addProperty("id", uid);
            defaultBook.addProperty("user_id", uid);
            defaultBook.addProperty("book_id", text(book, "book_id"));
            defaultBook.addProperty("version_id", text(book, "version_id"));
            defaultBook.addProperty("version_alias_id", text(user, "version_alias_id"));
            defaultBook.addProperty("book_version_id", text(book, "version_id"));
            defaultBook.addProperty("grade_id", text(book, "grade_id"));
            defaultBook.addProperty("unit_id", String.format("%04d0101", Integer.parseInt(text(book, "book_id"))));
            defaultBook.addProperty("school_type", text(user, "school_type"));
            state.table("ts_user_default_book").add(defaultBook);
        }
    }

    /**
     * getUserClassApplyQrcode: userId → {group: {name, qrUrl} of the user's class group, or the
     * customer service's kfUrl when the user has no class}.
     */
    static Reply getUserClassApplyQrcode(Request request, State state) {
        JsonObject user = state.user(request.str("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject group = new JsonObject();
        JsonObject clazz = state.find("classes", "id", text(user, "class_id"));
        if (clazz != null) {
            group.addProperty("name", text(clazz, "name"));
            group.addProperty("qrUrl", "http://student.service.example/qr/class/" + text(clazz, "id") + ".png");
            group.addProperty("kfUrl", "");
        } else {
            group.addProperty("name", "");
            group.addProperty("qrUrl", "");
            group.addProperty("kfUrl", "http://student.service.example/qr/kf.png");
        }
        JsonObject info = new JsonObject();
        info.add("group", group);
        return Reply.ok(request, info);
    }

    /**
     * getDistrictVersions: province_id, city_id, zone_id, school_type → {versionAlias[]}: the
     * textbook aliases used there (an alias of city or zone "0" holds for the whole province or
     * city).
     */
    static Reply getDistrictVersions(Request request, State state) {
        JsonArray aliases = new JsonArray();
        for (JsonElement e : state.table("versionAliases")) {
            JsonObject alias = e.getAsJsonObject();
            if (text(alias, "province_id").equals(request.str("province_id"))
                    && anyOrEqual(text(alias, "city_id"), request.str("city_id"))
                    && anyOrEqual(text(alias, "zone_id"), request.str("zone_id"))
                    && anyOrEqual(text(alias, "school_type"), request.str("school_type"))
                    && !"0".equals(text(alias, "status"))) {
                JsonObject v = new JsonObject();
                v.addProperty("id", text(alias, "id"));
                v.addProperty("alias", text(alias, "alias"));
                v.addProperty("book_version_id", text(alias, "book_version_id"));
                v.addProperty("school_type", text(alias, "school_type"));
                aliases.add(v);
            }
        }
        JsonObject info = new JsonObject();
        info.add("versionAlias", aliases);
        return Reply.ok(request, info);
    }

    private static boolean anyOrEqual(String held, String asked) {
        return held.isEmpty() || "0".equals(held) || asked.isEmpty() || held.equals(asked);
    }

    /** User/checkUsername.html (plain): username → "true" when no account has it, else "false". */
    static Reply checkUsername(Request request, State state) {
        boolean free = state.find("users", "username", request.str("username").trim()) == null;
        return Reply.content("text/plain; charset=utf-8", String.valueOf(free).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * User/registerBySn.html (plain): rbs_sn (a free serial of serials[]), rbs_username (free),
     * rbs_password (md5), rbs_name, rbs_province/city/zone, rbs_schoolType, rbs_school
     * ("state,id"), rbs_grade, rbs_class, rbs_phone, rbs_email, rbs_version → RegisterBean
     * {status, info}. The account is made with those, the serial bound to it and its course given
     * for the serial's days.
     */
    static Reply registerBySn(Request request, State state) {
        JsonObject serial = state.find("serials", "sn", request.str("rbs_sn").trim().toUpperCase());
        String refusal = serial == null ? "序列号不存在，请核对后重新输入" : !text(serial, "user_id").isEmpty() ? "该序列号已被使用" : null;
        if (refusal == null && state.find("users", "username", request.str("rbs_username").trim()) != null) {
            refusal = "用户名已存在";
        }
        if (refusal == null && !request.str("rbs_password").equals(request.str("rbs_repassword"))) {
            refusal = "两次密码不一致";
        }
        JsonObject bean = new JsonObject();
        if (refusal != null) {
            bean.addProperty("status", "0");
            bean.addProperty("info", refusal);
            return Reply.json(bean);
        }
        int id = 1;
        for (JsonElement e : state.table("users")) {
            id = Math.max(id, Integer.parseInt(text(e.getAsJsonObject(), "id")) + 1);
        }
        String[] school = request.str("rbs_school").split(",");
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id));
        user.addProperty("username", request.str("rbs_username").trim());
        user.addProperty("password", request.str("rbs_password").toLowerCase());
        user.addProperty("name", request.str("rbs_name").trim());
        user.addProperty("mobile", request.str("rbs_phone"));
        user.addProperty("email", request.str("rbs_email"));
        user.addProperty("status", "1");
        user.addProperty("school_type", request.str("rbs_schoolType"));
        user.addProperty("province_id", request.str("rbs_province"));
        user.addProperty("city_id", request.str("rbs_city"));
        user.addProperty("zone_id", request.str("rbs_zone"));
        user.addProperty("school_id", school[school.length - 1]);
        user.addProperty("grade_id", request.str("rbs_grade"));
        user.addProperty("class_id", request.str("rbs_class"));
        user.addProperty("version_id", request.str("rbs_version"));
        state.table("users").add(user);
        giveFreeCourse(state, user);
        serial.addProperty("user_id", String.valueOf(id));
        long days = Long.parseLong(text(serial, "days").isEmpty() ? "0" : text(serial, "days"));
        PurchaseEndpoints.addCourse(state, String.valueOf(id), text(serial, "course_id"), text(serial, "course_type"), "1",
                text(serial, "id"), new Date(), new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
        bean.addProperty("status", "1");
        bean.addProperty("info", "注册成功，请登录");
        return Reply.json(bean);
    }

    /**
     * fillBase (FILL_BASE): the profile's region step: user_id, province/city/zone ids, school
     * ("type,id"), school_name, grade_id, class_id (a class number of staticClasses, which becomes
     * the school's class of that grade and number when there is one), book_version_id,
     * version_alias_id → stored on the user.
     */
    static Reply fillBase(Request request, State state) {
        JsonObject user = state.user(request.str("user_id", request.str("userId")));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String[] school = request.str("school").split(",");
        String schoolId = school[school.length - 1].trim();
        if (state.find("schools", "id", schoolId) == null) {
            return Reply.fail("学校不存在");
        }
        for (String field : new String[]{"province_id", "city_id", "zone_id", "grade_id", "version_alias_id"}) {
            user.addProperty(field, request.str(field));
        }
        user.addProperty("school_id", schoolId);
        user.addProperty("school_name", request.str("school_name"));
        user.addProperty("version_id", request.str("book_version_id"));
        JsonObject number = state.find("staticClasses", "id", request.str("class_id"));
        String classId = "";
        for (JsonElement e : state.table("classes")) {
            JsonObject clazz = e.getAsJsonObject();
            if (number != null && text(clazz, "school_id").equals(schoolId) && text(clazz, "grade_id").equals(request.str("grade_id"))
                    && ProfileEndpoints.classNumber(state, clazz).equals(text(number, "name"))) {
                classId = text(clazz, "id");
            }
        }
        user.addProperty("class_id", classId);
        return Reply.ok(request, new JsonObject());
    }

    /** getResetPasswordCode: mobile (and mobile1): a reset code is made for a number an account has bound. */
    static Reply getResetPasswordCode(Request request, State state) {
        String mobile = request.str("mobile");
        if (userByMobile(state, mobile) == null) {
            return Reply.fail("该手机号未绑定账号");
        }
        ProfileEndpoints.makeCode(state, "reset", mobile);
        return Reply.ok(request, new JsonObject());
    }

    /** verifyResetPasswordCode: mobile, code: the code made for it; the number's account may then set a new password once. */
    static Reply verifyResetPasswordCode(Request request, State state) {
        String mobile = request.str("mobile");
        if (!ProfileEndpoints.takeCode(state, "reset", mobile, request.str("code"))) {
            return Reply.fail("验证码错误");
        }
        ProfileEndpoints.keepCode(state, "resetting", mobile, "verified");
        return Reply.ok(request, new JsonObject());
    }

    /** resetPassword: a verified mobile and the new password (md5) → it becomes the password of the number's account → {user}. */
    static Reply resetPassword(Request request, State state) {
        String mobile = request.str("mobile");
        JsonObject user = userByMobile(state, mobile);
        if (user == null || !ProfileEndpoints.takeCode(state, "resetting", mobile, "verified")) {
            return Reply.fail("请先验证手机号");
        }
        if (request.str("password").isEmpty()) {
            return Reply.fail("新密码不能为空");
        }
        user.addProperty("password", request.str("password").toLowerCase());
        JsonObject account = new JsonObject();
        account.addProperty("id", text(user, "id"));
        account.addProperty("username", text(user, "username"));
        account.addProperty("name", text(user, "name"));
        JsonObject info = new JsonObject();
        info.add("user", account);
        return Reply.ok(request, info);
    }

    /**
     * The find-account replies: status 1 with info {info: "{status, message, …}"}, the inner
     * status saying how the step went.
     */
    static Reply findReply(Request request, String status, String message, String key, JsonElement value) {
        JsonObject item = new JsonObject();
        item.addProperty("status", status);
        item.addProperty("message", message);
        if (key != null) {
            item.add(key, value);
        }
        JsonObject info = new JsonObject();
        info.addProperty("info", item.toString());
        return Reply.ok(request, info);
    }

    /** Marks that the user has proved an account to be theirs (so its name may be shown and its password set). */
    private static void proved(State state, String userId) {
        ProfileEndpoints.keepCode(state, "retrieve", userId, "proved");
    }

    private static boolean isProved(State state, String userId) {
        return state.find("codes", "key", "retrieve:" + userId) != null;
    }

    /** The outside classes a user belongs to (outsideApplies joined, status 2). */
    private static java.util.Set<String> outsideClassesOf(State state, String userId) {
        java.util.Set<String> classes = new java.util.TreeSet<>();
        for (JsonElement e : state.table("outsideApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "student_id").equals(userId) && "2".equals(text(a, "status"))) {
                classes.add(text(a, "class_id"));
            }
        }
        return classes;
    }

    /** The id of the user's latest paid course history, or "0". */
    private static String paidCourseOf(State state, String userId) {
        String id = "0";
        for (JsonElement e : state.table("courseHistory")) {
            JsonObject h = e.getAsJsonObject();
            if (text(h, "user_id").equals(userId) && "1".equals(text(h, "pay_status"))) {
                id = text(h, "id");
            }
        }
        return id;
    }

    /**
     * findAccountSearchExpand: name, school ("type,id"), grade_id, teacher_id ("-1": none) → the
     * pupil of that name, school and grade: "0" none, "-3" the teacher does not teach them, "-2"
     * the account has a bound mobile (the message names it, masked: log in with a code), or "1"
     * with user {id, class_id ("0": none), outside_class, course_history_id (a paid course or
     * "0"), login_time_id ("0": never logged in)}.
     */
    static Reply findAccountSearchExpand(Request request, State state) {
        String[] school = request.str("school").split(",");
        String schoolId = school[school.length - 1].trim();
        JsonObject found = null;
        for (JsonElement e : state.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (text(u, "name").equals(request.str("name").trim()) && text(u, "school_id").equals(schoolId)
                    && text(u, "grade_id").equals(request.str("grade_id")) && text(u, "role").isEmpty()) {
                found = u;
            }
        }
        if (found == null) {
            return findReply(request, "0", "未找到符合条件的账号，请核对姓名、学校和年级", null, null);
        }
        String teacherId = request.str("teacher_id", "-1");
        if (!"-1".equals(teacherId) && !teacherId.isEmpty()) {
            JsonObject teacher = state.find("teachers", "id", teacherId);
            if (teacher == null || !text(teacher, "class_id").equals(text(found, "class_id"))) {
                return findReply(request, "-3", "所选老师不是该账号所在班级的老师，请联系老师找回账号", null, null);
            }
        }
        String mobile = text(found, "mobile");
        if (!mobile.isEmpty()) {
            String masked = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
            return findReply(request, "-2", masked, null, null);
        }
        JsonObject user = new JsonObject();
        String uid = text(found, "id");
        user.addProperty("id", uid);
        user.addProperty("class_id", state.find("classes", "id", text(found, "class_id")) == null ? "0" : text(found, "class_id"));
        user.addProperty("outside_class", outsideClassesOf(state, uid).isEmpty() ? "0" : "1");
        user.addProperty("course_history_id", paidCourseOf(state, uid));
        user.addProperty("login_time_id", text(found, "login_time").isEmpty() ? "0" : uid);
        return findReply(request, "1", "", "user", user);
    }

    /** getTeachers: school ("type,id"), grade_id → {teachers[] {id, name}}: the teachers of that school and grade. */
    static Reply getTeachers(Request request, State state) {
        String[] school = request.str("school").split(",");
        String schoolId = school[school.length - 1].trim();
        JsonArray teachers = new JsonArray();
        for (JsonElement e : state.table("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (text(t, "school_id").equals(schoolId) && text(t, "grade_id").equals(request.str("grade_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", text(t, "id"));
                row.addProperty("name", text(t, "name"));
                teachers.add(row);
            }
        }
        JsonObject info = new JsonObject();
        info.add("teachers", teachers);
        return Reply.ok(request, info);
    }

    /** findAccountMatchName: user_id, class_id, names[]: each name must be a classmate in that class → "1" (the account is proved) or "0". */
    static Reply findAccountMatchName(Request request, State state) {
        JsonObject user = state.user(request.str("user_id"));
        JsonArray names = request.json().has("names") ? request.json().getAsJsonArray("names") : new JsonArray();
        boolean all = user != null && names.size() > 0 && text(user, "class_id").equals(request.str("class_id"));
        for (JsonElement n : names) {
            boolean classmate = false;
            for (JsonElement e : state.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u != user && text(u, "class_id").equals(request.str("class_id")) && text(u, "name").equals(n.getAsString().trim())) {
                    classmate = true;
                }
            }
            all &= classmate;
        }
        if (!all) {
            return findReply(request, "0", "同学姓名与账号所在班级不符，请联系老师找回账号", null, null);
        }
        proved(state, text(user, "id"));
        return findReply(request, "1", "", null, null);
    }

    /** findAccountConfirmLogin: user_id, login_time_id, login_day: the day the account last logged in → "1" (proved) or "0". */
    static Reply findAccountConfirmLogin(Request request, State state) {
        JsonObject user = state.user(request.str("user_id"));
        if (user == null || text(user, "login_time").isEmpty() || !text(user, "login_time").startsWith(request.str("login_day"))) {
            return findReply(request, "0", "最近登录日期不正确，请联系老师找回账号", null, null);
        }
        proved(state, text(user, "id"));
        return findReply(request, "1", "", null, null);
    }

    /** findAccountConfirmOrder: user_id, course_history_id, pay_day: the day that course ends → "1" (proved) or "0". */
    static Reply findAccountConfirmOrder(Request request, State state) {
        JsonObject history = state.find("courseHistory", "id", request.str("course_history_id"));
        if (history == null || !text(history, "user_id").equals(request.str("user_id"))
                || !text(history, "end_time").startsWith(request.str("pay_day"))) {
            return findReply(request, "0", "课程到期日期不正确，请联系客服找回账号", null, null);
        }
        proved(state, request.str("user_id"));
        return findReply(request, "1", "", null, null);
    }

    /** findAccountGetOutside: user_id → options[] {id, name}: every outside class, to pick the account's from. */
    static Reply findAccountGetOutside(Request request, State state) {
        JsonArray options = new JsonArray();
        for (JsonElement e : state.table("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if ("1".equals(text(t, "outside"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", text(t, "class_id"));
                row.addProperty("name", text(t, "class_name") + "（" + text(t, "name") + "）");
                row.addProperty("select", false);
                options.add(row);
            }
        }
        return findReply(request, "1", "", "options", options);
    }

    /** findAccountConfirmOutside: user_id, class_ids[]: exactly the account's outside classes → "1" (proved) or "0". */
    static Reply findAccountConfirmOutside(Request request, State state) {
        java.util.Set<String> chosen = new java.util.TreeSet<>();
        if (request.json().has("class_ids")) {
            for (JsonElement e : request.json().getAsJsonArray("class_ids")) {
                chosen.add(e.getAsString());
            }
        }
        String uid = request.str("user_id");
        if (chosen.isEmpty() || !chosen.equals(outsideClassesOf(state, uid))) {
            return findReply(request, "0", "所选班级与账号不符，请联系老师找回账号", null, null);
        }
        proved(state, uid);
        return findReply(request, "1", "", null, null);
    }

    /** findAccountGetInfo: user_id of a proved account → {user {id, username, name}}. */
    static Reply findAccountGetInfo(Request request, State state) {
        JsonObject user = state.user(request.str("user_id"));
        if (user == null || !isProved(state, text(user, "id"))) {
            return Reply.fail("请先验证账号信息");
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", text(user, "id"));
        account.addProperty("username", text(user, "username"));
        account.addProperty("name", text(user, "name"));
        return findReply(request, "1", "", "user", account);
    }

    /** findAccountGetMobileCode: mobile → a code is made for it (to bind it to the found account). */
    static Reply findAccountGetMobileCode(Request request, State state) {
        String mobile = request.str("mobile");
        if (userByMobile(state, mobile) != null) {
            return Reply.fail("该手机号已注册账号：" + text(userByMobile(state, mobile), "username"));
        }
        ProfileEndpoints.makeCode(state, "find", mobile);
        return Reply.ok(request, new JsonObject());
    }

    /** findAccountRecordMobile: user_id, mobile, code: the number's code → the number is bound to the account (proved) → "1", else "0". */
    static Reply findAccountRecordMobile(Request request, State state) {
        JsonObject user = state.user(request.str("user_id"));
        String mobile = request.str("mobile");
        if (user == null || !ProfileEndpoints.takeCode(state, "find", mobile, request.str("code"))) {
            return findReply(request, "0", "验证码错误", null, null);
        }
        user.addProperty("mobile", mobile);
        proved(state, text(user, "id"));
        return findReply(request, "1", "", null, null);
    }

    /** findAccountResetPassword: user_id of a proved account, password (md5) → it becomes the password → "1". */
    static Reply findAccountResetPassword(Request request, State state) {
        JsonObject user = state.user(request.str("user_id"));
        if (user == null || !isProved(state, text(user, "id"))) {
            return findReply(request, "0", "请先验证账号信息", null, null);
        }
        if (request.str("password").isEmpty()) {
            return findReply(request, "0", "新密码不能为空", null, null);
        }
        user.addProperty("password", request.str("password").toLowerCase());
        ProfileEndpoints.takeCode(state, "retrieve", text(user, "id"), "proved");
        return findReply(request, "1", "", null, null);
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
