package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The homework endpoints: the class homework of the app's own question bank ("wyt"),
 * practice tests and their per-exercise entitlement, practice records and submitting, and the
 * all-subject / outside homework answered on paper pages. One handler per endpoint, each answering
 * from the request and the {@link State}:
 * <ul>
 * <li>homeworks: the wyt homework of a class (class_id), with its practice content (words, tests)</li>
 * <li>entitlements: {user_id, module "homework", id}; a homework exercise is entitled only when its row is there</li>
 * <li>practiceRecords / testRecords: what the app uploads (uploadPracticeRecord, in ExamEndpoints), with server ids</li>
 * <li>homeworkSubmits: {user_id, hid, prid, submit_time, setting}: the record a user submitted</li>
 * <li>allSubjectHomeworks (isOut 0) / outsideHomeworks (isOut 1): paper homework with test_arr and
 * answers; allSubjectRecords: the answers a user saved, scored; answerImages: uploaded photos</li>
 * <li>words: the word data behind word homework and the word-card pages</li>
 * </ul>
 */
final class HomeworkEndpoints {

    static final String CARD_HOST = "static.waiyutong.org/book/word_cards/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private HomeworkEndpoints() {
    }

    // ------------------------------------------------------------------ state helpers

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date());
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int number(JsonObject o, String name) {
        try {
            return (int) Float.parseFloat(text(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float decimal(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The records of {@code table} whose fields have the given texts (name, value, name, value…). */
    private static List<JsonObject> select(State state, String table, String... match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.table(table)) {
            JsonObject record = e.getAsJsonObject();
            boolean ok = true;
            for (int i = 0; i < match.length; i += 2) {
                ok &= text(record, match[i]).equals(match[i + 1]);
            }
            if (ok) {
                out.add(record);
            }
        }
        return out;
    }

    /** The next id of a table: one above the largest numeric id in it (and above {@code floor}). */
    private static String nextId(State state, String table, int floor) {
        int max = floor;
        for (JsonElement e : state.table(table)) {
            max = Math.max(max, number(e.getAsJsonObject(), "id"));
        }
        return String.valueOf(max + 1);
    }

    /** The user the request is for (userId), or null. */
    private static JsonObject user(Request request, State state) {
        return state.user(request.str("userId"));
    }

    private static boolean inClass(JsonObject user) {
        String classId = text(user, "class_id");
        return !classId.isEmpty() && !"0".equals(classId);
    }

    /** "7" not started, "2" running, "4" ended: from the homework's start and end time. */
    private static String status(JsonObject homework) {
        long now = System.currentTimeMillis();
        if (now < millis(text(homework, "start_time"))) {
            return "7";
        }
        return now > millis(text(homework, "end_time")) ? "4" : "2";
    }

    /** The wyt homework given to the user's class. */
    private static List<JsonObject> classHomeworks(State state, JsonObject user) {
        return inClass(user) ? select(state, "homeworks", "class_id", text(user, "class_id")) : new ArrayList<>();
    }

    private static JsonObject submitOf(State state, String userId, String hid) {
        List<JsonObject> submits = select(state, "homeworkSubmits", "user_id", userId, "hid", hid);
        return submits.isEmpty() ? null : submits.get(submits.size() - 1);
    }

    /** The user's uploaded records of a homework, oldest first. */
    private static List<JsonObject> recordsOf(State state, String userId, String hid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : select(state, "practiceRecords", "user_id", userId, "practice_id", hid)) {
            if ("1".equals(text(record, "practice_type"))) {
                out.add(record);
            }
        }
        return out;
    }

    /**
     * Whether the user is entitled to the homework exercise: "entitlements" holds
     * {user_id, module "homework", id}. Nothing in data.json grants one.
     */
    static boolean entitled(State state, String userId, String id) {
        return !select(state, "entitlements", "user_id", userId, "module", "homework", "id", id).isEmpty();
    }

    private static JsonObject config(JsonObject homework) {
        try {
            return JsonParser.parseString(text(homework, "config")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    // ------------------------------------------------------------------ wyt homework list

    /**
     * getWytHomeworkList: the wyt homework of the user's class, newest start first, filtered by
     * status ("0" all, "2" running, "4" ended, "7" not started), paged by page / page_size; for
     * page > 1 start_time (the first item's start time of page 1) keeps the pages stable. The
     * submit status is the user's own → WytHomeworkListBean {homeworks[]}.
     */
    static Reply getWytHomeworkList(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String wanted = request.str("status", "0");
        String startTime = request.str("start_time");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject homework : classHomeworks(state, user)) {
            String status = status(homework);
            if ((wanted.isEmpty() || "0".equals(wanted) || wanted.equals(status))
                    && (startTime.isEmpty() || millis(text(homework, "start_time")) <= millis(startTime))) {
                rows.add(homework);
            }
        }
        rows.sort((a, b) -> Long.compare(millis(text(b, "start_time")), millis(text(a, "start_time"))));
        int page = Math.max(1, request.integer("page", 1));
        int size = Math.max(1, request.integer("page_size", 10));
        JsonArray homeworks = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            JsonObject homework = rows.get(i);
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "practice_type", "title", "tags", "kind", "config", "start_time",
                    "end_time", "version_id", "practice_time", "show_time", "score", "unit_ids"}) {
                item.addProperty(field, text(homework, field));
            }
            item.addProperty("is_comment", number(homework, "is_comment"));
            item.addProperty("is_vip", number(homework, "is_vip"));
            item.addProperty("homework_model", number(homework, "homework_model"));
            item.addProperty("practice_times", recordsOf(state, text(user, "id"), text(homework, "id")).size());
            item.addProperty("status", status(homework));
            item.addProperty("submit_status", submitOf(state, text(user, "id"), text(homework, "id")) == null ? "0" : "1");
            homeworks.add(item);
        }
        JsonObject info = Reply.info(request);
        info.add("homeworks", homeworks);
        return Reply.ok(request, info);
    }

    /** getUserStatus: whether the user is in a class, has a bound mobile, … → UserLineStatusBean. */
    static Reply getUserStatus(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject info = Reply.info(request);
        info.addProperty("is_online_class", inClass(user) ? 1 : 0);
        info.addProperty("is_need_join_class", inClass(user) ? 0 : 1);
        info.addProperty("is_bound_mobile", text(user, "mobile").isEmpty() ? "0" : "1");
        info.addProperty("is_bound_weixin", 0);
        info.addProperty("is_bound_family", 0);
        return Reply.ok(request, info);
    }

    /**
     * getUserOnlineInfo: the user's class (apply_status "1"), or, without one, the user's latest
     * class application (ts_class_apply; "0" while the teacher has not answered) →
     * UserLineInfoBean {user_class}.
     */
    static Reply getUserOnlineInfo(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject info = Reply.info(request);
        JsonObject userClass = null;
        if (inClass(user)) {
            userClass = new JsonObject();
            JsonObject clazz = state.find("classes", "id", text(user, "class_id"));
            userClass.addProperty("online_class_id", text(user, "class_id"));
            userClass.addProperty("cname", text(clazz, "name"));
            userClass.addProperty("teacher_id", text(clazz, "teacher_id"));
            userClass.addProperty("stu_num", select(state, "users", "class_id", text(user, "class_id")).size() + "");
            userClass.addProperty("apply_status", "1");
        } else {
            List<JsonObject> applies = select(state, "ts_class_apply", "user_id", text(user, "id"));
            if (!applies.isEmpty()) {
                JsonObject apply = applies.get(applies.size() - 1);
                userClass = new JsonObject();
                userClass.addProperty("online_class_id", text(apply, "class_id"));
                userClass.addProperty("teacher_id", text(apply, "teacher_id"));
                userClass.addProperty("apply_status", text(apply, "status"));
                userClass.addProperty("apply_time", text(apply, "apply_time"));
            }
        }
        if (userClass != null) {
            userClass.addProperty("sname", text(state.find("schools", "id", text(user, "school_id")), "name"));
            info.add("user_class", userClass);
        }
        return Reply.ok(request, info);
    }

    /**
     * getUnsubmitHomeworkNum: how many running homeworks of each kind the user has not submitted
     * → UnSubmitHomeworkNumBean {waiyutong_num, allsubject_num, outsite_num}.
     */
    static Reply getUnsubmitHomeworkNum(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String userId = text(user, "id");
        int wyt = 0;
        for (JsonObject homework : classHomeworks(state, user)) {
            if ("2".equals(status(homework)) && submitOf(state, userId, text(homework, "id")) == null) {
                wyt++;
            }
        }
        JsonObject info = Reply.info(request);
        info.addProperty("waiyutong_num", String.valueOf(wyt));
        info.addProperty("allsubject_num", String.valueOf(unsubmittedPapers(state, user, 0)));
        info.addProperty("outsite_num", String.valueOf(unsubmittedPapers(state, user, 1)));
        return Reply.ok(request, info);
    }

    /**
     * getHomeworkTimeRemaining (the homework id under ""): time_start -1 once the homework has
     * started (else the seconds until it starts), time_remaining the seconds until it ends (-1
     * when it has ended) → TestWorkTimeBean.
     */
    static Reply getHomeworkTimeRemaining(Request request, State state) {
        JsonObject homework = state.find("homeworks", "id", request.str(""));
        if (homework == null) {
            return Reply.fail("作业不存在");
        }
        long now = System.currentTimeMillis();
        long start = millis(text(homework, "start_time"));
        long end = millis(text(homework, "end_time"));
        JsonObject info = Reply.info(request);
        info.addProperty("time_start", now < start ? (int) ((start - now) / 1000) : -1);
        info.addProperty("time_remaining", now > end ? -1 : (int) Math.min(Integer.MAX_VALUE, (end - now) / 1000));
        return Reply.ok(request, info);
    }

    // ------------------------------------------------------------------ practice tests

    /**
     * getPracticeTests (type "1": a wyt homework by id) → PracticeTestsBean {auth, tests}. The tests
     * are the homework's: its test structure (tests), or for word homework (10, 30) its words
     * (words map and wordData from the words table). auth: status 1 only when the user is entitled
     * to the exercise ({@link #entitled}); otherwise status 0 with code "2" (VIP needed).
     */
    static Reply getPracticeTests(Request request, State state) {
        String type = request.str("type");
        String id = request.str("id");
        JsonObject homework = "1".equals(type) ? state.find("homeworks", "id", id) : null;
        if (homework == null) {
            return Reply.fail("练习不存在");
        }
        String userId = request.str("userId");
        JsonObject config = config(homework);
        JsonObject auth = new JsonObject();
        boolean entitled = entitled(state, userId, id);
        auth.addProperty("status", entitled ? 1 : 0);
        auth.addProperty("code", entitled ? "0" : "2");
        auth.addProperty("is_can_vip", !entitled);
        auth.addProperty("is_free_user", entitled ? 0 : 1);
        auth.addProperty("practice_is_vip", number(homework, "is_vip"));
        auth.addProperty("practice_times", number(config, "practiceTimes"));
        auth.addProperty("user_practice_times", recordsOf(state, userId, id).size());

        JsonObject tests = new JsonObject();
        if (homework.has("tests")) {
            // word homework has no test structure and sends none (an empty "tests" array would be
            // taken by the app for an empty test block)
            tests.add("tests", homework.getAsJsonArray("tests"));
        }
        tests.add("resources", homework.has("resources") ? homework.get("resources") : new JsonArray());
        JsonObject testConfig = new JsonObject();
        testConfig.addProperty("practiceTimes", number(config, "practiceTimes"));
        testConfig.addProperty("homeworkModel", number(homework, "homework_model"));
        testConfig.addProperty("isVIP", number(homework, "is_vip"));
        testConfig.addProperty("isPhonetic", text(config, "isPhonetic"));
        testConfig.addProperty("isWritten", number(config, "isWritten"));
        testConfig.addProperty("isTest", 0);
        testConfig.addProperty("selfCorrect", number(config, "selfCorrect"));
        testConfig.addProperty("scoreDisplay", config.has("scoreDisplay") ? number(config, "scoreDisplay") : 1);
        tests.add("config", testConfig);
        if (homework.has("words")) {
            JsonObject words = new JsonObject();
            JsonArray wordData = new JsonArray();
            int order = 0;
            for (JsonElement w : homework.getAsJsonArray("words")) {
                JsonObject word = state.find("words", "id", w.getAsString());
                if (word == null) {
                    continue;
                }
                order++;
                JsonObject entry = new JsonObject();
                entry.addProperty("id", String.valueOf(order));
                entry.addProperty("work_id", id);
                entry.addProperty("test_id", text(word, "id"));
                entry.addProperty("word_order", String.valueOf(order));
                entry.addProperty("test_type", "0");
                entry.addProperty("work_type", text(homework, "practice_type"));
                words.add(text(word, "id"), entry);
                JsonObject data = word.deepCopy();
                data.addProperty("practice_type", number(homework, "practice_type"));
                data.addProperty("last_time", "");
                // the word's own tests (listen, speak, read and spell it) come with it from the words table
                wordData.add(data);
            }
            tests.add("words", words);
            tests.add("wordData", wordData);
        }
        JsonObject infoBody = new JsonObject();
        infoBody.add("auth", auth);
        infoBody.add("tests", tests);
        JsonObject info = Reply.info(request);
        info.add("info", infoBody);
        return Reply.ok(request, info);
    }

    // ------------------------------------------------------------------ records and submitting

    /**
     * new_submitHomework (hid, prid, setting): submits the user's record prid as the homework hid.
     * A record of another user or homework, an ended homework that may not be made up, or a score
     * under the homework's scoreLine (percent) is refused; the answer text is shown by the app.
     */
    static Reply submitHomework(Request request, State state) {
        String userId = request.str("userId");
        String hid = request.str("hid");
        JsonObject homework = state.find("homeworks", "id", hid);
        JsonObject record = state.find("practiceRecords", "id", request.str("prid"));
        if (homework == null || record == null || !userId.equals(text(record, "user_id"))
                || !hid.equals(text(record, "practice_id"))) {
            return Reply.fail("练习记录不存在，提交失败");
        }
        JsonObject config = config(homework);
        if ("4".equals(status(homework)) && "1".equals(text(config, "endTimeSubmit"))) {
            return Reply.fail("作业已截止，不能补交");
        }
        float ascore = decimal(text(record, "ascore"));
        float scoreLine = decimal(text(config, "scoreLine"));
        if (scoreLine > 0 && ascore > 0 && decimal(text(record, "score")) * 100 < scoreLine * ascore) {
            return Reply.ok(request, "未达到提交分数线，暂时不能提交，继续努力！");
        }
        JsonObject submit = submitOf(state, userId, hid);
        if (submit == null) {
            submit = new JsonObject();
            submit.addProperty("user_id", userId);
            submit.addProperty("hid", hid);
            state.table("homeworkSubmits").add(submit);
        }
        submit.addProperty("prid", text(record, "id"));
        submit.addProperty("setting", request.str("setting", "0"));
        submit.addProperty("submit_time", now());
        record.addProperty("submit_time", text(submit, "submit_time"));
        return Reply.ok(request, "作业提交成功");
    }

    /**
     * submitHomework (userId, ts_practice_record[1], setting): the older submit, by the practice
     * record the app holds (its server id): the record is submitted as its homework's, as
     * new_submitHomework does → {"0": the record with its submit time} (SubmitHomeworkBean).
     */
    static Reply submitHomeworkRecord(Request request, State state) {
        String userId = request.str("userId");
        JsonElement sent = request.json().get("ts_practice_record");
        JsonObject given = sent != null && sent.isJsonArray() && sent.getAsJsonArray().size() > 0
                ? sent.getAsJsonArray().get(0).getAsJsonObject() : new JsonObject();
        JsonObject record = state.find("practiceRecords", "id", text(given, "id"));
        if (record == null || !userId.equals(text(record, "user_id"))
                || state.find("homeworks", "id", text(record, "practice_id")) == null) {
            return Reply.fail("练习记录不存在，提交失败");
        }
        String hid = text(record, "practice_id");
        JsonObject submit = submitOf(state, userId, hid);
        if (submit == null) {
            submit = new JsonObject();
            submit.addProperty("user_id", userId);
            submit.addProperty("hid", hid);
            state.table("homeworkSubmits").add(submit);
        }
        submit.addProperty("prid", text(record, "id"));
        submit.addProperty("setting", request.str("setting", "0"));
        submit.addProperty("submit_time", now());
        record.addProperty("submit_time", text(submit, "submit_time"));
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "user_id", "practice_id", "practice_type", "grade_id", "version_id"}) {
            out.addProperty(field, number(record, field));
        }
        out.addProperty("score", decimal(text(record, "score")));
        out.addProperty("ascore", decimal(text(record, "ascore")));
        out.addProperty("is_comment", number(record, "is_comment"));
        for (String field : new String[]{"unit", "config", "submit_time", "complete_time", "duration_time", "comment"}) {
            out.addProperty(field, text(record, field));
        }
        JsonObject info = Reply.info(request);
        info.add("0", out);
        return Reply.ok(request, info);
    }

    /**
     * getUserPracticeDetail (type "1", id): the user's records of the homework, newest first, the
     * submitted one marked → UserPracticeDetailBean {is_free_user, user_homework_detail[]}.
     */
    static Reply getUserPracticeDetail(Request request, State state) {
        String userId = request.str("userId");
        String hid = request.str("id");
        JsonObject submit = submitOf(state, userId, hid);
        JsonArray details = new JsonArray();
        List<JsonObject> records = recordsOf(state, userId, hid);
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i);
            JsonObject detail = new JsonObject();
            detail.addProperty("prid", text(record, "id"));
            detail.addProperty("config", text(record, "config"));
            detail.addProperty("score", text(record, "score").isEmpty() ? "0" : text(record, "score"));
            detail.addProperty("p_score", ExamEndpoints.hundredths(record));
            detail.addProperty("duration_time", number(record, "duration_time"));
            detail.addProperty("is_comment", text(record, "is_comment").isEmpty() ? "0" : text(record, "is_comment"));
            boolean submitted = submit != null && text(submit, "prid").equals(text(record, "id"));
            detail.addProperty("is_submit", submitted ? 1 : 0);
            detail.addProperty("submit_type", submitted ? 1 : 0);
            detail.addProperty("store_time", text(record, "store_time").isEmpty() ? text(record, "complete_time") : text(record, "store_time"));
            details.add(detail);
        }
        JsonObject info = Reply.info(request);
        info.addProperty("is_free_user", !entitled(state, userId, hid));
        info.add("user_homework_detail", details);
        return Reply.ok(request, info);
    }

    /**
     * getDatasByUidAndHidAndCid (the homework id under ""): the teacher's reading of the user's
     * submitted record: its score, the rank among the class's submissions and the comment →
     * ReadOverDataBean.
     */
    static Reply getDatasByUidAndHidAndCid(Request request, State state) {
        String userId = request.str("userId");
        JsonObject user = state.user(userId);
        String hid = request.str("");
        JsonObject submit = submitOf(state, userId, hid);
        if (user == null || submit == null) {
            return Reply.fail("作业还未提交");
        }
        JsonObject record = state.find("practiceRecords", "id", text(submit, "prid"));
        float score = decimal(text(record, "score"));
        int rank = 1;
        int all = 0;
        for (JsonElement e : state.table("homeworkSubmits")) {
            JsonObject other = e.getAsJsonObject();
            if (hid.equals(text(other, "hid"))) {
                all++;
                JsonObject otherRecord = state.find("practiceRecords", "id", text(other, "prid"));
                if (decimal(text(otherRecord, "score")) > score) {
                    rank++;
                }
            }
        }
        JsonObject info = Reply.info(request);
        info.addProperty("name", text(user, "name"));
        info.addProperty("score", text(record, "score"));
        info.addProperty("ascore", text(record, "ascore"));
        info.addProperty("rank", String.valueOf(rank));
        info.addProperty("allrank", String.valueOf(all));
        info.addProperty("sum", String.valueOf(all));
        info.addProperty("is_comment", text(record, "is_comment").isEmpty() ? "0" : text(record, "is_comment"));
        info.addProperty("comment", text(record, "comment"));
        return Reply.ok(request, info);
    }

    /**
     * getPracticeMainTypeByIdAndType (pid, ptype): the user's and the class's average score per
     * question main type over the submitted records of the practice →
     * PracticeMainTypeByIdAndTypeBean {userMainTypes[], classMainTypes[]}.
     */
    static Reply getPracticeMainTypeByIdAndType(Request request, State state) {
        String userId = request.str("userId");
        String pid = request.str("pid");
        JsonObject info = Reply.info(request);
        info.add("userMainTypes", mainTypes(state, pid, userId));
        info.add("classMainTypes", mainTypes(state, pid, null));
        return Reply.ok(request, info);
    }

    private static JsonArray mainTypes(State state, String pid, String userId) {
        java.util.Map<String, float[]> sums = new java.util.LinkedHashMap<>();
        for (JsonElement e : state.table("homeworkSubmits")) {
            JsonObject submit = e.getAsJsonObject();
            if (!pid.equals(text(submit, "hid")) || (userId != null && !userId.equals(text(submit, "user_id")))) {
                continue;
            }
            for (JsonObject test : select(state, "testRecords", "practice_record_id", text(submit, "prid"))) {
                float[] sum = sums.computeIfAbsent(text(test, "qstype"), k -> new float[2]);
                sum[0] += decimal(text(test, "score"));
                sum[1] += decimal(text(test, "ascore"));
            }
        }
        JsonArray out = new JsonArray();
        for (java.util.Map.Entry<String, float[]> entry : sums.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("main_type", entry.getKey());
            item.addProperty("score", entry.getValue()[1] == 0 ? 0 : Math.round(entry.getValue()[0] * 100 / entry.getValue()[1]));
            out.add(item);
        }
        return out;
    }

    /** getComHomeworkPracticeList (hid): the user's composition records of the homework → CompositionHomeworkPracticeListBean. */
    static Reply getComHomeworkPracticeList(Request request, State state) {
        String userId = request.str("userId");
        String hid = request.str("hid");
        JsonObject submit = submitOf(state, userId, hid);
        JsonArray list = new JsonArray();
        for (JsonObject record : recordsOf(state, userId, hid)) {
            JsonObject item = record.deepCopy();
            item.addProperty("is_submit", submit != null && text(submit, "prid").equals(text(record, "id")) ? "1" : "0");
            JsonObject composition = new JsonObject();
            composition.addProperty("id", text(record, "id"));
            composition.addProperty("composition2", text(record, "is_comment").equals("1") ? "1" : "0");
            composition.addProperty("composition3", "0");
            item.add("composition_arr", composition);
            list.add(item);
        }
        JsonObject info = Reply.info(request);
        info.add("list", list);
        return Reply.ok(request, info);
    }

    /** getCompositionStatus (practice_record_id): the marking status of each test record → CompositionStatusBean. */
    static Reply getCompositionStatus(Request request, State state) {
        String prid = request.str("practice_record_id");
        JsonObject record = state.find("practiceRecords", "id", prid);
        if (record == null) {
            return Reply.fail("练习记录不存在");
        }
        JsonArray tests = new JsonArray();
        for (JsonObject test : select(state, "testRecords", "practice_record_id", prid)) {
            JsonObject item = new JsonObject();
            item.addProperty("test_record_id", text(test, "id"));
            item.addProperty("correct_mode", "1");
            item.addProperty("status", text(record, "is_comment").equals("1") ? "1" : "0");
            JsonArray group = new JsonArray();
            group.add(item);
            tests.add(group);
        }
        JsonObject status = new JsonObject();
        status.addProperty("practice_id", number(record, "practice_id"));
        status.add("test_list", tests);
        JsonArray list = new JsonArray();
        list.add(status);
        JsonObject info = Reply.info(request);
        info.add("status_list", list);
        return Reply.ok(request, info);
    }

    /**
     * needWeixinTemplateSetting: whether the family still has to set up the WeChat messages that
     * tell it about the pupil's homework (the family's WeChat is not bound): status 1 yes, 0 no.
     */
    static Reply needWeixinTemplateSetting(Request request, State state) {
        JsonObject user = user(request, state);
        if (user == null || !text(user, "family_weixin").isEmpty()) {
            return Reply.fail("无需设置");
        }
        return Reply.ok(request, Reply.info(request));
    }

    // ------------------------------------------------------------------ all-subject / outside homework

    private static String paperTable(int isOut) {
        return isOut == 1 ? "outsideHomeworks" : "allSubjectHomeworks";
    }

    private static List<JsonObject> paperRecords(State state, String userId, String pid) {
        return select(state, "allSubjectRecords", "user_id", userId, "practice_id", pid);
    }

    private static int unsubmittedPapers(State state, JsonObject user, int isOut) {
        int n = 0;
        for (JsonObject paper : select(state, paperTable(isOut), "class_id", text(user, "class_id"))) {
            if (inClass(user) && "2".equals(status(paper)) && !paperSubmitted(state, text(user, "id"), text(paper, "id"))) {
                n++;
            }
        }
        return n;
    }

    /** A record not (or no longer) submitted carries this submit time, as the app reads it. */
    static final String NOT_SUBMITTED = "1970-01-01 00:00:00";

    private static boolean paperSubmitted(State state, String userId, String pid) {
        for (JsonObject record : paperRecords(state, userId, pid)) {
            if (!NOT_SUBMITTED.equals(text(record, "submit_time"))) {
                return true;
            }
        }
        return false;
    }

    private static Reply homeworkList(Request request, State state, int isOut) {
        JsonObject user = user(request, state);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String userId = text(user, "id");
        int wanted = request.integer("status", 0);
        int subject = request.integer("subject_type", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject paper : inClass(user) ? select(state, paperTable(isOut), "class_id", text(user, "class_id")) : new ArrayList<JsonObject>()) {
            String status = status(paper);
            boolean submitted = paperSubmitted(state, userId, text(paper, "id"));
            boolean statusOk = wanted == 0 || (wanted == 2 && "2".equals(status)) || (wanted == 4 && "4".equals(status));
            boolean subjectOk = subject <= 0 || subject == number(paper, "subject_id");
            if (statusOk && subjectOk) {
                rows.add(paper);
            }
        }
        rows.sort((a, b) -> Long.compare(millis(text(b, "start_time")), millis(text(a, "start_time"))));
        int page = Math.max(1, request.integer("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            JsonObject paper = rows.get(i);
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "title", "start_time", "end_time", "subject_type", "subject_type_name",
                    "config", "score", "practice_time", "work_type", "test_num"}) {
                item.addProperty(field, text(paper, field));
            }
            item.addProperty("type", String.valueOf(isOut));
            item.addProperty("status", status(paper));
            item.addProperty("is_submit", paperSubmitted(state, userId, text(paper, "id")) ? "1" : "2");
            item.addProperty("all_testnum", text(paper, "test_num"));
            item.addProperty("isVIP", 0);
            JsonArray practice = new JsonArray();
            for (JsonObject record : paperRecords(state, userId, text(paper, "id"))) {
                practice.add(recordItem(record));
            }
            item.add("practice", practice);
            item.add("classes", new JsonArray());
            list.add(item);
        }
        JsonObject info = Reply.info(request);
        info.add("list", list);
        return Reply.ok(request, info);
    }

    /** getHomeworkListAllSubject (status, page, subject_type) → HomeworkAllSubjectBean {list[]}. */
    static Reply getHomeworkListAllSubject(Request request, State state) {
        return homeworkList(request, state, 0);
    }

    /** getHomeworkListOutSide: the same for the outside homework. */
    static Reply getHomeworkListOutSide(Request request, State state) {
        return homeworkList(request, state, 1);
    }

    private static JsonObject recordItem(JsonObject record) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "user_id", "practice_id", "score", "total_score", "complete_time",
                "submit_time", "duration_time", "is_comment", "config"}) {
            item.addProperty(field, text(record, field));
        }
        item.addProperty("comment", "{}");
        int duration = number(record, "duration_time");
        item.addProperty("minute", duration / 60);
        item.addProperty("second", duration % 60);
        return item;
    }

    /** The paper with its test_arr; with a record, each test carries the user's answer and score. */
    private static JsonObject paperInfo(Request request, JsonObject paper, JsonObject record, String userId, State state) {
        JsonObject info = Reply.info(request);
        for (String field : new String[]{"id", "title", "start_time", "end_time", "config", "score", "practice_time",
                "test_num", "work_type", "file_url"}) {
            info.addProperty(field, text(paper, field));
        }
        info.addProperty("status", status(paper));
        info.addProperty("is_submit", paperSubmitted(state, userId, text(paper, "id")) ? "1" : "2");
        JsonArray testArr = paper.getAsJsonArray("test_arr").deepCopy();
        JsonObject answers = record == null ? new JsonObject() : record.getAsJsonObject("answer");
        JsonObject scores = record == null ? new JsonObject() : record.getAsJsonObject("scores");
        for (JsonElement g : testArr) {
            JsonObject group = g.getAsJsonObject();
            float userBig = 0;
            for (JsonElement t : group.getAsJsonArray("test_list")) {
                JsonObject test = t.getAsJsonObject();
                String testId = text(test, "id");
                if (record == null) {
                    test.remove("answer_text");
                } else if ("photo".equals(text(test, "answer_type"))) {
                    // a photo answer is the uploaded image the app named after the server's file
                    String given = answers.has(testId) ? answerText(answers.get(testId)) : "";
                    String name = given.substring(given.lastIndexOf('/') + 1);
                    test.addProperty("user_answer_photo", name.isEmpty() || state.find("answerImages", "file", "/" + name) == null
                            ? "" : "http://student.service.example/Uploads/answer/" + name);
                    test.addProperty("user_answer_text", "");
                    test.addProperty("user_answer_type", "photo");
                    test.addProperty("user_score", decimal(text(scores, testId)));
                    userBig += decimal(text(scores, testId));
                } else {
                    test.addProperty("user_answer_text", answers.has(testId) ? answers.get(testId).toString() : "");
                    test.addProperty("user_answer_type", "text");
                    test.addProperty("user_score", decimal(text(scores, testId)));
                    userBig += decimal(text(scores, testId));
                }
            }
            group.addProperty("user_big_score", userBig);
        }
        info.add("test_arr", testArr);
        if (record != null) {
            JsonObject practiceInfo = recordItem(record);
            info.add("practice_info", practiceInfo);
        }
        return info;
    }

    private static Reply practice(Request request, State state, int isOut) {
        JsonObject paper = state.find(paperTable(isOut), "id", request.str(""));
        if (paper == null) {
            return Reply.fail("作业不存在");
        }
        return Reply.ok(request, paperInfo(request, paper, null, request.str("userId"), state));
    }

    /** getPracticeAllSubject (the homework id under ""): the paper to answer → PracticeAllObjectBean. */
    static Reply getPracticeAllSubject(Request request, State state) {
        return practice(request, state, 0);
    }

    static Reply getPracticeOutside(Request request, State state) {
        return practice(request, state, 1);
    }

    /** The user's answer of a test in the app's form: a letter for single choice, letters for multi, text joined by "|". */
    private static String answerText(JsonElement answer) {
        if (answer == null || answer.isJsonNull()) {
            return "";
        }
        if (answer.isJsonArray()) {
            StringBuilder sb = new StringBuilder();
            for (JsonElement e : answer.getAsJsonArray()) {
                sb.append(e.getAsString());
            }
            return sb.toString();
        }
        return answer.getAsString();
    }

    /**
     * saveAnswerAllSubject (the homework id under "", durationTime, answer{testId: answer},
     * answerMode{}): stores a new record of the answers, scored against each test's answer_text
     * (choice and fill-in tests; photo answers score 0 until the teacher marks them) →
     * {practice_record_id, is_submit, practice_result{all_score, total_score}}.
     */
    private static Reply saveAnswer(Request request, State state, int isOut) {
        String userId = request.str("userId");
        JsonObject paper = state.find(paperTable(isOut), "id", request.str(""));
        if (paper == null) {
            return Reply.fail("作业不存在");
        }
        JsonObject answers = request.json().has("answer") && request.json().get("answer").isJsonObject()
                ? request.json().getAsJsonObject("answer") : new JsonObject();
        JsonObject scores = new JsonObject();
        float allScore = 0;
        float total = 0;
        for (JsonElement g : paper.getAsJsonArray("test_arr")) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("test_list")) {
                JsonObject test = t.getAsJsonObject();
                String testId = text(test, "id");
                float full = decimal(text(test, "score"));
                allScore += full;
                String right = text(test, "answer_text").replaceAll("[\\[\\]\"]", "").replace(",", "");
                String given = answerText(answers.get(testId));
                float got = !right.isEmpty() && right.equalsIgnoreCase(given.replace("|", "")) ? full : 0;
                scores.addProperty(testId, got);
                total += got;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId(state, "allSubjectRecords", 700));
        record.addProperty("user_id", userId);
        record.addProperty("practice_id", text(paper, "id"));
        record.addProperty("is_out", isOut);
        record.addProperty("duration_time", request.str("durationTime", "0"));
        record.addProperty("score", String.valueOf(total));
        record.addProperty("total_score", String.valueOf(allScore));
        record.addProperty("complete_time", String.valueOf(System.currentTimeMillis() / 1000));
        record.addProperty("submit_time", NOT_SUBMITTED);
        record.addProperty("is_comment", "0");
        record.addProperty("config", "{}");
        record.add("answer", answers);
        record.add("answerMode", request.json().has("answerMode") ? request.json().get("answerMode") : new JsonObject());
        record.add("scores", scores);
        state.table("allSubjectRecords").add(record);
        JsonObject result = new JsonObject();
        result.addProperty("all_score", String.valueOf(allScore));
        result.addProperty("total_score", String.valueOf(total));
        JsonObject info = new JsonObject();
        info.addProperty("practice_record_id", text(record, "id"));
        info.addProperty("is_submit", paperSubmitted(state, userId, text(paper, "id")) ? "1" : "2");
        info.addProperty("practice_result", result.toString());
        return Reply.ok(request, info);
    }

    static Reply saveAnswerAllSubject(Request request, State state) {
        return saveAnswer(request, state, 0);
    }

    static Reply saveAnswerOutside(Request request, State state) {
        return saveAnswer(request, state, 1);
    }

    private static Reply paperRecord(Request request, State state, int isOut) {
        String userId = request.str("userId");
        JsonObject paper = state.find(paperTable(isOut), "id", request.str(""));
        JsonObject record = state.find("allSubjectRecords", "id", request.str("precord_id"));
        if (paper == null || record == null || !userId.equals(text(record, "user_id"))) {
            return Reply.fail("练习记录不存在");
        }
        return Reply.ok(request, paperInfo(request, paper, record, userId, state));
    }

    /** paperRecordAllSubject (homework id under "", precord_id): the paper with the record's answers and scores. */
    static Reply paperRecordAllSubject(Request request, State state) {
        return paperRecord(request, state, 0);
    }

    static Reply paperRecordOutside(Request request, State state) {
        return paperRecord(request, state, 1);
    }

    private static Reply practiceList(Request request, State state) {
        String userId = request.str("userId");
        String pid = request.str("");
        JsonObject paper = state.find("allSubjectHomeworks", "id", pid);
        if (paper == null) {
            paper = state.find("outsideHomeworks", "id", pid);
        }
        if (paper == null) {
            return Reply.fail("作业不存在");
        }
        JsonArray list = new JsonArray();
        List<JsonObject> records = paperRecords(state, userId, pid);
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject item = recordItem(records.get(i));
            item.addProperty("isCurrent", false);
            list.add(item);
        }
        JsonObject info = Reply.info(request);
        info.add("list", list);
        return Reply.ok(request, info);
    }

    /** getPracticeListAllSubject (homework id under ""): the user's records of it, newest first → PracticeListAllSubjectBean. */
    static Reply getPracticeListAllSubject(Request request, State state) {
        return practiceList(request, state);
    }

    static Reply getPracticeListOutside(Request request, State state) {
        return practiceList(request, state);
    }

    /**
     * submitHomeworkAllSubject (homework id under "", precord_id, setting): submits the record as
     * the homework; the record's submit_time is set and any earlier submission is withdrawn.
     */
    private static Reply submitPaper(Request request, State state) {
        String userId = request.str("userId");
        String pid = request.str("");
        JsonObject record = state.find("allSubjectRecords", "id", request.str("precord_id"));
        if (record == null || !userId.equals(text(record, "user_id")) || !pid.equals(text(record, "practice_id"))) {
            return Reply.fail("练习记录不存在，提交失败");
        }
        for (JsonObject other : paperRecords(state, userId, pid)) {
            other.addProperty("submit_time", NOT_SUBMITTED);
        }
        record.addProperty("submit_time", now());
        record.addProperty("setting", request.str("setting", "0"));
        JsonObject info = Reply.info(request);
        info.addProperty("precord_id", text(record, "id"));
        return Reply.ok(request, info);
    }

    static Reply submitHomeworkAllSubject(Request request, State state) {
        return submitPaper(request, state);
    }

    static Reply submitHomeworkOutside(Request request, State state) {
        return submitPaper(request, state);
    }

    /**
     * uploadAnswerImg (multipart: the envelope's fields and the photo under "file"): stores the
     * photo under a new name and answers where it can be fetched → UploadAnswerImgBean {file, url}.
     */
    static Reply uploadAnswerImg(Request request, State state) {
        java.util.Map<String, byte[]> parts = multipart(request.body());
        byte[] photo = parts.get("file");
        if (photo == null || photo.length == 0) {
            return Reply.fail("没有上传文件");
        }
        String userId = "";
        if (parts.containsKey("json")) {
            String plain = com.brivetro.PupilClient.utils.CryptoUtils.decrypt(request.key(),
                    new String(parts.get("json"), StandardCharsets.UTF_8));
            userId = text(JsonParser.parseString(plain.trim()).getAsJsonObject(), "userId");
        }
        if (state.user(userId) == null) {
            return Reply.fail("用户不存在");
        }
        String id = nextId(state, "answerImages", 0);
        String name = "answer_" + id + ".jpg";
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("user_id", userId);
        image.addProperty("file", "/" + name);
        image.addProperty("size", photo.length);
        state.table("answerImages").add(image);
        // the photo is served where the answer says, for the result page and the teacher
        try {
            java.nio.file.Path saved = java.nio.file.Files.createTempFile("answer_" + id + "_", ".jpg");
            java.nio.file.Files.write(saved, photo);
            saved.toFile().deleteOnExit();
            JsonObject file = new JsonObject();
            file.addProperty("type", "image/jpeg");
            file.addProperty("path", saved.toAbsolutePath().toString());
            state.object("files").add("student.service.example/Uploads/answer/" + name, file);
        } catch (java.io.IOException e) {
            return Reply.fail("图片保存失败");
        }
        JsonObject info = new JsonObject();
        info.addProperty("file", "/" + name);
        info.addProperty("url", "http://student.service.example/Uploads/answer/" + name);
        return Reply.ok(request, info);
    }

    /** The parts of a multipart/form-data body by field name (the boundary is its first line). */
    private static java.util.Map<String, byte[]> multipart(byte[] body) {
        java.util.Map<String, byte[]> parts = new java.util.LinkedHashMap<>();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        int eol = raw.indexOf("\r\n");
        if (!raw.startsWith("--") || eol < 0) {
            return parts;
        }
        String boundary = raw.substring(0, eol);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !m.find() || m.start() > head) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /**
     * syncToTc (pid, type): hands a submitted all-subject record to the teacher's marking; answers
     * the page where the marking can be followed → QualityCompositionBean {data{img_mobile, url_mobile}}.
     */
    static Reply syncToTc(Request request, State state) {
        JsonObject record = state.find("allSubjectRecords", "id", request.str("pid"));
        if (record == null) {
            return Reply.fail("练习记录不存在");
        }
        record.addProperty("synced", "1");
        JsonObject data = new JsonObject();
        data.addProperty("img_mobile", "");
        data.addProperty("url_mobile", "http://student.service.example/marking/" + text(record, "id") + ".html");
        JsonObject info = Reply.info(request);
        info.add("data", data);
        return Reply.ok(request, info);
    }

    // ------------------------------------------------------------------ word cards (static host)

    /**
     * CARD_HOST + &lt;id&gt;.html: a small card page made from the
     * word's data (text, phonetics, meaning); null for other URLs or unknown words.
     */
    static Reply wordCard(URI uri, State state) {
        String key = StubServer.routeKey(uri);
        if (!key.startsWith(CARD_HOST) || !key.endsWith(".html")) {
            return null;
        }
        JsonObject word = state.find("words", "id", key.substring(CARD_HOST.length(), key.length() - 5));
        if (word == null) {
            return null;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + text(word, "text") + "</title></head>"
                + "<body><div class=\"card\"><h1>" + text(word, "text") + "</h1>"
                + "<p class=\"phonetic\">英 " + text(word, "phonetic_en") + " 美 " + text(word, "phonetic_am") + "</p>"
                + "<p class=\"meaning\">" + text(word, "meaning") + "</p></div></body></html>";
        return Reply.content("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
