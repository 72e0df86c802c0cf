package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Competitions: the list and the user's own, sign-up and the teacher's name, a stage's paper
 * (start), the time check, the answers, the scores, and the upload credentials for the face photo
 * and the video (their objects go to {@link ObjectStore}). Listed in the table in {@link StubServer}.
 *
 * State: competitions[] {id, name, logo, detail_url, type_name, award, start_time, end_time,
 * free_join ("0": entitled users only), need_photo, need_video, need_teacher, test_paper (a mock
 * paper id), note_image, stages[] {id, name, start_time, end_time, total_times, total_time,
 * is_final, sections[] {id, name, struct_id, struct_order, tests[]}}}; competitionPapers[] (mock
 * papers, same sections); competitionJoins[] {user_id, competition_id, teacher_name};
 * competitionAttempts[] {id, user_id, competition_id, stage_id, paper_id, photos, score, time};
 * competitionVideos[] {prid, user_id, competition_id, key, done}; entitlements[] {user_id, module
 * "competition"} (none unless a test's own call grants one).
 */
final class CompetitionEndpoints {

    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String ENTITLE_INFO = "您的学习资源已过期，升级资源后即可参加该竞赛";

    private CompetitionEndpoints() {
    }

    /** competitionList: userId → {competitions[] → CompetitionInfoBean}, each as the user sees it now. */
    static Reply competitionList(Request request, State state) throws ParseException {
        JsonObject user = state.user(request.str("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : state.table("competitions")) {
            if (e.getAsJsonObject().has("stages")) {
                list.add(view(e.getAsJsonObject(), user, state));
            }
        }
        return competitions(request, list);
    }

    /** myCompetition: userId → the competitions the user signed up for, as in competitionList. */
    static Reply myCompetition(Request request, State state) throws ParseException {
        JsonObject user = state.user(request.str("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : state.table("competitions")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("stages") && join(state, text(user, "id"), text(c, "id")) != null) {
                list.add(view(c, user, state));
            }
        }
        return competitions(request, list);
    }

    /**
     * joinCompetition: userId, competition_id, teacher_name (absent when not asked for) → {info, jump}.
     * A competition for entitled users answers jump "1" (upgrade) to a user without the entitlement.
     */
    static Reply joinCompetition(Request request, State state) {
        String userId = request.str("userId");
        JsonObject c = state.find("competitions", "id", request.str("competition_id"));
        if (state.user(userId) == null || c == null) {
            return Reply.fail("竞赛不存在");
        }
        JsonObject info = new JsonObject();
        if (!entitled(state, c, userId)) {
            info.addProperty("info", ENTITLE_INFO);
            info.addProperty("jump", "1");
            return Reply.ok(request, info);
        }
        if (join(state, userId, text(c, "id")) != null) {
            return Reply.fail("您已报名该竞赛");
        }
        if ("1".equals(text(c, "need_teacher")) && request.str("teacher_name").trim().isEmpty()) {
            return Reply.fail("请填写指导老师姓名");
        }
        JsonObject join = new JsonObject();
        join.addProperty("user_id", userId);
        join.addProperty("competition_id", text(c, "id"));
        join.addProperty("teacher_name", request.str("teacher_name"));
        state.table("competitionJoins").add(join);
        info.addProperty("info", "报名成功");
        info.addProperty("jump", "0");
        return Reply.ok(request, info);
    }

    /** editCompetitionUser: userId, competition_id, teacher_name → the sign-up's teacher is changed. */
    static Reply editCompetitionUser(Request request, State state) {
        JsonObject join = join(state, request.str("userId"), request.str("competition_id"));
        if (join == null) {
            return Reply.fail("您还未报名该竞赛");
        }
        join.addProperty("teacher_name", request.str("teacher_name"));
        JsonObject info = new JsonObject();
        info.addProperty("teacher_name", request.str("teacher_name"));
        return Reply.ok(request, info);
    }

    /**
     * new_startCompetition: userId, stage_id, id (competition), paper_id ("0": the stage's paper;
     * else a mock paper, mode "test", not counted) → StartCompetitionBean; an attempt is recorded
     * under score_id.
     */
    static Reply startCompetition(Request request, State state) throws ParseException {
        String userId = request.str("userId");
        JsonObject c = state.find("competitions", "id", request.str("id"));
        if (state.user(userId) == null || c == null) {
            return Reply.fail("竞赛不存在");
        }
        JsonObject info = Reply.info(request);
        if (!entitled(state, c, userId)) {
            info.addProperty("info", ENTITLE_INFO);
            info.addProperty("jump", "1");
            return Reply.ok(request, info);
        }
        if (join(state, userId, text(c, "id")) == null) {
            return Reply.fail("请先报名该竞赛");
        }
        boolean mock = !"0".equals(request.str("paper_id", "0"));
        JsonObject stage = find(c.getAsJsonArray("stages"), request.str("stage_id"));
        JsonObject paper = mock ? state.find("competitionPapers", "id", request.str("paper_id")) : stage;
        if (stage == null || paper == null) {
            return Reply.fail("试卷不存在");
        }
        Date now = new Date();
        if (!mock) {
            if (now.before(time(stage, "start_time")) || !now.before(time(stage, "end_time"))) {
                return Reply.fail("当前不在答题时间内");
            }
            if (remaining(state, userId, c, stage) <= 0) {
                return Reply.fail("本阶段答题次数已用完");
            }
        }
        JsonObject attempt = new JsonObject();
        int scoreId = state.table("competitionAttempts").size() + 1;
        attempt.addProperty("id", scoreId);
        attempt.addProperty("user_id", userId);
        attempt.addProperty("competition_id", text(c, "id"));
        attempt.addProperty("stage_id", text(stage, "id"));
        attempt.addProperty("paper_id", mock ? text(paper, "id") : "0");
        attempt.addProperty("mock", mock);
        attempt.addProperty("photos", 0);
        state.table("competitionAttempts").add(attempt);

        JsonArray tests = new JsonArray();
        for (JsonElement s : paper.getAsJsonArray("sections")) {
            tests.add(s.deepCopy());
        }
        info.add("tests", tests);
        info.addProperty("paper_id", mock ? text(paper, "id") : text(stage, "id"));
        info.addProperty("score_id", scoreId);
        info.addProperty("stage_id", text(stage, "id"));
        info.addProperty("need_photo", mock ? "0" : text(c, "need_photo"));
        info.addProperty("total_time", Integer.parseInt(text(stage, "total_time")));
        info.addProperty("total_times", Integer.parseInt(text(stage, "total_times")));
        info.addProperty("mode", mock ? "test" : "");
        info.addProperty("jump", "0");
        info.addProperty("info", "");
        info.addProperty("note_image", text(c, "note_image"));
        return Reply.ok(request, info);
    }

    /** checkCompetitionTime: userId, paper_id (a stage) → {status "1" while the stage is open, else "0", msg}. */
    static Reply checkCompetitionTime(Request request, State state) throws ParseException {
        JsonObject stage = null;
        for (JsonElement e : state.table("competitions")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("stages") && stage == null) {
                stage = find(c.getAsJsonArray("stages"), request.str("paper_id"));
            }
        }
        if (stage == null) {
            return Reply.fail("试卷不存在");
        }
        boolean open = new Date().before(time(stage, "end_time"));
        JsonObject info = new JsonObject();
        info.addProperty("status", open ? "1" : "0");
        info.addProperty("msg", open ? "" : "本阶段答题时间已结束，本次作答未能提交");
        return Reply.ok(request, info);
    }

    /**
     * submitAnswer: userId, stage_id, paper_id, score_id, score, test_record[], duration_time → the
     * attempt's score is kept (a mock paper's are not) → {score_id, score}.
     */
    static Reply submitAnswer(Request request, State state) {
        JsonObject attempt = state.find("competitionAttempts", "id", request.str("score_id"));
        if (attempt == null || !text(attempt, "user_id").equals(request.str("userId"))) {
            return Reply.fail("答题记录不存在");
        }
        if (attempt.has("score")) {
            return Reply.fail("该次答题已提交");
        }
        if ("1".equals(text(c(state, attempt), "need_photo")) && attempt.get("photos").getAsInt() == 0) {
            return Reply.fail("请先自拍以确认身份");
        }
        JsonArray records = request.json().has("test_record") ? request.json().getAsJsonArray("test_record") : new JsonArray();
        if (records.size() == 0) {
            return Reply.fail("没有答题记录");
        }
        attempt.addProperty("score", request.str("score"));
        attempt.add("test_record", records);
        attempt.addProperty("duration_time", request.str("duration_time"));
        attempt.addProperty("time", new SimpleDateFormat(DAY_TIME).format(new Date()));
        JsonObject info = new JsonObject();
        info.addProperty("score_id", text(attempt, "id"));
        info.addProperty("score", request.str("score"));
        return Reply.ok(request, info);
    }

    /** competitionScore: userId, competition_id → {score[] → CompetitionScoreBean}: each stage's best score. */
    static Reply competitionScore(Request request, State state) {
        JsonObject c = state.find("competitions", "id", request.str("competition_id"));
        if (c == null || !c.has("stages")) {
            return Reply.fail("竞赛不存在");
        }
        JsonArray scores = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("stages")) {
            JsonObject stage = e.getAsJsonObject();
            JsonObject best = null;
            for (JsonElement a : state.table("competitionAttempts")) {
                JsonObject attempt = a.getAsJsonObject();
                if (attempt.has("score") && !attempt.get("mock").getAsBoolean()
                        && text(attempt, "user_id").equals(request.str("userId"))
                        && text(attempt, "stage_id").equals(text(stage, "id"))
                        && (best == null || attempt.get("score").getAsFloat() > best.get("score").getAsFloat())) {
                    best = attempt;
                }
            }
            JsonObject score = new JsonObject();
            score.addProperty("name", text(stage, "name"));
            score.addProperty("score", best == null ? "未开始" : text(best, "score"));
            score.addProperty("time", best == null ? "" : text(best, "time"));
            score.addProperty("is_final", text(stage, "is_final"));
            scores.add(score);
        }
        JsonObject info = new JsonObject();
        info.add("score", scores);
        return Reply.ok(request, info);
    }

    /**
     * uploadCompetitionPhoto: userId, stage_id, paper_id, type (1 before, 2 after the answers) →
     * the object store's form credentials for this photo (UploadCompetitionPhotoBean).
     */
    static Reply uploadCompetitionPhoto(Request request, State state) {
        String userId = request.str("userId");
        JsonObject attempt = null;
        for (JsonElement a : state.table("competitionAttempts")) {
            JsonObject at = a.getAsJsonObject();
            if (text(at, "user_id").equals(userId) && text(at, "stage_id").equals(request.str("stage_id"))
                    && !at.has("score")) {
                attempt = at;
            }
        }
        if (attempt == null) {
            return Reply.fail("请先开始竞赛");
        }
        attempt.addProperty("photos", attempt.get("photos").getAsInt() + 1);
        String key = "competition/" + text(attempt, "stage_id") + "/" + userId + "/" + text(attempt, "id") + "_"
                + request.str("type") + ".jpg";
        return Reply.ok(request, ObjectStore.credentials(request, key));
    }

    /**
     * uploadCompetitionVideo.html: userId, act "video_check" (cid, filename) → credentials and a
     * prid; act "video_success" (cid, filename, prid) → the uploaded video is recorded.
     */
    static Reply uploadCompetitionVideo(Request request, State state) {
        String userId = request.str("userId");
        JsonObject c = state.find("competitions", "id", request.str("cid"));
        if (c == null || !"1".equals(text(c, "need_video"))) {
            return Reply.fail("该竞赛无需上传视频");
        }
        if (join(state, userId, text(c, "id")) == null) {
            return Reply.fail("请先报名后再开始竞赛");
        }
        String key = "competition/video/" + text(c, "id") + "/" + userId + "/" + request.str("filename");
        if ("video_check".equals(request.str("act"))) {
            JsonObject video = new JsonObject();
            video.addProperty("prid", String.valueOf(state.table("competitionVideos").size() + 1));
            video.addProperty("user_id", userId);
            video.addProperty("competition_id", text(c, "id"));
            video.addProperty("key", key);
            state.table("competitionVideos").add(video);
            JsonObject info = ObjectStore.credentials(request, key);
            info.addProperty("origin_type", "oss");
            info.addProperty("dir", key.substring(0, key.lastIndexOf('/') + 1));
            info.addProperty("prid", text(video, "prid"));
            return Reply.ok(request, info);
        }
        JsonObject video = state.find("competitionVideos", "prid", request.str("prid"));
        if (video == null || !text(video, "key").equals(key) || !text(video, "user_id").equals(userId)) {
            return Reply.fail("上传记录不存在");
        }
        if (ObjectStore.object(state, key) == null) {
            return Reply.fail("视频未上传成功，请重新上传");
        }
        video.addProperty("done", 1);
        JsonObject info = new JsonObject();
        info.addProperty("prid", text(video, "prid"));
        info.addProperty("file_name", request.str("filename"));
        return Reply.ok(request, info);
    }

    /** One competition as the user sees it: its phase, the user's sign-up, attempts left and button. */
    private static JsonObject view(JsonObject c, JsonObject user, State state) throws ParseException {
        String userId = text(user, "id");
        JsonObject view = new JsonObject();
        for (String f : new String[]{"id", "name", "logo", "detail_url", "award", "type_name", "free_join",
                "test_paper", "need_teacher", "need_video", "start_time", "end_time"}) {
            view.addProperty(f, text(c, f));
        }
        view.addProperty("id", Integer.parseInt(text(c, "id")));
        view.addProperty("if_lineoff", "0");
        int joins = 0;
        for (JsonElement j : state.table("competitionJoins")) {
            if (text(j.getAsJsonObject(), "competition_id").equals(text(c, "id"))) {
                joins++;
            }
        }
        view.addProperty("show_join_num", String.valueOf(joins));
        JsonObject join = join(state, userId, text(c, "id"));
        view.addProperty("teacher_name", join == null ? "" : text(join, "teacher_name"));
        Date now = new Date();
        JsonObject stage = null;
        for (JsonElement e : c.getAsJsonArray("stages")) {
            JsonObject s = e.getAsJsonObject();
            if (!now.before(time(s, "start_time")) && now.before(time(s, "end_time"))) {
                stage = s;
            }
        }
        JsonObject btn = new JsonObject();
        btn.addProperty("is_join", join == null ? 0 : 1);
        if (now.before(time(c, "start_time"))) {
            view.addProperty("weixin_status", 2);
            view.addProperty("status_name", "报名中");
            btn.addProperty("btnType", join == null ? "addCom" : "disabled");
            btn.addProperty("btn_text", join == null ? "立即报名" : "已报名");
        } else if (stage != null) {
            int left = remaining(state, userId, c, stage);
            view.addProperty("weixin_status", 3);
            view.addProperty("status_name", text(stage, "name") + "进行中");
            btn.addProperty("sid", text(stage, "id"));
            btn.addProperty("remained_times", join == null ? "-1" : String.valueOf(left));
            if (join == null) {
                btn.addProperty("btnType", "addCom");
                btn.addProperty("btn_text", "立即报名");
            } else if (left > 0) {
                btn.addProperty("btnType", "beginCom");
                btn.addProperty("btn_text", "开始比赛");
            } else {
                btn.addProperty("btnType", "disabled");
                btn.addProperty("btn_text", "次数已用完");
            }
        } else {
            view.addProperty("weixin_status", 4);
            view.addProperty("status_name", "已结束");
            btn.addProperty("btnType", "checkScore");
            btn.addProperty("btn_text", "查看成绩");
        }
        view.add("btnText", btn);
        return view;
    }

    private static Reply competitions(Request request, JsonArray list) {
        JsonObject info = new JsonObject();
        info.add("competitions", list);
        return Reply.ok(request, info);
    }

    /** The stage's attempts the user has left: total_times less the answers the user submitted. */
    private static int remaining(State state, String userId, JsonObject c, JsonObject stage) {
        int used = 0;
        for (JsonElement a : state.table("competitionAttempts")) {
            JsonObject attempt = a.getAsJsonObject();
            if (attempt.has("score") && !attempt.get("mock").getAsBoolean()
                    && text(attempt, "user_id").equals(userId) && text(attempt, "stage_id").equals(text(stage, "id"))) {
                used++;
            }
        }
        return Integer.parseInt(text(stage, "total_times")) - used;
    }

    /** A competition for everyone ("free_join" "1"), or the user holds the competition entitlement. */
    private static boolean entitled(State state, JsonObject c, String userId) {
        if (!"0".equals(text(c, "free_join"))) {
            return true;
        }
        for (JsonElement e : state.table("entitlements")) {
            JsonObject grant = e.getAsJsonObject();
            if (text(grant, "user_id").equals(userId) && "competition".equals(text(grant, "module"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject join(State state, String userId, String competitionId) {
        for (JsonElement e : state.table("competitionJoins")) {
            JsonObject join = e.getAsJsonObject();
            if (text(join, "user_id").equals(userId) && text(join, "competition_id").equals(competitionId)) {
                return join;
            }
        }
        return null;
    }

    private static JsonObject c(State state, JsonObject attempt) {
        return state.find("competitions", "id", text(attempt, "competition_id"));
    }

    private static JsonObject find(JsonArray records, String id) {
        for (JsonElement e : records) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Date time(JsonObject record, String field) throws ParseException {
        return new SimpleDateFormat(DAY_TIME).parse(text(record, field));
    }

    private static String text(JsonObject record, String field) {
        return record != null && record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }
}
