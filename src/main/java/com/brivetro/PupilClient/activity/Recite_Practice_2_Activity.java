/*
 * Hosts word-recitation practice in the rootView_recite_practice container, optionally preceded by
 * a word preview. onCreate keeps the screen on and calls initFromIntent, which reads the extras.
 * For activity "sun" or "repeat" with at least one usable word it shows FragmentWordPreview;
 * otherwise it calls showTestFragment. Finishing the preview swaps in the test step, and closing
 * the preview finishes the activity. showTestFragment adds WordReciteFragment only for "repeat".
 * The first time the window gains focus, a PracticeController result prompt may be shown, followed
 * by a microphone permission request for the repeat types.
 */
package com.brivetro.PupilClient.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.callback.PracticeTestListener;
import com.brivetro.PupilClient.entity.PracticeTestsBean.InfoBean.TestsBean.WordDataBean;
import com.brivetro.PupilClient.fragment.homework.FragmentWordPreview;
import com.brivetro.PupilClient.fragment.test.WordReciteFragment;
import com.brivetro.PupilClient.utils.PermissionHelper;
import com.brivetro.PupilClient.utils.PracticeController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * @Description: 背单词
 */
public class Recite_Practice_2_Activity extends ActivityManager {

    private Intent intent;
    private Bundle fragmentArgs;
    private WordReciteFragment wordTestFragment;
    private PracticeController permissionChecker;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    public String activityType;
    private boolean firstResume = true;
    /**
     * Both default to true when the extras are absent and are forwarded unchanged to
     * WordReciteFragment.
     */
    private boolean submitted,ended;
    /**
     * Decides whether onWindowFocusChanged shows the PracticeController result before requesting
     * the microphone.
     */
    private boolean vipAllowed = true;
    private List<WordDataBean> wordData;
    /**
     * Set by the first call to showTestFragment, even when no fragment is added. It blocks a
     * second test fragment and any later preview.
     */
    private boolean fragmentShown;
    private FragmentWordPreview previewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_practice_2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initFromIntent();
    }

    // -- 背单词预览覆盖 --

    private ArrayList<FragmentWordPreview.WordCard> buildWordCards() {
        // Collapses wordData into one card per distinct word. Entries with no id are skipped. The
        // key is the trimmed, lowercased text, or the id when the text is empty. The order list
        // keeps first-appearance order, which the HashMap does not. For example, "Apple", " apple"
        // and "Pear" give two cards: one of the two apple entries chosen at random, then pear.
        ArrayList<FragmentWordPreview.WordCard> res = new ArrayList<>();
        if (wordData == null) return res;

        // 按单词文本分组，同一单词只取一张卡片
        Map<String, ArrayList<WordDataBean>> groups = new HashMap<>();
        ArrayList<String> order = new ArrayList<>();
        for (WordDataBean w : wordData) {
            if (w == null || TextUtils.isEmpty(w.getId())) continue;
            String t = w.getText() == null ? "" : w.getText().trim().toLowerCase(Locale.ROOT);
            if (TextUtils.isEmpty(t)) t = w.getId();
            ArrayList<WordDataBean> list = groups.get(t);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(t, list);
                order.add(t);
            }
            list.add(w);
        }

        Random r = new Random();
        for (String t : order) {
            ArrayList<WordDataBean> list = groups.get(t);
            if (list == null || list.isEmpty()) continue;
            WordDataBean pick = list.size() == 1 ? list.get(0) : list.get(r.nextInt(list.size()));
            res.add(new FragmentWordPreview.WordCard(pick.getId(), pick.getText()));
        }
        return res;
    }

    private void onPreviewDone() {
        // The field is cleared before the removal so that onKeyDown and showPreview no longer see
        // a preview. Removal happens only if the fragment is still added, and
        // commitAllowingStateLoss lets it run even after state has been saved.
        Fragment pf = previewFragment;
        previewFragment = null;
        if (pf != null && pf.isAdded()) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.remove(pf);
            t.commitAllowingStateLoss();
        }
        // Leads to the test fragment only for "repeat"; for "sun" it only marks fragmentShown.
        showTestFragment();
    }

    private void onPreviewExit() {
        // Same teardown as onPreviewDone, but the whole activity is then closed instead of moving
        // on to the test.
        Fragment pf = previewFragment;
        previewFragment = null;
        if (pf != null && pf.isAdded()) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.remove(pf);
            t.commitAllowingStateLoss();
        }
        finish();
    }

    private void requestRecordPermission() {
        // Only the two repeat types request the microphone. On confirm, every activity in
        // activityStack is finished; on cancel, only this one is closed.
        if ("repeat".equals(activityType) || "repeatalone".equals(activityType)) {
            requestPermission(Manifest.permission.RECORD_AUDIO, new PermissionHelper.PermissionCallback() {
                @Override public void onConfirm() { activityStack.finishAll(); }
                @Override public void cancel()    { finish(); }
                @Override public void onGranted() {}
            });
        }
    }

    private void showTestFragment() {
        // Guards against a second call, for example onPreviewDone running after initFromIntent
        // already showed the test.
        if (fragmentShown) return;
        fragmentShown = true;
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The fragment receives the workId extra under the key "work", along with the flags and
        // the full wordData list, not the deduplicated preview cards.
        if ("repeat".equals(activityType)) {
            String workId = intent.getStringExtra("workId");
            boolean isPhonetic = intent.getBooleanExtra("isPhonetic", false);
            String ScoreLinePer = intent.getStringExtra("ScoreLinePer");
            wordTestFragment = new WordReciteFragment();
            fragmentArgs = new Bundle();
            fragmentArgs.putString("work", workId);
            fragmentArgs.putBoolean("isPhonetic", isPhonetic);
            fragmentArgs.putBoolean("isSubmit", submitted);
            fragmentArgs.putBoolean("isEnd", ended);
            fragmentArgs.putString("ScoreLinePer", ScoreLinePer);
            fragmentArgs.putSerializable("PracticeTestsBeanWordData", (Serializable) wordData);
            wordTestFragment.setArguments(fragmentArgs);
            transaction.replace(R.id.rootView_recite_practice, wordTestFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void showPreview(ArrayList<FragmentWordPreview.WordCard> cards) {
        // No preview is shown once the test step has started or while a preview is already up.
        if (fragmentShown || previewFragment != null) return;
        String taskId = intent.getStringExtra("workId");
        previewFragment = FragmentWordPreview.newInstance(cards, taskId);
        previewFragment.setListener(new FragmentWordPreview.Listener() {
            @Override public void onCompleted() { Recite_Practice_2_Activity.this.onPreviewDone(); }
            @Override public void onClosed() { Recite_Practice_2_Activity.this.onPreviewExit(); }
        });
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.rootView_recite_practice, previewFragment);
        t.commitAllowingStateLoss();
    }

    private void initFromIntent() {
        intent = getIntent();
        intent.getStringExtra("workId");
        if (permissionChecker == null) permissionChecker = new PracticeController(Recite_Practice_2_Activity.this);
        boolean vipHw = intent.getBooleanExtra("isVipHw", true);
        submitted = intent.getBooleanExtra("isSubmit", true);
        ended = intent.getBooleanExtra("isEnd", true);
        wordData = (ArrayList<WordDataBean>) intent.getSerializableExtra("PracticeTestsBeanWordData");
        // A missing isVipHw extra counts as true. Only when it is false does
        // permissionChecker.isSubmitted() decide vipAllowed.
        if (vipHw) vipAllowed = true;
        else vipAllowed = permissionChecker.isSubmitted();
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        String activity = intent.getStringExtra("activity");
        activityType = activity;

        // sun/repeat：先显示背单词预览，没有单词时直接进入练习
        if (!fragmentShown && previewFragment == null
                && ("sun".equals(activity) || "repeat".equals(activity))) {
            ArrayList<FragmentWordPreview.WordCard> cards = buildWordCards();
            // An empty or null wordData, or words that all lack an id, yield no cards, so the flow
            // goes straight to the test step.
            if (cards != null && !cards.isEmpty()) {
                showPreview(cards);
                return;
            }
        }
        showTestFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled. The preview consumes it while it can
        // step back internally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (previewFragment != null && previewFragment.canGoBack()) {
                previewFragment.goBack();
                return true;
            }
            if ("repeat".equals(activityType)) {
                // For "repeat", the press goes to finishPractice(3) and super.onKeyDown is not
                // called for it.
                if (wordTestFragment != null) wordTestFragment.finishPractice(3);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // firstResume makes this block run once, the first time the window gains focus.
        if (firstResume && hasFocus) {
            firstResume = false;
            if (!vipAllowed) {
                // In mode 1 the permission request waits until the prompt's onDone callback.
                permissionChecker.showResult(new PracticeTestListener.DoneCallback() {
                    @Override public void onDone() { requestRecordPermission(); }
                }, 1);
            } else {
                requestRecordPermission();
            }
        }
    }
}
