/*
 * Covers the recommendation web page and its script bridges, the tutorial group screen,
 * double-teacher courseware and replay, and the resource pack download. Each case starts from
 * main(), which resets the stub server, the login manager and the URL flag before logging pupil01
 * in. js calls page bridges by reflection, as a page script would. logged checks log lines for
 * results the JVM cannot show, such as a refused share request. Screens opened in turn are taken
 * with TestApp.next and awaited with TestApp.waitFor, because downloads and image loads finish
 * later.
 */
package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.activity.CoursewareActivity;
import com.brivetro.PupilClient.activity.DoubleTeacherActivity;
import com.brivetro.PupilClient.activity.ExclusiveGroupActivity;
import com.brivetro.PupilClient.activity.PreviewFileActivity;
import com.brivetro.PupilClient.activity.ResourceDownloadActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.fragment.RecommendFragment;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.LoginManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import stubserver.StubServer;

/** Recommendation page, tutorial group, double-teacher courses and their preview, resource packs. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** pupil01 logged in from the app's start (a server as seeded), on the main screen. */
    static Activity main() throws Exception {
        TestApp.server();
        // State from an earlier case must not leak: server data, the login manager singleton and
        // the URL flag are all reset before login.
        StubServer.reset();
        LoginManager.resetInstance();
        UrlString.cleanFlag();
        Activity main = TestApp.loginAs("pupil01", "123456");
        // The message names the screen actually reached, should login land elsewhere.
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        return main;
    }

    /** A method of a page bridge object, called as the page's script calls it. */
    static void js(Object bridge, String name, Object... args) throws Exception {
        // getMethods lists public methods, including inherited ones; the first one with a matching
        // name and argument count is used, so argument types are not checked between overloads of
        // the same arity.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                // The short settle lets UI work that the bridge posts run before the caller
                // asserts.
                TestApp.settle(300);
                return;
            }
        }
        // No matching method counts as a failure of the case, not a skipped call.
        throw new AssertionError("no bridge method " + name);
    }

    static boolean logged(String tag, String part) {
        // Searches every message logged under the tag for the substring; true on the first hit.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void recommendationPageWithItsBridges() throws Exception {
        Activity main = main();
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertTrue(shown instanceof RecommendFragment);
        WebView web = main.findViewById(R.id.rec_web);
        ShadowWebView page = shadowOf(web);

        // the day's page for this pupil: uid, and uuid = encrypt("uid#seconds")
        String url = page.getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.service.example/study/primary.html?uid=2&uuid="));
        assertTrue(url.endsWith("&origin=2"));
        // The uuid is the text between "uuid=" and "&origin".
        String uuid = url.substring(url.indexOf("uuid=") + 5, url.indexOf("&origin"));
        // Decrypted with MyApplication.appName as the key and trimmed, it must begin with the uid
        // 2 and a '#'.
        assertTrue(CryptoUtils.decrypt(MyApplication.appName, uuid).trim().startsWith("2#"));

        // the page reports a sub page: the app shows its own title bar with back, hides the tabs
        Object bridge = page.getJavascriptInterface("TpWeb");
        // A sub page url with the false flag brings up the app's own bar with the page's title.
        js(bridge, "onPageState", "https://www.service.example/study/word.html", false, "单词跟读");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rec_bottom_chrome).getVisibility());
        assertEquals("单词跟读", ((TextView) main.findViewById(R.id.rec_title)).getText().toString());
        // Reporting the start url again with true brings the top chrome back.
        js(bridge, "onPageState", url, true, "今日推荐");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rec_top_chrome).getVisibility());

        // open a page: the study page is opened in the page itself
        js(page.getJavascriptInterface("recommendAction"), "postMessage", "{\"action\":\"openPictureBook\",\"params\":{\"bookId\":3}}");
        // The bridge answers by evaluating script in the same page, which carries the scene path
        // and book=3.
        assertTrue(String.valueOf(page.getLastEvaluatedJavascript()), page.getLastEvaluatedJavascript().contains("'/Pb/scene.html','book=3'"));

        // buy: the page's button shares the shop page to WeChat (not installed here, so the request is refused)
        js(page.getJavascriptInterface("recommendAction"), "shareToBuy", "http://shop.learnsite.example/Mobile/courseUserConfirm.html");
        // Both log lines are needed: the first shows the url reached the handler, the second that
        // the share request was sent and refused.
        assertTrue(logged("FragmentRecommend", "shareToBuy url=http://shop.learnsite.example/Mobile/courseUserConfirm.html"));
        assertTrue(logged("FragmentRecommend", "sendReq ok=false"));
    }

    @Test
    public void recommendationLinksOpenTheExamsTabAndClassicPractice() throws Exception {
        Activity main = main();
        WebView web = main.findViewById(R.id.rec_web);
        // "more exams": the exams tab
        js(shadowOf(web).getJavascriptInterface("recommendAction"), "postMessage", "{\"action\":\"moreExams\"}");
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
        // The moreExams action switches the main screen to the exams tab's fragment.
        assertTrue(String.valueOf(shown), shown instanceof com.brivetro.PupilClient.fragment.test.ExamFragment);

        // "free item": the home tab, in its classic 同步练习 mode
        TestApp.click(main, R.id.tab_explain_radio);
        // The web view is looked up again after the tab switch, since the recommendation fragment
        // may have built a new one.
        web = main.findViewById(R.id.rec_web);
        js(shadowOf(web).getJavascriptInterface("recommendAction"), "postMessage", "{\"action\":\"openFreeItem\"}");
        TestApp.settle(500);
        shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertTrue(String.valueOf(shown), shown instanceof com.brivetro.PupilClient.practice.ProfileFragment);
        // The free item opens the home tab with its sync_practice mode checked and
        // PracticeFragment in the child container.
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.sync_practice)).isChecked());
        assertTrue(shown.getChildFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof com.brivetro.PupilClient.practice.PracticeFragment);
    }

    @Test
    public void tutorialGroupShowsAndSavesItsQrCode() throws Exception {
        Activity main = main();
        TestApp.click(main, R.id.tab_home_radio);
        TestApp.click(main, R.id.how_to_use);
        Activity group = TestApp.next(main, 5000);
        assertTrue(String.valueOf(group), group instanceof ExclusiveGroupActivity);
        ImageView qr = group.findViewById(R.id.image_group_qr);
        // Waits up to 10 s for the QR image, which loads from the server after the screen opens.
        assertTrue("the class group's QR code is shown", TestApp.waitFor(() -> qr.getDrawable() != null, 10000));
        assertTrue(TestApp.texts(group).contains("添加专属客服，快捷咨询软件使用问题"));

        // WeChat is not installed: the QR code is saved to the gallery
        TestApp.click(group, R.id.save_qr_view);
        // With no app to share to, saving writes the picture into a brivetro folder on external
        // storage; exactly one non-empty file must be there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "brivetro").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void doubleTeacherCourseCoursewareAndReplay() throws Exception {
        Activity main = main();
        // the lesson's courseware holds a picture too
        com.google.gson.JsonObject picture = new com.google.gson.JsonObject();
        picture.addProperty("materialName", "Unit1板书.png");
        picture.addProperty("materialUrl", "http://student.service.example/ads/splash.png");
        // Appending to the seeded course's materialList gives the courseware two rows: the PDF at
        // index 0 and this picture at index 1.
        StubServer.state().find("teachingCourses", "id", "1").getAsJsonArray("materialList").add(picture);
        TestApp.click(main, R.id.tab_home_radio);
        TestApp.click(main, R.id.self_assessment);
        Activity courses = TestApp.next(main, 5000);
        assertTrue(String.valueOf(courses), courses instanceof DoubleTeacherActivity);
        RecyclerView list = courses.findViewById(R.id.mine_course_list);
        // The course list fills after a server reply; two items are expected.
        assertTrue(TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        // Exact 480 by 1600 specs and a layout make the RecyclerView create its rows, so
        // getChildAt(0) is the first course.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View ended = list.getChildAt(0);
        assertEquals("Unit 1 Hello! 双师课堂", ((TextView) ended.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已结束", ((TextView) ended.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("2024-09-10 14:00-15:00", ((TextView) ended.findViewById(R.id.tv_time)).getText().toString());

        // the courseware: the PDF is downloaded and opened in the document reader
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ended.findViewById(R.id.tv_enter_course).performClick();
        Activity ware = TestApp.next(courses, 3000);
        assertTrue(String.valueOf(ware), ware instanceof CoursewareActivity);
        ListView wares = ware.findViewById(R.id.mListView);
        // Rows are built straight from the adapter with no recycled view, since the ListView
        // itself is never laid out.
        View row = wares.getAdapter().getView(0, null, wares);
        assertEquals("Unit1课件.pdf", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_open).performClick();
        Activity preview = TestApp.next(ware, 3000);
        assertTrue(String.valueOf(preview), preview instanceof PreviewFileActivity);
        TestApp.waitFor(() -> TestApp.texts(preview).contains("Unit1课件.pdf") && TestApp.texts(preview).size() > 1, 10000);
        ViewGroup content = preview.findViewById(R.id.rl_content);
        // The reader is the last child added to rl_content.
        View reader = content.getChildAt(content.getChildCount() - 1);
        assertTrue(String.valueOf(reader), reader instanceof com.tencent.smtt.sdk.TbsReaderView);
        TextView opened = (TextView) ((ViewGroup) reader).getChildAt(0);
        assertEquals("Unit1课件.pdf", opened.getText().toString());
        // the PDF viewer (pdfium is native) cannot open it on this JVM, and gives way to the name
        assertTrue(TestApp.waitFor(() -> ((ViewGroup) reader).getChildCount() == 1, 10000));
        // the picture is shown as a picture
        wares.getAdapter().getView(1, null, wares).findViewById(R.id.tv_open).performClick();
        Activity shown = TestApp.next(ware, 3000);
        ImageView image = shown.findViewById(R.id.iv_show);
        assertTrue(TestApp.waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null, 10000));

        // the recorded lesson plays in the video player
        String video = "http://student.service.example/teaching/lesson1.mp4";
        // Registers the lesson url with ShadowMediaPlayer: 60 000 ms long, no preparation delay,
        // so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(video)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ended.findViewById(R.id.tv_replay_course).performClick();
        // Replay starts from the course list screen and opens the same preview activity, this time
        // with the video player.
        Activity replay = TestApp.next(courses, 3000);
        assertTrue(String.valueOf(replay), replay instanceof PreviewFileActivity);
        GSYBaseVideoPlayer player = replay.findViewById(R.id.video_player);
        assertTrue(TestApp.waitFor(() -> player.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Unit 1 Hello! 双师课堂", player.getTitleTextView().getText().toString());
    }

    @Test
    public void resourcePackDownloadedAndUnpacked() throws Exception {
        Activity main = main();
        // nothing in the app opens the resource packs: started as its intent would
        Intent intent = new Intent(main, ResourceDownloadActivity.class);
        Activity packs = TestApp.start(intent);
        ExpandableListView list = packs.findViewById(R.id.resource_listview);
        // The pack list comes from the server; one group is expected within 10 s.
        assertTrue(TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1, 10000));
        list.expandGroup(0);
        // The child row is built directly from the adapter, with no recycled view.
        View unit = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        Button action = unit.findViewById(R.id.actionButton);
        assertEquals("下载", action.getText().toString());
        action.performClick();
        File resources = new File(com.brivetro.PupilClient.utils.StorageUtils2.getRootPath(0L), "Resource");
        // The text file shows the unpacking has begun; the extra settle lets the audio files
        // finish and the zip be deleted.
        assertTrue(TestApp.waitFor(() -> new File(resources, "xxkw/01030101.txt").exists(), 10000));
        TestApp.settle(1000);
        assertTrue(new File(resources, "mp3/01030101_01.mp3").exists());
        assertTrue("the zip is removed once unpacked", !new File(resources, "301.zip").exists());
        // The row is built again to read its label after the download, since the old view keeps
        // the old text.
        unit = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("已下载", ((Button) unit.findViewById(R.id.actionButton)).getText().toString());
    }
}
