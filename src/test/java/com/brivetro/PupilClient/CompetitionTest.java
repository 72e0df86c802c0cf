package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.activity.CompetitionCenterActivity;
import com.brivetro.PupilClient.activity.CompetitionDetailActivity;
import com.brivetro.PupilClient.activity.PlanupActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Competitions (issue 11, jobs 43 and 44), from the main screen's Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {

    /** pupil01 logged in, on the main screen. */
    static Activity main() throws Exception {
        TestApp.server();
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", true);
        MyApplication.setUserId(2);
        MyApplication.setAppKey("token-competition");
        StubServer.state().user("2").addProperty("token", "token-competition");
        MyApplication.saveVersionGradeUnit("1", "3", "03010101");
        return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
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

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown view whose text is the given one (or its clickable parent), in the topmost window that has it. */
    static void tap(String text) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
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

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JsonObject joinOf(String competitionId) {
        for (JsonElement e : StubServer.state().table("competitionJoins")) {
            JsonObject join = e.getAsJsonObject();
            if ("2".equals(join.get("user_id").getAsString()) && competitionId.equals(join.get("competition_id").getAsString())) {
                return join;
            }
        }
        return null;
    }

    @Test
    public void centreListsSignsUpNamesTeacherShowsDetailAndScores() throws Exception {
        Activity main = main();
        Activity center = center(main);
        for (String name : List.of("小学英语单词大赛", "英语口语风采展示", "全国小学英语能力测评")) {
            assertTrue(texts(card(center, name)).containsAll(List.of("立即报名", "0人参赛")));
        }

        // sign up with the teacher's name the competition asks for, then change it
        View oral = card(center, "英语口语风采展示");
        oral.findViewById(R.id.mainButton).performClick();
        TestApp.settle(300);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dia_input)).setText("王老师");
        input.findViewById(R.id.dia_msg).performClick();
        assertTrue(TestApp.waitFor(() -> joinOf("2") != null, 5000));
        assertEquals("王老师", joinOf("2").get("teacher_name").getAsString());
        TestApp.settle(1000);
        oral = card(center, "英语口语风采展示");
        assertTrue(texts(oral).containsAll(List.of("王老师", "开始比赛", "修改老师")));
        oral.findViewById(R.id.joinButton2).performClick();
        TestApp.settle(300);
        input = ShadowDialog.getLatestDialog();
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
    }
}
