package com.brivetro.PupilClient;

import static com.brivetro.PupilClient.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.activity.CompetitionCenterActivity;
import com.brivetro.PupilClient.activity.CompetitionDetailActivity;
import com.brivetro.PupilClient.activity.PlanupActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.LoginManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivetro.PupilClient.test.cardtest.CardTestActivity;
import com.brivetro.PupilClient.utils.QuestionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

/** Competitions, from the main screen's Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {

    /** The pupil logged in from the app's start (a server as seeded), on the main screen. */
    static Activity main(String user, String password) throws Exception {
        TestApp.server();
        StubServer.reset();
        LoginManager.resetInstance();
        UrlString.cleanFlag();
        Activity main = TestApp.loginAs(user, password);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        return main;
    }

    /** Mine → 竞赛中心, its rules read and closed. */
    static Activity center(Activity main) throws Exception {
        TestApp.click(main, R.id.tab_main_radio);
        TestApp.click(main, R.id.my_competitionLayout);
        Activity center = TestApp.next(main, 3000);
        assertTrue(String.valueOf(center), center instanceof CompetitionCenterActivity);
        TestApp.settle(1000);
        tap("我知道了");
        return center;
    }

    /** The competition's card in the shown list (laid out as on a phone screen). */
    static View card(Activity center, String name) {
        RecyclerView list = center.findViewById(R.id.rv_competition);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + name + " in " + TestApp.texts(center));
    }


    /** Taps the shown view whose text is the given one (or its clickable parent), in the topmost window that has it. */
    static void tap(String text) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = TestApp.shown(roots.get(i), text);
            if (v != null) {
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                TestApp.settle(500);
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static JsonObject joinOf(String competitionId) {
        for (JsonElement e : StubServer.state().table("competitionJoins")) {
            JsonObject join = e.getAsJsonObject();
            if (String.valueOf(MyApplication.getStudentId()).equals(join.get("user_id").getAsString())
                    && competitionId.equals(join.get("competition_id").getAsString())) {
                return join;
            }
        }
        return null;
    }

    @Test
    public void centreListsSignsUpNamesTeacherShowsDetailAndScores() throws Exception {
        Activity main = main("pupil01", "123456");
        Activity center = center(main);
        for (String name : List.of("小学英语单词大赛", "英语口语风采展示", "全国小学英语能力测评")) {
            assertTrue(texts(card(center, name)).contains("立即报名"));
        }

        // sign up with the teacher's name the competition asks for, then change it
        signUp(center);
        assertTrue(TestApp.waitFor(() -> joinOf("2") != null, 5000));
        assertEquals("王老师", joinOf("2").get("teacher_name").getAsString());
        TestApp.settle(1000);
        View oral = card(center, "英语口语风采展示");
        assertTrue(texts(oral).containsAll(List.of("王老师", "开始比赛", "修改老师")));
        oral.findViewById(R.id.joinButton2).performClick();
        TestApp.settle(300);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dia_input)).setText("李老师");
        input.findViewById(R.id.dia_msg).performClick();
        assertTrue(TestApp.waitFor(() -> "李老师".equals(joinOf("2").get("teacher_name").getAsString()), 5000));
        TestApp.settle(1000);
        assertTrue(texts(card(center, "英语口语风采展示")).contains("李老师"));

        // my competitions: only the one signed up for
        TestApp.click(center, R.id.btn_mine);
        TestApp.settle(1000);
        assertEquals(1, ((RecyclerView) center.findViewById(R.id.rv_competition)).getAdapter().getItemCount());
        card(center, "英语口语风采展示");
        TestApp.click(center, R.id.btn_all);
        TestApp.settle(1000);

        // scores of a competition not yet taken
        card(center, "英语口语风采展示").findViewById(R.id.tv_competition_score_select).performClick();
        TestApp.settle(1000);
        Dialog scores = ShadowDialog.getLatestDialog();
        assertTrue(texts(scores.getWindow().getDecorView()).containsAll(List.of("展示赛", "未开始")));
        tap("确定");

        // the detail page
        card(center, "小学英语单词大赛").findViewById(R.id.container2).performClick();
        Activity detail = TestApp.next(center, 3000);
        assertTrue(detail instanceof CompetitionDetailActivity);
        assertEquals("http://student.service.example/competition/1.html",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());

        // a competition for entitled users: the server offers the upgrade, which opens the upgrade page
        card(center, "全国小学英语能力测评").findViewById(R.id.mainButton).performClick();
        TestApp.settle(1000);
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("升级资源"), 3000));
        assertNotNull(ShadowDialog.getLatestDialog());
        tap("升级资源");
        Activity upgrade = TestApp.next(center, 3000);
        assertTrue(String.valueOf(upgrade), upgrade instanceof PlanupActivity);
        assertEquals(null, joinOf("3"));

        // the award record (nothing in the app opens it yet): started as its intent would, it shows no awards
        Activity awards = TestApp.start(new Intent(center, com.brivetro.PupilClient.activity.CompetitionAwardRecordActivity.class));
        assertTrue(TestApp.texts(awards).containsAll(List.of("获奖记录", "暂无获奖记录")));
    }

    /** The phone's camera app and the permissions granted, as on a device set up for a competition (all-files access: TestApp). */
    static void deviceReady() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /** The camera app takes the selfie the activity asked for: a picture written to the asked-for uri. */
    static void selfie(Activity from) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("the camera was asked for a photo", asked);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(250, 220, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(out, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        TestApp.settle(1000);
    }

    private static JsonObject attemptOf(String stageId) {
        JsonObject found = null;
        for (JsonElement e : StubServer.state().table("competitionAttempts")) {
            JsonObject a = e.getAsJsonObject();
            if (String.valueOf(MyApplication.getStudentId()).equals(a.get("user_id").getAsString())
                    && stageId.equals(a.get("stage_id").getAsString())) {
                found = a;
            }
        }
        return found;
    }

    private static boolean stored(String keyPart) {
        for (JsonElement e : StubServer.state().table("objects")) {
            if (e.getAsJsonObject().get("key").getAsString().contains(keyPart)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void takeCompetitionWithSelfiesAndSeeTheScore() throws Exception {
        Activity main = main("pupil02", "654321");
        deviceReady();
        Activity center = center(main);
        card(center, "小学英语单词大赛").findViewById(R.id.mainButton).performClick();
        assertTrue(TestApp.waitFor(() -> joinOf("1") != null, 5000));
        TestApp.settle(1000);
        View word = card(center, "小学英语单词大赛");
        assertTrue(texts(word).containsAll(List.of("开始比赛", "比赛剩余次数：2")));

        // start: the face check asks for a selfie, which goes to the object store, then the paper opens
        word.findViewById(R.id.mainButton).performClick();
        TestApp.settle(1000);
        tap("去自拍");
        selfie(center);
        assertTrue(TestApp.waitFor(() -> stored("_1.jpg"), 5000));
        Activity test = TestApp.next(center, 5000);
        assertTrue(String.valueOf(test), test instanceof CardTestActivity);

        // the note counts down 5 s before it can be closed, then the paper is answered and submitted
        test.onWindowFocusChanged(true);
        TestApp.settle(5500);
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.countdown_rl);
        close.performClick();
        TestApp.settle(500);
        WebView web = test.findViewById(R.id.test_web);
        // the question page has loaded (once; the page's own script calls are not page loads)
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        TestApp.settle(300);
        // the pupil picks an option in each of the two questions; the page reports each as done
        ShadowWebView page = shadowOf(web);
        QuestionUtils.JsToAndroid js = (QuestionUtils.JsToAndroid) page.getJavascriptInterface("jsToAndroid");
        js.setDone(1);
        js.setDone(2);
        TestApp.settle(300);
        TestApp.click(test, R.id.chinese_submit);
        tap("保存答案");
        // the app asked the page for the answers (javascript:get_user_answer()); the page answers:
        // Amy is ten (option 3, index 2), the cat likes fish (option 2, index 1)
        js.getUserAnswer(new String[]{"2", "1"}, "2");
        TestApp.settle(500);

        // the second selfie, then the answers are saved with their score
        tap("去自拍");
        selfie(test);
        assertTrue(TestApp.waitFor(() -> attemptOf("11") != null && attemptOf("11").has("score"), 5000));
        assertTrue(stored("_2.jpg"));
        assertEquals(10f, attemptOf("11").get("score").getAsFloat(), 0.01f);
        assertTrue(test.isFinishing());

        // the score shows in the centre, one attempt fewer left
        center.findViewById(R.id.ll_srl);
        TestApp.click(center, R.id.btn_mine);
        TestApp.settle(1000);
        word = card(center, "小学英语单词大赛");
        assertTrue(texts(word).contains("比赛剩余次数：1"));
        word.findViewById(R.id.tv_competition_score_select).performClick();
        TestApp.settle(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("初赛", "10.0")));
    }

    /** The phone's gallery: the videos it holds, with their files (as MediaStore answers a picked item's _data). */
    public static class Gallery extends android.content.ContentProvider {
        static final java.util.Map<String, String> FILES = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (FILES.containsKey(uri.toString())) {
                cursor.addRow(new Object[]{FILES.get(uri.toString())});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An upload's progress counts the bytes written so far against the whole body. */
    @Test
    public void uploadProgressCountsTheBytesWritten() throws Exception {
        List<long[]> reports = new java.util.ArrayList<>();
        okhttp3.RequestBody body = new com.brivetro.PupilClient.utils.ProgressRequestBody(
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("video/mp4"), new byte[300_000]),
                (downloaded, fileSize) -> reports.add(new long[]{downloaded, fileSize}));
        body.writeTo(new okio.Buffer());
        assertTrue(reports.size() > 1);
        assertTrue(reports.get(0)[0] < reports.get(0)[1]);
        assertEquals(300_000, reports.get(0)[1]);
        assertEquals(300_000, reports.get(reports.size() - 1)[0]);
    }

    @Test
    public void uploadTheCompetitionVideo() throws Exception {
        Activity main = main("pupil01", "123456");
        deviceReady();
        // a recorded video in the gallery
        Uri picked = galleryVideo("oral.mp4", 7);

        Activity center = center(main);
        Intent pick = videoPicker(center);
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // checked, uploaded to the object store, confirmed: the server holds the video
        assertTrue(TestApp.waitFor(() -> {
            for (JsonElement e : StubServer.state().table("competitionVideos")) {
                JsonObject v = e.getAsJsonObject();
                if ("2".equals(v.get("user_id").getAsString()) && v.has("done")) {
                    return true;
                }
            }
            return false;
        }, 10000));
        assertTrue(stored("competition/video/2/2/"));
        TestApp.settle(500);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜您，上传成功！"));
    }

    /** The pupil signs up for the oral competition with the teacher's name 王老师. */
    static void signUp(Activity center) {
        card(center, "英语口语风采展示").findViewById(R.id.mainButton).performClick();
        TestApp.settle(300);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dia_input)).setText("王老师");
        input.findViewById(R.id.dia_msg).performClick();
    }

    /** A recorded video of 300 kB under this name, in the gallery under this id. */
    static Uri galleryVideo(String name, int id) throws Exception {
        java.io.File movie = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(movie)) {
            out.write(new byte[300_000]);
        }
        Uri picked = Uri.parse("content://media/external/video/media/" + id);
        Gallery.FILES.put(picked.toString(), movie.getAbsolutePath());
        org.robolectric.Robolectric.buildContentProvider(Gallery.class).create("media");
        return picked;
    }

    /** Signed up for the oral competition, the pupil taps its video button and reads the tip: the gallery is asked for a video. */
    static Intent videoPicker(Activity center) {
        if (joinOf("2") == null) {
            signUp(center);
            assertTrue(TestApp.waitFor(() -> joinOf("2") != null, 5000));
            TestApp.settle(1000);
        }
        View oral = card(center, "英语口语风采展示");
        assertEquals(View.VISIBLE, oral.findViewById(R.id.videoButton).getVisibility());
        oral.findViewById(R.id.videoButton).performClick();
        TestApp.settle(1000);
        tap("我知道了");
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    /** A video the gallery gives without a file path (as newer Android does) is not uploaded, and the centre stays open. */
    @Test
    public void aPickedVideoWithoutAFilePathIsNotUploaded() throws Exception {
        Activity main = main("pupil01", "123456");
        deviceReady();
        Uri picked = Uri.parse("content://media/external/video/media/8");
        Gallery.FILES.put(picked.toString(), null);
        org.robolectric.Robolectric.buildContentProvider(Gallery.class).create("media");
        Activity center = center(main);
        Intent pick = videoPicker(center);
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        TestApp.settle(2000);
        assertTrue(!center.isFinishing() && !stored("competition/video/2/2/"));
    }

    /** The pupil leaves the centre while the picked video's upload is still being checked: nothing more shows on the closed screen. */
    @Test
    public void leavingWhileTheVideoIsCheckedShowsNothingAfterwards() throws Exception {
        Activity main = main("pupil01", "123456");
        deviceReady();
        Uri picked = galleryVideo("left.mp4", 9);
        Activity center = center(main);
        Intent pick = videoPicker(center);
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // the check is asked for, and the pupil goes back before its answer
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int shown = ShadowDialog.getShownDialogs().size();
        TestApp.back(center, main);
        TestApp.settle(3000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The pupil signs up for a competition and goes back before the answer: nothing more shows on the closed screen. */
    @Test
    public void leavingWhileSigningUpShowsNothingAfterwards() throws Exception {
        Activity main = main("pupil01", "123456");
        Activity center = center(main);
        signUp(center);
        int shown = ShadowDialog.getShownDialogs().size();
        TestApp.back(center, main);
        assertTrue(TestApp.waitFor(() -> joinOf("2") != null, 5000));
        TestApp.settle(1000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
