package stubserver;

import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.audio.Mp3Uploader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Word learning endpoints: the unit's vocabulary, words and sentences (knowledge_type 1, 2, 3 in
 * "unitItems"), the grammar items of a unit ("unitGrammar") and the user's levels on them
 * ("ts_personal_knowledge_level", one record per user and knowledge id; a missing record is level 0).
 */
final class WordEndpoints {

    private static final String[] TYPE_NAMES = {"", "单元词汇", "单元单词", "单元句子"};
    /** The four skills of a word card: listen, speak, read, write. */
    private static final String[] FOUR_CAN = {"1000", "1001", "1002", "1003"};
    private static final String[] FOUR_CAN_NAMES = {"听", "说", "读", "写"};

    private WordEndpoints() {
    }

    /** The unit the request names: version_id/grade_id/unit_id, or versionId/gradeId/unit, or version/grade/unit. */
    private static String[] unit(Request request) {
        String version = request.str("version_id", request.str("versionId", request.str("version")));
        String grade = request.str("grade_id", request.str("gradeId", request.str("grade")));
        String unit = request.str("unit_id", request.str("unit"));
        return new String[]{version, grade, unit};
    }

    private static List<JsonObject> items(State state, String[] unit, int knowledgeType) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : state.table("unitItems")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("version_id").getAsString().equals(unit[0]) && item.get("grade_id").getAsString().equals(unit[1])
                    && item.get("unit_id").getAsString().equals(unit[2])
                    && (knowledgeType == 0 || item.get("knowledge_type").getAsInt() == knowledgeType)) {
                items.add(item);
            }
        }
        return items;
    }

    private static JsonObject levelRecord(State state, String userId, String knowledgeId) {
        for (JsonElement e : state.table("ts_personal_knowledge_level")) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("user_id").getAsString().equals(userId) && record.get("knowledge_id").getAsString().equals(knowledgeId)) {
                return record;
            }
        }
        return null;
    }

    private static int level(State state, String userId, String knowledgeId) {
        JsonObject record = levelRecord(state, userId, knowledgeId);
        return record == null ? 0 : record.get("level").getAsInt();
    }

    private static String userId(Request request) {
        return request.str("userId", request.str("user_id"));
    }

    /** Envelope for the {data, _ip, _server} beans. */
    private static Reply data(Request request, JsonElement data) {
        JsonObject info = Reply.info(request);
        info.add("data", data);
        return Reply.ok(request, info);
    }

    /**
     * getGeneralLists: for the unit, per type (vocabulary, words, sentences, in that order) the
     * number of items and the user's mean level → GeneralLists {data:[{type, name, num, level}]}.
     */
    static Reply getGeneralLists(Request request, State state) {
        String[] unit = unit(request);
        String userId = userId(request);
        JsonArray data = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            List<JsonObject> items = items(state, unit, type);
            int sum = 0;
            for (JsonObject item : items) {
                sum += level(state, userId, item.get("knowledge_id").getAsString());
            }
            JsonObject list = new JsonObject();
            list.addProperty("type", type);
            list.addProperty("name", TYPE_NAMES[type]);
            list.addProperty("num", items.size());
            list.addProperty("level", items.isEmpty() ? 0f : (float) sum / items.size());
            data.add(list);
        }
        return data(request, data);
    }

    private static JsonObject practice(State state, String userId, JsonObject item) {
        JsonObject practice = item.deepCopy();
        JsonObject record = levelRecord(state, userId, item.get("knowledge_id").getAsString());
        practice.addProperty("level", String.valueOf(record == null ? 0 : record.get("level").getAsInt()));
        practice.addProperty("score", record == null ? 0 : record.get("level").getAsInt());
        practice.addProperty("last_time", record == null ? "" : record.get("last_time").getAsString());
        return practice;
    }

    /** getGeneralPractices: the unit's items of the asked type with the user's level → GeneralPractices. */
    static Reply getGeneralPractices(Request request, State state) {
        int type = request.integer("type", 0);
        if (type < 1 || type > 3) {
            return Reply.fail("练习类型错误");
        }
        String userId = userId(request);
        JsonArray data = new JsonArray();
        for (JsonObject item : items(state, unit(request), type)) {
            data.add(practice(state, userId, item));
        }
        return data(request, data);
    }

    /** getGeneralKnowledges: the unit's items of the asked type that the user has practised → GeneralKnowledges. */
    static Reply getGeneralKnowledges(Request request, State state) {
        int type = request.integer("type", 0);
        String userId = userId(request);
        JsonArray data = new JsonArray();
        for (JsonObject item : items(state, unit(request), type)) {
            if (levelRecord(state, userId, item.get("knowledge_id").getAsString()) != null) {
                data.add(practice(state, userId, item));
            }
        }
        return data(request, data);
    }

    /**
     * The audio the seeded units name on the static book host (TEST_RESOURCE_BOOK_URL mp3/&lt;name&gt;
     * or jztx/&lt;version&gt;/&lt;name&gt;) that "files" doesn't hold: an item's voice_path, or its test
     * id with _c (Chinese), _e (English) or _1 and .mp3. Each is a placeholder sound made here, half
     * a second of a 440 Hz tone as MP3; null for other URLs.
     */
    static Reply unitAudio(URI uri, State state) {
        String book = StubServer.routeKey(URI.create(UrlString.TEST_RESOURCE_BOOK_URL));
        String key = StubServer.routeKey(uri);
        if (!key.startsWith(book) || !key.substring(book.length()).matches("(mp3|jztx/[^/]+)/[^/]+")) {
            return null;
        }
        String name = key.substring(key.lastIndexOf('/') + 1);
        for (JsonElement e : state.table("unitItems")) {
            JsonObject item = e.getAsJsonObject();
            if (name.equals(item.get("voice_path").getAsString()) || name.matches(item.get("test_id").getAsString() + "(_[ce1])?\\.mp3")) {
                short[] tone = new short[8000];
                for (int i = 0; i < tone.length; i++) {
                    tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
                }
                ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
                for (byte[] piece : Mp3Uploader.encodeMp3(Collections.singletonList(tone))) {
                    mp3.write(piece, 0, piece.length);
                }
                return Reply.content("audio/mpeg", mp3.toByteArray());
            }
        }
        return null;
    }

    private static JsonObject fourCan(State state, String userId, JsonObject item) {
        JsonObject fourCan = new JsonObject();
        int level = level(state, userId, item.get("knowledge_id").getAsString());
        JsonObject record = levelRecord(state, userId, item.get("knowledge_id").getAsString());
        JsonObject parts = record != null && record.has("parts") ? record.getAsJsonObject("parts") : new JsonObject();
        for (int i = 0; i < FOUR_CAN.length; i++) {
            JsonObject skill = new JsonObject();
            skill.addProperty("word_id", item.get("knowledge_id").getAsString());
            skill.addProperty("item_order", i + 1);
            skill.addProperty("item_name", FOUR_CAN_NAMES[i]);
            skill.addProperty("level", parts.has(FOUR_CAN[i]) ? parts.get(FOUR_CAN[i]).getAsInt() : level);
            skill.addProperty("last_time", "");
            fourCan.add(FOUR_CAN[i], skill);
        }
        return fourCan;
    }

    /** getCiHuiLists: the unit's words as word cards with the user's four skill levels → CiHuiListBean. */
    static Reply getCiHuiLists(Request request, State state) {
        String userId = userId(request);
        JsonArray lists = new JsonArray();
        int order = 0;
        for (JsonObject item : items(state, unit(request), 2)) {
            JsonObject card = new JsonObject();
            card.addProperty("id", item.get("id").getAsString());
            card.addProperty("type", "1");
            card.addProperty("knowledge_type", "1");
            card.addProperty("knowledge_id", item.get("knowledge_id").getAsString());
            card.add("version_id", item.get("version_id"));
            card.add("grade_id", item.get("grade_id"));
            card.add("unit_id", item.get("unit_id"));
            card.addProperty("sort_order", String.valueOf(++order));
            card.addProperty("test_count", "4");
            JsonObject ciHui = new JsonObject();
            ciHui.addProperty("id", item.get("knowledge_id").getAsString());
            ciHui.add("text", item.get("text"));
            ciHui.add("meaning", item.get("meaning"));
            ciHui.addProperty("score", level(state, userId, item.get("knowledge_id").getAsString()));
            ciHui.addProperty("time", 0);
            card.add("ci_hui", ciHui);
            card.add("four_can", fourCan(state, userId, item));
            lists.add(card);
        }
        JsonObject info = Reply.info(request);
        info.add("lists", lists);
        return Reply.ok(request, info);
    }

    /** getCiHuiDetail: one word of the unit (knowledge_id) with its sample sentence → CiHuiDetailBean. */
    static Reply getCiHuiDetail(Request request, State state) {
        String knowledgeId = request.str("knowledge_id");
        JsonObject word = null;
        JsonObject sentence = null;
        for (JsonObject item : items(state, unit(request), 0)) {
            if (item.get("knowledge_type").getAsInt() == 2 && item.get("knowledge_id").getAsString().equals(knowledgeId)) {
                word = item;
            }
        }
        if (word == null) {
            return Reply.fail("单词不存在");
        }
        String text = word.get("text").getAsString().toLowerCase();
        for (JsonObject item : items(state, unit(request), 3)) {
            if (sentence == null && item.get("en_text").getAsString().toLowerCase().contains(text)) {
                sentence = item;
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("id", knowledgeId);
        detail.add("text", word.get("text"));
        detail.addProperty("category_id", "1");
        detail.add("phonetic_en", word.get("phonetic_en"));
        detail.add("phonetic_am", word.get("phonetic_am"));
        detail.add("meaning", word.get("meaning"));
        detail.add("voice_path", word.get("voice_path"));
        detail.addProperty("sample_en", sentence == null ? "" : sentence.get("en_text").getAsString());
        detail.addProperty("sample_ch", sentence == null ? "" : sentence.get("ch_text").getAsString());
        detail.addProperty("picture_path", "");
        detail.add("four_can", fourCan(state, userId(request), word));
        detail.add("tests", wordTests(state, request, word));
        JsonObject info = Reply.info(request);
        info.add("detail", detail);
        return Reply.ok(request, info);
    }

    /**
     * getPracticeTests of the study menu's modules: 13 a grammar item's practice (id = the item in
     * "unitGrammar", its paper_id), 6 / 7 / 9 the unit's listening, speaking and text practice (the
     * paper in "papers" whose practice_type and unit are the asked ones) → PracticeTestsBean.info
     * {auth, tests {tests: sections, resources, config}}. auth.status is 1 only when "entitlements"
     * holds {user_id, module "study"}: nothing in data.json grants it.
     */
    static Reply getPracticeTests(Request request, State state) {
        String type = request.str("type");
        JsonObject paper = null;
        if ("13".equals(type)) {
            JsonObject grammar = state.find("unitGrammar", "id", request.str("id"));
            paper = grammar == null ? null : state.find("papers", "id", grammar.get("paper_id").getAsString());
        } else {
            String[] unit = unit(request);
            for (JsonElement e : state.table("papers")) {
                JsonObject p = e.getAsJsonObject();
                if (type.equals(ExamEndpoints.text(p, "practice_type")) && unit[0].equals(ExamEndpoints.text(p, "version_id"))
                        && unit[1].equals(ExamEndpoints.text(p, "grade_id")) && unit[2].equals(ExamEndpoints.text(p, "unit_id"))) {
                    paper = p;
                }
            }
        }
        if (paper == null) {
            return Reply.fail("没有对应试题");
        }
        boolean entitled = false;
        for (JsonElement e : state.table("entitlements")) {
            JsonObject grant = e.getAsJsonObject();
            entitled |= userId(request).equals(ExamEndpoints.text(grant, "user_id")) && "study".equals(ExamEndpoints.text(grant, "module"));
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("status", entitled ? 1 : 0);
        auth.addProperty("code", entitled ? "1" : "2");
        auth.addProperty("is_can_vip", !entitled);
        auth.addProperty("is_free_user", entitled ? 0 : 1);
        JsonObject tests = new JsonObject();
        tests.add("tests", paper.getAsJsonArray("sections"));
        tests.add("resources", paper.has("resources") ? paper.get("resources") : new JsonArray());
        JsonObject config = new JsonObject();
        config.addProperty("isTest", 0);
        tests.add("config", config);
        JsonObject body = new JsonObject();
        body.add("auth", auth);
        body.add("tests", tests);
        JsonObject info = Reply.info(request);
        info.add("info", body);
        return Reply.ok(request, info);
    }

    /**
     * The levels an uploaded practice record carries (uploadPracticeRecord): word_part_levels
     * [{word_id, item_order (1000-1003 the skills, 30 单词跟读, 11 dictation, …), level}] set the
     * word's part levels, its level being the integer mean of all its parts, as the app's own
     * (PracticeProgressStore.updateWordPartLevel); the four skills start at the word's old level
     * where it had one. knowledge_levels [{knowledge_id, level}] set a grammar item's or text's level.
     */
    static void applyLevels(Request request, State state, String userId, String time) {
        for (JsonElement e : levels(request, "word_part_levels")) {
            JsonObject part = e.getAsJsonObject();
            boolean leveled = levelRecord(state, userId, part.get("word_id").getAsString()) != null;
            JsonObject record = ownRecord(state, userId, part.get("word_id").getAsString(), 2, time);
            if (!record.has("parts")) {
                JsonObject parts = new JsonObject();
                if (leveled) {
                    for (String order : FOUR_CAN) {
                        parts.addProperty(order, record.get("level").getAsInt());
                    }
                }
                record.add("parts", parts);
            }
            JsonObject parts = record.getAsJsonObject("parts");
            parts.addProperty(part.get("item_order").getAsString(), Math.round(part.get("level").getAsFloat()));
            int sum = 0;
            for (String order : parts.keySet()) {
                sum += parts.get(order).getAsInt();
            }
            record.addProperty("level", sum / parts.size());
        }
        for (JsonElement e : levels(request, "knowledge_levels")) {
            JsonObject knowledge = e.getAsJsonObject();
            JsonObject record = ownRecord(state, userId, knowledge.get("knowledge_id").getAsString(), 4, time);
            record.addProperty("level", Math.round(knowledge.get("level").getAsFloat()));
        }
    }

    private static JsonArray levels(Request request, String name) {
        JsonElement e = request.json().get(name);
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        return e.isJsonArray() ? e.getAsJsonArray() : com.google.gson.JsonParser.parseString(e.getAsString()).getAsJsonArray();
    }

    /** The user's level record of a knowledge id, made (level 0) when there is none; its time set. */
    private static JsonObject ownRecord(State state, String userId, String knowledgeId, int knowledgeType, String time) {
        JsonObject record = levelRecord(state, userId, knowledgeId);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("user_id", userId);
            record.addProperty("knowledge_id", knowledgeId);
            record.addProperty("knowledge_type", knowledgeType);
            record.addProperty("level", 0);
            state.table("ts_personal_knowledge_level").add(record);
        }
        record.addProperty("last_time", time);
        return record;
    }

    /**
     * A word's test, as the word tests read it: listen to the word and choose its meaning among its
     * own and the next two words' of the unit (Qs As = the 1-based place of its own), with the
     * word as its knowledge (the user's level, full score 1 per question).
     */
    private static JsonArray wordTests(State state, Request request, JsonObject word) {
        List<JsonObject> words = items(state, unit(request), 2);
        int at = 0;
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).get("knowledge_id").getAsString().equals(word.get("knowledge_id").getAsString())) {
                at = i;
            }
        }
        List<String> options = new ArrayList<>();
        for (int i = 0; i < Math.min(3, words.size()); i++) {
            options.add(words.get((at + i) % words.size()).get("meaning").getAsString());
        }
        // the word's own meaning goes to the place its order in the unit gives (1st, 2nd, 3rd)
        String own = options.remove(0);
        int place = at % (options.size() + 1);
        options.add(place, own);
        StringBuilder content = new StringBuilder("<Qs As=\"" + (place + 1) + "\"><T><p></p></T>");
        for (String option : options) {
            content.append("<Opt><T><p>").append(option).append("</p></T></Opt>");
        }
        content.append("</Qs>");
        JsonObject knowledge = new JsonObject();
        knowledge.add("id", word.get("knowledge_id"));
        knowledge.add("text", word.get("text"));
        knowledge.add("voice_path", word.get("voice_path"));
        knowledge.addProperty("level", level(state, userId(request), word.get("knowledge_id").getAsString()));
        knowledge.addProperty("score", 1);
        JsonObject record = levelRecord(state, userId(request), word.get("knowledge_id").getAsString());
        knowledge.addProperty("last_time", record == null ? "" : record.get("last_time").getAsString());
        JsonArray knowledges = new JsonArray();
        knowledges.add(knowledge);
        JsonObject test = new JsonObject();
        test.add("id", word.get("test_id"));
        test.add("test_id", word.get("test_id"));
        test.addProperty("main_type", "0");
        test.addProperty("sub_type", "1");
        test.addProperty("question_num", "1");
        test.addProperty("question_content", content.toString());
        test.add("knowledge", knowledges);
        JsonArray tests = new JsonArray();
        tests.add(test);
        return tests;
    }

    /**
     * getItemTestList: the unit's grammar items (index 30) with the user's level → SixInterfacesKyfBean
     * {data:[{id, item_name, paper_id, level, practice_times, grammar_text}], page, total_page}.
     */
    static Reply getItemTestList(Request request, State state) {
        if (request.integer("index", 0) != 30) {
            return Reply.fail("没有对应的题目");
        }
        String[] unit = unit(request);
        String userId = userId(request);
        JsonArray data = new JsonArray();
        for (JsonElement e : state.table("unitGrammar")) {
            JsonObject grammar = e.getAsJsonObject();
            if (grammar.get("version_id").getAsString().equals(unit[0]) && grammar.get("grade_id").getAsString().equals(unit[1])
                    && grammar.get("unit_id").getAsString().equals(unit[2])) {
                JsonObject item = new JsonObject();
                item.add("id", grammar.get("id"));
                item.add("item_name", grammar.get("item_name"));
                item.add("paper_id", grammar.get("paper_id"));
                JsonObject record = levelRecord(state, userId, grammar.get("id").getAsString());
                item.addProperty("level", String.valueOf(record == null ? 0 : record.get("level").getAsInt()));
                item.addProperty("practice_times", record == null ? "0" : "1");
                item.add("grammar_text", grammar.get("grammar_text"));
                data.add(item);
            }
        }
        JsonObject info = Reply.info(request);
        info.add("data", data);
        info.addProperty("page", 1);
        info.addProperty("total_page", 1);
        return Reply.ok(request, info);
    }

    private static JsonObject sixItem(String[] unit, int type, String name, int total, int master, int level) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("version_id", unit[0]);
        item.addProperty("grade_id", unit[1]);
        item.addProperty("unit_id", unit[2]);
        item.addProperty("name", name);
        item.addProperty("total_count", total);
        item.addProperty("master_count", master);
        item.addProperty("level", level);
        item.addProperty("count", total);
        return item;
    }

    /**
     * getUserUnitLevels: the six study cards of the unit (100 deep study over all items, 20 words,
     * 30 grammar, 6 listening, 7 speaking and 9 text over the sentences) with the number of items,
     * those mastered (level 70 or more) and the mean level → UserUnitLevelsBean {data:{six_items}}.
     */
    static Reply getUserUnitLevels(Request request, State state) {
        String[] unit = unit(request);
        String userId = userId(request);
        List<String> all = new ArrayList<>();
        List<String> words = new ArrayList<>();
        List<String> sentences = new ArrayList<>();
        for (JsonObject item : items(state, unit, 0)) {
            String id = item.get("knowledge_id").getAsString();
            all.add(id);
            if (item.get("knowledge_type").getAsInt() == 2) {
                words.add(id);
            } else if (item.get("knowledge_type").getAsInt() == 3) {
                sentences.add(id);
            }
        }
        List<String> grammar = new ArrayList<>();
        for (JsonElement e : state.table("unitGrammar")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("version_id").getAsString().equals(unit[0]) && g.get("grade_id").getAsString().equals(unit[1])
                    && g.get("unit_id").getAsString().equals(unit[2])) {
                grammar.add(g.get("id").getAsString());
            }
        }
        JsonArray six = new JsonArray();
        Object[][] cards = {{100, "深度学习", all}, {20, "背单词", words}, {30, "学语法", grammar},
                {6, "练听力", sentences}, {7, "练口语", sentences}, {9, "背课文", sentences}};
        for (Object[] card : cards) {
            @SuppressWarnings("unchecked")
            List<String> ids = (List<String>) card[2];
            int master = 0;
            int sum = 0;
            for (String id : ids) {
                int level = level(state, userId, id);
                sum += level;
                if (level >= 70) {
                    master++;
                }
            }
            six.add(sixItem(unit, (Integer) card[0], (String) card[1], ids.size(), master, ids.isEmpty() ? 0 : sum / ids.size()));
        }
        JsonObject data = new JsonObject();
        data.add("six_items", six);
        return data(request, data);
    }
}
