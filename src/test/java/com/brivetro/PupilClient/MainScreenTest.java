package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.dialog.toggle.MineFragment;
import com.brivetro.PupilClient.fragment.RecommendFragment;
import com.brivetro.PupilClient.fragment.homework.HomeworkTabFragment;
import com.brivetro.PupilClient.fragment.practice.PaperListFragment;
import com.brivetro.PupilClient.fragment.test.ExamFragment;
import com.brivetro.PupilClient.practice.ProfileFragment;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The main screen (issue 4): its tabs and the background work around it, from the app's start after login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Logs pupil01 in as the login reply leaves the app (until the login job lands), and opens the main screen. */
    static Activity enterMain() throws Exception {
        TestApp.server();
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", true);
        MyApplication.setUserId(2);
        MyApplication.setAppKey("token-main");
        StubServer.state().user("2").addProperty("token", "token-main");
        MyApplication.saveVersionGradeUnit("1", "3", "03010101");
        return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        Activity main = enterMain();
        assertTrue(shown(main) instanceof RecommendFragment);
        int[] tabs = {R.id.tab_home_radio, R.id.tab_test_radio, R.id.tab_main_radio, R.id.tab_explain_radio,
                R.id.tab_homework_radio, R.id.tab_learn_radio};
        Class<?>[] fragments = {ProfileFragment.class, PaperListFragment.class, MineFragment.class,
                RecommendFragment.class, HomeworkTabFragment.class, ExamFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            TestApp.click(main, tabs[i]);
            assertEquals(fragments[i], shown(main).getClass());
            assertTrue(shown(main).isVisible());
        }
    }
}
