package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Profile, account security and settings endpoints (the Mine tab's screens): the user's details and
 * their edit, avatar, textbook, password, phone binding with server-made codes, account
 * cancellation and logout. Each answers from the request and the state; listed in
 * {@link StubServer#routes()}.
 */
final class ProfileEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private ProfileEndpoints() {
    }

    /** The user the request is made for: "userId" (the app sends the logged-in user's id). */
    static JsonObject user(Request request, State state) {
        return state.user(request.str("userId"));
    }

    static String text(JsonObject record, String field) {
        JsonElement e = record == null ? null : record.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String name(State state, String table, String id) {
        return text(state.find(table, "id", id), "name");
    }

    /**
     * A code the server makes for {@code purpose} and {@code mobile}, stored in the "codes" table
     * (and printed, as an SMS gateway's log would show it).
     */
    static String makeCode(State state, String purpose, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        keepCode(state, purpose, mobile, code);
        System.out.println("stubserver: " + purpose + " code for " + mobile + ": " + code);
        return code;
    }

    /** Stores {@code code} as the one for {@code purpose} and {@code mobile} in the "codes" table. */
    static void keepCode(State state, String purpose, String mobile, String code) {
        JsonObject record = state.find("codes", "key", purpose + ":" + mobile);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("key", purpose + ":" + mobile);
            state.table("codes").add(record);
        }
        record.addProperty("code", code);
    }

    /** True when {@code code} is the one last made for {@code purpose} and {@code mobile}; it is used up then. */
    static boolean takeCode(State state, String purpose, String mobile, String code) {
        JsonObject record = state.find("codes", "key", purpose + ":" + mobile);
        if (record == null || code.isEmpty() || !code.equals(text(record, "code"))) {
            return false;
        }
        state.table("codes").remove(record);
        return true;
    }

    /** The user's class record (school, grade, class number), or null. */
    private static JsonObject classOf(State state, JsonObject user) {
        return state.find("classes", "id", text(user, "class_id"));
    }

    /**
     * A class's number within its school and grade, two digits ("01"): its own "number", else its
     * place among the classes of that school and grade.
     */
    static String classNumber(State state, JsonObject clazz) {
        if (!text(clazz, "number").isEmpty()) {
            return text(clazz, "number");
        }
        int place = 0;
        for (JsonElement e : state.table("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (text(c, "school_id").equals(text(clazz, "school_id")) && text(c, "grade_id").equals(text(clazz, "grade_id"))) {
                place++;
                if (c == clazz) {
                    break;
                }
            }
        }
        return String.format("%02d", place);
    }

    /** getUserDetailInfo: the user's account, school, class and textbook → UserDetailInfoBean {user_info}. */
    static Reply getUserDetailInfo(Request request, State state) {
        JsonObject user = state.user(request.str("user_id", request.str("userId")));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject clazz = classOf(state, user);
        // the textbook's version alias is kept with the user's default book
        JsonObject book = state.find("ts_user_default_book", "user_id", text(user, "id"));
        JsonObject alias = state.find("versionAliases", "id", text(book, "version_alias_id"));
        JsonObject info = new JsonObject();
        info.addProperty("user_id", text(user, "id"));
        info.addProperty("stu_id", text(user, "id"));
        info.addProperty("username", text(user, "username"));
        info.addProperty("name", text(user, "name"));
        info.addProperty("mobile", text(user, "mobile"));
        info.addProperty("pid", text(user, "province_id"));
        info.addProperty("pname", name(state, "provinces", text(user, "province_id")));
        info.addProperty("cid", text(user, "city_id"));
        info.addProperty("cname", name(state, "cities", text(user, "city_id")));
        info.addProperty("zid", text(user, "zone_id"));
        info.addProperty("zname", name(state, "zones", text(user, "zone_id")));
        info.addProperty("sid", text(user, "school_id"));
        info.addProperty("sname", name(state, "schools", text(user, "school_id")));
        info.addProperty("gid", text(user, "grade_id"));
        info.addProperty("grade_id", text(user, "grade_id"));
        info.addProperty("gname", text(state.find("grades", "id", text(user, "grade_id")), "name"));
        info.addProperty("czid", text(user, "class_id"));
        info.addProperty("czname", clazz == null ? "" : text(clazz, "grade_id") + classNumber(state, clazz));
        info.addProperty("book_id", text(user, "version_id"));
        info.addProperty("version_id", text(user, "version_id"));
        info.addProperty("unit_id", text(user, "unit_id"));
        info.addProperty("version_school_type", text(user, "school_type"));
        info.addProperty("version_alias_id", alias == null ? "0" : text(alias, "id"));
        info.addProperty("vaname", text(alias, "alias"));
        info.addProperty("pic_id", text(user, "pic_id"));
        info.addProperty("pic_url", "");
        JsonObject reply = new JsonObject();
        reply.add("user_info", info);
        return Reply.ok(request, reply);
    }

    /**
     * getOriginClassId: school ("code,id"), grade_id and the static class number's id → the real
     * class of that school and grade, made when the school has none yet → {"class_id"}.
     */
    static Reply getOriginClassId(Request request, State state) {
        String school = request.str("school");
        String schoolId = school.substring(school.indexOf(',') + 1);
        String grade = request.str("grade_id");
        JsonObject number = state.find("staticClasses", "id", request.str("class_id"));
        if (state.find("schools", "id", schoolId) == null || number == null || grade.isEmpty()) {
            return Reply.fail("未找到对应班级");
        }
        JsonObject found = null;
        int maxId = 0;
        for (JsonElement e : state.table("classes")) {
            JsonObject c = e.getAsJsonObject();
            maxId = Math.max(maxId, Integer.parseInt(text(c, "id")));
            if (text(c, "school_id").equals(schoolId) && text(c, "grade_id").equals(grade)
                    && classNumber(state, c).equals(text(number, "name"))) {
                found = c;
            }
        }
        if (found == null) {
            found = new JsonObject();
            found.addProperty("id", String.valueOf(maxId + 1));
            found.addProperty("school_id", schoolId);
            found.addProperty("grade_id", grade);
            found.addProperty("name", text(state.find("grades", "id", grade), "name") + text(number, "name") + "班");
            found.addProperty("number", text(number, "name"));
            state.table("classes").add(found);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("class_id", text(found, "id"));
        return Reply.ok(request, reply);
    }

    /** getStaticClasses: the class numbers a school can have → StaticClassesBean {classes[id,name]}. */
    static Reply getStaticClasses(Request request, State state) {
        JsonObject reply = new JsonObject();
        reply.add("classes", state.table("staticClasses"));
        return Reply.ok(request, reply);
    }

    /**
     * editUser: ts_user{"0":{name, email, phone, …}} and ts_user_expand{"0":{province_id, city_id,
     * zone_id, school_id, school_store_state (the school type), grade_id, class_id, book_version_id,
     * …}}; the non-empty fields are stored on the user (phone as the user's mobile, refused when
     * another account holds it) → EditUserBean.
     */
    static Reply editUser(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject account = first(request.json().get("ts_user"));
        JsonObject expand = first(request.json().get("ts_user_expand"));
        String phone = text(account, "phone");
        JsonObject holder = phone.isEmpty() || "null".equals(phone) ? null : holderOf(state, phone, user);
        if (holder != null) {
            return Reply.fail("该手机号已注册账号：" + text(holder, "username"));
        }
        String name = text(account, "name");
        if (!name.isEmpty()) {
            user.addProperty("name", name);
        }
        for (String[] f : new String[][]{{"email", "email"}, {"phone", "mobile"}}) {
            String value = text(account, f[0]);
            if (!value.isEmpty() && !"null".equals(value)) {
                user.addProperty(f[1], value);
            }
        }
        String[][] fields = {{"province_id", "province_id"}, {"city_id", "city_id"}, {"zone_id", "zone_id"},
                {"school_id", "school_id"}, {"school_store_state", "school_type"}, {"grade_id", "grade_id"}, {"class_id", "class_id"},
                {"book_version_id", "version_id"}, {"school_name", "school_name"}, {"class_name", "class_name"}};
        for (String[] f : fields) {
            String value = text(expand, f[0]);
            if (!value.isEmpty() && !"null".equals(value) && !"-1".equals(value)) {
                user.addProperty(f[1], value);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("user_id", text(user, "id"));
        return Reply.ok(request, reply);
    }

    private static JsonObject first(JsonElement nested) {
        if (nested == null || !nested.isJsonObject()) {
            return null;
        }
        JsonElement zero = nested.getAsJsonObject().get("0");
        return zero != null && zero.isJsonObject() ? zero.getAsJsonObject() : null;
    }

    /** changeAvatar: cap_id, an avatar the server has → stored as the user's pic_id. */
    static Reply changeAvatar(Request request, State state) {
        JsonObject user = user(request, state);
        String capId = request.str("cap_id");
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (state.find("avatars", "id", capId) == null) {
            return Reply.fail("头像不存在");
        }
        user.addProperty("pic_id", capId);
        return Reply.ok(request, new JsonObject());
    }

    /**
     * changeDefaultBook: version, grade, unit and version_alias_id become the user's default book
     * (the user's row of ts_user_default_book, made when there is none) and its textbook version.
     */
    static Reply changeDefaultBook(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject book = state.find("ts_user_default_book", "user_id", text(user, "id"));
        if (book == null) {
            book = new JsonObject();
            book.addProperty("id", text(user, "id"));
            book.addProperty("user_id", text(user, "id"));
            state.table("ts_user_default_book").add(book);
        }
        for (String[] f : new String[][]{{"version", "version_id"}, {"version", "book_version_id"}, {"grade", "grade_id"},
                {"unit", "unit_id"}, {"version_alias_id", "version_alias_id"}}) {
            if (!request.str(f[0]).isEmpty()) {
                book.addProperty(f[1], request.str(f[0]));
            }
        }
        for (String[] f : new String[][]{{"version", "version_id"}, {"version_alias_id", "version_alias_id"}}) {
            if (!request.str(f[0]).isEmpty()) {
                user.addProperty(f[1], request.str(f[0]));
            }
        }
        return Reply.ok(request, new JsonObject());
    }

    /** changePassword: oldPassword and password (md5); refused unless oldPassword is the user's. */
    static Reply changePassword(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!text(user, "password").equalsIgnoreCase(request.str("oldPassword"))) {
            return Reply.fail("原密码错误");
        }
        if (request.str("password").isEmpty()) {
            return Reply.fail("新密码不能为空");
        }
        user.addProperty("password", request.str("password").toLowerCase());
        return Reply.ok(request, new JsonObject());
    }

    /** The other user that has {@code mobile} bound, or null. */
    private static JsonObject holderOf(State state, String mobile, JsonObject except) {
        for (JsonElement e : state.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u != except && mobile.equals(text(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    /**
     * getBoundCode: mobile, verify_has_bound ("1": refuse a number another account holds, naming
     * it), need_send_code → a code is made for the number.
     */
    static Reply getBoundCode(Request request, State state) {
        JsonObject user = user(request, state);
        String mobile = request.str("mobile");
        // need_send_code "0" only asks whether the number is free (account retrieval, logged out)
        boolean send = !"0".equals(request.str("need_send_code"));
        if ((user == null && send) || mobile.isEmpty()) {
            return Reply.fail("参数错误");
        }
        JsonObject holder = holderOf(state, mobile, user);
        if ("1".equals(request.str("verify_has_bound")) && holder != null) {
            return Reply.fail("该手机号已注册账号：" + text(holder, "username"));
        }
        if (!send) {
            return Reply.ok(request, new JsonObject());
        }
        makeCode(state, "bound", mobile);
        return Reply.ok(request, new JsonObject());
    }

    /** bound: mobile and its code → the number is bound to the user (taken from another holder when verify_has_bound is "0"). */
    static Reply bound(Request request, State state) {
        JsonObject user = user(request, state);
        String mobile = request.str("mobile");
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject holder = holderOf(state, mobile, user);
        if (holder != null && !"0".equals(request.str("verify_has_bound"))) {
            return Reply.fail("该手机号已注册账号：" + text(holder, "username"));
        }
        if (!takeCode(state, "bound", mobile, request.str("code"))) {
            return Reply.fail("验证码错误");
        }
        if (holder != null) {
            holder.addProperty("mobile", "");
        }
        user.addProperty("mobile", mobile);
        return Reply.ok(request, new JsonObject());
    }

    /** getUnBoundCode: mobile, which must be the user's bound number → a code is made for it. */
    static Reply getUnBoundCode(Request request, State state) {
        JsonObject user = user(request, state);
        String mobile = request.str("mobile");
        if (user == null || mobile.isEmpty() || !mobile.equals(text(user, "mobile"))) {
            return Reply.fail("该手机号不是当前账号绑定的手机号");
        }
        makeCode(state, "unbound", mobile);
        return Reply.ok(request, new JsonObject());
    }

    /** unBound: mobile and its code → the user's number is removed. */
    static Reply unBound(Request request, State state) {
        JsonObject user = user(request, state);
        String mobile = request.str("mobile");
        if (user == null || !mobile.equals(text(user, "mobile"))) {
            return Reply.fail("该手机号不是当前账号绑定的手机号");
        }
        if (!takeCode(state, "unbound", mobile, request.str("code"))) {
            return Reply.fail("验证码错误");
        }
        user.addProperty("mobile", "");
        return Reply.ok(request, new JsonObject());
    }

    /** getUserMobile: the bound number → MobileInfoBean {mobile:{mobile}}; status 2 when there is none. */
    static Reply getUserMobile(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String mobile = text(user, "mobile");
        if (mobile.isEmpty()) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", "2");
            envelope.addProperty("info", "未绑定手机号");
            return Reply.json(envelope);
        }
        JsonObject number = new JsonObject();
        number.addProperty("mobile", mobile);
        JsonObject reply = new JsonObject();
        reply.add("mobile", number);
        return Reply.ok(request, reply);
    }

    /** sendModifyUserInfoCode: mobile, the user's bound number → a code is made for it. */
    static Reply sendModifyUserInfoCode(Request request, State state) {
        JsonObject user = user(request, state);
        String mobile = request.str("mobile");
        if (user == null || mobile.isEmpty() || !mobile.equals(text(user, "mobile"))) {
            return Reply.fail("该手机号不是当前账号绑定的手机号");
        }
        makeCode(state, "modify", mobile);
        return Reply.ok(request, new JsonObject());
    }

    /** verifyModifyUserInfoCode: mobile and its code → the user may change class membership for a while. */
    static Reply verifyModifyUserInfoCode(Request request, State state) {
        JsonObject user = user(request, state);
        String mobile = request.str("mobile");
        if (user == null || !takeCode(state, "modify", mobile, request.str("code"))) {
            return Reply.fail("验证码错误");
        }
        user.addProperty("modify_verified", mobile);
        return Reply.ok(request, new JsonObject());
    }

    /** isCodeExit: whether the user has verified {@code mobile} with a modify code → {"res"}. */
    static Reply isCodeExit(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("res", String.valueOf(!request.str("mobile").isEmpty()
                && request.str("mobile").equals(text(user, "modify_verified"))));
        return Reply.ok(request, reply);
    }

    /**
     * cancelUser: password (md5) → info "2" when it is the user's, and the account is cancelled
     * (status -1, which login answers with its cancelled code -9: it can no longer log in); "-3" for a
     * wrong password.
     */
    static Reply cancelUser(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!text(user, "password").equalsIgnoreCase(request.str("password"))) {
            return Reply.ok(request, "-3");
        }
        user.addProperty("status", "-1");
        return Reply.ok(request, "2");
    }

    /** logout: the user's session ends (recorded as the user's logout count). */
    static Reply logout(Request request, State state) {
        JsonObject user = state.user(request.str("userId", request.str("user_id")));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        int count = user.has("logouts") ? user.get("logouts").getAsInt() : 0;
        user.addProperty("logouts", count + 1);
        return Reply.ok(request, new JsonObject());
    }
}
