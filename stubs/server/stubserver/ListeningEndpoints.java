/*
 * Serves the listening and speaking requests from the tables in State: the ASR calls keep tasks
 * and their Base64 MP3 pieces in asrTasks, and the lesson calls build their replies from
 * lddwLessons, giving each lesson a level from the user's best row in testRecords. Lesson replies
 * are wrapped through Reply.info and Reply.ok, while the ASR replies go out as bare JSON.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Base64;

import de.sciss.jump3r.lowlevel.LameDecoder;

/**
 * Listening and speaking. The speech host (asr.lingoschool.example/Mp3/) is a plain stand-in for
 * the scoring service: newAsr opens a task for a text, uploadMp3 stores the task's MP3 pieces,
 * recognize decodes them and scores how much of the expected speaking time was voiced
 * ({@link #score}). Its replies are plain JSON, outside the app's envelope.
 */
final class ListeningEndpoints {

    /** Samples per decoded MP3 frame at 16 kHz (MPEG-2 layer III), and the sample rate. */
    private static final int FRAME_SAMPLES = 576;
    private static final int SAMPLE_RATE = 16000;
    /** A frame whose RMS level reaches this counts as voiced. */
    private static final int VOICE_LEVEL = 1500;
    /** Expected speaking time per word, in seconds. */
    private static final double SECONDS_PER_WORD = 0.5;

    private ListeningEndpoints() {
    }

    private static JsonObject body(Request request) {
        return JsonParser.parseString(new String(request.body(), StandardCharsets.UTF_8).trim()).getAsJsonObject();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Reply status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return Reply.json(reply);
    }

    /** newAsr: {apiVersion, type (1 word, 2 sentence, 3 text), content} → {status, id} of a new task. */
    static Reply newAsr(Request request, State state) {
        JsonObject asked = body(request);
        JsonArray tasks = state.table("asrTasks");
        JsonObject task = new JsonObject();
        task.addProperty("id", "asr" + (tasks.size() + 1));
        task.addProperty("type", text(asked, "type"));
        task.addProperty("content", text(asked, "content"));
        task.add("audio", new JsonObject());
        tasks.add(task);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("id", task.get("id").getAsString());
        // SpeechRecognitionApi reads the task id under the key its tree leaves blank
        reply.addProperty("", task.get("id").getAsString());
        return Reply.json(reply);
    }

    /**
     * uploadMp3: header Pcm-Data {apiVersion, id, index}, the MP3 piece as the body → {status, id,
     * name, end, content}; the piece is kept under name "id_index". An unknown task: status 0, end 1.
     */
    static Reply uploadMp3(Request request, State state) {
        JsonObject piece = JsonParser.parseString(request.header("Pcm-Data")).getAsJsonObject();
        JsonObject task = state.find("asrTasks", "id", text(piece, piece.has("id") ? "id" : ""));
        JsonObject reply = new JsonObject();
        if (task == null || request.body().length == 0) {
            reply.addProperty("status", "0");
            reply.addProperty("end", "1");
            reply.addProperty("content", task == null ? "任务不存在" : "音频为空");
            return Reply.json(reply);
        }
        String name = task.get("id").getAsString() + "_" + text(piece, "index");
        task.getAsJsonObject("audio").addProperty(name, Base64.getEncoder().encodeToString(request.body()));
        reply.addProperty("status", "1");
        reply.addProperty("id", task.get("id").getAsString());
        reply.addProperty("name", name);
        reply.addProperty("end", "1");
        reply.addProperty("content", "");
        return Reply.json(reply);
    }

    /**
     * recognize: {apiVersion, audio: [names], id, type "mp3"} → {status, mp3, result {score, count,
     * text [{word [{text}]}]}}: the task's pieces in the given order are scored against its text.
     */
    static Reply recognize(Request request, State state) throws IOException {
        JsonObject asked = body(request);
        JsonObject task = state.find("asrTasks", "id", text(asked, asked.has("id") ? "id" : ""));
        if (task == null) {
            return status("0");
        }
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        for (JsonElement name : asked.getAsJsonArray("audio")) {
            JsonElement piece = task.getAsJsonObject("audio").get(name.getAsString());
            if (piece != null) {
                mp3.write(Base64.getDecoder().decode(piece.getAsString()));
            }
        }
        String content = task.get("content").getAsString();
        String[] words = content.replaceAll("[^A-Za-z' ]", " ").trim().split("\\s+");
        int score = score(mp3.toByteArray(), words.length);
        JsonArray wordList = new JsonArray();
        for (String w : words) {
            JsonObject word = new JsonObject();
            word.addProperty("text", w);
            wordList.add(word);
        }
        JsonObject sentence = new JsonObject();
        sentence.add("word", wordList);
        JsonArray text = new JsonArray();
        text.add(sentence);
        JsonObject result = new JsonObject();
        result.addProperty("score", String.valueOf(score));
        result.addProperty("count", String.valueOf(score == 0 ? 0 : words.length));
        result.add("text", text);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("mp3", "http://asr.lingoschool.example/Mp3/audio/" + task.get("id").getAsString() + ".mp3");
        reply.add("result", result);
        return Reply.json(reply);
    }

    /**
     * The score of a recording for a text of {@code words} words: the voiced time (frames of the
     * decoded audio at or above {@link #VOICE_LEVEL}) against the expected speaking time
     * ({@link #SECONDS_PER_WORD} a word), as 100 × the shorter over the longer, rounded. Silence
     * scores 0; speaking half or twice as long as expected scores 50.
     */
    static int score(byte[] mp3, int words) throws IOException {
        if (mp3.length == 0) {
            return 0;
        }
        File file = File.createTempFile("asr", ".mp3");
        try {
            Files.write(file.toPath(), mp3);
            LameDecoder decoder = new LameDecoder(file.getAbsolutePath());
            ByteBuffer frame = ByteBuffer.allocate(FRAME_SAMPLES * 2);
            int voicedFrames = 0;
            // a frame is at least 144 bytes at 32 kbps; calls past the end leave the buffer silent
            for (int i = 0; i < mp3.length / 100 + 8; i++) {
                frame.clear();
                Arrays.fill(frame.array(), (byte) 0);
                decoder.decode(frame, true);
                long sum = 0;
                ShortBuffer samples = ByteBuffer.wrap(frame.array()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                while (samples.hasRemaining()) {
                    short s = samples.get();
                    sum += s * s;
                }
                if (Math.sqrt(sum / (double) FRAME_SAMPLES) >= VOICE_LEVEL) {
                    voicedFrames++;
                }
            }
            decoder.close();
            double voiced = voicedFrames * FRAME_SAMPLES / (double) SAMPLE_RATE;
            double expected = Math.max(1, words) * SECONDS_PER_WORD;
            return (int) Math.round(100 * Math.min(voiced, expected) / Math.max(voiced, expected));
        } finally {
            file.delete();
        }
    }

    /** The user's proficiency on a lesson: the best uploaded score on it, as a percentage of its full score. */
    private static int level(State state, String userId, String testId) {
        float best = 0;
        for (JsonElement e : state.table("testRecords")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "user_id").equals(userId) && text(row, "test_id").equals(testId)) {
                float full = number(row, "ascore");
                best = Math.max(best, full > 0 ? 100 * number(row, "score") / full : number(row, "score"));
            }
        }
        return Math.round(Math.min(100, best));
    }

    private static float number(JsonObject o, String name) {
        try {
            return Float.parseFloat(text(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A lesson's sentences joined into its preview text. */
    private static String previewText(JsonObject lesson) {
        StringBuilder text = new StringBuilder();
        for (JsonElement e : lesson.getAsJsonArray("sentences")) {
            text.append(text.length() == 0 ? "" : " ").append(e.getAsJsonArray().get(0).getAsString());
        }
        return text.toString();
    }

    /**
     * A lesson as spoken-question XML: its question (Qs) holding its text, a paragraph a sentence
     * (the page the app builds marks each sentence there), then one Sa line of
     * "sentence(audio)(start)(end)" items joined by "/", its attribute the sentence count.
     */
    private static String questionContent(JsonObject lesson) {
        StringBuilder paragraphs = new StringBuilder();
        StringBuilder sa = new StringBuilder();
        for (JsonElement e : lesson.getAsJsonArray("sentences")) {
            JsonArray s = e.getAsJsonArray();
            paragraphs.append("<p>").append(s.get(0).getAsString()).append("</p>");
            sa.append(sa.length() == 0 ? "" : "/").append(s.get(0).getAsString()).append('(').append(text(lesson, "mp3"))
                    .append(")(").append(s.get(1).getAsString()).append(")(").append(s.get(2).getAsString()).append(')');
        }
        return "<Qs As=\"1\"><T>" + paragraphs + "</T></Qs><Sa Num=\"" + lesson.getAsJsonArray("sentences").size()
                + "\">" + sa + "</Sa>";
    }

    /** getClassicLddws: version (always 33), grade, userId → ClassicLddwsBean {data: the grade's lessons in sort order}. */
    static Reply getClassicLddws(Request request, State state) {
        JsonArray data = new JsonArray();
        for (JsonElement e : state.table("lddwLessons")) {
            JsonObject lesson = e.getAsJsonObject();
            if (text(lesson, "version_id").equals(request.str("version")) && text(lesson, "grade_id").equals(request.str("grade"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", text(lesson, "test_id"));
                item.addProperty("sort", text(lesson, "sort"));
                item.addProperty("preview_text", previewText(lesson));
                item.addProperty("grade_id", text(lesson, "grade_id"));
                item.addProperty("version_id", text(lesson, "version_id"));
                item.addProperty("unit_id", text(lesson, "unit_id"));
                item.addProperty("test_id", text(lesson, "test_id"));
                item.addProperty("origin", text(lesson, "origin"));
                item.addProperty("level", level(state, request.str("userId"), text(lesson, "test_id")));
                data.add(item);
            }
        }
        JsonObject info = Reply.info(request);
        info.add("data", data);
        return Reply.ok(request, info);
    }

    /**
     * getGeneralPracticeLddwOrigins: version, grade, unit, userId → GeneralLddwsBean {info {tests
     * {resources, tests: [the unit's group {tests: its lessons}]}}}.
     */
    static Reply getGeneralPracticeLddwOrigins(Request request, State state) {
        JsonArray lessons = new JsonArray();
        JsonArray resources = new JsonArray();
        for (JsonElement e : state.table("lddwLessons")) {
            JsonObject lesson = e.getAsJsonObject();
            if (text(lesson, "version_id").equals(request.str("version")) && text(lesson, "grade_id").equals(request.str("grade"))
                    && text(lesson, "unit_id").equals(request.str("unit"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", text(lesson, "test_id"));
                item.addProperty("origin", text(lesson, "origin"));
                item.addProperty("level", level(state, request.str("userId"), text(lesson, "test_id")));
                item.addProperty("main_type", text(lesson, "main_type"));
                item.addProperty("sub_type", text(lesson, "sub_type"));
                item.addProperty("question_num", String.valueOf(lesson.getAsJsonArray("sentences").size()));
                item.addProperty("question_content", questionContent(lesson));
                lessons.add(item);
                resources.add(resource(lesson));
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", request.str("unit"));
        group.addProperty("name", "Unit " + request.str("unit"));
        group.addProperty("struct_id", "1");
        group.addProperty("struct_order", "1");
        group.add("tests", lessons);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject tests = new JsonObject();
        tests.add("resources", resources);
        tests.add("tests", groups);
        JsonObject inner = new JsonObject();
        inner.add("tests", tests);
        JsonObject bean = Reply.info(request);
        bean.add("info", inner);
        return Reply.ok(request, bean);
    }

    private static JsonObject resource(JsonObject lesson) {
        JsonObject resource = new JsonObject();
        resource.addProperty("test_id", text(lesson, "test_id"));
        resource.addProperty("version_id", text(lesson, "version_id"));
        resource.addProperty("name", text(lesson, "mp3"));
        resource.addProperty("type", "1");
        resource.addProperty("origin", "1");
        return resource;
    }

    /**
     * getClassicLddwTest: tid, userId → PracticeTestsBean {info {auth, tests {tests: one group with
     * the lesson as its spoken question, resources: its audio}}}.
     */
    static Reply getClassicLddwTest(Request request, State state) {
        JsonObject lesson = state.find("lddwLessons", "test_id", request.str("tid"));
        if (lesson == null) {
            return Reply.fail("课文不存在");
        }
        JsonObject child = new JsonObject();
        child.addProperty("id", text(lesson, "test_id"));
        child.addProperty("main_type", Integer.parseInt(text(lesson, "main_type")));
        child.addProperty("sub_type", Integer.parseInt(text(lesson, "sub_type")));
        child.addProperty("question_num", lesson.getAsJsonArray("sentences").size());
        child.addProperty("level", level(state, request.str("userId"), text(lesson, "test_id")));
        child.addProperty("title", text(lesson, "origin"));
        child.addProperty("question_content", questionContent(lesson));
        JsonArray score = new JsonArray();
        score.add("100");
        child.add("score", score);
        JsonArray children = new JsonArray();
        children.add(child);
        JsonObject group = new JsonObject();
        group.addProperty("id", "1");
        group.addProperty("struct_id", "1");
        group.addProperty("name", text(lesson, "origin"));
        group.addProperty("struct_order", "1");
        group.add("tests", children);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonArray resources = new JsonArray();
        resources.add(resource(lesson));
        JsonObject tests = new JsonObject();
        tests.add("tests", groups);
        tests.add("resources", resources);
        JsonObject info = new JsonObject();
        info.add("tests", tests);
        JsonObject bean = Reply.info(request);
        bean.add("info", info);
        return Reply.ok(request, bean);
    }

    /**
     * getUserWordpartLevels: userId, kids (word ids, comma separated) → UserWordpartLevelsBean {data:
     * per word and item order (the practice's test type), the level and time of the user's latest
     * uploaded answer}.
     */
    static Reply getUserWordpartLevels(Request request, State state) {
        String userId = request.str("userId");
        List<String> kids = Arrays.asList(request.str("kids").split(","));
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement e : state.table("testRecords")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "user_id").equals(userId) && kids.contains(text(row, "test_id"))) {
                JsonObject practice = state.find("practiceRecords", "id", text(row, "practice_record_id"));
                JsonObject level = new JsonObject();
                level.addProperty("id", text(row, "id"));
                level.addProperty("user_id", userId);
                level.addProperty("word_id", text(row, "test_id"));
                level.addProperty("type", "1");
                level.addProperty("item_order", text(row, "item_order"));
                level.addProperty("level", String.valueOf(Math.round(number(row, "score"))));
                level.addProperty("last_time", practice == null ? "" : text(practice, "complete_time"));
                latest.put(text(row, "test_id") + "/" + text(row, "item_order"), level);
            }
        }
        JsonArray data = new JsonArray();
        latest.values().forEach(data::add);
        JsonObject info = Reply.info(request);
        info.add("data", data);
        return Reply.ok(request, info);
    }
}
