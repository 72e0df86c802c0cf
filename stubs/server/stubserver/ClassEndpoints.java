package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ProfileEndpoints.text;
import static stubserver.ProfileEndpoints.user;

/**
 * Classes and family, data centre and analysis: class applications by class code (a head
 * teacher's id) with their statuses, outside classes, the parent's and the pupil's WeChat binding,
 * and the practice statistics of the analysis charts. Listed in {@link StubServer#routes()}.
 *
 * Class application statuses (ts_class_apply): 0 revoked, 1 join pending, 2 in the class, 3 join
 * refused, 4 leave pending, 5 left, 6 leave refused. Outside applications: 1 pending, 2 agreed,
 * 3 refused, 4 revoked, 5 left.
 */
final class ClassEndpoints {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ClassEndpoints() {
    }

    private static JsonObject teacher(State state, String id, boolean outside) {
        JsonObject t = state.find("teachers", "id", id);
        return t != null && outside == "1".equals(text(t, "outside")) ? t : null;
    }

    /** "id name class" of a teacher: the text the app splits at whitespace. */
    private static String teacherLine(State state, JsonObject t) {
        JsonObject school = state.find("schools", "id", text(t, "school_id"));
        String where = school == null ? text(t, "class_name") : text(school, "name") + text(t, "class_name");
        return text(t, "id") + " " + text(t, "name") + " " + where;
    }

    /** getTeacherInfo: teacherId, a school class code → "id name class"; an unknown code is refused. */
    static Reply getTeacherInfo(Request request, State state) {
        JsonObject t = teacher(state, request.str("teacherId"), false);
        return t == null ? Reply.fail("未查询到该班级码对应的班级") : Reply.ok(request, teacherLine(state, t));
    }

    /** getOutsideTeacherInfo: teacher_id, an outside class code → "id name class"; an unknown code is refused. */
    static Reply getOutsideTeacherInfo(Request request, State state) {
        JsonObject t = teacher(state, request.str("teacher_id"), true);
        return t == null ? Reply.fail("未查询到该班级码对应的校外班级") : Reply.ok(request, teacherLine(state, t));
    }

    private static JsonObject applyOf(State state, String userId, String teacherId) {
        for (JsonElement e : state.table("ts_class_apply")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "user_id").equals(userId) && text(a, "teacher_id").equals(teacherId)) {
                return a;
            }
        }
        return null;
    }

    private static int nextId(JsonArray table) {
        int max = 0;
        for (JsonElement e : table) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** The user's school class applications → JoinClassBean / LeaveClassBean {ts_class_apply[]}. */
    private static Reply applies(Request request, State state, String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.table("ts_class_apply")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "user_id").equals(userId)) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"id", "class_id", "status", "teacher_id", "user_id"}) {
                    row.addProperty(f, a.get(f).getAsInt());
                }
                row.addProperty("apply_time", text(a, "apply_time"));
                list.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("ts_class_apply", list);
        return Reply.ok(request, reply);
    }

    private static JsonObject classApply(Request request) {
        JsonElement nested = request.json().get("ts_class_apply");
        JsonElement zero = nested != null && nested.isJsonObject() ? nested.getAsJsonObject().get("0") : null;
        return zero != null && zero.isJsonObject() ? zero.getAsJsonObject() : new JsonObject();
    }

    /**
     * joinClass: ts_class_apply{"0":{teacher_id, user_id}} → a pending application (status 1) to
     * that teacher's class; an unknown code or a class the user is already in is refused.
     */
    static Reply joinClass(Request request, State state) {
        JsonObject form = classApply(request);
        String userId = text(form, "user_id").isEmpty() ? request.str("userId") : text(form, "user_id");
        JsonObject t = teacher(state, text(form, "teacher_id"), false);
        if (state.user(userId) == null || t == null) {
            return Reply.fail("未查询到该班级码对应的班级");
        }
        JsonObject apply = applyOf(state, userId, text(t, "id"));
        String status = text(apply, "status");
        if ("2".equals(status) || "4".equals(status) || "6".equals(status)) {
            return Reply.fail("您当前已在此班级");
        }
        if (apply == null) {
            apply = new JsonObject();
            apply.addProperty("id", String.valueOf(nextId(state.table("ts_class_apply"))));
            apply.addProperty("user_id", userId);
            apply.addProperty("teacher_id", text(t, "id"));
            state.table("ts_class_apply").add(apply);
        }
        apply.addProperty("class_id", text(t, "class_id"));
        apply.addProperty("status", "1");
        apply.addProperty("apply_time", LocalDateTime.now().format(TIME));
        return applies(request, state, userId);
    }

    /** leaveClass: ts_class_apply{"0":{teacher_id, user_id}} → a leave request (status 4) for a class the user is in. */
    static Reply leaveClass(Request request, State state) {
        JsonObject form = classApply(request);
        String userId = text(form, "user_id").isEmpty() ? request.str("userId") : text(form, "user_id");
        JsonObject apply = applyOf(state, userId, text(form, "teacher_id"));
        String status = text(apply, "status");
        if (!"2".equals(status) && !"6".equals(status)) {
            return Reply.fail("您当前不在此班级");
        }
        apply.addProperty("status", "4");
        apply.addProperty("apply_time", LocalDateTime.now().format(TIME));
        return applies(request, state, userId);
    }

    /** revokeClass: the class code under "tid" (or the unnamed key) → the pending join is revoked (status 0). */
    static Reply revokeClass(Request request, State state) {
        String userId = request.str("userId", request.str("user_id"));
        String teacherId = request.str("tid", request.str(""));
        JsonObject apply = applyOf(state, userId, teacherId);
        if (apply == null || !"1".equals(text(apply, "status"))) {
            return Reply.fail("没有待审核的加班申请");
        }
        apply.addProperty("status", "0");
        return Reply.ok(request, "1");
    }

    private static JsonObject outsideApply(State state, String id, String userId) {
        JsonObject a = state.find("outsideApplies", "id", id);
        return a != null && text(a, "student_id").equals(userId) ? a : null;
    }

    /** joinOutsideClass: teacher_id, an outside class code → a pending application; unknown codes and repeats are refused. */
    static Reply joinOutsideClass(Request request, State state) {
        String userId = request.str("userId");
        JsonObject t = teacher(state, request.str("teacher_id"), true);
        if (state.user(userId) == null || t == null) {
            return Reply.fail("未查询到该班级码对应的校外班级");
        }
        for (JsonElement e : state.table("outsideApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "student_id").equals(userId) && text(a, "teacher_id").equals(text(t, "id"))
                    && ("1".equals(text(a, "status")) || "2".equals(text(a, "status")))) {
                return Reply.fail("1".equals(text(a, "status")) ? "您已申请加入该班级，请等待老师审核" : "您当前已在此班级");
            }
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("id", String.valueOf(nextId(state.table("outsideApplies"))));
        apply.addProperty("teacher_id", text(t, "id"));
        apply.addProperty("class_id", text(t, "class_id"));
        apply.addProperty("student_id", userId);
        apply.addProperty("status", "1");
        apply.addProperty("apply_time", LocalDateTime.now().format(TIME));
        apply.addProperty("updated_at", LocalDateTime.now().format(TIME));
        state.table("outsideApplies").add(apply);
        return Reply.ok(request, new JsonObject());
    }

    private static final String[] OUTSIDE_STATUS = {"", "待审核", "已同意", "已拒绝", "已撤销", "已退出"};

    /** getOutsideClassApply: the user's outside applications by status → {applys: ClassOutsideBean {applys, agrees, refuses, classes}}. */
    static Reply getOutsideClassApply(Request request, State state) {
        String userId = request.str("user_id", request.str("userId"));
        JsonArray applys = new JsonArray();
        JsonArray agrees = new JsonArray();
        JsonArray refuses = new JsonArray();
        for (JsonElement e : state.table("outsideApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (!text(a, "student_id").equals(userId)) {
                continue;
            }
            JsonObject t = state.find("teachers", "id", text(a, "teacher_id"));
            JsonObject row = new JsonObject();
            for (String f : new String[]{"id", "teacher_id", "class_id", "student_id", "status"}) {
                row.addProperty(f, a.get(f).getAsInt());
            }
            int status = a.get("status").getAsInt();
            row.addProperty("refuse_type", 0);
            row.addProperty("refuse_reason", text(a, "refuse_reason"));
            row.addProperty("apply_time", text(a, "apply_time"));
            row.addProperty("updated_at", text(a, "updated_at"));
            row.addProperty("apply_time_diff", text(a, "apply_time"));
            row.addProperty("status_name", status < OUTSIDE_STATUS.length ? OUTSIDE_STATUS[status] : "");
            row.addProperty("teacher_name", text(t, "name"));
            row.addProperty("school_name", text(t, "school_name"));
            row.addProperty("class_name", text(t, "class_name"));
            (status == 1 ? applys : status == 2 ? agrees : status == 3 ? refuses : new JsonArray()).add(row);
        }
        JsonObject bean = new JsonObject();
        bean.add("applys", applys);
        bean.add("agrees", agrees);
        bean.add("refuses", refuses);
        bean.add("classes", agrees);
        JsonObject reply = new JsonObject();
        reply.add("applys", bean);
        return Reply.ok(request, reply);
    }

    /** cancelOutsideClassApply: apply_id of a pending outside application → revoked. */
    static Reply cancelOutsideClassApply(Request request, State state) {
        JsonObject a = outsideApply(state, request.str("apply_id"), request.str("userId"));
        if (a == null || !"1".equals(text(a, "status"))) {
            return Reply.fail("没有待审核的申请");
        }
        a.addProperty("status", "4");
        a.addProperty("updated_at", LocalDateTime.now().format(TIME));
        return Reply.ok(request, new JsonObject());
    }

    /** leaveOutsideClass: apply_id of an agreed outside application → the user leaves that class. */
    static Reply leaveOutsideClass(Request request, State state) {
        JsonObject a = outsideApply(state, request.str("apply_id"), request.str("userId"));
        if (a == null || !"2".equals(text(a, "status"))) {
            return Reply.fail("您当前不在此班级");
        }
        a.addProperty("status", "5");
        a.addProperty("updated_at", LocalDateTime.now().format(TIME));
        return Reply.ok(request, new JsonObject());
    }

    /** testIsFamilyChild: whether a parent's WeChat is bound to the user → {"res":"true"|"false"}. */
    static Reply testIsFamilyChild(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("res", String.valueOf(!text(user, "family_weixin").isEmpty()));
        return Reply.ok(request, reply);
    }

    /** testIsBindWeixin: whether the pupil's own WeChat is bound → {"res":"1"|"0"}. */
    static Reply testIsBindWeixin(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("res", text(user, "weixin").isEmpty() ? "0" : "1");
        return Reply.ok(request, reply);
    }

    /**
     * The school portal's page that WeChat's OAuth redirects to (redirect_uri of the bind links):
     * user_id, code and state "weixinbase_app_bound_family" or "weixinbase_app_bound_student" →
     * the WeChat of that code is bound to the user as parent or pupil; a plain HTML answer.
     */
    static Reply boundAccountPage(Request request, State state) {
        JsonObject user = state.user(request.str("user_id"));
        String code = request.str("code");
        String field = "weixinbase_app_bound_family".equals(request.str("state")) ? "family_weixin"
                : "weixinbase_app_bound_student".equals(request.str("state")) ? "weixin" : null;
        String message;
        if (user == null || field == null || code.isEmpty()) {
            message = "绑定失败，链接无效";
        } else {
            // The OAuth code itself is stored as the user's WeChat binding, and WeChat is never
            // contacted. This differs from a real WeChat OAuth redirect target, which exchanges
            // the code with WeChat for the user's openid because the code is short-lived and
            // single-use.
            user.addProperty(field, code);
            message = "family_weixin".equals(field) ? "家长微信绑定成功" : "学生微信绑定成功";
        }
        String page = "<html><head><meta charset=\"utf-8\"><title>" + message + "</title></head><body><h3>"
                + message + "</h3></body></html>";
        return Reply.content("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Days a time_block covers: 1 week, 2 month, 3 term. */
    private static int days(int timeBlock) {
        return timeBlock == 1 ? 7 : timeBlock == 2 ? 30 : 183;
    }

    /**
     * The analysis type of an uploaded practice record: 1 homework (a practice of a homework the
     * server set), 3 written tests (paper practices, practice_type 3), 2 daily practice (the rest).
     */
    private static String analysisType(State state, JsonObject record) {
        if (state.find("homeworks", "id", text(record, "practice_id")) != null) {
            return "1";
        }
        return "3".equals(text(record, "practice_type")) ? "3" : "2";
    }

    /**
     * getPracticeMainTypeByBookAndType: ptype (1 homework, 2 daily practice, 3 tests), version
     * ("0": any), grade and time_block → per question main type (test_type of the test records),
     * the average score and the time of the practice records uploaded in that period by the user,
     * by the pupils of the user's class and of the user's grade; with the user's number of
     * practices and the class's number per pupil → MainTypeMessage.
     */
    static Reply getPracticeMainTypeByBookAndType(Request request, State state) {
        String userId = request.str("userId");
        JsonObject user = state.user(userId);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String ptype = request.str("ptype");
        String version = request.str("version");
        String grade = request.str("grade", text(user, "grade_id"));
        LocalDateTime from = LocalDateTime.now().minusDays(days(request.integer("time_block", 1)));
        String myClass = text(user, "class_id");
        Map<String, JsonObject> practices = new LinkedHashMap<>();
        int mine = 0;
        int classmates = 0;
        java.util.Set<String> members = new java.util.HashSet<>();
        for (JsonElement e : state.table("practiceRecords")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject owner = state.user(text(r, "user_id"));
            if (owner == null || !grade.equals(text(owner, "grade_id")) || !ptype.equals(analysisType(state, r))
                    || text(r, "submit_time").isEmpty() || LocalDateTime.parse(text(r, "submit_time"), TIME).isBefore(from)
                    || !("0".equals(version) || version.isEmpty() || version.equals(text(r, "version_id")))) {
                continue;
            }
            practices.put(text(r, "id"), r);
            if (text(r, "user_id").equals(userId)) {
                mine++;
            }
            if (!myClass.isEmpty() && myClass.equals(text(owner, "class_id"))) {
                classmates++;
                members.add(text(r, "user_id"));
            }
        }
        List<JsonObject> userTests = new ArrayList<>();
        List<JsonObject> classTests = new ArrayList<>();
        List<JsonObject> gradeTests = new ArrayList<>();
        for (JsonElement e : state.table("testRecords")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject r = practices.get(text(t, "practice_record_id"));
            if (r == null) {
                continue;
            }
            gradeTests.add(t);
            if (myClass.equals(text(state.user(text(r, "user_id")), "class_id"))) {
                classTests.add(t);
            }
            if (text(r, "user_id").equals(userId)) {
                userTests.add(t);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("userPractices", byMainType(userTests, practices));
        reply.add("classPractices", byMainType(classTests, practices));
        reply.add("gradePractices", byMainType(gradeTests, practices));
        reply.addProperty("userPracticeNum", mine);
        reply.addProperty("classPracticeNum", members.isEmpty() ? 0 : classmates / members.size());
        return Reply.ok(request, reply);
    }

    private static float number(JsonObject record, String field) {
        try {
            return Float.parseFloat(text(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Per main type: score sum, the average score and the practice time (seconds) of its records. */
    private static JsonArray byMainType(List<JsonObject> tests, Map<String, JsonObject> practices) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject t : tests) {
            groups.computeIfAbsent(text(t, "test_type"), k -> new ArrayList<>()).add(t);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            float score = 0;
            java.util.Set<String> timed = new java.util.HashSet<>();
            int time = 0;
            for (JsonObject t : g.getValue()) {
                score += number(t, "score");
                if (timed.add(text(t, "practice_record_id"))) {
                    time += (int) number(practices.get(text(t, "practice_record_id")), "duration_time");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("main_type", (int) number(g.getValue().get(0), "test_type"));
            row.addProperty("test_practice_time", time);
            row.addProperty("ascore", Math.round(score));
            row.addProperty("average_score", score / g.getValue().size());
            out.add(row);
        }
        return out;
    }

    /**
     * A pupil's level for one unit and mastery index: the mean of the pupil's knowledge levels over
     * the unit's items of that index (20 words, 6/7/9 sentences, 30 grammar, any other all items).
     */
    private static Float unitLevel(State state, String userId, String version, String grade, String unit, String index) {
        List<String> ids = new ArrayList<>();
        if ("30".equals(index)) {
            for (JsonElement e : state.table("unitGrammar")) {
                JsonObject g = e.getAsJsonObject();
                if (text(g, "version_id").equals(version) && text(g, "grade_id").equals(grade) && text(g, "unit_id").equals(unit)) {
                    ids.add(text(g, "id"));
                }
            }
        } else {
            String type = "20".equals(index) ? "2" : "6".equals(index) || "7".equals(index) || "9".equals(index) ? "3" : "";
            for (JsonElement e : state.table("unitItems")) {
                JsonObject item = e.getAsJsonObject();
                if (text(item, "version_id").equals(version) && text(item, "grade_id").equals(grade)
                        && text(item, "unit_id").equals(unit) && (type.isEmpty() || type.equals(text(item, "knowledge_type")))) {
                    ids.add(text(item, "knowledge_id"));
                }
            }
        }
        List<Float> levels = new ArrayList<>();
        for (JsonElement e : state.table("ts_personal_knowledge_level")) {
            JsonObject l = e.getAsJsonObject();
            if (text(l, "user_id").equals(userId) && ids.contains(text(l, "knowledge_id"))) {
                levels.add(number(l, "level"));
            }
        }
        return levels.isEmpty() ? null : average(levels);
    }

    /**
     * getBookClassAndGradeRank: versionId, gradeId, units, indexs and cids (class ids) → for each
     * class, unit and mastery index, the mean level of the class's pupils, with the class's rank
     * among the classes of its school and of its zone; and the grade's mean per unit and index →
     * SixMessageBean.
     */
    static Reply getBookClassAndGradeRank(Request request, State state) {
        String version = request.str("versionId");
        String grade = request.str("gradeId");
        // class id → pupils' levels per "unit|index"; and the grade's
        Map<String, Map<String, List<Float>>> byClass = new LinkedHashMap<>();
        Map<String, List<Float>> byGrade = new LinkedHashMap<>();
        for (JsonElement e : state.table("users")) {
            JsonObject pupil = e.getAsJsonObject();
            if (!grade.equals(text(pupil, "grade_id"))) {
                continue;
            }
            for (String unit : request.str("units").split(",")) {
                for (String index : request.str("indexs").split(",")) {
                    Float level = unitLevel(state, text(pupil, "id"), version, grade, unit, index);
                    if (level == null) {
                        continue;
                    }
                    String key = unit + "|" + index;
                    byGrade.computeIfAbsent(key, k -> new ArrayList<>()).add(level);
                    if (!text(pupil, "class_id").isEmpty()) {
                        byClass.computeIfAbsent(text(pupil, "class_id"), k -> new LinkedHashMap<>())
                                .computeIfAbsent(key, k -> new ArrayList<>()).add(level);
                    }
                }
            }
        }
        JsonArray classRanks = new JsonArray();
        for (String cid : request.str("cids").split(",")) {
            Map<String, List<Float>> levels = byClass.get(cid);
            JsonObject clazz = state.find("classes", "id", cid);
            if (levels == null || clazz == null) {
                continue;
            }
            JsonObject school = state.find("schools", "id", text(clazz, "school_id"));
            for (Map.Entry<String, List<Float>> unitIndex : levels.entrySet()) {
                float level = average(unitIndex.getValue());
                int[] schoolRank = rank(state, byClass, unitIndex.getKey(), level, "school_id", text(clazz, "school_id"));
                int[] areaRank = rank(state, byClass, unitIndex.getKey(), level, "zone_id", text(school, "zone_id"));
                String[] ui = unitIndex.getKey().split("\\|");
                JsonObject row = new JsonObject();
                row.addProperty("version_id", version);
                row.addProperty("grade_id", grade);
                row.addProperty("unit_id", ui[0]);
                row.addProperty("type", 1);
                row.addProperty("index_id", ui[1]);
                row.addProperty("class_id", cid);
                row.addProperty("level", level);
                row.addProperty("rank_school", schoolRank[0]);
                row.addProperty("num_school", schoolRank[1]);
                row.addProperty("rank_area", areaRank[0]);
                row.addProperty("num_area", areaRank[1]);
                classRanks.add(row);
            }
        }
        JsonArray gradeRanks = new JsonArray();
        for (Map.Entry<String, List<Float>> unitIndex : byGrade.entrySet()) {
            String[] ui = unitIndex.getKey().split("\\|");
            JsonObject row = new JsonObject();
            row.addProperty("unit_id", ui[0]);
            row.addProperty("version_id", version);
            row.addProperty("grade_id", grade);
            row.addProperty("school_id", "");
            row.addProperty("school_store_state", 1);
            row.addProperty("term", 1);
            row.addProperty("grade", grade);
            row.addProperty("index_id", ui[1]);
            row.addProperty("type", 1);
            row.addProperty("level", Math.round(average(unitIndex.getValue())));
            gradeRanks.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("bookClassRanks", classRanks);
        reply.add("bookGradeRanks", gradeRanks);
        return Reply.ok(request, reply);
    }

    private static float average(List<Float> values) {
        float sum = 0;
        for (float v : values) {
            sum += v;
        }
        return values.isEmpty() ? 0 : sum / values.size();
    }

    /**
     * Rank (1 = highest) of {@code level} among the classes of the same school ("school_id") or
     * zone ("zone_id", of the class's school) for one unit and index; and how many classes that is.
     */
    private static int[] rank(State state, Map<String, Map<String, List<Float>>> byClass, String unitIndex,
                              float level, String field, String value) {
        int rank = 1;
        int count = 0;
        for (Map.Entry<String, Map<String, List<Float>>> c : byClass.entrySet()) {
            JsonObject clazz = state.find("classes", "id", c.getKey());
            JsonObject school = clazz == null ? null : state.find("schools", "id", text(clazz, "school_id"));
            String own = "school_id".equals(field) ? text(clazz, "school_id") : text(school, field);
            List<Float> levels = c.getValue().get(unitIndex);
            if (levels == null || !value.equals(own)) {
                continue;
            }
            count++;
            if (average(levels) > level) {
                rank++;
            }
        }
        return new int[]{rank, count};
    }
}
