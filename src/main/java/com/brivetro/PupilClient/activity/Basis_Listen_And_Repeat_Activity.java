/*
 * Runs a listen-and-repeat word practice screen: it reads the word list and start settings from
 * the launching intent, loads the user's word levels, then shows one word at a time in the custom
 * record view. doQuestion advances the shared questionIndex and, in auto mode, rotates testStyle
 * through 0 to 3; style 3 records the pupil's voice through SpokenExerciseController, and the
 * other styles are graded in the view, with a countdown in mode 0. A one-second ticker ends the
 * session at five minutes in mode 0. finishPractice grades the open question and calls saveRecord,
 * which uploads the record and opens HistoryActivity on success. The recorder must exist before
 * initViews runs, and the handler must exist before any delayed advance is posted.
 */
package com.brivetro.PupilClient.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.callback.ListEditListener;
import com.brivetro.PupilClient.callback.PlayerListener;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.entity.Basis_recite_words;
import com.brivetro.PupilClient.entity.MyMap;
import com.brivetro.PupilClient.entity.QuestionDetailBean;
import com.brivetro.PupilClient.entity.Ts_practice_record;
import com.brivetro.PupilClient.entity.Ts_test_record;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.entity.UserWordpartLevelsBean;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.CountdownTimer;
import com.brivetro.PupilClient.utils.HomeworkSubmitter;
import com.brivetro.PupilClient.utils.PermissionHelper;
import com.brivetro.PupilClient.utils.PracticeDataHelper;
import com.brivetro.PupilClient.utils.PracticeRecordSubmitter;
import com.brivetro.PupilClient.utils.ReciteAssist;
import com.brivetro.PupilClient.utils.SecondTicker;
import com.brivetro.PupilClient.utils.SpokenExerciseController;
import com.brivetro.PupilClient.utils.UserWordpartLevelsRequest;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.SpinnerWidget;
import com.brivetro.PupilClient.view.View_basis_listen_and_repeat;
import com.brivetro.PupilClient.view.keyboard.LetterKeyboardPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Basis_Listen_And_Repeat_Activity extends ActivityManager implements ListEditListener, CountdownTimer.CountdownListener, SecondTicker.TickListener {

    /**
     * Current question style; 0 to 3 are the styles auto mode rotates through, and 3 is the
     * voice-recording style.
     */
    private int testStyle;
    /**
     * Mode 0 runs the per-question countdown, the auto-advance after grading and the five-minute
     * session limit; other values do none of these.
     */
    private int testMode;
    /**
     * Index into questions of the word on screen; doQuestion increments it before showing, and
     * addAllAt resets it to 0.
     */
    private int questionIndex;
    /**
     * When true, doQuestion moves testStyle to the next style on every advance.
     */
    private boolean autoMode = false;
    private int previousStyle;

    private List<Basis_recite_words> questions;//题目
    private Basis_recite_words currentWord = null;

    /**
     * Counts elapsed seconds for the whole session; onTick reads it for the five-minute limit and
     * the spinners and exit button read it through getCount.
     */
    private SecondTicker scoreCounter;
    /**
     * Per-question countdown, started only in mode 0 for non-recording styles; it reports back
     * through onCountdownTick and onFinish.
     */
    private CountdownTimer countdownTimer;

    private TextView exitButton;
    private TextView scoreText;

    private View_basis_listen_and_repeat recordView;

    private TextView nextButton;

    private ConfirmPopup exitDialog;
    private ReciteAssist practiceHelper;

    private UserWordpartLevelsRequest wordLevelLoader;
    private HomeworkSubmitter uploader;
    private SpokenExerciseController recorder;

    private List<UserWordpartLevelsBean.DataBean> wordLevels;

    private Intent intent;

    private SpinnerWidget modeSpinner;
    private SpinnerWidget styleSpinner;

    /**
     * Main-looper handler; a message with what 1 calls doQuestion, which is how grading and answer
     * callbacks advance after a delay.
     */
    private Handler handler;

    /**
     * Knowledge entries passed in by the caller; updateLevels writes new levels into them before
     * they are sent back to HistoryActivity.
     */
    private List<BasicInfo> basicInfoList;
    /**
     * Advances to the next question. In auto mode the style is stepped first, e.g. from 3 it
     * becomes 4, which is over 3, so it wraps to 0. Unless the current style is 3, any running
     * exercise is stopped with "Z" before the wave view restarts. When the incremented index
     * reaches the list size, showResult is called instead of showing a question.
     */
    private void doQuestion() {
        try {
            questionIndex++;
            if (autoMode && ++testStyle > 3) {
                testStyle = 0;
            }
            Log.i("tag", "doQuestion: " + questionIndex);
            if (questions.size() > questionIndex) {
                if (testStyle != 3) {
                    if (recorder == null) {
                        recorder = new SpokenExerciseController(this);
                    }
                    recorder.stopExercise("Z");
                }
                recordView.startWave();
                showCurrentQuestion();
            } else {
                showResult();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the confirm dialog once and reuses it, but sets both button callbacks again on every
     * call; only the second button ends the practice, via finishPractice. Callers must call show
     * themselves afterwards.
     */
    private void showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = new ConfirmPopup(this);
            exitDialog.setMessage("本次练习尚未完成，确认退出？");
            exitDialog.setFirstButtonText("取消");
            exitDialog.setSecondButtonText("确定");
            exitDialog.build();
        }
        exitDialog.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {

            }
        });
        exitDialog.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                finishPractice();
            }
        });
    }

    /**
     * Looks up the views, fills both spinners from ReciteAssist labels and wires all listeners. It
     * calls recorder.setProgressListener, so readIntent must have created the recorder first.
     */
    private void initViews() {

        exitButton = (TextView) findViewById(R.id.exit);
        scoreText = (TextView) findViewById(R.id.score);

        recordView = (View_basis_listen_and_repeat) findViewById(R.id.quiz_wordDisplayView);
        modeSpinner = (SpinnerWidget) findViewById(R.id.quiz_patternSpinner);
        styleSpinner = (SpinnerWidget) findViewById(R.id.quiz_styleSpinner);
        nextButton = (TextView) findViewById(R.id.nextQuestion);

        modeSpinner.setSpinnerData(practiceHelper.getModeLabels(1));
        styleSpinner.setSpinnerData(practiceHelper.getModeLabels(2));

        modeSpinner.setValue(testMode);
        styleSpinner.setValue(testStyle);

        // Auto mode gets its own spinner background so the user can see that the style is
        // rotating.
        if (autoMode) {
            styleSpinner.setBackgroundResource(R.drawable.ic_pattern_all_bg);
        } else {
            styleSpinner.setBackgroundResource(R.drawable.ic_pattern_spinner_bg);
        }
        modeSpinner.setListener(new SpinnerWidget.ValueListener() {
            @Override
            public void onValueSelected(int value, String label) {
                // After 300 seconds, switching back to mode 0 is refused: the spinner is forced to
                // 1 and value becomes 1 before it is stored, so mode 0 cannot restart the
                // five-minute limit.
                if (scoreCounter.getCount() >= 5 * 60 && value == 0) {
                    CommonUtils.showShortToast(Basis_Listen_And_Repeat_Activity.this, "当前不可切换为自动模式");
                    modeSpinner.setValue(1);
                    value = 1;
                } else {
                    // When leaving a recording question, a recording still in progress is stopped;
                    // once the view is judging, the recorder has already stopped.
                    if (testStyle == 3) {
                        if (!recordView.isJudging()) {
                            recorder.stopExercise("Z");
                        }
                    }
                }

                // Every change of mode skips to the next question rather than reloading the
                // current one.
                testMode = value;
                doQuestion();
            }
        });
        styleSpinner.setListener(new SpinnerWidget.ValueListener() {
            @Override
            public void onValueSelected(int value, String label) {
                if (testStyle == 3) {
                    if (!recordView.isJudging()) {
                        recorder.stopExercise("Z");
                    }
                }
                // Spinner value 4 is the auto entry: it turns auto mode on and starts from style
                // 0, while any other value fixes the style and turns auto mode off.
                if (value == 4) {
                    autoMode = true;
                    testStyle = 0;
                } else {
                    testStyle = value;
                    autoMode = false;
                }
                if (autoMode) {
                    styleSpinner.setBackgroundResource(R.drawable.ic_pattern_all_bg);
                } else {
                    styleSpinner.setBackgroundResource(R.drawable.ic_pattern_spinner_bg);
                }
                doQuestion();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 0 before 300 seconds have passed, leaving needs confirmation; otherwise
                // the practice is saved and closed at once.
                if (scoreCounter.getCount() < 5 * 60 && testMode == 0) {
                    showExitConfirm();
                    exitDialog.show();
                } else {
                    finishPractice();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Style 1 in mode 0 is already checked in onAnswered, so it is not checked again
                // here, only shown. Other non-recording styles are checked and then shown without
                // advancing.
                if (testStyle != 3) {
                    if (testStyle != 1 || testMode != 0) {
                        recordView.checkAnswer();
                    }
                    recordView.showAnswerFeedback();
                } else {
                    // For recording, if judging has started, the button only advances; otherwise
                    // the recording is stopped, scored as result 3 and the index advances.
                    if (recordView.isJudging()) {
                        doQuestion();
                    } else {
                        recorder.stopExercise("Z");
                        recordView.setRecordResult(3);
                        doQuestion();
                    }
                }
            }
        });

        recordView.setOnOptionsItemOnClickListener(new View_basis_listen_and_repeat.AnswerListener() {
            @Override
            public void onAnswered() {
                Message msg = new Message();
                msg.what = 1;
                // Each answer schedules an advance 500 ms later through the handler; in style 1
                // under mode 0 the answer is also checked at once.
                handler.sendEmptyMessageDelayed(1, 500);
                if (testStyle == 1 && testMode == 0) {
                    recordView.checkAnswer();
                }
            }
        });
        recorder.setProgressListener(new PlayerListener() {
            @Override
            public void onStart(long ms) {
                recordView.setWaveStatus(ms, "录音中");
            }

            @Override
            public void onProgress(long ms) {
                recordView.setWaveStatus(ms, "正在播放");
            }

            @Override
            public void onStateChanged(int db) {
                recordView.setWaveInfo(db);
                CommonUtils.logInfo("Basis_Listen_And_Repeat_Activity.Activity", "声音：" + db);
            }

            @Override
            public void onStop() {
                recordView.setWaveText("判分中，请等待");
            }

            // The score passed here is bucketed: above 89 is result 1 and counted right; 70 to 89
            // is result 2 and 69 or less is result 3, both counted wrong. All three record the
            // answer with type "30".
            @Override
            public void onError(int score) {
                if (score > 89) {
                    recordView.setRecordResult(1);
                    recordView.checkAnswer();
                    recordView.recordAnswer(true, "30");
                } else if (score >= 70 && score <= 89) {
                    recordView.setRecordResult(2);
                    recordView.checkAnswer();
                    recordView.recordAnswer(false, "30");
                } else if (score < 70) {
                    recordView.setRecordResult(3);
                    recordView.checkAnswer();
                    recordView.recordAnswer(false, "30");
                }
                // Only mode 0 moves on without the user, 2000 ms after grading so the result stays
                // visible.
                if (testMode == 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendEmptyMessageDelayed(1, 2000);
                }
            }

        });
        // Created after the listeners are set; they read the field only when they fire, so it is
        // set by then.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    doQuestion();
                }
            }
        };
        // Keeps no reference to the popup; it is only created on the record view.
        new LetterKeyboardPopup(recordView, this);
    }

    /**
     * Copies the rounded new and old level of each question onto every BasicInfo whose knowledge
     * id equals the question's word id. The nested scan is entries times questions; if two
     * questions share an id, the later one wins.
     */
    private void updateLevels() {
        for (int i = 0; i < basicInfoList.size(); i++) {
            String id = basicInfoList.get(i).getKnowledgeId();
            for (int j = 0; j < questions.size(); j++) {
                if (questions.get(j).getWordId().equals(id)) {
                    basicInfoList.get(i).setLevel(Math.round(questions.get(j).getQuestionLevel()));
                    basicInfoList.get(i).setOldLevel(Math.round(questions.get(j).getQuestionoldLevel()));
                }
            }
        }
    }

    /**
     * Reads mode, style and the serialized question and BasicInfo lists from the intent; a style
     * above 3 turns auto mode on. The helpers are created here because initViews and onCreate use
     * them right after.
     */
    private void readIntent() {
        intent = getIntent();
        intent.getIntExtra("which", 0);
        testMode = intent.getIntExtra("testMode", 0);
        testStyle = intent.getIntExtra("testStyle", 0);
        intent.getStringExtra("wordId");
        questions = (List<Basis_recite_words>) intent.getSerializableExtra("QuestionData");
        basicInfoList = (ArrayList<BasicInfo>) intent.getSerializableExtra("BasicInfoList");
        if (testStyle > 3) {
            autoMode = true;
        }

        practiceHelper = new ReciteAssist(this, this);
        countdownTimer = new CountdownTimer(this);
        scoreCounter = new SecondTicker(this);
        recorder = new SpokenExerciseController(this);
    }

    /**
     * If the view is not judging yet, the open question is graded first: non-recording styles are
     * checked, and a recording is stopped and scored as result 3, wrong, type "30". Then both
     * timers and the recorder stop before the record is saved.
     */
    private void finishPractice() {
        if (!recordView.isJudging()) {
            if (testStyle != 3) {
                recordView.checkAnswer();
            } else {
                recorder.stopSpokenExercise();
                recordView.setRecordResult(3);
                recordView.recordAnswer(false, "30");
            }
        }
        scoreCounter.stop();
        countdownTimer.cancelTimer();
        recorder.stopExercise("Z");
        saveRecord(questions);
    }

    /**
     * Shows the word at questionIndex with the current style, mode and loaded word levels.
     */
    private void showCurrentQuestion() {
        Basis_recite_words current = currentWord = questions.get(questionIndex);
        if (testStyle == 4) {
            testStyle = previousStyle;
        } else {
            testStyle = testStyle;
        }

        recordView.setQuestion(current, testStyle, testMode, wordLevels);

        // Recording needs RECORD_AUDIO. On grant, the exercise starts with the word's voice path
        // and text. The onConfirm path closes every activity in activityStack, and cancel closes
        // only this screen.
        if (testStyle == 3) {
            Basis_recite_words word = questions.get(questionIndex);
            requestPermission(Manifest.permission.RECORD_AUDIO, new PermissionHelper.PermissionCallback() {
                @Override
                public void onConfirm() {
                    activityStack.finishAll();
                }

                @Override
                public void onGranted() {
                    if (recorder != null) {
                        recorder.startSpecialExercise(word.getVoicepath(), word.getWordText());
                    }
                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        } else {
            if (testStyle != 3 && testMode == 0) {
                // The countdown length comes from the word text through computeWidthForType;
                // styles 1, 11 and 12 use type 1, all others type 2.
                if (testStyle == 1 || testStyle == 11 || testStyle == 12) {
                    countdownTimer.start(CommonUtils.computeWidthForType(
                            questions.get(questionIndex).getWordText(), 1));
                } else {
                    countdownTimer.start(CommonUtils.computeWidthForType(
                            questions.get(questionIndex).getWordText(), 2));
                }
            }
        }
    }

    /**
     * Passes the finished word list to ReciteAssist with code 1.
     */
    private void showResult() {
        practiceHelper.dispatchWordList(questions, 1);
    }

    @Override
    public <T> void addAllAt(List<T> t, final int code) {
        if (questions == null || questions.size() == 0) {
            finish();
            Toast.makeText(getApplication(), "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            StringBuffer words = new StringBuffer();
            for (int i = 0; i < questions.size(); i++) {
                words.append(questions.get(i).getWordId().trim() + ",");
            }
            words = new StringBuffer(words.substring(0, words.length() - 1));
            final String str = words.toString();
            wordLevelLoader.loadUserWordpartLevels(str, new UserWordpartLevelsRequest.ResultCallback() {
                @Override
                public void onSuccess(UserWordpartLevelsBean bean) {
                    wordLevels = bean.getData();
                    if (code == 0) {
                        scoreCounter.reset();
                        questionIndex = 0;
                        showCurrentQuestion();
                    } else if (code == 1) {
                        questionIndex = 0;
                        showCurrentQuestion();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    CommonUtils.showShortToast(Basis_Listen_And_Repeat_Activity.this, "数据下载失败，请稍候重试");
                    finish();
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Override
    public <T> void addAt(T t, int code) {
        CommonUtils.showShortToast(this, "数据下载失败，请稍候重试");
        finish();
    }

    @Override
    public <T> void replaceAt(T outcome , int code) {
        Map<String, String> map = (Map<String, String>) outcome;
        String back = map.get("type");
        if ("submit".equals(back)) {
            Map<String,Integer> returnMap = practiceHelper.mapWordOldLevels(questions);
            intent = new Intent();
            MyMap myMap = new MyMap();
            myMap.setMap(returnMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", myMap);
            bundle.putSerializable("practicedWord", (Serializable) questions);
            bundle.putInt("which", 1);
            bundle.putInt("totalSum", recordView.getTotalCount()<=15?recordView.getTotalCount():15);
            bundle.putInt("trueSum", recordView.getRightCount());
            intent.putExtras(bundle);
            intent.setClass(Basis_Listen_And_Repeat_Activity.this, HistoryActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCountdownTick(int cycleNum) {
        recordView.setPromptText(CommonUtils.zeroPadTwoDigits(20 - cycleNum) + "S");
    }

    @Override
    public void onFinish() {
        recordView.checkAnswer();
        if (testStyle != 3) {
            recordView.showAnswerFeedback();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_basis_listen_and_repeat);
        readIntent();
        initViews();
        wordLevelLoader = new UserWordpartLevelsRequest(this);
        uploader = new HomeworkSubmitter(this);
        new PracticeDataHelper(this);
        practiceHelper.prepareWords(questions);
    }

    @Override
    protected void onDestroy() {
        // Timers stop and pending handler messages are dropped so no delayed doQuestion runs after
        // the screen is gone; then the recorder is released and cleared.
        super.onDestroy();
        scoreCounter.stop();
        countdownTimer.cancelTimer();
        handler.removeCallbacksAndMessages(null);
        recorder.releaseAllExercise();
        recordView.startWave();
        recorder = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press shows the confirm dialog and is consumed; repeats from a held
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitConfirm();
            exitDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存训练记录
     */
    public void saveRecord(List<Basis_recite_words> words) {
        // Maps the style to the upload test type: 0 gives "10", 1 and 2 keep "11", 3 gives "30"
        // with exercise type 1, and 4 to 12 give "1" to "9", e.g. style 7 gives "4". Any other
        // style gives "0".
        String time = CommonUtils.currentTimeString();
        int exerciseType = 0;
        String testType = "11";

        if (testStyle == 0) {
            exerciseType = 0;
            testType = "10";
        } else if (testStyle == 1 || testStyle == 2) {
            exerciseType = 0;
        } else if (testStyle == 3) {
            testType = "30";
            exerciseType =1;
        } else {
            if (testStyle == 4) {
                testType = "1";
            } else if (testStyle == 5) {
                testType = "2";
            } else if (testStyle == 6) {
                testType = "3";
            } else if (testStyle == 7) {
                testType = "4";
            } else if (testStyle == 8) {
                testType = "5";
            } else if (testStyle == 9) {
                testType = "6";
            } else if (testStyle == 10) {
                testType = "7";
            } else if (testStyle == 11) {
                testType = "8";
            } else if (testStyle == 12) {
                testType = "9";
            } else {
                testType = "0";
            }
        }

        Ts_practice_record practiceRecord = new ReciteAssist(this).buildPracticeRecord(questions, "0", "0", time, exerciseType);
        // Nothing is uploaded if the built record has no local id or its map is empty.
        if (TextUtils.isEmpty(practiceRecord.getLocalid())) {
            return;
        }
        Map<String, String> upParentMap = new ReciteAssist(this).practiceRecordToMap(practiceRecord);
        if (upParentMap.isEmpty()) {
            return;
        }
        List<Ts_test_record> testRecords = new ReciteAssist(this).buildTestRecords(practiceRecord, words, testType);
        List<QuestionDetailBean> list = recordView.getDetails();

        List<Map<String, String>> upChildrenMapList = new ReciteAssist(this).testRecordsToMaps(testRecords);

        StringBuilder sb = new StringBuilder("[");
        for (int k = 0, len = list.size(); k < len; k++) {
            QuestionDetailBean s = list.get(k);
            sb.append("{word_id:");
            sb.append(s.getWorkId());
            sb.append(", item_order:");
            sb.append(s.getItem_order());
            sb.append(", is_right:");
            sb.append(s.getIs_right());
            sb.append("}");
            if (k < len - 1) {
                sb.append(",");
            }
        }
        sb.append("]");

        List<Map<String, String>> allJsonList = new PracticeRecordSubmitter(this).toQuestionMaps(list);
        new com.google.gson.JsonArray();
        com.google.gson.JsonArray emisGpParent = new PracticeRecordSubmitter(this).toJsonArray(allJsonList);
        // On success, the levels are copied into basicInfoList and HistoryActivity opens with the
        // counts, not capped here; a failure only shows the server message when there is one.
        uploader.uploadPracticeRecordWithType(upParentMap, upChildrenMapList, emisGpParent, null, null, 1, new HomeworkSubmitter.UploadCallback() {
            @Override
            public void onError(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(Basis_Listen_And_Repeat_Activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(UploadPracticeRecordBean result) {
                if (result != null) {
                    updateLevels();
                    Toast.makeText(Basis_Listen_And_Repeat_Activity.this, "练习记录保存成功", Toast.LENGTH_SHORT).show();
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("which", 1);
                    bundle.putInt("totalSum", recordView.getTotalCount());
                    bundle.putInt("trueSum", recordView.getRightCount());
                    intent.putExtra("BasicInfoList", (Serializable) basicInfoList);
                    intent.putExtras(bundle);
                    intent.setClass(Basis_Listen_And_Repeat_Activity.this, HistoryActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });//提交练习记录
    }

    @Override
    public void onTick(int cycleNum) {
        String timeText = CommonUtils.formatMinutesSeconds(cycleNum);
        scoreText.setText(timeText);
        if (testMode == 0 && (cycleNum >= 5 * 60 && cycleNum <= 5 * 60 + 2)) {
            CommonUtils.showShortToast(this, "本次练习结束");
            finishPractice();
        }
    }
}
