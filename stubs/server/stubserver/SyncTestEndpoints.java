package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The synchronised unit test of the study menu: the unit's question types to break through
 * ("singleItems": id, name, main_type_ids and the unit), their tests (drawn from the unit's papers
 * in "papers"), and the unit's test papers (papers with a wyt_type). Practice on an item is
 * uploaded with practice_type 2 and the item's id; on a paper, as any paper (type 3).
 * Listed in the table in {@link StubServer}.
 */
final class SyncTestEndpoints {

    private SyncTestEndpoints() {
    }

    private static String text(JsonObject o, String name) {
        return ExamEndpoints.text(o, name);
    }

    private static boolean inUnit(JsonObject o, String version, String grade, String unit) {
        return text(o, "version_id").equals(version) && text(o, "grade_id").equals(grade)
                && (unit == null || text(o, "unit_id").equals(unit));
    }

    /** The tests of the unit's papers whose main type is one of the given ones, in paper order. */
    private static List<JsonObject> unitTests(State state, String version, String grade, String unit, List<String> mainTypes) {
        List<JsonObject> tests = new ArrayList<>();
        for (JsonElement e : state.table("papers")) {
            JsonObject paper = e.getAsJsonObject();
            if (!inUnit(paper, version, grade, unit) || text(paper, "wyt_type").isEmpty()) {
                continue;
            }
            for (JsonObject test : ExamEndpoints.testsOf(paper)) {
                if (mainTypes.contains(text(test, "main_type"))) {
                    tests.add(test);
                }
            }
        }
        return tests;
    }

    /**
     * getUnitSingleItemTests: single_type 1, version_id, grade_id, unit_id, userId → SmartSpecialtyBean
     * {items[]}: the unit's items, each with its number of tests, the user's practice count on it,
     * the tests mastered (the user's latest row on them at full marks) and the user's level (percent).
     */
    static Reply getUnitSingleItemTests(Request request, State state) {
        String userId = request.str("userId");
        String version = request.str("version_id");
        String grade = request.str("grade_id");
        String unit = "1".equals(request.str("single_type")) ? request.str("unit_id") : null;
        JsonArray items = new JsonArray();
        for (JsonElement e : state.table("singleItems")) {
            JsonObject item = e.getAsJsonObject();
            if (!inUnit(item, version, grade, unit)) {
                continue;
            }
            List<String> types = new ArrayList<>();
            item.getAsJsonArray("main_type_ids").forEach(t -> types.add(t.getAsString()));
            List<JsonObject> tests = unitTests(state, version, grade, text(item, "unit_id"), types);
            int practised = 0;
            for (JsonElement r : state.table("practiceRecords")) {
                JsonObject record = r.getAsJsonObject();
                if (text(record, "user_id").equals(userId) && "2".equals(text(record, "practice_type"))
                        && text(record, "practice_id").equals(text(item, "id"))) {
                    practised++;
                }
            }
            int mastered = 0;
            float got = 0;
            float full = 0;
            for (JsonObject test : tests) {
                JsonObject latest = null;
                for (JsonElement r : state.table("testRecords")) {
                    JsonObject row = r.getAsJsonObject();
                    if (text(row, "user_id").equals(userId) && text(row, "test_id").equals(text(test, "id"))
                            && "0".equals(text(row, "item_order"))) {
                        latest = row;
                    }
                }
                float score = latest == null ? 0 : Float.parseFloat(text(latest, "score").isEmpty() ? "0" : text(latest, "score"));
                float ascore = 0;
                for (JsonElement s : test.getAsJsonArray("score")) {
                    ascore += Float.parseFloat(s.getAsString());
                }
                got += score;
                full += ascore;
                if (latest != null && score >= ascore) {
                    mastered++;
                }
            }
            JsonObject out = item.deepCopy();
            out.addProperty("test_count", String.valueOf(tests.size()));
            out.addProperty("practice_times", String.valueOf(practised));
            out.addProperty("master_count", String.valueOf(mastered));
            out.addProperty("user_level", full == 0 ? 0 : Math.round(got / full * 100));
            items.add(out);
        }
        JsonObject info = Reply.info(request);
        info.add("items", items);
        return Reply.ok(request, info);
    }

    /**
     * getSingleItems: version_id, grade_id, unit_id, main_type (ids, comma separated), userId →
     * PracticeTestsBean.info {auth, tests {tests: one section of the unit's tests of those types}};
     * auth as the papers' (the exam entitlement).
     */
    static Reply getSingleItems(Request request, State state) {
        List<String> types = Arrays.asList(request.str("main_type").split(","));
        List<JsonObject> tests = unitTests(state, request.str("version_id"), request.str("grade_id"), request.str("unit_id"), types);
        JsonArray sections = new JsonArray();
        if (!tests.isEmpty()) {
            JsonObject section = new JsonObject();
            section.addProperty("id", "1");
            section.addProperty("struct_id", "1");
            section.addProperty("name", "题型突破");
            section.addProperty("struct_order", "1");
            JsonArray list = new JsonArray();
            tests.forEach(list::add);
            section.add("tests", list);
            sections.add(section);
        }
        JsonObject body = new JsonObject();
        body.add("auth", ExamEndpoints.auth(state, request.str("userId")));
        JsonObject testsBean = new JsonObject();
        testsBean.add("tests", sections);
        testsBean.add("resources", new JsonArray());
        JsonObject config = new JsonObject();
        config.addProperty("isTest", 0);
        testsBean.add("config", config);
        body.add("tests", testsBean);
        JsonObject info = Reply.info(request);
        info.add("info", body);
        return Reply.ok(request, info);
    }

    /**
     * getWytPaperList: type, mode, version, grades, unit, page, page_size, userId → WytPaperListBean
     * {papers[]}: the unit's papers of that wyt_type, with their test count, full marks and the
     * user's practice count and average score.
     */
    static Reply getWytPaperList(Request request, State state) {
        String userId = request.str("userId");
        JsonArray papers = new JsonArray();
        for (JsonElement e : state.table("papers")) {
            JsonObject paper = e.getAsJsonObject();
            if (!request.str("type").equals(text(paper, "wyt_type"))
                    || !inUnit(paper, request.str("version"), request.str("grades"), request.str("unit"))) {
                continue;
            }
            List<JsonObject> done = ExamEndpoints.records(state, userId, text(paper, "id"));
            float sum = 0;
            for (JsonObject r : done) {
                sum += Float.parseFloat(text(r, "score"));
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", text(paper, "id"));
            item.addProperty("paper_id", text(paper, "id"));
            item.addProperty("kind", "0");
            item.addProperty("name", text(paper, "name"));
            item.addProperty("type", text(paper, "wyt_type"));
            item.addProperty("version_id", text(paper, "version_id"));
            item.addProperty("grade_id", text(paper, "grade_id"));
            item.addProperty("unit_id", text(paper, "unit_id"));
            item.addProperty("test_num", String.valueOf(ExamEndpoints.testsOf(paper).size()));
            item.addProperty("score", String.valueOf(Math.round(ExamEndpoints.fullScore(paper))));
            item.addProperty("practice_time", text(paper, "practice_time"));
            item.addProperty("practice_times", String.valueOf(done.size()));
            item.addProperty("average_score", done.isEmpty() ? "" : String.valueOf(Math.round(sum / done.size())));
            papers.add(item);
        }
        JsonObject info = Reply.info(request);
        info.add("papers", papers);
        return Reply.ok(request, info);
    }
}
