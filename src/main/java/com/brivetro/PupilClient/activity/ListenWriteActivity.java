/*
 * Runs a timed listen-and-write drill: for each item in kwtxList it plays an audio clip, lets the
 * pupil type what was heard, grades the typed letters when moving on, and uploads the session when
 * it ends. In automatic mode, initData schedules message 400. That calls playCurrentWord, which
 * prepares the MediaPlayer and starts it from onPrepared. On completion a WaitTimerThread sleeps
 * for waitTime and posts message 10, and playNextWord then replays the item or grades it and
 * advances. Worker threads never touch views; they post numbered messages to uiHandler, which
 * updates the countdowns, runs the practice clock and ends the session about five minutes in. The
 * threads and the click handlers coordinate only through shared fields such as currentIndex,
 * currentRound, isPaused, isPlayingFlag and tickRunning.
 */
package com.brivetro.PupilClient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.ProgressRequestCallback;
import com.brivetro.PupilClient.database.PracticeDao;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.entity.Basis_recite_words;
import com.brivetro.PupilClient.entity.GeneralPractices;
import com.brivetro.PupilClient.entity.Kwtx;
import com.brivetro.PupilClient.entity.MyMap;
import com.brivetro.PupilClient.entity.PracticeRecord;
import com.brivetro.PupilClient.entity.Ts_practice_record;
import com.brivetro.PupilClient.entity.Ts_test_record;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.HomeworkSubmitter;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.PracticeApi;
import com.brivetro.PupilClient.utils.PracticeRecordSubmitter;
import com.brivetro.PupilClient.utils.ReciteAssist;
import com.brivetro.PupilClient.utils.ResultHolder;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.utils.TsConfigReader;
import com.brivetro.PupilClient.view.keyboard.LetterKeyboardPopup;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener for both the fixed controls and the items of the option
 * popups, so onClick dispatches every tap by view id.
 */
public class ListenWriteActivity extends ActivityManager implements View.OnClickListener {

    /**
     * The head entry is the file currently being fetched; message 100 removes it when it succeeds
     * and message 101 requests it again when it fails.
     */
    private List<ResultHolder> downloadQueue;//下载队列

    /**
     * Index into kwtxList of the item being played; the skip and advance paths may push it one
     * past the end before they wrap it back to 0.
     */
    private int currentIndex;//播放列表索引

    /**
     * Counts how many times the current item has been played, starting at 1; advanceRound and
     * skipToNext reset it to 1 when moving to another item.
     */
    private int currentRound = 1;//当前播放遍数
    private RelativeLayout keyboardContainer;
    private Button nextButton, modeButton, playTimesButton, waitTimeButton, mp3StyleButton;
    private ImageView pauseImage, playToggleView;
    private EditText answerEdit;
    private TextView timeText, secondsText;
    /**
     * Reused by updateCountdown and updatePlayTime to turn millisecond counts into formatted text;
     * both run on the UI thread.
     */
    private Date tmpDate = new Date();
    private SharedPrefsHelper prefs;

    private TextView timerText;
    private List<Basis_recite_words> questionList;//默写题集合
    private RelativeLayout overlayLayout;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the free space requested from StorageUtils2 when
     * resolving the resource folder.
     */
    private long minStorageBytes = 100 * 1024 * 1024;//sd卡所需空间大小
    private LinearLayout controlLayout, playControlLayout;
    private ProgressDialog downloadDialog;//下载对话框

    private MediaPlayer mediaPlayer;
    private int practiceType;
    /**
     * checkAnswer grades the item at this index and does nothing while it equals currentIndex,
     * which is how replays of the same item skip grading.
     */
    private int lastAnswerIndex;//上一题索引
    //储备更新数组
    private Map<String, Integer> wordLevelMap;

    /**
     * The Continue button of the mobile-network dialog calls notify on this monitor, waking
     * whichever thread waits on it; being static, it is shared by all instances.
     */
    private static Object dialogLock = new Object();

    private int testMode;//0：自动模式/1：手动模式
    /**
     * Takes 1, 2 or 3; advanceRound compares currentRound with it to decide between a replay and
     * the next item.
     */
    private int playTimes = 1;//播放遍数
    /**
     * Milliseconds the WaitTimerThread sleeps after a clip ends before posting the advance
     * message.
     */
    private int waitTime = 10000;//等待时间
    /**
     * Set by getAudioPath in random mode; playNextWord reuses it for a replay so the same item
     * keeps the same language across rounds.
     */
    private int randomChoice;//随机播放0,为英文，1为中文
    private int mp3Style = 0;//语音播放选择0/1/2--->英-中-随机

    /**
     * correctRate is an integer percentage recomputed by checkAnswer after every graded answer.
     */
    private int rightCount = 0, wrongCount = 0, correctRate = 0;
    private TextView rightCountText, wrongCountText, correctRateText;
    private TextView totalRoundText, currentIndexText, levelText;
    /**
     * Holds the level and counts of the item being played; onPrepared reloads it from practiceDao,
     * and checkAnswer changes it before the next item is prepared.
     */
    private PracticeRecord practiceRecord;
    /**
     * Counts failed downloads; once it passes 3, message 101 closes the progress dialog and shows
     * a network toast.
     */
    private int retryCount = 0;
    private TickThread tickThread;
    /**
     * 练习总计时线程的运行标志
     */
    private boolean tickRunning = false;
    /**
     * Holds milliseconds, not seconds: message 300 adds 1000 per tick, so five minutes is 300000.
     * The value is also sent as the duration in uploadPracticeRecord.
     */
    private long elapsedSeconds = 0;

    private PracticeDao practiceDao;

    private LastTimeThread lastTimeThread;//等待倒计时显示线程
    private WaitTimerThread timerThread;//答题等待计时线程;
    private PlayTimeThread playTimeThread;//播放音频计时线程
    /**
     * 暂停后，重开第一遍音频时标志(线程中控制)
     */
    private boolean isPaused = false;

    private List<BasicInfo> basicInfoList;//各基础训练项目的知识点
    /**
     * Becomes true on the first playCurrentWord; until then skipToNext ignores the next button,
     * and the first play zeroes the counters.
     */
    private boolean started = false;//音频开启标志
    /**
     * Turns a millisecond count into minutes and seconds for the practice clock; for example 65000
     * is shown as 01:05.
     */
    private SimpleDateFormat minuteFormat = new SimpleDateFormat("mm:ss");
    /**
     * Gives only the seconds field, so 15000 becomes "15", while values of a minute or more wrap,
     * such as 61000 becoming "01".
     */
    private SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
    /**
     * LastTimeThread and PlayTimeThread loop only while this is true; pausePlayback clears it, so
     * those loops stop at their next check.
     */
    private boolean isPlayingFlag = false;
    private String versionId;
    private List<Kwtx> kwtxList;
    /**
     * playTimeLeft and waitTimeLeft count down in steps of 1000 ms through messages 150 and 200;
     * pausedPosition is the player position in ms saved for seekTo on resume.
     */
    private int playTimeLeft, waitTimeLeft, pausedPosition;
    /**
     * Last seconds text shown by updateCountdown; message 300 parses it into extTime when the
     * five-minute mark falls inside an answer wait.
     */
    private String secondsString;

    /**
     * Extra milliseconds granted past five minutes so the item in progress can finish; it stays 0
     * until the clock reaches 300000.
     */
    private int extTime = 0;
    private PopupWindow optionPopup;
    /**
     * Local folder, ending in Resource/mp3/, to which the audio file names of kwtxList are
     * appended.
     */
    private String resourceDir;

    /**
     * segmentStartMillis is stamped when a clip finishes; pausePlayback subtracts it from the
     * pause time to get elapsedMillis.
     */
    private long segmentStartMillis, elapsedMillis;
    private long nowMillis;

    /**
     * Created during construction on the main thread, so it runs on the main looper. Codes: 0
     * download dialog, 1 mobile-network prompt, 10 advance, 100/101/102 download outcome and
     * progress, 150 play countdown, 200 wait countdown, 300 practice clock, 400 start playback.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    downloadDialog = new ProgressDialog(ListenWriteActivity.this);
                    downloadDialog.setTitle("文件下载");
                    downloadDialog.setMessage("正在下载,请稍后......");
                    // The maximum is the number of items, so the main bar counts whole files while
                    // message 102 shows the percent of the current file.
                    downloadDialog.setMax(kwtxList.size());
                    downloadDialog.setIndeterminate(false);
                    downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    downloadDialog.show();
                    break;
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListenWriteActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您正在使用移动网络，是否继续？");
                    builder.setCancelable(false);
                    builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // notify may only be called while holding the monitor, which is why
                            // the call sits in a synchronized block.
                            synchronized (dialogLock) {
                                dialogLock.notify();
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                    break;
                case 10:
                    playNextWord();
                    break;
                case 100:
                    // A download succeeded. The finished head is dropped and progress is set to
                    // max minus remaining; for example, with max 10 and 3 left the bar shows 7.
                    if (downloadQueue.size() > 0) {
                        downloadQueue.remove(0);
                    }
                    downloadDialog.setProgress(downloadDialog.getMax() - downloadQueue.size());
                    if (downloadQueue.size() > 0) {
                        // Downloads run one after another: each success starts the next head
                        // entry, so the queue is consumed in order.
                        downloadResource(downloadQueue.get(0).getValue(), downloadQueue.get(0).code());
                    } else {
                        // Nothing left to fetch, so in automatic mode playback begins after a 5 s
                        // delay.
                        downloadDialog.cancel();
                        if (testMode == 0) {//自动模式
                            uiHandler.postDelayed(playCurrentRunnable, 5000);
                        }
                    }
                    break;
                case 101:
                    // A download failed. The same head entry is requested again, and once more
                    // than three failures have been counted the dialog is closed with a toast.
                    retryCount++;
                    if (downloadQueue.size() > 0) {
                        downloadResource(downloadQueue.get(0).getValue(), downloadQueue.get(0).code());
                    } else {
                        downloadDialog.cancel();
                    }
                    if (retryCount > 3) {
                        downloadDialog.cancel();
                        Toast.makeText(getApplicationContext(), "网络异常,请检查后重试.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 102:
                    // arg1 is the 0 to 100 percent of the current file computed in onLoading.
                    downloadDialog.setSecondaryProgress(msg.arg1);
                    break;
                case 150:
                    // playTimeLeft starts at the clip duration set in onPrepared and drops 1000
                    // per message from PlayTimeThread.
                    playTimeLeft = playTimeLeft - 1000;
                    updatePlayTime(playTimeLeft);
                    break;
                case 200:
                    // onCompletion sets waitTimeLeft to waitTime + 1000 and sends one message at
                    // once, so a 10 s wait first shows 11000 − 1000 = 10000, that is "10s".
                    waitTimeLeft = waitTimeLeft - 1000;
                    updateCountdown(waitTimeLeft);
                    break;
                case 300:
                    // The clock advances one second per tick. When it reaches exactly 300000,
                    // extTime is fixed: if a clip is still playing it is duration + 10000 − 1000,
                    // otherwise it is the seconds left in the wait times 1000.
                    elapsedSeconds += 1000;
                    timerText.setText(minuteFormat.format(new Date(elapsedSeconds)));
                    if (elapsedSeconds == 300 * 1000) {
                        if (mediaPlayer.isPlaying()) {
                            extTime = mediaPlayer.getDuration() + 10000 - 1000;
                        } else {
                            extTime = Integer.parseInt(secondsString) * 1000;
                        }
                        Log.e("info", "extTime = " + extTime);
                    }
                    // With a 4000 ms clip playing at the five-minute mark, extTime is 13000, so
                    // the practice ends when the clock reaches 313000; before the mark this test
                    // cannot pass because extTime is 0.
                    if (elapsedSeconds >= extTime + 300 * 1000) {
                        finishPractice();
                    }
                    break;
                case 400:
                    // Delivered by delayedStartRunnable, so the delayed start still runs on the UI
                    // thread.
                    playCurrentWord();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops the practice clock before uploading so no further 300 ticks extend the session; the
     * upload's success path opens HistoryActivity and finishes this activity.
     */
    private void finishPractice() {
        tickRunning = false;
        if (tickThread != null) {
            tickThread.interrupt();
            tickThread = null;
        }
        uploadPracticeRecord(questionList, ListenWriteActivity.this);
    }

    /**
     * Only letters are compared, and case counts: "Apple!" reduces to "Apple", which does not
     * equal "apple". A right answer sets level to level*0.3+70 (50 becomes 85); a wrong one sets
     * level*0.3 (50 becomes 15).
     */
    private void checkAnswer() {
        // Equal indices mean the same item is being replayed for another round, so nothing is
        // graded and the typed text is kept.
        if (lastAnswerIndex != currentIndex) {
            //判断答案并设置样式，更新正确数，错误数，正确率
            String userInput = answerEdit.getText().toString();
            // Cleared before grading so the next item starts with an empty box whatever the
            // outcome.
            answerEdit.setText("");
            Log.i("info", "answer:" + kwtxList.get(lastAnswerIndex).get_txText());
            String rightAnswer = extractLetters(kwtxList.get(lastAnswerIndex).get_txText());
            String userAnswer = extractLetters(userInput);
            boolean isRight = userAnswer.equals(rightAnswer);
            if (isRight) {
                rightCount++;
                rightCountText.setText("正确数 " + rightCount + "个");
                practiceRecord.setLevel((int) (practiceRecord.getLevel() * 0.3 + 70));
                practiceRecord.setRightTimes(practiceRecord.getRightTimes() + 1);
                kwtxList.get(lastAnswerIndex).setLevel(practiceRecord.getLevel());
            } else {
                wrongCount++;
                wrongCountText.setText("错误数 " + wrongCount + "个");
                practiceRecord.setLevel((int) (practiceRecord.getLevel() * 0.3));
                kwtxList.get(lastAnswerIndex).setLevel(practiceRecord.getLevel());
            }
            // The divisor is at least 1 because one counter was just incremented; integer division
            // truncates, so 2 right out of 3 gives 66.
            correctRate = rightCount * 100 / (rightCount + wrongCount);
            correctRateText.setText("正确率 " + correctRate + "%");
            practiceRecord.setPracticeTimes(practiceRecord.getPracticeTimes() + 1);
            // Type 0 items are matched by get_txId and type 1 items by getJzId; every questionList
            // entry with that id gets the typed letters and a score of 100 or 0.
            String tmpWordId = "";
            for (int i = 0; i < questionList.size(); i++) {

                if (practiceType == 0) {
                    tmpWordId = kwtxList.get(lastAnswerIndex).get_txId();
                } else if (practiceType == 1) {
                    tmpWordId = kwtxList.get(lastAnswerIndex).getJzId();
                }

                if (questionList.get(i).getWordId().equals(tmpWordId)) {
                    questionList.get(i).setUseranswer(userAnswer);
                    if (isRight) {
                        questionList.get(i).setScore(100);
                        questionList.get(i).setQuestionLevel((float) 100);
                    } else {
                        questionList.get(i).setScore(0);
                        questionList.get(i).setQuestionLevel((float) 0);
                    }
                }
            }
            // Every BasicInfo with the same knowledge id receives the new level, so
            // HistoryActivity sees the updated proficiency.
            for (int i = 0; i < basicInfoList.size(); i++) {
                if (practiceType == 0) {
                    tmpWordId = kwtxList.get(lastAnswerIndex).get_txId();
                } else if (practiceType == 1) {
                    tmpWordId = kwtxList.get(lastAnswerIndex).getJzId();
                }
                if (basicInfoList.get(i).getKnowledgeId().equals(tmpWordId)) {
                    basicInfoList.get(i).setLevel(practiceRecord.getLevel());
                }
            }
        }
    }

    /**
     * Fetches earlier practice data for the given subject id ("1" for type 0, "3" for type 1). A
     * new PracticeRecord is built per entry, so the last entry's level wins; an empty level counts
     * as 0.
     */
    private void loadPracticeRecords(String syktyId) {
        PracticeApi api = new PracticeApi(ListenWriteActivity.this);
        api.fetchPractices(syktyId, new PracticeApi.PracticeCallback() {
            @Override
            public void onSuccess(GeneralPractices practices) {
                List<GeneralPractices.Data> practiceList = new ArrayList<GeneralPractices.Data>();
                practiceList = practices.getData();
                if (practiceList != null && practiceList.size() > 0) {
                    for (GeneralPractices.Data dt : practiceList) {
                        practiceRecord = new PracticeRecord();
                        if (!TextUtils.isEmpty(dt.getLevel())) {
                            // Integer.parseInt throws NumberFormatException if the server level is
                            // not a plain integer.
                            practiceRecord.setLevel(Integer.parseInt(dt.getLevel()));
                        } else {
                            practiceRecord.setLevel(0);
                        }
                    }
                    // Only when the server returned at least one entry is another delayed start
                    // posted in automatic mode.
                    if (testMode == 0) {
                        uiHandler.postDelayed(delayedStartRunnable, 5000);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) Toast.makeText(ListenWriteActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The path depends on where the pause happened. During audio it seeks back to pausedPosition
     * and continues; during the answer wait it starts a fresh WaitTimerThread for the full
     * waitTime, in automatic mode only.
     */
    private void resumePlayback() {
        playToggleView.setSelected(true);
        if (!isPaused) {// 从暂停点继续播放
            mediaPlayer.seekTo(pausedPosition);
            mediaPlayer.start();
        } else {// 重新开启等待计时
            Log.d("info", "重开线程");
            if (timerThread != null) {
                Log.d("info", "重开线程-end:" + timerThread.getId());
                timerThread.interrupt();
                timerThread = null;
            }
            // In manual mode no timer is restarted; the pupil moves on with the next button.
            if (testMode == 0) {
                timerThread = new WaitTimerThread();
                timerThread.start();
                Log.d("info", "重开线程：" + timerThread.getId());
            }
        }
    }

    /**
     * Needs initViews to have run first because it writes button labels and visibility. Unknown
     * option flags leave the field defaults (1 play, 10 s wait, English).
     */
    private void initData() {
        practiceDao = new PracticeDao(this);
        new TsConfigReader(getApplicationContext());
        wordLevelMap = new HashMap<String, Integer>();
        Intent itn = getIntent();
        itn.getStringExtra("wordId");
        questionList = new ArrayList<Basis_recite_words>();
        // The activity relies on the caller putting these three lists in the Intent; a missing
        // extra leaves the field null and the later loops fail.
        kwtxList = (ArrayList<Kwtx>) itn.getSerializableExtra("KwtxList");
        basicInfoList = (ArrayList<BasicInfo>) itn.getSerializableExtra("BasicInfoList");
        questionList = (List<Basis_recite_words>) itn.getSerializableExtra("QuestionData");

        // Throughout the file, type 0 identifies items by get_txId and type 1 by getJzId.
        practiceType = itn.getIntExtra("type", 0);
        if (practiceType == 0) {
            nextButton.setText("下一题");
        } else if (practiceType == 1) {
            nextButton.setText("下一句");
        }
        testMode = itn.getIntExtra("testMode", 0);// 默认为自动播放
        if (testMode == 0) {//自动模式
            modeButton.setText("自动播放");
        } else {//手动模式
            modeButton.setText("手动播放");
        }
        int playTimesFlag = itn.getIntExtra("playTimes", 0);
        if (playTimesFlag == 0) {
            playTimes = 1;
            playTimesButton.setText("播放一次");
        } else if (playTimesFlag == 1) {
            playTimes = 2;
            playTimesButton.setText("播放两次");
        } else if (playTimesFlag == 2) {
            playTimes = 3;
            playTimesButton.setText("播放三次");
        }
        int waitTimeFlag = itn.getIntExtra("waitTime", 0);
        if (waitTimeFlag == 0) {
            waitTime = 10000;
            waitTimeButton.setText("等待10秒");
        } else if (waitTimeFlag == 1) {
            waitTime = 15000;
            waitTimeButton.setText("等待15秒");
        } else if (waitTimeFlag == 2) {
            waitTime = 20000;
            waitTimeButton.setText("等待20秒");
        }
        // The flag is not the stored style: flag 0 gives mp3Style 1 (Chinese), flag 1 gives 0
        // (English) and flag 2 gives 2 (random).
        int mp3StyleFlag = itn.getIntExtra("mp3Style", 1);// 默认播放英文
        if (mp3StyleFlag == 0) {
            mp3Style = 1;
            mp3StyleButton.setText("播放中文");
        } else if (mp3StyleFlag == 1) {
            mp3Style = 0;
            mp3StyleButton.setText("播放英文");
        } else if (mp3StyleFlag == 2) {
            mp3Style = 2;
            mp3StyleButton.setText("随机播放");
        }
        prefs = new SharedPrefsHelper(this);
        versionId = prefs.getString2("versionId");
        prefs.getString2("gradeId");
        prefs.getString2("unitId");

        MyApplication.getInstance();
        MyApplication.getStudentId();
        if (practiceType == 0) {
            loadPracticeRecords("1");
        } else if (practiceType == 1) {
            loadPracticeRecords("3");
        }
        // resourceDir must be set before any playback, because getAudioPath and playNextWord
        // prepend it to every file name.
        initResourcePath();
        waitTimeLeft = waitTime;
        if (testMode == 0 && playToggleView.getVisibility() == View.VISIBLE) {//自动模式
            playToggleView.setVisibility(View.VISIBLE);
            playToggleView.setEnabled(false);
        }
        // Manual mode hides the countdown areas and disables the play-count and wait options,
        // which only matter when the timer advances by itself.
        if (testMode == 1) {// 手动模式
            playTimesButton.setEnabled(false);
            waitTimeButton.setEnabled(false);
            if (playControlLayout.getVisibility() == View.VISIBLE) {
                playControlLayout.setVisibility(View.GONE);
            }
            if (controlLayout.getVisibility() == View.VISIBLE) {
                controlLayout.setVisibility(View.INVISIBLE);
            }
        } else {// 自动模式
            currentIndexText.setText("" + currentRound);
            totalRoundText.setText("/" + playTimes + "遍");
        }
        //根据等级排序并重写进集合
        practiceDao.sortByLevel(kwtxList, practiceType);
        // The map is built after sorting from each item's current level; if two items share an id,
        // the later one's level is kept.
        for (int i = 0; i < kwtxList.size(); i++) {
            Log.d("info", "kwtx--level:" + kwtxList.get(i).getLevel());
            if (practiceType == 0) {
                wordLevelMap.put(kwtxList.get(i).get_txId(), kwtxList.get(i).getLevel());
            } else if (practiceType == 1) {
                wordLevelMap.put(kwtxList.get(i).getJzId(), kwtxList.get(i).getLevel());
            }
        }
        // Automatic mode starts the first clip 5 s after setup through message 400.
        if (testMode == 0) {//自动模式
            uiHandler.postDelayed(delayedStartRunnable, 5000);
        }
    }

    /**
     * Caches every view used later; it must run before initData and bindListeners, which both
     * dereference these fields.
     */
    private void initViews() {
        keyboardContainer = (RelativeLayout) findViewById(R.id.keyboard_container);
        modeButton = (Button) findViewById(R.id.mode);
        playTimesButton = (Button) findViewById(R.id.times);
        waitTimeButton = (Button) findViewById(R.id.wait_time);
        mp3StyleButton = (Button) findViewById(R.id.mp3_style);
        timerText = (TextView) findViewById(R.id.timer_text);
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        correctRateText = (TextView) findViewById(R.id.correct_rate);
        rightCountText = (TextView) findViewById(R.id.right_count);
        wrongCountText = (TextView) findViewById(R.id.wrong_count);
        levelText = (TextView) findViewById(R.id.game_times);
        pauseImage = (ImageView) findViewById(R.id.pause);
        TextView infoText = (TextView) findViewById(2131298081);
        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        currentIndexText = (TextView) findViewById(R.id.current_index);
        totalRoundText = (TextView) findViewById(R.id.total_times);
        levelText = (TextView) findViewById(R.id.game_times);
        answerEdit = (EditText) findViewById(R.id.answer_edit);
        overlayLayout = (RelativeLayout) findViewById(R.id.Overlay);

        playToggleView = (ImageView) findViewById(R.id.start_play_text);
        timeText = (TextView) findViewById(R.id.controller_time);
        nextButton = (Button) findViewById(R.id.controller_next);
        secondsText = (TextView) findViewById(R.id.controller_seconds);
        playControlLayout = (LinearLayout) findViewById(R.id.play_control_layout);
        // The proficiency label is underlined through its Paint flags rather than through styled
        // text.
        levelText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        answerEdit.setHintTextColor(Color.parseColor("#0fa2ff"));
        answerEdit.getPaint().setFakeBoldText(true);//加粗
        // Attaches the on-screen letter keyboard to the container so answers can be typed.
        new LetterKeyboardPopup(keyboardContainer, this);
    }

    /**
     * Routes the start through message 400 instead of calling playCurrentWord directly; onDestroy
     * removes this runnable so a pending start does not fire on a destroyed activity.
     */
    private Runnable delayedStartRunnable = new Runnable() {

        @Override
        public void run() {
            uiHandler.sendEmptyMessage(400);
        }
    };
    private Runnable playCurrentRunnable = new Runnable() {

        @Override
        public void run() {
            /**
             * 音频初始化
             */
            playCurrentWord();
        }
    };

    /**
     * Keeps only ASCII letters in their original order, so "a-b c1" becomes "abc" and input with
     * no letters becomes "".
     */
    private String extractLetters(String str) {
        String regex = "[a-zA-Z]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        StringBuffer strB = new StringBuffer();
        while (m.find()) {
            strB = strB.append(m.group());
        }
        return strB.toString();//只保留答案中的英文字母
    }

    /**
     * Mode 0 gives the English clip and mode 1 the Chinese one, falling back to English when no
     * Chinese file is named. Mode 2 draws a new language on every call and records it in
     * randomChoice.
     */
    private String getAudioPath(int currentIndex) {
        String path = null;
        if (mp3Style == 0) {// 英文
            path = resourceDir + kwtxList.get(currentIndex).get_txEnMp3();
        } else if (mp3Style == 1) {// 中文
            if (TextUtils.isEmpty(kwtxList.get(currentIndex).get_txChMp3())) {
                path = resourceDir + kwtxList.get(currentIndex).get_txEnMp3();
            } else {
                path = resourceDir + kwtxList.get(currentIndex).get_txChMp3();
            }
        } else if (mp3Style == 2) {// 随机播放
            Random random = new Random();
            randomChoice = random.nextInt(2);
            if (randomChoice == 0) {//英文
                path = resourceDir + kwtxList.get(currentIndex).get_txEnMp3();
            } else if (randomChoice == 1) {//中文
                if (TextUtils.isEmpty(kwtxList.get(currentIndex).get_txChMp3())) {
                    path = resourceDir + kwtxList.get(currentIndex).get_txEnMp3();
                } else {
                    path = resourceDir + kwtxList.get(currentIndex).get_txChMp3();
                }
            }
        }
        return path;
    }

    /**
     * Stops the wait timers, and clearing isPlayingFlag lets the countdown loops end. If audio is
     * playing the position is saved and the player paused; otherwise the player is reset and
     * isPaused set, so resume restarts the wait.
     */
    private void pausePlayback() {
        isPlayingFlag = false;
        playToggleView.setSelected(false);//图标显示为停
        nowMillis = System.currentTimeMillis();
        elapsedMillis = nowMillis - segmentStartMillis;
        Log.i("info", "暂停已消耗的时间：" + elapsedMillis);

        if (mediaPlayer != null) {//播放中暂停和未播放暂停
            if (mediaPlayer.isPlaying()) {
                isPaused = false;
                Log.d("info", "播放中暂停");
                pausedPosition = mediaPlayer.getCurrentPosition();//记录当前播放的位置
                mediaPlayer.pause();//暂停播放
            } else {//未在播放时暂停
                // After reset the player is idle with no source, so resume cannot simply restart
                // it; the restarted WaitTimerThread posts message 10, and playNextWord loads a new
                // source.
                mediaPlayer.reset();
                isPaused = true;
            }
        }
        if (timerThread != null) {//计时线程存在时
            Log.d("info", "timaThread[pause-and-end]:" + timerThread.getId());
            timerThread.interrupt();
            timerThread = null;
        }
        if (lastTimeThread != null) {//等待倒计时线程存在时
            Log.i("info", "lastTimeThread[pause---end]:" + lastTimeThread.getId());
            lastTimeThread.interrupt();
            lastTimeThread = null;
        }
    }

    /**
     * The first call zeroes the score display. Each call cancels any pending wait timer, loads the
     * clip for currentIndex and installs the listeners; the clip starts in onPrepared, not here.
     */
    private void playCurrentWord() {
        playToggleView.setSelected(true);//图标显示为开
        if (started == false) {
            rightCount = 0;
            wrongCount = 0;
            correctRate = 0;
            rightCountText.setText("正确数 " + rightCount + "个");
            wrongCountText.setText("错误数 " + wrongCount + "个");
            correctRateText.setText("正确率 " + correctRate + "%");
        }
        nextButton.setEnabled(true);
        started = true;

        if (timerThread != null) {//计时线程存在时
            timerThread.interrupt();
            timerThread = null;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            /*
             * setdatasource()之后的状态为initialized，还须prepare()即prepared后才可以播放(play
             * started)
             */
            String path = getAudioPath(currentIndex);
            mediaPlayer.setDataSource(path);
            Log.i("info", "path-->已接收路径play" + path);

            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("info", "设置播放资源时出异常了:" + e);
            // A clip that cannot be loaded is skipped by moving straight on to the next round or
            // item.
            playNextWord();//此资源播放异常则略过
        }

        // The practice clock starts once; the pause paths set tickThread to null, so a later play
        // or resume starts a new one.
        if (tickThread == null) {//练习总计时线程
            tickRunning = true;
            tickThread = new TickThread();
            tickThread.start();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                /*
                 * 当prepare()执行完成后会触发这个监听器（prepared状态）
                 */
                mediaPlayer.start();

                currentIndexText.setText("" + currentRound);
                totalRoundText.setText("/" + playTimes + "遍");
                // The duration in ms seeds the play countdown, which PlayTimeThread lowers by one
                // second roughly every 997 ms.
                playTimeLeft = mediaPlayer.getDuration();
                isPlayingFlag = true;
                updatePlayTime(playTimeLeft);
                /**
                 * 音频播放时长
                 */
                if (playTimeThread != null) {
                    playTimeThread.interrupt();
                    Log.i("info", "playTimeThread[end]:" + playTimeThread.getId());
                    playTimeThread = null;
                }
                playTimeThread = new PlayTimeThread();
                playTimeThread.start();
                /**
                 * 等待倒计时清零
                 */
                updateCountdown(0);
                if (lastTimeThread != null) {
                    lastTimeThread.interrupt();
                    lastTimeThread = null;
                }
                /**
                 * 熟练度获取
                 */
                if (practiceType == 0) {
                    practiceRecord = practiceDao.getSentenceRecord(kwtxList.get(currentIndex).get_txId());
                } else if (practiceType == 1) {
                    practiceRecord = practiceDao.getWordPhraseRecord(kwtxList.get(currentIndex).getJzId());
                }
                Log.d("info", "current--level:" + practiceRecord.getLevel());
                levelText.setText("总熟练度:" + practiceRecord.getLevel() + "%");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                /*
                 * 当播放完成后触发,开始等待倒计时
                 */
                Log.e("info", "播放下一题");
                // One second is added because the message sent next immediately subtracts 1000.
                waitTimeLeft = waitTime + 1000;
                uiHandler.sendEmptyMessage(200);//更新剩余等待时长
                if (playTimeThread != null) {
                    playTimeThread.interrupt();
                    Log.i("info", "playTimeThread[end]:" + playTimeThread.getId());
                    playTimeThread = null;
                }
                if (lastTimeThread != null) {//等待倒计时线程存在时
                    lastTimeThread.interrupt();
                    Log.i("info", "lastTimeThread[end]:" + lastTimeThread.getId());
                    lastTimeThread = null;
                }
                lastTimeThread = new LastTimeThread();//开启等待倒计时
                lastTimeThread.start();
                Log.i("info", "lastTimeThread[new]:" + lastTimeThread.getId());
                if (timerThread != null) {//等待记时线程存在时
                    Log.d("info", "timaThread[Completion--end]:" + timerThread.getId());
                    timerThread.interrupt();
                    timerThread = null;
                }
                // Only automatic mode advances by timer; in manual mode the item stays until the
                // next button is pressed.
                if (testMode == 0) {//自动模式才开启等待记时线程
                    timerThread = new WaitTimerThread();
                    Log.d("info", "timaThread[Completion--new]:" + timerThread.getId());
                    timerThread.start();
                }
                // Marks when the wait began. pausePlayback measures elapsedMillis from here.
                segmentStartMillis = System.currentTimeMillis();
            }
        });

    }

    /**
     * Runs when the wait ends, through message 10. With playTimes 2, item 3 in round 1 stays at
     * index 3 for round 2 and is not graded; the next call moves to 4 and grades 3.
     */
    private void playNextWord() {
        try {
            lastAnswerIndex = currentIndex;
            mediaPlayer.reset();
            currentIndex = advanceRound(currentIndex);
            // Grading must happen before the wrap below, while lastAnswerIndex still points at the
            // item just answered.
            checkAnswer(); // 上一条答案判断

            // Past the last item the list is sorted by level again and play restarts from index 0.
            if (currentIndex > kwtxList.size() - 1) {
                practiceDao.sortByLevel(kwtxList, practiceType);
                currentIndex = 0;
                lastAnswerIndex = 0;
            }

            if (mp3Style == 0) {//英文
                mediaPlayer.setDataSource(resourceDir + kwtxList.get(currentIndex).get_txEnMp3());
            } else if (mp3Style == 1) {//中文

                if (!TextUtils.isEmpty(kwtxList.get(currentIndex).get_txChMp3())) {
                    mediaPlayer.setDataSource(resourceDir + kwtxList.get(currentIndex).get_txChMp3());
                } else {
                    mediaPlayer.setDataSource(resourceDir + kwtxList.get(currentIndex).get_txEnMp3());
                }
            } else if (mp3Style == 2) {
                // On a replay the language chosen in the earlier round is reused rather than drawn
                // again.
                if (lastAnswerIndex == currentIndex) {//索引未变即同一题再播一遍，沿用上次的语种
                    if (randomChoice == 0) {
                        mediaPlayer.setDataSource(resourceDir + kwtxList.get(currentIndex).get_txEnMp3());
                    } else if (randomChoice == 1) {
                        if (TextUtils.isEmpty(kwtxList.get(currentIndex).get_txChMp3())) {
                            mediaPlayer.setDataSource(resourceDir + kwtxList.get(currentIndex).get_txEnMp3());
                        } else {
                            mediaPlayer.setDataSource(resourceDir + kwtxList.get(currentIndex).get_txChMp3());
                        }
                    }
                } else {
                    String path = getAudioPath(currentIndex);
                    mediaPlayer.setDataSource(path);
                }
            }
            // The log always shows the English file name, whichever source was actually set.
            Log.i("info", "path-->已接收路径next" + resourceDir + kwtxList.get(currentIndex).get_txEnMp3());
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("info", "下一题准备时播放异常:" + e);
        }
    }

    /**
     * Acts only after playback has started. The next item always starts at its first round, and
     * wrapping past the end re-sorts by level after grading.
     */
    private void skipToNext() {
        if (this.started) {//开启后
            try {
                if (timerThread != null) {//等待记时线程存在时
                    Log.d("info", "快进下一题-end:" + timerThread.getId());
                    timerThread.interrupt();
                    timerThread = null;
                }
                // A manual skip always abandons the remaining rounds of the current item.
                currentRound = 1;
                lastAnswerIndex = currentIndex;
                currentIndex++;
                // The item being left is graded before the index can wrap to 0.
                checkAnswer();
                if (currentIndex > kwtxList.size() - 1) {
                    currentIndex = 0;
                    practiceDao.sortByLevel(kwtxList, practiceType);
                }
                // The indices are aligned after grading, so no further grading happens until the
                // index moves again.
                lastAnswerIndex = currentIndex;
                mediaPlayer.reset();
                String path = getAudioPath(currentIndex);
                mediaPlayer.setDataSource(path);
                Log.i("info", "path-->已接收路径playnext" + path);
                mediaPlayer.prepare();
            } catch (IOException e) {
                Log.e("info", "设置播放资源时出异常了：" + e);
            }
        }
    }

    /**
     * With playTimes 3, rounds 1 and 2 return the same index and move to 2 and 3; at round 3 the
     * round resets to 1 and index + 1 is returned. If playTimes is lowered below the current
     * round, the >= test still advances.
     */
    private int advanceRound(int currentIndex) {
        if (currentRound >= playTimes) {
            currentRound = 1;
            return currentIndex + 1;
        } else {
            currentRound++;
            return currentIndex;
        }
    }

    /**
     * Shows only the seconds field, so 15000 reads "15s" and 0 reads "00s".
     */
    private void updateCountdown(int countTime) {
        tmpDate.setTime(countTime);
        secondsString = secondFormat.format(tmpDate);
        secondsText.setText(secondsString + "s");
    }

    /**
     * The items inside the option popups are bound separately, each time showOptionPopup inflates
     * them.
     */
    private void bindListeners() {
        modeButton.setOnClickListener(this);
        playTimesButton.setOnClickListener(this);
        waitTimeButton.setOnClickListener(this);
        mp3StyleButton.setOnClickListener(this);
        playToggleView.setOnClickListener(this);
        pauseImage.setOnClickListener(this);
        overlayLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    /**
     * Values under one second show "00:00"; otherwise the seconds field follows "00:", so 7500
     * shows "00:07". Clips of a minute or longer wrap because only seconds are formatted.
     */
    private void updatePlayTime(int pastTime) {
        //		不足1秒显示00:00
        if (pastTime / 1000 < 1) {
            timeText.setText("00:00");
        } else {
            tmpDate.setTime(pastTime);
            String seconds = secondFormat.format(tmpDate);
            timeText.setText("00:" + seconds);
        }
    }

    /**
     * Picks the popup layout for the tapped option button and marks as selected the item whose
     * text matches the button's current label. If practice is running it pauses behind the
     * overlay, then shows the popup above the button.
     */
    private void showOptionPopup(final int optionId) {
        // 取得屏幕的宽度
        @SuppressWarnings("deprecation")
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int itemId = 0;
        switch (optionId) {
            case R.id.mode:
                itemId = R.layout.popup_model_menu;
                break;
            case R.id.times:
                itemId = R.layout.popup_play_times_menu;
                break;
            case R.id.wait_time:
                itemId = R.layout.popup_wait_time_menu;
                break;
            case R.id.mp3_style:
                itemId = R.layout.popup_mp3_style_menu;
                break;
            default:
                break;
        }
        View popupView = LayoutInflater.from(getApplicationContext()).inflate(itemId, null);
        switch (optionId) {
            case R.id.mode:
                TextView autoPlayItem = (TextView) popupView.findViewById(R.id.model_1);
                TextView manualPlayItem = (TextView) popupView.findViewById(R.id.model_2);
                if (autoPlayItem.getText().toString().equals(modeButton.getText().toString())) {
                    autoPlayItem.setSelected(true);
                } else {
                    autoPlayItem.setSelected(false);
                }
                if (manualPlayItem.getText().toString().equals(modeButton.getText().toString())) {
                    manualPlayItem.setSelected(true);
                } else {
                    manualPlayItem.setSelected(false);
                }
                autoPlayItem.setOnClickListener(this);
                manualPlayItem.setOnClickListener(this);
                break;
            case R.id.times:
                TextView playOnceItem = (TextView) popupView.findViewById(R.id.play_time_1);
                TextView playTwiceItem = (TextView) popupView.findViewById(R.id.play_time_2);
                TextView playThriceItem = (TextView) popupView.findViewById(R.id.play_time_3);
                if (playOnceItem.getText().toString().equals(playTimesButton.getText().toString())) {
                    playOnceItem.setSelected(true);
                } else {
                    playOnceItem.setSelected(false);
                }
                if (playTwiceItem.getText().toString().equals(playTimesButton.getText().toString())) {
                    playTwiceItem.setSelected(true);
                } else {
                    playTwiceItem.setSelected(false);
                }
                if (playThriceItem.getText().toString().equals(playTimesButton.getText().toString())) {
                    playThriceItem.setSelected(true);
                } else {
                    playThriceItem.setSelected(false);
                }
                playOnceItem.setOnClickListener(this);
                playTwiceItem.setOnClickListener(this);
                playThriceItem.setOnClickListener(this);
                break;
            case R.id.wait_time:
                TextView wait10Item = (TextView) popupView.findViewById(R.id.wait_time_1);
                TextView wait15Item = (TextView) popupView.findViewById(R.id.wait_time_2);
                TextView wait20Item = (TextView) popupView.findViewById(R.id.wait_time_3);
                if (wait10Item.getText().toString().equals(waitTimeButton.getText().toString())) {
                    wait10Item.setSelected(true);
                } else {
                    wait10Item.setSelected(false);
                }
                if (wait15Item.getText().toString().equals(waitTimeButton.getText().toString())) {
                    wait15Item.setSelected(true);
                } else {
                    wait15Item.setSelected(false);
                }
                if (wait20Item.getText().toString().equals(waitTimeButton.getText().toString())) {
                    wait20Item.setSelected(true);
                } else {
                    wait20Item.setSelected(false);
                }
                wait10Item.setOnClickListener(this);
                wait15Item.setOnClickListener(this);
                wait20Item.setOnClickListener(this);
                break;
            case R.id.mp3_style:
                TextView englishItem = (TextView) popupView.findViewById(R.id.style_1);
                TextView chineseItem = (TextView) popupView.findViewById(R.id.style_2);
                TextView randomItem = (TextView) popupView.findViewById(R.id.style_3);
                if (englishItem.getText().toString().equals(mp3StyleButton.getText().toString())) {
                    englishItem.setSelected(true);
                } else {
                    englishItem.setSelected(false);
                }
                if (chineseItem.getText().toString().equals(mp3StyleButton.getText().toString())) {
                    chineseItem.setSelected(true);
                } else {
                    chineseItem.setSelected(false);
                }
                if (randomItem.getText().toString().equals(mp3StyleButton.getText().toString())) {
                    randomItem.setSelected(true);
                } else {
                    randomItem.setSelected(false);
                }
                englishItem.setOnClickListener(this);
                chineseItem.setOnClickListener(this);
                randomItem.setOnClickListener(this);
                break;
            default:
                break;
        }
        // The overlay covers the screen while options are chosen; tapping it later resumes
        // playback.
        if (started == true && overlayLayout.getVisibility() == View.GONE) {
            showOverlay();
            pausePlayback();
        }
        // 创建一个PopupWindow
        optionPopup = new PopupWindow(popupView, screenWidth / 3, LayoutParams.WRAP_CONTENT, true);// 此处控制宽度

        optionPopup.setFocusable(true);
        optionPopup.setOutsideTouchable(true);
        optionPopup.setBackgroundDrawable(new BitmapDrawable());
        optionPopup.setAnimationStyle(R.style.AnimationPopup);
        // measure(0, 0) uses unspecified size specs to get the natural height before showing. The
        // negative y offset lifts the popup above its anchor by its own height plus one and a half
        // times the mode button's height.
        popupView.measure(0, 0);
        int popupHeight = popupView.getMeasuredHeight();

        switch (optionId) {
            case R.id.mode:
                optionPopup.showAsDropDown(modeButton, 0, -popupHeight - modeButton.getHeight() - modeButton.getHeight() / 2);
                break;
            case R.id.times:
                optionPopup.showAsDropDown(playTimesButton, 0, -popupHeight - modeButton.getHeight() - modeButton.getHeight() / 2);
                break;
            case R.id.wait_time:
                optionPopup.showAsDropDown(playTimesButton, playTimesButton.getWidth(), -popupHeight - modeButton.getHeight() - modeButton.getHeight() / 2);
                break;
            case R.id.mp3_style:
                optionPopup.showAsDropDown(waitTimeButton, waitTimeButton.getWidth(), -popupHeight - modeButton.getHeight() - modeButton.getHeight() / 2);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SdCardPath")
    private void downloadResource(String fileName, final int code) {// 下载单个文件到本地(固定路径下)
        String filePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = StorageUtils2.getExternalPath(minStorageBytes);
            if (filePath.equals("NO_PATH")) {
                Toast.makeText(getApplicationContext(), "sd卡不可用", Toast.LENGTH_SHORT).show();
            } else {
                filePath = filePath + "Resource/";
            }

        } else {
            filePath = StorageUtils2.getInternalPath(minStorageBytes);
            if (filePath.equals("TOO_SMART")) {
                Toast.makeText(getApplicationContext(), "存储空间不足", Toast.LENGTH_SHORT).show();
            } else {
                filePath = filePath + "Resource/";
            }
        }

        String api_method = "http://static.resources.example/";

        if (code == 0) {
            api_method += "book/";
        } else if (code == 1) {
            api_method += "expand/";
        } else if (code == 2) {
            api_method = "http://static.resources.example/book/jztx/" + versionId + "/";
        }

        if (code == 0) {
            if (fileName.indexOf(".jpg") != -1 || fileName.indexOf(".bmp") != -1 || fileName.indexOf(".png") != -1) {
                filePath = filePath + "images/";
                api_method = api_method + "images/";
            } else if (fileName.indexOf(".mp3") != -1 || fileName.indexOf(".mwa") != -1 || fileName.indexOf(".mav") != -1) {
                filePath = filePath + "mp3/";
                api_method = api_method + "mp3/";
            }
        } else if (code == 1) {
            if (fileName.indexOf(".jpg") != -1 || fileName.indexOf(".bmp") != -1 || fileName.indexOf(".png") != -1) {
                filePath = filePath + "images/";
                api_method = api_method + "images/";
            } else if (fileName.indexOf(".mp3") != -1 || fileName.indexOf(".mwa") != -1 || fileName.indexOf(".mav") != -1) {
                filePath = filePath + "mp3/";
                api_method = api_method + "mp3/";
            }
        } else if (code == 2) {
            if (fileName.indexOf(".jpg") != -1 || fileName.indexOf(".bmp") != -1 || fileName.indexOf(".png") != -1) {
                filePath = filePath + "images/";
                api_method = api_method + "images/";
            } else if (fileName.indexOf(".mp3") != -1 || fileName.indexOf(".mwa") != -1 || fileName.indexOf(".mav") != -1) {
                // For code 2 audio, only the local path gains mp3/; the remote path stays at the
                // versionId folder.
                filePath = filePath + "mp3/";
            }
        }

        // All three callbacks only post messages, so the chaining, retries and progress updates
        // happen on the UI thread in uiHandler.
        HttpUtils.download(api_method + fileName, filePath + fileName, new ProgressRequestCallback<File>() {
            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                uiHandler.sendEmptyMessage(101);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                Message msg = Message.obtain();
                msg.what = 102;
                // Percent of the current file, for example 512 of 2048 bytes gives 25.
                msg.arg1 = (int) (current * 100 / total);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(File file) {
                // 完成后回调onSuccess(T t)方法。
                super.onSuccess(file);
                uiHandler.sendEmptyMessage(100);
            }

        });
    }

    /**
     * Changes only the overlay's visibility; pausing is left to the caller.
     */
    private void showOverlay() {
        if (overlayLayout.getVisibility() == View.GONE) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same storage root and Resource/ folder as downloadResource, plus mp3/, so file
     * names from kwtxList resolve to the downloaded audio.
     */
    private void initResourcePath() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            resourceDir = StorageUtils2.getExternalPath(minStorageBytes);
            if (resourceDir.equals("NO_PATH")) {
                Toast.makeText(getApplicationContext(), "sd卡不可用", Toast.LENGTH_SHORT).show();
            } else {
                resourceDir = resourceDir + "Resource/mp3/";
            }
        } else {
            resourceDir = StorageUtils2.getInternalPath(minStorageBytes);
            if (resourceDir.equals("TOO_SMART")) {
                Toast.makeText(getApplicationContext(), "存储空间不足", Toast.LENGTH_SHORT).show();
            } else {
                resourceDir = resourceDir + "Resource/mp3/";
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so one of its two buttons must be
     * chosen: Finish uploads the session, and Continue resumes it.
     */
    private void showResumeDialog() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_resume_quick, null);
        final Dialog myDialog = new Dialog(this, R.style.MyDialogStyle);
        myDialog.setContentView(dialog);
        myDialog.setCancelable(false);
        myDialog.show();

        Button goon_btn = (Button) dialog.findViewById(R.id.dialog_goon_btn);
        Button finish_btn = (Button) dialog.findViewById(R.id.dialog_finish_btn);
        finish_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                finishPractice();
            }
        });
        goon_btn.setOnClickListener(new View.OnClickListener() {// 继续练习

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                resumePlayback();
                isPlayingFlag = true;

                // When the pause fell inside the wait, the countdown is shown again from the full
                // waitTime and a fresh LastTimeThread drives it.
                if (isPaused) {
                    waitTimeLeft = waitTime;
                    updateCountdown(waitTimeLeft);
                    if (lastTimeThread != null) {//等待倒计时线程存在时
                        Log.d("info", "lastTimeThread[goon---end]:" + lastTimeThread.getId());
                        lastTimeThread.interrupt();
                        lastTimeThread = null;
                    }
                    lastTimeThread = new LastTimeThread();
                    lastTimeThread.start();
                    Log.d("info", "lastTimeThread[goon---new]:" + lastTimeThread.getId());
                }
                currentIndexText.setText("" + currentRound);
                totalRoundText.setText("/" + playTimes + "遍");
                // The practice clock is restarted because the pause button stopped it when opening
                // this dialog.
                tickRunning = true;
                if (tickThread == null) {
                    tickThread = new TickThread();
                    tickThread.start();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_play_text:
                // In manual mode the icon's selected state means audio is active, so a tap pauses
                // it when selected and plays the current item otherwise.
                if (testMode == 0) {//自动执行，不用恢复
                    playToggleView.setEnabled(false);
                } else {//手动执行
                    playToggleView.setEnabled(true);
                    if (playToggleView.isSelected()) {
                        pausePlayback();
                    } else {
                        playCurrentWord();
                    }
                }
                break;
            case R.id.mode:
                showOptionPopup(v.getId());
                break;
            case R.id.times:
                showOptionPopup(v.getId());
                break;
            case R.id.wait_time:
                showOptionPopup(v.getId());
                break;
            case R.id.mp3_style:
                showOptionPopup(v.getId());
                break;
            case R.id.controller_next:
                skipToNext();
                break;
            case R.id.Overlay:
                if (overlayLayout.getVisibility() == View.VISIBLE) {
                    overlayLayout.setVisibility(View.GONE);
                    resumePlayback();
                    isPlayingFlag = true;

                    if (isPaused) {
                        waitTimeLeft = waitTime;
                        updateCountdown(waitTimeLeft);

                        if (lastTimeThread != null) {//等待倒计时线程存在时
                            Log.d("info", "lastTimeThread[goon---end]:" + lastTimeThread.getId());
                            lastTimeThread.interrupt();
                            lastTimeThread = null;
                        }
                        lastTimeThread = new LastTimeThread();
                        lastTimeThread.start();
                        Log.d("info", "lastTimeThread[goon---new]:" + lastTimeThread.getId());
                    }
                    currentIndexText.setText("" + currentRound);
                    totalRoundText.setText("/" + playTimes + "遍");
                }
                break;
            // Type 1 ends the session at once. Type 0 before five minutes pauses and offers the
            // resume dialog; after five minutes the tap is ignored and the clock ends the session.
            case R.id.pause:
                if (mediaPlayer == null) {
                    Toast.makeText(this, "您还没有开始练习！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (practiceType == 1) {
                    finishPractice();
                } else if (practiceType == 0) {
                    if (elapsedSeconds < 300 * 1000) {
                        showResumeDialog();
                        pausePlayback();
                        tickRunning = false;
                        if (tickThread != null) {
                            tickThread.interrupt();
                            tickThread = null;
                        }
                    }
                }
                break;
            // Switching mode does not restart a wait already in progress; the new mode applies
            // from the next clip completion.
            case R.id.model_1:
                modeButton.setText("自动播放");
                this.testMode = 0;

                nextButton.setEnabled(true);

                if (started) {
                    playToggleView.setEnabled(false);
                }

                if (playControlLayout.getVisibility() == View.GONE) {
                    playControlLayout.setVisibility(View.VISIBLE);
                }
                if (controlLayout.getVisibility() == View.INVISIBLE) {
                    controlLayout.setVisibility(View.VISIBLE);
                }
                playTimesButton.setEnabled(true);
                waitTimeButton.setEnabled(true);
                if (playToggleView.getVisibility() == View.VISIBLE) {
                    playToggleView.setVisibility(View.VISIBLE);
                }
                optionPopup.dismiss();
                break;
            case R.id.model_2:
                modeButton.setText("手动播放");
                this.testMode = 1;

                nextButton.setEnabled(true);
                playToggleView.setEnabled(true);
                if (playControlLayout.getVisibility() == View.VISIBLE) {
                    playControlLayout.setVisibility(View.GONE);
                }
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    controlLayout.setVisibility(View.INVISIBLE);
                }
                playTimesButton.setEnabled(false);
                waitTimeButton.setEnabled(false);

                if (playToggleView.getVisibility() == View.GONE) {
                    playToggleView.setVisibility(View.VISIBLE);
                }
                optionPopup.dismiss();
                break;
            // A new play count takes effect at the next advanceRound check, and a new wait time at
            // the next WaitTimerThread.
            case R.id.play_time_1:
                playTimesButton.setText("播放一次");
                this.playTimes = 1;
                optionPopup.dismiss();
                break;
            case R.id.play_time_2:
                playTimesButton.setText("播放两次");
                this.playTimes = 2;
                optionPopup.dismiss();
                break;
            case R.id.play_time_3:
                playTimesButton.setText("播放三次");
                this.playTimes = 3;
                optionPopup.dismiss();
                break;
            case R.id.wait_time_1:
                waitTimeButton.setText("等待10秒");
                this.waitTime = 10000;
                optionPopup.dismiss();
                break;
            case R.id.wait_time_2:
                waitTimeButton.setText("等待15秒");
                this.waitTime = 15000;
                optionPopup.dismiss();
                break;
            case R.id.wait_time_3:
                waitTimeButton.setText("等待20秒");
                this.waitTime = 20000;
                optionPopup.dismiss();
                break;
            // The new style applies the next time an audio path is chosen.
            case R.id.style_1:
                mp3StyleButton.setText("播放英文");
                this.mp3Style = 0;
                optionPopup.dismiss();
                break;
            case R.id.style_2:
                mp3StyleButton.setText("播放中文");
                this.mp3Style = 1;
                optionPopup.dismiss();
                break;
            case R.id.style_3:
                mp3StyleButton.setText("随机播放");
                this.mp3Style = 2;
                optionPopup.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_write);
        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // A delayed start still pending would otherwise call playCurrentWord after the player
        // below is released.
        uiHandler.removeCallbacks(delayedStartRunnable);
        if (timerThread != null) {//等待记时线程存在时
            Log.d("info", "timaThread[destory-end]:" + timerThread.getId());
            timerThread.interrupt();
            timerThread = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // tickThread is not interrupted here; clearing tickRunning ends its loop after at most one
        // more one-second sleep.
        tickRunning = false;
        if (tickThread != null) {
            tickThread = null;
        }
        if (lastTimeThread != null) {//等待倒计时线程存在时
            lastTimeThread.interrupt();
            lastTimeThread = null;
        }
        if (playTimeThread != null) {
            playTimeThread.interrupt();
            playTimeThread = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
        tickRunning = false;
        if (tickThread != null) {
            tickThread.interrupt();
            tickThread = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mediaPlayer == null) {
            return;
        }
        resumePlayback();
        isPlayingFlag = true;
        if (isPaused) {
            waitTimeLeft = waitTime;
            updateCountdown(waitTimeLeft);
            if (lastTimeThread != null) {//等待倒计时线程存在时
                Log.d("info", "lastTimeThread[goon---end]:" + lastTimeThread.getId());
                lastTimeThread.interrupt();
                lastTimeThread = null;
            }
            lastTimeThread = new LastTimeThread();
            lastTimeThread.start();
            Log.d("info", "lastTimeThread[goon---new]:" + lastTimeThread.getId());
        }
        currentIndexText.setText("" + currentRound);
        totalRoundText.setText("/" + playTimes + "遍");
        tickRunning = true;
        if (tickThread == null) {
            tickThread = new TickThread();
            tickThread.start();
        }
    }

    /**
     * Posts message 300 about once per second while tickRunning is true. An interrupt is caught
     * and the loop checks the flag again, so the thread ends only when tickRunning is false.
     */
    class TickThread extends Thread {

        @Override
        public void run() {
            while (tickRunning) {
                try {
                    sleep(1000);
                    uiHandler.sendEmptyMessage(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drives the wait countdown with message 200 about every 997 ms; it ends when isPlayingFlag is
     * false or when it is interrupted.
     */
    class LastTimeThread extends Thread {

        @Override
        public void run() {
            while (isPlayingFlag) {
                try {
                    sleep(997);
                    uiHandler.sendEmptyMessage(200);
                } catch (InterruptedException e) {
                    Log.e("info", "InterruptedException--lastTimeThread");
                    e.printStackTrace();
                    break;
                }
            }
        }

    }

    /**
     * Drives the play countdown with message 150 about every 997 ms and ends like LastTimeThread.
     */
    class PlayTimeThread extends Thread {

        @Override
        public void run() {
            while (isPlayingFlag) {
                try {
                    sleep(997);
                    uiHandler.sendEmptyMessage(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

    }

    /**
     * Sleeps waitTime, read when it starts, then posts message 10 to advance. An interrupt returns
     * without posting, which is how pause, skip and replay cancel a pending advance.
     */
    class WaitTimerThread extends Thread {

        @Override
        public void run() {//等待结束后通知进入下一遍/下一题
            Log.v("info", "计时子线程在运行");

            if (isPaused) {
                try {
                    // The flag is cleared before sleeping, so a resumed wait is followed by a
                    // normal advance.
                    isPaused = false;
                    Thread.sleep(waitTime);//等待时间以设置为准
                } catch (InterruptedException e) {
                    Log.e("info", "InterruptedException--0");
                    e.printStackTrace();
                    return;
                }
                Log.v("info", "isPausing--0:" + isPaused);
                uiHandler.sendEmptyMessage(10);
            } else {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    Log.e("info", "InterruptedException--1");
                    e.printStackTrace();
                    return;
                }
                Log.v("info", "isPausing--1:" + isPaused);
                uiHandler.sendEmptyMessage(10);
            }

        }
    }

    /**
     * The duration sent is the practice clock, elapsedSeconds, in milliseconds. The method
     * returns without uploading when the record has no local id or
     * converts to an empty map.
     */
    public void uploadPracticeRecord(List<Basis_recite_words> list, final Context ctx) {
        final ProgressDialog dialog = CommonUtils.createProgressDialog(ctx, "请稍等", "正在上传练习记录");
        String timestamp = CommonUtils.currentTimeString();

        /**
         * 生成练习记录信息
         */
        Ts_practice_record practiceRecord = new ReciteAssist(this).buildPracticeRecord(questionList,
                "0", "" + elapsedSeconds, timestamp, 0);

        // Without a local id there is nothing to send, so the method stops before any network
        // call.
        if (TextUtils.isEmpty(practiceRecord.getLocalid())) {
            return;
        }

        Map<String, String> practiceInfo = new ReciteAssist(this).practiceRecordToMap(practiceRecord);
        if (practiceInfo.isEmpty())
            return;

        List<Ts_test_record> testRecords = new ReciteAssist(this).buildTestRecords(practiceRecord, list, "11");
        List<Map<String, String>> testInfoMaps = new ReciteAssist(this).testRecordsToMaps(testRecords);

        HomeworkSubmitter submitter = new HomeworkSubmitter(ctx);

        //获取试题信息
        List<Map<String, String>> kwtxInfoMaps = new PracticeRecordSubmitter(ctx).toKwtxMaps(kwtxList);
        new com.google.gson.JsonArray();

        submitter.uploadPracticeRecordWithType(practiceInfo, testInfoMaps, new PracticeRecordSubmitter(this).toJsonArray(kwtxInfoMaps), null, null, 1, new HomeworkSubmitter.UploadCallback() {
            @Override
            public void onSuccess(UploadPracticeRecordBean recordBean) {

                CommonUtils.dismissDialog(dialog);
                Toast.makeText(ctx, "练习记录保存成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ListenWriteActivity.this, HistoryActivity.class);
                MyMap map = new MyMap();
                map.setMap(wordLevelMap);// 更新等级
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", map);
                intent.putExtra("BasicInfoList", (Serializable) basicInfoList);

                // which is practiceType + 1, so 1 for type 0 and 2 for type 1; totalSum counts
                // every graded answer.
                bundle.putInt("which", practiceType + 1);
                bundle.putInt("totalSum", wrongCount + rightCount);// 题目总数
                bundle.putInt("trueSum", rightCount);// 正确题数

                intent.putExtras(bundle);
                // This activity finishes before the history screen starts, so back navigation does
                // not return to a finished drill.
                finish();
                startActivity(intent);
            }

            @Override
            public void onError(String message) {
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                }

                // On failure the activity stays open with its state, so the pupil sees the message
                // and the progress dialog closes.
                CommonUtils.dismissDialog(dialog);
            }
        });
    }
}
