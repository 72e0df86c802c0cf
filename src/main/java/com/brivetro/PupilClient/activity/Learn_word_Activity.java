/*
 * Shows one word from a caller-supplied list, with its picture, word audio and example audio, and
 * launches AutoTestActivity for its practice tests. currentWord and wordIndex track the position
 * in wordList; the next button advances and wraps to the start, unless every word scores above 69
 * on all four skills, in which case it shows a dialog instead. The two MediaPlayers never play
 * together: starting one stops and releases the other if it is playing. After returning from
 * another screen, onRestart reloads the list through WordListLoader, which answers through
 * notifyList and refreshes the current word's scores.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.entity.WordInfoBean;
import com.brivetro.PupilClient.test.autotest.AutoTestActivity;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.utils.WordListLoader;
import com.brivetro.PupilClient.utils.WordPartLevelHelper;
import com.brivetro.PupilClient.view.LoadingDialog;
import com.brivetro.PupilClient.view.View_Learn_Word;
import com.brivetro.PupilClient.view.View_Word_grasp_practice;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 学习具体单词的页面
 */
public class Learn_word_Activity extends ActivityManager implements Notifier {

    /**
     * Receives this activity as its Notifier, so the results of loadWordList arrive in notifyList.
     */
    private WordListLoader controller;
    private View_Learn_Word learnView;
    private View_Word_grasp_practice graspView;
    private TextView writeTestButton;
    private TextView speakTestButton;
    /**
     * Reused first for the launching intent and then for each test launch.
     */
    private Intent intent;
    private ImageView backButton;
    private ImageView voicePlayButton;
    private ImageView samplePlayButton;
    /**
     * Created lazily; it is released and set to null only when stopped mid-playback, and a new one
     * is created on the next play.
     */
    private MediaPlayer voicePlayer;
    /**
     * Follows the same lifecycle as voicePlayer, but for the example-sentence audio.
     */
    private MediaPlayer sampleVoicePlayer;
    private TextView nextButton;
    /**
     * Taken from the "wordList" extra; notifyList replaces the entry at wordIndex with freshly
     * loaded data.
     */
    private List<WordInfoBean> wordList;
    /**
     * Taken from the "index" extra (default 0) and assumed to be currentWord's position in
     * wordList, since notifyList writes to that slot.
     */
    private int wordIndex = 0;
    private WordInfoBean currentWord;
    private PopupWindow tipPopup;
    private Context context;
    /**
     * The learnword01 view, used as the anchor for the first-run tip popup.
     */
    private View anchorView;
    /**
     * Shown by the next button once every word in the list is mastered.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_word_activity_layout);
        context = this;
        // Views must exist before readIntentExtras, because it ends by calling refreshWordView.
        initViews();
        readIntentExtras();
        bindNextButton();
        // showTipPopup reads the anchor's width, which is only set after layout; posting with a
        // 400 ms delay runs it after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPrefsHelper helper = new SharedPrefsHelper(Learn_word_Activity.this);
                boolean isFirstClick = helper.getBoolean2("is_first_click", true);
                // The flag is cleared before it is checked, so the tip appears only on the very
                // first launch.
                helper.putBoolean2("is_first_click", false);
                if (isFirstClick) {
                    showTipPopup(anchorView);
                }
            }
        }, 400L);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.backButton);
        nextButton = (TextView) findViewById(R.id.nextButton);
        anchorView = findViewById(R.id.learnword01);
        learnView = (View_Learn_Word) findViewById(R.id.learn_word_listen_mode);
        graspView = (View_Word_grasp_practice) findViewById(R.id.learn_word_grasp_practice);
        writeTestButton = (TextView) findViewById(R.id.writeTestButton);
        speakTestButton = (TextView) findViewById(R.id.speakTestButton);

        // The play buttons live inside learnView, so they are looked up through it rather than
        // through the activity.
        voicePlayButton = (ImageView) learnView.findViewById(R.id.play_word_voice);
        samplePlayButton = (ImageView) learnView.findViewById(R.id.play_sample_voice);
        controller = new WordListLoader(this, this);
        dialog = new LoadingDialog(this, R.style.Processdialog);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        learnView.setOnViewClickListener(new View_Learn_Word.LearnWordClickListener() {

            @Override
            public void onViewClick(int code) {
                // Code 1 shows the picture, 2 plays the word audio and 3 plays the example audio;
                // other codes are ignored.
                switch (code) {
                    case 1:
                        showWordPicture();
                        break;
                    case 2:
                        playWordVoice();
                        break;
                    case 3:
                        playSampleVoice();
                        break;
                }
            }
        });
        graspView.setOnViewClickListener(new View_Word_grasp_practice.GraspPracticeClickListener() {

            @Override
            public void onViewClick(int code) {
                // Codes 1 to 4 launch tests with type values 1000, 1002, 1001 and 1003 in that
                // order; other codes are ignored.
                switch (code) {
                    case 1:
                        startWriteTest();
                        break;
                    case 2:
                        startSpeakTest();
                        break;
                    case 3:
                        startReadTest();
                        break;
                    case 4:
                        startListenTest();
                        break;
                }
            }
        });
        writeTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button launches type 1004, and the speak button below launches type 1005.
                startReviewTest();
            }
        });
        speakTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPracticeTest();
            }
        });
    }

    private void startPracticeTest() {
        // All six launchers build the same intent and differ only in the "type" value; each sends
        // the current word's id and word type.
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1005);
        intent.putExtra("myId", currentWord.getId());
        intent.putExtra("wordType", currentWord.getType());
        startActivity(intent);
    }

    private void startReviewTest() {
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1004);
        intent.putExtra("myId", currentWord.getId());
        intent.putExtra("wordType", currentWord.getType());
        startActivity(intent);
    }

    private void startListenTest() {
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1003);
        intent.putExtra("myId", currentWord.getId());
        intent.putExtra("wordType", currentWord.getType());
        startActivity(intent);
    }

    private void startReadTest() {
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1001);
        intent.putExtra("myId", currentWord.getId());
        intent.putExtra("wordType", currentWord.getType());
        startActivity(intent);
    }

    private void startSpeakTest() {
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1002);
        intent.putExtra("myId", currentWord.getId());
        intent.putExtra("wordType", currentWord.getType());
        startActivity(intent);
    }

    private void startWriteTest() {
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1000);
        intent.putExtra("myId", currentWord.getId());
        intent.putExtra("wordType", currentWord.getType());
        startActivity(intent);
    }

    private void playWordVoice() {
        playVoiceAudio(currentWord.getVoicePath());
    }

    private void playSampleVoice() {
        playSampleAudio(currentWord.getSampleVoicePath());

    }

    private void playSampleAudio(String fileName) {
        // Stops the other player only if it is playing; an idle player is kept for reuse.
        if (voicePlayer != null) {// 当学习模式的音频文件播放时
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
                voicePlayer.release();
                voicePlayer = null;
                voicePlayButton
                        .setImageResource(R.drawable.bt_vedio_sound_style);
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            // Files are resolved as the storage root plus "Resource/mp3/" plus the name stored on
            // the word.
            String dicPath = StorageUtils2.getRootPath(0L) + "Resource/mp3/";
            try {
                if (sampleVoicePlayer == null) {
                    sampleVoicePlayer = new MediaPlayer();
                }
                // reset() lets one player be reused for a new file; prepare() loads synchronously
                // before start().
                sampleVoicePlayer.reset();
                sampleVoicePlayer.setDataSource(dicPath+fileName);
                sampleVoicePlayer.prepare();
                sampleVoicePlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            samplePlayButton
                    .setImageResource(R.drawable.vedio_sounding_style);
            // The completion listener restores the idle icon once playback ends on its own.
            sampleVoicePlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            samplePlayButton
                                    .setImageResource(R.drawable.bt_vedio_sound_style);
                        }
                    });
        } else {
            // A null file name gives no feedback; only an empty string shows the no-audio toast.
            if ("".equals(fileName)) {
                CommonUtils.showAppToast("当前暂无音频");
            }
        }
    }

    private void playVoiceAudio(String fileName) {
        // Mirrors playSampleAudio, stopping the example player and then playing the word audio.
        if (sampleVoicePlayer != null) {// 当学习模式的音频文件播放时
            if (sampleVoicePlayer.isPlaying()) {
                sampleVoicePlayer.stop();
                sampleVoicePlayer.release();
                sampleVoicePlayer = null;
                samplePlayButton
                        .setImageResource(R.drawable.bt_vedio_sound_style);
            }
        }

        if (!TextUtils.isEmpty(fileName)) {
            String dicPath = StorageUtils2.getRootPath(0L) + "Resource/mp3/";
            try {
                if (voicePlayer == null) {
                    voicePlayer = new MediaPlayer();
                }
                voicePlayer.reset();
                voicePlayer.setDataSource(dicPath+fileName);
                voicePlayer.prepare();
                voicePlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            voicePlayButton
                    .setImageResource(R.drawable.vedio_sounding_style);
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    voicePlayButton
                            .setImageResource(R.drawable.bt_vedio_sound_style);
                }
            });
        } else {
            if ("".equals(fileName)) {
                CommonUtils.showAppToast("当前暂无音频");
            }
        }
    }

    private void showWordPicture() {
        // Only words of type 0 with a picture name are looked up, at the storage root plus
        // "Resource/images/". Because refreshWordView calls this on every word change, words of
        // other types show the no-picture toast each time.
        if (currentWord.getType() == 0 && !TextUtils.isEmpty(currentWord.getPicture())) {
            String purePictureName = "Resource/images/"
                    + currentWord.getPicture();
            String dicPath = StorageUtils2.getRootPath(0L) + purePictureName;
            File dicFile = new File(dicPath);
            // A missing file shows a failed-download toast instead of a picture.
            if (dicFile.exists()) {
                learnView.setWordPicture(dicPath);
            } else {
                CommonUtils.showAppToast("图片下载失败");
            }
        } else {
            CommonUtils.showAppToast("暂无图片");
        }
    }

    private void bindNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops any playing audio before switching words, so the icons and players do not
                // belong to the previous word.
                if (voicePlayer != null) {// 当学习模式的音频文件播放时
                    if (voicePlayer.isPlaying()) {
                        voicePlayer.stop();
                        voicePlayer.release();
                        voicePlayer = null;
                        voicePlayButton
                                .setImageResource(R.drawable.bt_vedio_sound_style);
                    }
                }
                if (sampleVoicePlayer != null) {// 当学习模式的音频文件播放时
                    if (sampleVoicePlayer.isPlaying()) {
                        sampleVoicePlayer.stop();
                        sampleVoicePlayer.release();
                        sampleVoicePlayer = null;
                        samplePlayButton
                                .setImageResource(R.drawable.bt_vedio_sound_style);
                    }
                }
                // 统计写、说、读、听四项均超过69分的单词数
                int masteredCount = 0;
                // A word counts as mastered only if all four scores exceed 69. For example, scores
                // 80, 75, 90, 70 count, but 100, 100, 100, 69 do not.
                for (int i = 0; i < wordList.size(); i++) {
                    boolean checked = true;
                    if (wordList.get(i).getWordWrite() > 69
                            && wordList.get(i).getWordSpeak() > 69
                            && wordList.get(i).getWordRead() > 69
                            && wordList.get(i).getWordListen() > 69) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    if (checked) {
                        masteredCount++;
                    }
                }
                // With every word mastered (or an empty list, where 0 >= 0), the dialog is shown
                // and wordIndex does not move.
                if (masteredCount >= wordList.size()) {
                    dialog.showDialog(dialog);
                } else {
                    wordIndex++;
                    // The card is reset before the next word is loaded into it.
                    learnView.resetCard();
                    if (wordIndex < wordList.size()) {
                        currentWord = wordList.get(wordIndex);
                    } else {
                        // Wraps past the last word back to index 0.
                        wordIndex = 0;
                        currentWord = wordList.get(wordIndex);
                    }
                    refreshWordView();
                }
            }
        });
    }

    private void refreshWordView() {
        // Pushes the current word into both views and then tries to show its picture.
        learnView.set_word_info(currentWord);
        showWordPicture();
        graspView.set_value(currentWord);
    }

    private void showTipPopup(View anchor) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.learn_word_tip_popup_layout, null);
        // A background drawable is set so that touches outside the popup dismiss it.
        tipPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        tipPopup.setFocusable(true);
        tipPopup.setOutsideTouchable(true);
        tipPopup.setBackgroundDrawable(new BitmapDrawable());
        int width_anchor = anchor.getWidth();
        int width_measure = view.getMeasuredWidth();
        // Centres the popup under the anchor and halves the shift. For example, an anchor 400 wide
        // and a popup 200 wide give (200 - 100) / 2 = 50.
        int offX = (width_anchor / 2 - width_measure / 2) / 2;
        tipPopup.showAsDropDown(anchor, offX, 0);
        // Dims the page while the tip is open; the dismiss listener restores full alpha.
        setWindowAlpha(0.5f);
        tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * @param alpha 0~1
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        // Only exactly 1f clears FLAG_DIM_BEHIND; any other value sets it along with the alpha.
        if (alpha == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }


    private void readIntentExtras() {
        intent = getIntent();
        // The "value" extra must be present, because the log call below dereferences currentWord.
        currentWord = (WordInfoBean) intent.getSerializableExtra("value");
        wordList = (List<WordInfoBean>) intent.getSerializableExtra("wordList");
        wordIndex = intent.getIntExtra("index", 0);
        CommonUtils.logInfo("Learn_word_Activity.ActivityManager",
                currentWord.toString());
        // Requires initViews to have run, since this fills learnView and graspView.
        refreshWordView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the words when the activity becomes visible again, for example after a test, so
        // the scores are current.
        controller.loadWordList();
    }

    @Override
    public <T> void notifyItem(T item, int position) {

    }

    @Override
    public <T> void notifyList(List<T> list, int position) {
        switch (position) {
            case 0:
                // Only position 0 is handled. The row whose text equals currentWord's text updates
                // graspView and replaces the entry at wordIndex, but currentWord itself keeps the
                // old object.
                List<WordInfoBean> tempWordList = (List<WordInfoBean>) list;
                for (int i = 0; i < tempWordList.size(); i++) {
                    if (tempWordList.get(i).getText().toString()
                            .equals(currentWord.getText())) {
                        graspView.setValueAt(tempWordList, i);
                        wordList.set(wordIndex, tempWordList.get(i));
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStop() {
        // Only players that are playing are stopped and released; idle ones stay allocated for
        // reuse.
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.stop();
            voicePlayer.release();
            voicePlayer = null;
        }
        if (sampleVoicePlayer != null && sampleVoicePlayer.isPlaying()) {
            sampleVoicePlayer.stop();
            sampleVoicePlayer.release();
            sampleVoicePlayer = null;
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, recomputing the levels on currentWord before the
        // views are redrawn.
        new WordPartLevelHelper().applyLevels(currentWord);
        refreshWordView();
    }

}
