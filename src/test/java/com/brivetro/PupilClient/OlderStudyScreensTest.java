/*
 * Starts older word, grammar, game and appraisal screens straight from Intents, then checks what
 * each shows or what it starts next. loggedIn brings up the stub server and logs pupil01 in, for
 * the screens that read the pupil's book or id. The grammar list and games screen need only the
 * server. Results are read through adapters, intent extras and WebView shadows rather than by
 * clicking through the app.
 */
package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetro.PupilClient.activity.AppraiseOrReportActivity;
import com.brivetro.PupilClient.activity.GrammerActivity;
import com.brivetro.PupilClient.activity.LearnActivity;
import com.brivetro.PupilClient.activity.Learn_word_Activity;
import com.brivetro.PupilClient.activity.RecreationActivity;
import com.brivetro.PupilClient.activity.Select_word_Activity;
import com.brivetro.PupilClient.entity.GrammerGraspBean;
import com.brivetro.PupilClient.entity.WordInfoBean;
import com.brivetro.PupilClient.test.autotest.AutoTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The older word and grammar screens, which nothing in the app opens: each started as its own
 * screen (after login where it reads the pupil's book or id).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderStudyScreensTest {

    static Activity loggedIn() throws Exception {
        TestApp.server();
        Activity main = TestApp.loginAs("pupil01", "123456");
        // The visible texts are the failure message, so a login that stops on another screen shows
        // where it stopped.
        assertTrue(TestApp.texts(main).toString(), main instanceof MainActivity);
        return main;
    }

    static Intent screen(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void aWordTappedInTheUnitsWordListOpensItsLearning() throws Exception {
        loggedIn();
        Activity select = TestApp.start(screen(Select_word_Activity.class));
        ListView list = select.findViewById(R.id.words_list);
        // At least two rows are needed, because the row at index 1 is the one tapped.
        assertTrue(TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000));
        View row = list.getAdapter().getView(1, null, list);
        String word = ((TextView) row.findViewById(R.id.tv_word)).getText().toString();
        // The tap goes to word_container in a row built by getView, whose listener starts the
        // learning screen.
        row.findViewById(R.id.word_container).performClick();

        Activity learn = TestApp.next(select, 10000);
        assertTrue(String.valueOf(learn), learn instanceof Learn_word_Activity);
        // The learning screen receives the tapped word as the value extra and the whole list as
        // wordList, which has as many items as the adapter.
        assertEquals(word, ((WordInfoBean) learn.getIntent().getSerializableExtra("value")).getText());
        assertEquals(list.getAdapter().getCount(), ((List<?>) learn.getIntent().getSerializableExtra("wordList")).size());
        assertTrue(TestApp.texts(learn).contains(word));
    }

    @Test
    public void aGrammarPointShowsItsRuleAndExamplesAndItsPracticeOpensTheGrammarTest() throws Exception {
        loggedIn();
        // type "gramma" with grammaId 302 picks a grammar point, whose title, rule and example are
        // then read from the screen's texts.
        Activity learn = TestApp.start(screen(LearnActivity.class).putExtra("type", "gramma").putExtra("grammaId", "302"));
        TestApp.settle(300);
        List<String> texts = TestApp.texts(learn);
        assertTrue(texts.toString(), texts.contains("询问名字"));
        assertTrue(texts.toString(), texts.contains("问别人的名字用 What's your name?，回答用 My name is ... 或 I'm ...。"));
        assertTrue(texts.toString(), texts.contains("例句:What's your name? My name is Amy."));

        TestApp.click(learn, R.id.practice);
        // The practice intent is read from the shadow without starting the screen: it asks
        // AutoTestActivity for test type 13, with the point's id as myId.
        Intent test = shadowOf(learn).getNextStartedActivity();
        assertNotNull(test);
        assertEquals(AutoTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(13, test.getIntExtra("type", 0));
        assertEquals("302", test.getStringExtra("myId"));
    }

    @Test
    public void theGrammarMasteryListMarksItemsAtLevel70OrMoreAsGrasped() throws Exception {
        TestApp.server();
        Activity grammar = TestApp.start(screen(GrammerActivity.class));
        ListView list = grammar.findViewById(R.id.grammarList);
        // The adapter counts a footer after the ten items, so only indices 0 to 9 are checked as
        // items.
        assertEquals("ten items and the footer", 11, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            GrammerGraspBean item = (GrammerGraspBean) list.getAdapter().getItem(i);
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(item.getContent(), ((TextView) row.findViewById(R.id.tv_grammar_text)).getText().toString());
            // getCreatedFromResId gives the drawable resource set on the icon; a level of 70 gets
            // the grasped icon and 69 gets the marker.
            int icon = shadowOf(((ImageView) row.findViewById(R.id.iv_grammer_level)).getDrawable()).getCreatedFromResId();
            assertEquals("level " + item.getLevel(),
                    item.getLevel() >= 70 ? R.drawable.icon_practice_grasped : R.drawable.icon_practice_marker, icon);
        }
    }

    @Test
    public void theBreakGamesHelpTabShowsTheHelp() throws Exception {
        TestApp.server();
        Activity games = TestApp.start(screen(RecreationActivity.class));
        assertTrue(TestApp.texts(games).toString(), TestApp.texts(games).contains("课间游戏"));
        TestApp.click(games, R.id.tab_gameHelp_recreationGame);
        // Tapping the help tab brings the help title into the screen's texts.
        assertTrue(TestApp.texts(games).toString(), TestApp.texts(games).contains("游戏帮助"));
    }

    @Test
    public void theAppraisalPageOpensForTheLoggedInPupil() throws Exception {
        loggedIn();
        Activity appraise = TestApp.start(screen(AppraiseOrReportActivity.class).putExtra("data", "appraise"));
        // The appraisal screen puts its WebView as the first child of rootLayout; the URL loaded
        // must name getSpAppDetail_index and end with pupil01's id, 2.
        WebView page = (WebView) ((ViewGroup) appraise.findViewById(R.id.rootLayout)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("getSpAppDetail_index") && url.endsWith("userId=2"));
    }
}
