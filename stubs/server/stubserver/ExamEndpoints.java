package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Exams: paper packages, their papers, a paper's tests, the records a user made on a paper. Papers
 * ("papers") hold their packages' id, their sections and tests; the tests' question_content holds
 * the keys (2900, 2200: Qs As = the 1-based right option; 3100: the text of each Blk; 2100: Qs As = the text). Records uploaded
 * for a paper are graded here against that content. A user may practise papers only when
 * "entitlements" holds {user_id, module "exam"} for them: nothing in data.json grants it.
 * Listed in the table in {@link StubServer}.
 */
final class ExamEndpoints {

    /** practice_type of a record made on a paper (CardTestLauncher testMode 3). */
    static final String PAPER_PRACTICE = "3";

    private ExamEndpoints() {
    }

    /**
     * getPaperPackage: userId, type (book_ts / book_bs), mode (0 同步模拟, 1 拓展试卷), versionId, grade
     * → ObtainTestPaperPackageBean {package_list[]}, each with the user's practised/unpractised paper counts.
     */
    static Reply getPaperPackage(Request request, State state) {
        String userId = request.str("userId");
        JsonArray list = new JsonArray();
        for (JsonElement e : state.table("paperPackages")) {
            JsonObject p = e.getAsJsonObject();
            if (!text(p, "type").equals(request.str("type")) || !text(p, "mode").equals(request.str("mode"))
                    || !text(p, "version_id").equals(request.str("versionId"))
                    || !text(p, "grade_id").equals(request.str("grade"))) {
                continue;
            }
            JsonObject item = p.deepCopy();
            int papers = 0;
            int practised = 0;
            for (JsonObject paper : papersOf(state, text(p, "id"))) {
                papers++;
                if (!records(state, userId, text(paper, "id")).isEmpty()) {
                    practised++;
                }
            }
            item.addProperty("paper_num", String.valueOf(papers));
            item.addProperty("practice_num", practised);
            item.addProperty("not_practice_num", papers - practised);
            list.add(item);
        }
        JsonObject info = Reply.info(request);
        info.add("package_list", list);
        return Reply.ok(request, info);
    }

    /**
     * getPaperByPackage: userId, pid, page, page_size → ObtainTestPaperBean {package, paper_list[]}: the
     * package's papers in their order, with the user's practice count and average score on each.
     */
    static Reply getPaperByPackage(Request request, State state) {
        JsonObject pack = state.find("paperPackages", "id", request.str("pid"));
        if (pack == null) {
            return Reply.fail("试卷包不存在");
        }
        String userId = request.str("userId");
        int page = Math.max(1, request.integer("page", 1));
        int size = Math.max(1, request.integer("page_size", 20));
        List<JsonObject> papers = papersOf(state, request.str("pid"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(papers.size(), page * size); i++) {
            JsonObject paper = papers.get(i);
            List<JsonObject> done = records(state, userId, text(paper, "id"));
            int sum = 0;
            for (JsonObject r : done) {
                sum += Math.round(Float.parseFloat(text(r, "score")));
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", text(paper, "id"));
            item.addProperty("paper_id", text(paper, "id"));
            item.addProperty("type", text(pack, "type"));
            item.addProperty("name", text(paper, "name"));
            item.addProperty("test_num", String.valueOf(testsOf(paper).size()));
            item.addProperty("score", String.valueOf(fullScore(paper)));
            item.addProperty("practice_time", text(paper, "practice_time"));
            item.addProperty("practice_times", String.valueOf(done.size()));
            item.addProperty("average_score", done.isEmpty() ? "" : String.valueOf(sum / done.size()));
            item.addProperty("level", text(paper, "level"));
            item.addProperty("grade_id", text(pack, "grade_id"));
            item.addProperty("config", text(paper, "config"));
            list.add(item);
        }
        JsonObject info = Reply.info(request);
        info.add("package", pack);
        info.add("paper_list", list);
        return Reply.ok(request, info);
    }

    /**
     * getPracticeTests for a paper (type 3 全套全做, 121): id = the paper id → PracticeTestsBean.info
     * {auth, tests {tests: sections, resources, config}}. auth.status is 1 only for an entitled user.
     */
    static Reply getPracticeTests(Request request, State state) {
        String type = request.str("type");
        if (!"3".equals(type) && !"121".equals(type)) {
            return Reply.fail("没有对应试题");
        }
        JsonObject paper = state.find("papers", "id", request.str("id"));
        JsonObject info = new JsonObject();
        info.add("auth", auth(state, request.str("userId")));
        JsonObject tests = new JsonObject();
        tests.add("tests", paper == null ? new JsonArray() : paper.getAsJsonArray("sections"));
        tests.add("resources", new JsonArray());
        JsonObject config = new JsonObject();
        config.addProperty("isTest", 1);
        tests.add("config", config);
        if (paper != null) {
            // a number that names no paper has no tests, which the app reads as none (当前没有对应试题)
            info.add("tests", tests);
        }
        JsonObject bean = Reply.info(request);
        bean.add("info", info);
        return Reply.ok(request, bean);
    }

    /**
     * getUserPracticeDetail for a paper (type 3 / 121): the user's records on it, newest first →
     * UserPracticeDetailBean {is_free_user, user_homework_detail[]}. Not entitled = free user.
     */
    static Reply getUserPracticeDetail(Request request, State state) {
        String userId = request.str("userId");
        List<JsonObject> done = records(state, userId, request.str("id"));
        JsonArray details = new JsonArray();
        for (int i = done.size() - 1; i >= 0; i--) {
            JsonObject r = done.get(i);
            JsonObject d = new JsonObject();
            d.addProperty("prid", text(r, "id"));
            d.addProperty("config", text(r, "config"));
            d.addProperty("score", String.valueOf(Math.round(Float.parseFloat(text(r, "score")))));
            d.addProperty("duration_time", Integer.parseInt(text(r, "duration_time").isEmpty() ? "0" : text(r, "duration_time")));
            d.addProperty("is_comment", text(r, "is_comment"));
            d.addProperty("is_submit", 1);
            d.addProperty("p_score", hundredths(r));
            d.addProperty("submit_type", 0);
            d.addProperty("store_time", text(r, "complete_time"));
            details.add(d);
        }
        JsonObject info = Reply.info(request);
        info.addProperty("is_free_user", !entitled(state, userId));
        info.add("user_homework_detail", details);
        return Reply.ok(request, info);
    }

    /**
     * uploadPracticeRecord: userId, ts_practice_record[1], ts_test_record[] → the stored rows with
     * their new ids (UploadPracticeRecordBean). On a paper each test row is graded here against the
     * paper's keys, and the practice record's score is the sum of its rows; a row of another practice
     * whose test a paper holds is graded by that paper's keys the same way.
     */
    static Reply uploadPracticeRecord(Request request, State state) {
        String userId = request.str("userId");
        JsonArray practices = array(request, "ts_practice_record");
        JsonArray tests = array(request, "ts_test_record");
        if (practices.size() == 0) {
            return Reply.fail("没有练习记录");
        }
        JsonObject practice = practices.get(0).getAsJsonObject().deepCopy();
        String id = String.valueOf(state.table("practiceRecords").size() + 1001);
        practice.addProperty("id", id);
        practice.addProperty("user_id", userId);
        practice.addProperty("submit_time", now());
        JsonObject paper = PAPER_PRACTICE.equals(text(practice, "practice_type"))
                ? state.find("papers", "id", text(practice, "practice_id")) : null;
        JsonArray storedTests = new JsonArray();
        boolean graded = paper != null;
        for (JsonElement e : tests) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("id", String.valueOf(state.table("testRecords").size() + storedTests.size() + 5001));
            row.addProperty("practice_record_id", id);
            row.addProperty("user_id", userId);
            // other practices (the study menu's, a type broken through) are graded by the paper that holds the test
            JsonObject holder = paper != null ? paper : paperOf(state, text(row, "test_id"));
            if (holder != null) {
                grade(holder, row);
                graded = true;
            }
            storedTests.add(row);
        }
        // A test's summary row (item_order 0) carries the sum of its item rows; the record, the sum of the summaries.
        float total = 0;
        for (JsonElement e : storedTests) {
            JsonObject summary = e.getAsJsonObject();
            if (!"0".equals(text(summary, "item_order"))) {
                continue;
            }
            if (paper != null || paperOf(state, text(summary, "test_id")) != null) {
                float sum = 0;
                for (JsonElement i : storedTests) {
                    JsonObject item = i.getAsJsonObject();
                    if (!"0".equals(text(item, "item_order")) && text(item, "test_id").equals(text(summary, "test_id"))) {
                        sum += number(item, "score");
                    }
                }
                summary.addProperty("score", String.valueOf(sum));
            }
            total += number(summary, "score");
        }
        storedTests.forEach(state.table("testRecords")::add);
        if (graded) {
            practice.addProperty("score", String.valueOf(total));
        }
        if (paper != null) {
            practice.addProperty("ascore", String.valueOf(fullScore(paper)));
        }
        boolean highest = true;
        for (JsonObject r : records(state, userId, text(practice, "practice_id"))) {
            if (text(r, "practice_type").equals(text(practice, "practice_type")) && number(r, "score") > number(practice, "score")) {
                highest = false;
            }
        }
        state.table("practiceRecords").add(practice);
        WordEndpoints.applyLevels(request, state, userId, text(practice, "complete_time"));
        JsonArray storedPractices = new JsonArray();
        storedPractices.add(practice);
        JsonObject info = Reply.info(request);
        info.addProperty("is_highest_score", highest ? "1" : "0");
        info.add("ts_practice_record", storedPractices);
        info.add("ts_test_record", storedTests);
        return Reply.ok(request, info);
    }

    /** getTestsRecordByPracticeids: practice_ids[], userId → {ts_test_record[]}: the user's rows of those records. */
    static Reply getTestsRecordByPracticeids(Request request, State state) {
        String userId = request.str("userId");
        JsonArray ids = array(request, "practice_ids");
        JsonArray rows = new JsonArray();
        for (JsonElement e : state.table("testRecords")) {
            JsonObject row = e.getAsJsonObject();
            if (!text(row, "user_id").equals(userId)) {
                continue;
            }
            for (JsonElement id : ids) {
                if (id.getAsString().equals(text(row, "practice_record_id"))) {
                    rows.add(row);
                }
            }
        }
        JsonObject info = Reply.info(request);
        info.add("ts_test_record", rows);
        return Reply.ok(request, info);
    }

    /**
     * An item row's score from the paper's key: full marks (ascore) when its answer is the key of
     * the sub question it names (item_order, 1-based within the test), else 0. Summary rows
     * (item_order 0) and rows of tests whose keys this server does not read keep the app's score.
     */
    static void grade(JsonObject paper, JsonObject row) {
        JsonObject test = null;
        for (JsonObject t : testsOf(paper)) {
            if (text(t, "id").equals(text(row, "test_id"))) {
                test = t;
            }
        }
        if (test == null) {
            row.addProperty("score", "0");
            return;
        }
        List<String> keys = keys(test);
        int item = (int) number(row, "item_order") - 1;
        if (keys == null || item < 0 || item >= keys.size()) {
            return;
        }
        String answer = text(row, "answer").trim();
        boolean right = keys.get(item).equalsIgnoreCase(answer);
        row.addProperty("score", right ? text(row, "ascore") : "0");
    }

    /**
     * The keys of a test as the app records answers: 2900 / 2200 the 0-based option index, 3100 the word
     * of each blank, 2100 / 3000 / 2300 / 2600 / 2400 the answer text of each question (or blank),
     * 3301 T or F, 1300 the 1-based option; null for other types (speaking and compositions keep the app's score).
     */
    static List<String> keys(JsonObject test) {
        String type = text(test, "main_type");
        String content = text(test, "question_content");
        List<String> keys = new ArrayList<>();
        if ("2900".equals(type) || "2200".equals(type)) {
            Matcher m = Pattern.compile("<Qs As=\"(\\d+)\"").matcher(content);
            while (m.find()) {
                keys.add(String.valueOf(Integer.parseInt(m.group(1)) - 1));
            }
            return keys;
        }
        if ("3300".equals(type) && "3301".equals(text(test, "sub_type"))) {
            // true or false: As 1 is T, 2 is F, as the page records the choice
            Matcher m = Pattern.compile("<Qs As=\"(\\d+)\"").matcher(content);
            while (m.find()) {
                keys.add("1".equals(m.group(1)) ? "T" : "F");
            }
            return keys;
        }
        if ("1300".equals(type)) {
            // listen and choose: the 1-based option, as the page records it
            Matcher m = Pattern.compile("<Qs As=\"(\\d+)\"").matcher(content);
            while (m.find()) {
                keys.add(m.group(1));
            }
            return keys;
        }
        if ("2100".equals(type) || "3000".equals(type) || "2300".equals(type) || "2600".equals(type) || "2400".equals(type)) {
            Matcher m = Pattern.compile("<Qs As=\"([^\"]*)\"").matcher(content);
            while (m.find()) {
                keys.add(m.group(1));
            }
            return keys;
        }
        if ("3100".equals(type)) {
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader("<xml>" + content + "</xml>"))).getDocumentElement();
                NodeList blanks = root.getElementsByTagName("Blk");
                for (int i = 0; i < blanks.getLength(); i++) {
                    keys.add(blanks.item(i).getTextContent().trim());
                }
            } catch (Exception e) {
                return null;
            }
            return keys;
        }
        return null;
    }

    static JsonObject auth(State state, String userId) {
        boolean entitled = entitled(state, userId);
        JsonObject auth = new JsonObject();
        auth.addProperty("status", entitled ? 1 : 0);
        auth.addProperty("code", entitled ? "1" : "2");
        auth.addProperty("is_can_vip", !entitled);
        auth.addProperty("is_free_user", entitled ? 0 : 1);
        auth.addProperty("practice_times", 0);
        auth.addProperty("practice_is_vip", 1);
        auth.addProperty("user_practice_times", 0);
        return auth;
    }

    static boolean entitled(State state, String userId) {
        for (JsonElement e : state.table("entitlements")) {
            JsonObject grant = e.getAsJsonObject();
            if (text(grant, "user_id").equals(userId) && "exam".equals(text(grant, "module"))) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> papersOf(State state, String packageId) {
        List<JsonObject> papers = new ArrayList<>();
        for (JsonElement e : state.table("papers")) {
            if (text(e.getAsJsonObject(), "package_id").equals(packageId)) {
                papers.add(e.getAsJsonObject());
            }
        }
        return papers;
    }

    static List<JsonObject> testsOf(JsonObject paper) {
        List<JsonObject> tests = new ArrayList<>();
        for (JsonElement section : paper.getAsJsonArray("sections")) {
            for (JsonElement t : section.getAsJsonObject().getAsJsonArray("tests")) {
                tests.add(t.getAsJsonObject());
            }
        }
        return tests;
    }

    /** The paper in "papers" that holds the test, or null. */
    static JsonObject paperOf(State state, String testId) {
        for (JsonElement e : state.table("papers")) {
            for (JsonObject t : testsOf(e.getAsJsonObject())) {
                if (text(t, "id").equals(testId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The paper's full marks: the sum of each test's sub question scores. */
    static float fullScore(JsonObject paper) {
        float sum = 0;
        for (JsonObject t : testsOf(paper)) {
            for (JsonElement s : t.getAsJsonArray("score")) {
                sum += Float.parseFloat(s.getAsString());
            }
        }
        return sum;
    }

    /** The user's records on the given practice (a paper id), oldest first. */
    static List<JsonObject> records(State state, String userId, String practiceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.table("practiceRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (text(r, "user_id").equals(userId) && text(r, "practice_id").equals(practiceId)) {
                out.add(r);
            }
        }
        return out;
    }

    private static JsonArray array(Request request, String name) {
        JsonElement e = request.json().get(name);
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        return e.isJsonArray() ? e.getAsJsonArray() : JsonParser.parseString(e.getAsString()).getAsJsonArray();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A practice record's score in hundredths of its full marks (百分制), as the records' lists show it. */
    static int hundredths(JsonObject record) {
        return number(record, "ascore") == 0 ? 0 : Math.round(number(record, "score") * 100 / number(record, "ascore"));
    }

    private static float number(JsonObject o, String name) {
        try {
            return Float.parseFloat(text(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
