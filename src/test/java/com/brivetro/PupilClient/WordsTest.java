/*
 * Robolectric tests that drive the pupil client's screens and check what they show. Most tests
 * call enterMain to store the privacy consent, user 2 and unit 01030101 and start MainActivity.
 * They then open a bottom tab with tab, click through views, and assert on the texts TestApp.texts
 * returns and on the activity TestApp.next gives back. The study-menu tests also call entitle
 * after enterMain, so the course tables grant the module cards that clickCard then finds by their
 * visible text. setUp runs TestApp.server before each test, and the last test calls WordDao
 * directly without opening any screen.
 */
package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.activity.NewLearnActivity;
import com.brivetro.PupilClient.activity.NewLearn_word_Activity;
import com.brivetro.PupilClient.activity.NewSelect_word_Activity;
import com.brivetro.PupilClient.activity.SearchWordActivity;
import com.brivetro.PupilClient.activity.SelectActivity;
import com.brivetro.PupilClient.activity.VocabularyDetailActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.WordDao;
import com.brivetro.PupilClient.entity.WordSearch;
import com.brivetro.PupilClient.test.autotest.AutoTestActivity;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Word learning, grammar, articles, the study menu's modules and the dictionary. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.server();
    }

    /** pupil01 logged in on unit 01030101 (二年级上册 Unit01), as the login leaves the app, on the main screen. */
    private static Activity enterMain() throws Exception {
        // Stored before TestApp.start, so the value is already in preference file Sp_1 when
        // MainActivity is created.
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", true);
        MyApplication.setUserId(2);
        // The tests below compare against these values: the unit switch expects 01030102
        // afterwards, and the grade switch expects grade "4" and unit 01040101.
        MyApplication.saveVersionGradeUnit("1", "3", "01030101");
        return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The user's course entitles the study modules, as the course sync leaves the user's database. */
    private static void entitle() {
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        // Course id 5 ties the four rows together: ts_user_course, ts_course_book and
        // ts_course_auth all point to it. user_id 2 matches setUserId(2) in enterMain, and
        // version_id 1 with grade_id 3 matches saveVersionGradeUnit("1", "3", ...).
        ContentValues product = new ContentValues();
        product.put("id", 5);
        product.put("name", "同步学习");
        product.put("school_type", 1);
        product.put("version_id", 1);
        product.put("status", 1);
        db.insert("ts_course", null, product);
        ContentValues course = new ContentValues();
        course.put("user_id", 2);
        course.put("course_id", 5);
        course.put("course_type", 1);
        course.put("status", 1);
        db.insert("ts_user_course", null, course);
        ContentValues book = new ContentValues();
        book.put("course_id", 5);
        book.put("version_id", 1);
        book.put("grade_id", 3);
        book.put("school_type", 1);
        db.insert("ts_course_book", null, book);
        ContentValues auth = new ContentValues();
        auth.put("course_id", 5);
        auth.put("module_id", 2);
        auth.put("oper_id", 2);
        auth.put("school_type", 1);
        auth.put("status", 1);
        db.insert("ts_course_auth", null, auth);
    }

    private static Fragment tab(Activity main, int radio) {
        // Lets TestApp.settle(1500) pass after the radio click, then returns whatever fragment
        // R.id.framelayout holds at that point.
        TestApp.click(main, radio);
        TestApp.settle(1500);
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private static boolean shows(Activity a, String text) {
        // List.contains compares whole strings, so the text must equal one shown text exactly;
        // "共4个" would not match a view showing "共4个，".
        return TestApp.texts(a).contains(text);
    }

    private static void clickRow(ListView list, int position) {
        // The row view is freshly built by getView with a null convertView, not taken from the
        // on-screen children. The id argument is the position, so a listener that reads the id
        // gets the position too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestApp.settle(300);
    }

    /** Clicks the row's own clickable view, for lists whose adapters listen on a view of the row. */
    private static void clickRow(ListView list, int position, int rowViewId) {
        // The fresh row's child is clicked directly, which fires only a listener the adapter
        // attached to that child; ListView's item-click listener is not involved.
        list.getAdapter().getView(position, null, list).findViewById(rowViewId).performClick();
        TestApp.settle(300);
    }

    /** The home tab's unit practice page → the unit's word list. */
    @Test
    public void unitWordListFromHomeTab() throws Exception {
        Activity main = enterMain();
        tab(main, R.id.tab_home_radio);
        // Waits up to 5000 for the practice page's count text before clicking, so word_link is
        // pressed on a page that already shows unit 01030101's data.
        assertTrue(TestApp.waitFor(() -> shows(main, "共4个，"), 5000));
        TestApp.click(main, R.id.word_link);
        Activity detail = TestApp.next(main, 3000);
        // String.valueOf puts the activity that actually opened, or null, into the failure
        // message.
        assertTrue(String.valueOf(detail), detail instanceof VocabularyDetailActivity);
        assertTrue(TestApp.waitFor(() -> shows(detail, "goodbye"), 5000));
        List<String> texts = TestApp.texts(detail);
        assertTrue(texts.toString(), texts.contains("背单词详情"));
        // Four words, matching the "共4个，" count shown on the practice page.
        assertTrue(texts.containsAll(List.of("hello", "hi", "goodbye", "name")));
    }

    /** The login screen's search → the offline dictionary: prefix list, word detail, word audio. */
    @Test
    public void dictionaryFromLoginSearch() throws Exception {
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", true);
        MyApplication.setUserId(1);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the last entry in the list is
        // the one the speak button made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity login = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TestApp.click(login, R.id.btn_confirm);
        Activity search = TestApp.next(login, 3000);
        assertTrue(String.valueOf(search), search instanceof SearchWordActivity);

        // Typing "re" leaves exactly one row, "red", the same single match the prefix test below
        // gets for "r".
        TestApp.type(search, R.id.ed_search, "re");
        TestApp.settle(300);
        ListView list = search.findViewById(R.id.lv_history);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shows(search, "red"));
        // The detail is read from the same search activity afterwards; clicking the row opens no
        // new activity.
        clickRow(list, 0);

        List<String> texts = TestApp.texts(search);
        assertTrue(texts.toString(), texts.contains("英: [red]   美: [red]"));
        assertTrue(texts.toString(), texts.contains("adj. 红色的\nn. 红色"));
        assertTrue(texts.toString(), texts.contains("Red is my favourite colour."));
        assertTrue(texts.toString(), texts.contains("红色是我最喜欢的颜色。"));

        String url = "http://static.wordbook.example/book/mp3/red.mp3";
        // Must be registered before the click. ShadowMediaPlayer rejects a data source it has no
        // MediaInfo for, and MediaInfo(500, 0) gives a 500 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
        TestApp.click(search, R.id.iv_speak);
        assertEquals(DataSource.toDataSource(url), shadowOf(players.get(players.size() - 1)).getDataSource());
        // A real HTTP request through the proxy named by the http.proxyHost and http.proxyPort
        // system properties. Both must be set when this test runs, because Integer.parseInt fails
        // on a missing port.
        HttpURLConnection audio = (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort")))));
        assertEquals(200, audio.getResponseCode());
        assertEquals("audio/mpeg", audio.getContentType());
    }

    /** The home tab's grade and unit picker → the practice page reloads for the new unit. */
    @Test
    public void switchingUnitReloadsPracticePage() throws Exception {
        Activity main = enterMain();
        tab(main, R.id.tab_home_radio);
        assertTrue(TestApp.waitFor(() -> shows(main, "共4个，"), 5000));
        // 2A-Unit01 is the label shown for the starting unit 01030101.
        assertTrue(shows(main, "2A-Unit01"));

        TestApp.click(main, R.id.current_grade_and_unit);
        // The most recently shown popup, which is the picker opened by the click just above.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(picker);
        View content = picker.getContentView();
        GridView units = content.findViewById(R.id.unit_grid);
        // The starting grade offers two units; choosing index 1 and pressing OK moves to the
        // second one.
        assertEquals(2, units.getAdapter().getCount());
        units.performItemClick(units.getAdapter().getView(1, null, units), 1, 1);
        content.findViewById(R.id.ok_button).performClick();
        TestApp.settle(1500);

        // After the switch, the stored unit, the label and the count ("共3个，" instead of "共4个，")
        // all change together.
        assertEquals("01030102", MyApplication.getUnitId());
        assertTrue(TestApp.waitFor(() -> shows(main, "2A-Unit02") && shows(main, "共3个，"), 5000));
    }

    /** A book whose grade the grade table doesn't name is left out; the grade picked after it is the one kept. */
    @Test
    public void switchingGradeWhenABookHasNoGradeName() throws Exception {
        // A positional insert, so the five values follow ts_book's column order.
        MyApplication.getInstance().getDatabase().execSQL("INSERT INTO ts_book VALUES (?, ?, ?, ?, ?)", new Object[] {90, 1, 0, 1, "英语学前"});
        // Cleared after the insert and before the main screen starts, so the picker the click
        // opens is built once the new row exists.
        com.brivetro.PupilClient.view.UnitPicker.clearInstance();
        Activity main = enterMain();
        tab(main, R.id.tab_home_radio);
        TestApp.click(main, R.id.current_grade_and_unit);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView grades = content.findViewById(R.id.grade_grid);
        // Still two grades: the inserted book adds no entry to the grade grid.
        assertEquals(2, grades.getAdapter().getCount());
        grades.performItemClick(grades.getAdapter().getView(1, null, grades), 1, 1);
        content.findViewById(R.id.ok_button).performClick();
        TestApp.settle(300);
        // Only a grade was clicked and no unit, yet the stored unit becomes 01040101 along with
        // grade "4".
        assertEquals("4", MyApplication.getGradeId());
        assertEquals("01040101", MyApplication.getUnitId());
    }

    /** The study menu's words module: word card list → a word's learning page. */
    @Test
    public void wordsModuleFromStudyMenu() throws Exception {
        Activity main = enterMain();
        // Called once MainActivity is running and before the study tab is opened.
        entitle();
        tab(main, R.id.tab_test_radio);
        assertTrue(TestApp.waitFor(() -> shows(main, "背单词"), 5000));
        clickCard(main, "背单词");
        Activity words = TestApp.next(main, 3000);
        assertTrue(String.valueOf(words), words instanceof NewSelect_word_Activity);
        assertTrue(TestApp.waitFor(() -> shows(words, "goodbye"), 5000));
        // Row 0 is clicked through its rl_word_outer_container view, and the learning page that
        // opens shows hello.
        clickRow(words.findViewById(R.id.word_list), 0, R.id.rl_word_outer_container);
        Activity learn = TestApp.next(words, 5000);
        assertTrue(String.valueOf(learn), learn instanceof NewLearn_word_Activity);
        assertTrue(TestApp.waitFor(() -> shows(learn, "hello"), 5000));
    }

    /** The study menu's grammar module: the unit's grammar items → one item's explanation and example. */
    @Test
    public void grammarModuleFromStudyMenu() throws Exception {
        Activity main = enterMain();
        entitle();
        tab(main, R.id.tab_test_radio);
        assertTrue(TestApp.waitFor(() -> shows(main, "学语法"), 5000));
        clickCard(main, "学语法");
        Activity select = TestApp.next(main, 3000);
        assertTrue(String.valueOf(select), select instanceof SelectActivity);
        assertTrue(TestApp.waitFor(() -> shows(select, "询问名字"), 5000));
        // Position 1 is the grammar item whose page then shows 询问名字 and its example sentence.
        clickRow(select.findViewById(R.id.mLearnGrammaListView), 1, R.id.container);
        Activity learn = TestApp.next(select, 3000);
        assertTrue(String.valueOf(learn), learn instanceof NewLearnActivity);
        assertTrue(TestApp.waitFor(() -> shows(learn, "询问名字"), 3000));
        assertTrue(TestApp.texts(learn).contains("例句:What's your name? My name is Amy."));
    }

    private static void clickCard(Activity main, String name) {
        androidx.recyclerview.widget.RecyclerView cards = main.findViewById(R.id.recycler_view);
        // getChildCount counts only the cards currently laid out, not every adapter item, so a
        // card that is not attached is never found and the AssertionError below is thrown.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            List<String> texts = new ArrayList<>();
            collect(card, texts);
            // Matches on the exact text of any TextView inside the card; the click then goes to
            // that card's bt_handle, not to the card itself.
            if (texts.contains(name)) {
                card.findViewById(R.id.bt_handle).performClick();
                TestApp.settle(500);
                return;
            }
        }
        throw new AssertionError("no card " + name);
    }

    private static void collect(View v, List<String> out) {
        // Buttons are TextViews too, so their labels are collected as well, in depth-first order.
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The articles module (opened only by intent, type "text"): the unit's texts → the article test (AutoTest type 9). */
    @Test
    public void articlesOfTheUnitOpenTheArticleTest() throws Exception {
        // The returned activity is not kept; the call is made for the preferences, user and unit
        // it stores.
        enterMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class);
        intent.putExtra("type", "text");
        // An empty ArrayList passed as a Serializable extra.
        intent.putExtra("mSixDataList", new ArrayList<>());
        Activity select = TestApp.start(intent);
        assertTrue(TestApp.waitFor(() -> shows(select, "What's your name?(你叫什么名字？)"), 3000));
        assertTrue(shows(select, "Hello, I'm Tom.(你好，我是汤姆。)"));
        clickRow(select.findViewById(R.id.mInterpretationList), 1);
        Activity test = TestApp.next(select, 5000);
        assertTrue(String.valueOf(test), test instanceof AutoTestActivity);
        // getIntExtra falls back to 0, so an intent without a type fails this check instead of
        // passing.
        assertEquals(9, test.getIntent().getIntExtra("type", 0));
        // myId "2" belongs to the article at list position 1.
        assertEquals("2", test.getIntent().getStringExtra("myId"));
    }

    /** The dictionary's prefix search: at most ten words, a word's rows merged into one entry of "category meaning " pairs. */
    @Test
    public void prefixSearchMergesAWordsRows() {
        // Set before WordDao is created.
        MyApplication.setUserId(2);
        List<WordSearch> found = new WordDao(RuntimeEnvironment.getApplication()).searchWordsByPrefix("r");
        assertEquals(1, found.size());
        assertEquals("red", found.get(0).getWord());
        // The two meaning rows of "red" are merged as category, space, meaning, space for each
        // row: "adj. 红色的 " + "n. 红色 ". This leaves a trailing space, unlike the newline-joined
        // text on the detail screen.
        assertEquals("adj. 红色的 n. 红色 ", found.get(0).getMeaning());
        // A prefix with no match gives an empty list rather than null, since size() is called on
        // it.
        assertEquals(0, new WordDao(RuntimeEnvironment.getApplication()).searchWordsByPrefix("x").size());
    }
}
