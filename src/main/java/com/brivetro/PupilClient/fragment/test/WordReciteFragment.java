/*
 * Runs a spoken word-recitation drill in a fragment: ReciteAssist supplies the word list through
 * addAllAt, each word is shown, played and recorded through SpokenExerciseController, and the
 * score from onFinish is banded, stored on the word and tallied. A Handler message with what == 1
 * is sent 800 ms after each scored or skipped word and advances currentIndex. Past the last word,
 * finishPractice stops the recorder and the ticker. The replaceAt codes then lead to a save
 * dialog, an upload, an interpretation activity and homework submission. The flags canRecord and
 * scoreSkipped, together with the status text, keep taps in step with the recording callbacks.
 */
package com.brivetro.PupilClient.fragment.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.TextInterpertActivity;
import com.brivetro.PupilClient.callback.ListEditListener;
import com.brivetro.PupilClient.entity.Basis_recite_words;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.Ts_practice_record;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.ReciteAssist;
import com.brivetro.PupilClient.utils.SecondTicker;
import com.brivetro.PupilClient.utils.SpokenExerciseController;
import com.brivetro.PupilClient.view.ConfirmDialog;
import com.brivetro.PupilClient.view.RecordWaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词背诵练习
 */
public class WordReciteFragment extends Fragment implements ListEditListener, SecondTicker.TickListener, ConfirmDialog.ConfirmDialogListener, View.OnClickListener {

    // -------------------- 顶部区域 --------------------
    /** 关闭按钮（结束训练） */
    private ImageView closeButton;

    /** 评分结果图标（成功√ / 失败×） */
    private ImageView resultIcon;

    /** 计时文本，由 onTick 回调刷新 */
    private TextView progressText;

    /** 录音 / 播放 / 判分状态提示 */
    private TextView statusText;

    /** 熟练度 */
    private TextView familiarityText;

    /** 正确数 */
    private TextView correctCountText;

    /** 正确率 */
    private TextView accuracyText;


    // -------------------- 中间内容区域 --------------------

    /** 当前进度，如 2 / 20 */
    private TextView indexText;

    /** 单词释义 */
    private TextView meaningText;

    /**
     * 当前单词文案。
     * 支持普通显示和音标展示。
     */
    private TextView wordText;

    /** 录音波形控件 */
    private RecordWaveView recordView;

    /**
     * 自动 / 手动播放切换按钮，用于切换学习模式。
     */
    private Button autoPlayButton;



    /** 录音信息区域 */
    private LinearLayout answerLayout;

    /** 录音区域容器 */
    private RelativeLayout recordArea;

    // -------------------- 底部按钮区域 --------------------

    /** 下一题按钮（进入下一道练习题） */
    private Button nextButton;

    /** 播放按钮（播放当前题目音频或朗读题目） */
    private Button playButton;

    /** 手动模式下的录音按钮 */
    private TextView recordTip;


    // -------------------- 数据 --------------------

    /**
     * 训练题目列表。
     */
    private List<Basis_recite_words> wordList;

    /** 练习记录 */
    private Ts_practice_record recordEntity;

    /** -------- Handler -------- */
    private Handler handler;
    // -------------------- 业务管理 --------------------

    /**
     * 练习管理器。
     * 负责加载题目、保存和上传练习记录。
     */
    private ReciteAssist wordManager;

    /**
     * 口语练习控制器。
     * 负责录音、评测、播放等底层控制。
     */
    private SpokenExerciseController recorder;

    /**
     * 时间计数器。
     * 负责统计总时长，并通过回调刷新计时文本。
     */
    private SecondTicker practicePresenter;

    // -------------------- 状态 --------------------

    /** 当前正在处理的下标（数组下标 0 开始） */
    private int currentIndex;


    /**
     * When true, showCurrentWord shows British and American phonetics in place of the plain word
     * and hides the meaning. The same value is also passed to the controller and to
     * TextInterpertActivity.
     */
    private boolean isPhonetic;
    /**
     * Holds the value returned by practicePresenter.stop() in finishPractice. It is later sent
     * with the saved records and to TextInterpertActivity, so finishPractice must run before
     * onCancel or replaceAt code 2.
     */
    private int practiceId;
    /**
     * Work type read from the "work" argument. It is passed to loadTests, saveRecordsAsync,
     * submitHomework and the interpretation intent.
     */
    private String workType;
    /**
     * Time string taken in finishPractice. onCancel uses it to tag the saved records.
     */
    private String sessionId;


    // -------------------- 自动 / 手动播放 --------------------
    /** 播放模式：0=自动，1=手动 */
    private int playMode = 0;

    /**
     * Serialized word data from the arguments, handed unchanged to ReciteAssist when it is built
     * in onCreateView.
     */
    private ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordDataList;


    //-------- 部分业务数据 --------
    // 本次练习正确/错误个数（用于计算正确率）
    private int correctCount = 0;
    /**
     * Bumped only in the "bad" band (score below 70), including words skipped at score 0. Its sum
     * with correctCount is the denominator in refreshStats.
     */
    private int wrongCount = 0;
    /**
     * Reset to zero in addAllAt and bumped by each good or bad result.
     */
    private int goodCount;
    /**
     * Set to correctCount + wrongCount just before the interpretation activity is opened.
     */
    private int totalCount = 0;


    /**
     * Argument flag passed through to TextInterpertActivity.fillTestIntent and not read anywhere
     * else here.
     */
    boolean isSubmit;

    /**
     * Argument flag passed through to TextInterpertActivity.fillTestIntent and not read anywhere
     * else here.
     */
    private boolean isEnd;

    //------- 部分扩展数据 --------

    /**
     * PopupWindow实例，显示播放模式选择菜单。
     */
    private PopupWindow speedPopup;
    /**
     * Set false when the manual record button is tapped and true again when a score arrives or a
     * word is recorded as skipped. While it is false, the replay button refuses to play.
     */
    private boolean canRecord = true; // 录音进行中时为 false
    /**
     * Raised when Next is pressed while a score is pending. onFinish then discards that score, and
     * onStart clears the flag when the next recording begins.
     */
    private boolean scoreSkipped; // 判分中跳过单词时为 true，迟到的评分不再记录

    /**
     * Time of the last accepted replay tap in milliseconds. The replay button compares against it
     * to allow at most one tap per second.
     */
    private long lastPlayTime = 0L;
    /**
     * Score-line argument, forwarded as-is to the interpretation activity.
     */
    private String scoreLinePercent = "";

    /**
     * Word currently on screen, set in showCurrentWord. The replay and manual-record taps read its
     * voice path and text.
     */
    protected Basis_recite_words currentWord;

    /**
     * Ends the session. The index is pushed to 1000 so that, for any list of up to 1000 words, the
     * index checks in onFinish, the Next branch and onResume treat the session as over. Then the
     * ticker is stopped to capture practiceId, a session time string is taken, and stats are
     * updated asynchronously. The type argument is not read.
     */
    public void finishPractice(int type){
        recorder.stopSpokenExercise();
        currentIndex = 1000;
        // 停止计时
        practiceId = practicePresenter.stop();
        sessionId = CommonUtils.currentTimeString();
        wordManager.updateStatsAsync(wordList);
    }

    /** 最近一次评分 */
    private int lastScore;
    /** 最近一次录音文件路径 */
    private String recordPath;





    /**
     * Looks up every view, routes taps to onClick, and builds the controller, its event listener
     * and the Handler that moves between words. handler is assigned after the listener is
     * registered, but it is only used once a callback fires.
     */
    @SuppressLint("HandlerLeak")
    private void initViews(View view) {
        closeButton = view.findViewById(R.id.img_close);
        resultIcon = view.findViewById(R.id.fiv_result);
        progressText = view.findViewById(R.id.tv_index_display);
        familiarityText = view.findViewById(R.id.word_proficiency);
        wordText = view.findViewById(R.id.word_tv);
        meaningText = view.findViewById(R.id.word_interpretation);
        accuracyText = view.findViewById(R.id.tv_word_sentence_num);
        correctCountText = view.findViewById(R.id.tv_word_sentence_index);
        indexText = view.findViewById(R.id.tv_index_tips);
        statusText = view.findViewById(R.id.word_mode_tips);
        recordView = view.findViewById(R.id.prv_record_view);
        answerLayout = view.findViewById(R.id.ll_record_info);
        autoPlayButton = view.findViewById(R.id.auto_play_btn);
        recordArea = view.findViewById(R.id.rl_voice_record);
        nextButton = view.findViewById(R.id.btn_next);
        playButton = view.findViewById(R.id.btn_listen);
        LinearLayout modeLayout = view.findViewById(R.id.manual_mode_layout);
        recordTip = view.findViewById(R.id.voice_record_tips_tv);

        autoPlayButton.setOnClickListener(this);
        recordArea.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        recordTip.setOnClickListener(this);
        familiarityText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The third argument is passed exactly as written.
        recorder = new SpokenExerciseController(getActivity(), isPhonetic, "1");
        closeButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing mid-drill ends the session the same way as finishing the last word.
                finishPractice(2);
            }
        });
        recorder.setExerciseEventListener( new SpokenExerciseController.ExerciseEventListener() {
            @Override
            public void onStart(long duration) {
                // A new recording clears any skip left from the previous word, so only a score
                // that is still pending can be dropped.
                scoreSkipped = false;
                statusText.setText("正在录音");

                recordView.startWave(duration);
            }

            @Override
            public void onProgress(long duration) {
                // Same wave animation as recording, but labelled as playback.
                statusText.setText("正在播放");
                recordView.startWave(duration);
            }

            @Override
            public void onStateChanged(int amplitude) {
                recordView.setWaveInfo(amplitude);
            }

            @Override
            public void onStop() {
                // isJudging detects the pending-score state from this exact text, so the two
                // strings must stay the same.
                statusText.setText("判分中，请等待");

            }

            @Override
            public void onFinish(int score, String audioPath) {
                // The score of a word skipped while it was judged is dropped; the skip has already
                // moved on.
                if (scoreSkipped) {
                    // canRecord is restored here because the skip path in onClick does not restore
                    // it.
                    scoreSkipped = false;
                    canRecord = true;
                    return;
                }
                lastScore = score;
                recordPath = audioPath;
                answerLayout.setVisibility(View.GONE);
                recordTip.setVisibility(View.GONE);
                resultIcon.setVisibility(View.VISIBLE);
                // After finishPractice, currentIndex is 1000, so a late score changes only the
                // icons and is not stored.
                if(currentIndex>= wordList.size()) {
                    return ;
                }
                Basis_recite_words res = wordList.get(currentIndex);
                if (TextUtils.isEmpty(recordPath)) {
                    res.setMp3("");
                }else{
                    res.setMp3(recordPath);
                }
                // Score bands: 90 to 100 is great, 70 to 89 is good, below 70 is bad. For example,
                // 85 gives "good", correctCount + 1, the outlined tick icon and scaleScore(level,
                // false). Only the great band passes true to scaleScore.
                if (score > 89) {
                    // 优秀
                    res.setUseranswer("great");
                    greatCount++;
                    correctCount++;
                    resultIcon.setImageResource( R.drawable.right_big);
                    res.setQuestionLevel(CommonUtils.scaleScore(res.getQuestionLevel(), true));

                } else if (score >= 70 && score <= 89) {
                    // 良好
                    res.setUseranswer("good");
                    goodCount++;
                    correctCount++;
                    resultIcon.setImageResource( R.drawable.right_miaobian);
                    // 计算熟练度
                    res.setQuestionLevel(CommonUtils.scaleScore(res.getQuestionLevel(), false));

                }else if (score < 70) {
                    // 失败
                    res.setUseranswer("bad");
                    goodCount++;
                    wrongCount++;
                    resultIcon.setImageResource( R.drawable.wrong_big);
                    // 计算熟练度
                    res.setQuestionLevel(CommonUtils.scaleScore(res.getQuestionLevel(), false));

                }
                res.setScore(lastScore);
                //录音结束，立刻刷新正确率
                refreshStats();
                canRecord = true;
                // Waits 800 ms so the result icon stays visible before the Handler calls
                // moveToNextWord.
                handler.sendEmptyMessageDelayed( 1,800);
            }
        });
        // Posts to the thread that creates it. Message what == 1 is the single "advance to next
        // word" signal, sent by both scoring and skipping.
        handler  = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        moveToNextWord();
                    }
                }
            };
    }

    private int greatCount;

    /**
     * Advances one word. Once the index reaches the list size, for example index 20 in a 20-word
     * list, the practice is finished with type 1.
     */
    private void moveToNextWord() {
        // 切到下一个单词
        currentIndex++;
        if (wordList.size() > currentIndex) {
            statusText.setText("");
            showCurrentWord();
        } else {
            // 全部完成，结束练习
            finishPractice(1);
        }
    }

    /**
     * Rounds the rate down through an int cast. Example: 7 correct and 3 wrong gives 700 / 10 =
     * 70%. With no answers yet, 0 / 0 in float arithmetic is NaN, which casts to 0, so 0% is
     * shown.
     */
    private void refreshStats() {
        // 刷新正确数/正确率
        int rate = (int) (correctCount * 100f / (correctCount + wrongCount));
        correctCountText.setText("正确数   " + correctCount + "个");
        accuracyText.setText("正确率  " + rate + "%");
    }
    /**
     * 显示播放模式选择菜单（自动 / 手动）。
     */
    private void showSpeedMenu(int id) {
        // Kept final so the dismiss listener can tell which button opened the menu.
        final int viewId = id;
        View view = null;
        // 仅在自动播放或手动播放按钮时加载菜单布局
        if (viewId == R.id.auto_play_btn || viewId == R.id.manual_play_btn) {
            // Both menu options route back to onClick as tv_auto_mode and tv_manual_mode.
            view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.popupwindow_layout, null);  // 加载PopupWindow布局
            // 自动播放选项
            TextView autoPlay = view.findViewById(R.id.tv_auto_mode);
            // 手动播放选项
            TextView manualPlay = view.findViewById(R.id.tv_manual_mode);
            autoPlay.setOnClickListener(this);
            manualPlay.setOnClickListener(this);
        }
        // 创建PopupWindow，宽度为 MATCH_PARENT，高度为自适应
        speedPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow是否可聚焦
        speedPopup.setFocusable(true);
        // 设置PopupWindow外部是否可触摸
        speedPopup.setOutsideTouchable(true);
        // 设置PopupWindow的背景为空白
        speedPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow的动画效果
        speedPopup.setAnimationStyle(R.style.anim_popup_dir);
        // 测量PopupWindow的内容视图大小
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 获取PopupWindow内容视图的高度

        int popupHeight = view.getMeasuredHeight();
        // 如果是自动播放按钮触发，显示在按钮的上方
        if (viewId == R.id.auto_play_btn) {
            // 在自动播放按钮上方显示PopupWindow
            speedPopup.showAsDropDown(autoPlayButton, 0, -popupHeight - autoPlayButton.getHeight() - 5);
            // 更新自动播放按钮背景为白色
            autoPlayButton.setBackgroundResource(R.drawable.bg_white);
        }
        // 设置PopupWindow被关闭时恢复按钮背景
        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores the button background that was whitened when the popup opened.
            @Override
            public void onDismiss() {
                // 恢复按钮背景
                if (viewId == R.id.auto_play_btn) {
                    autoPlayButton.setBackgroundResource(R.drawable.bg_auto_play);  // 恢复自动播放按钮背景
                }
            }
        });
    }

    /**
     * 切换 UI 状态，准备回答当前单词。
     */
    private void showCurrentWord() {
        // Resets the answer area and hides the previous result icon before the next word is shown.
        answerLayout.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.GONE);
        // Shows the position as one-based. For example, index 2 in a 20-word list shows "3 / 20".
        indexText.setText((currentIndex + 1) + " / " + wordList.size());
        currentWord = wordList.get(currentIndex);
        // The level is cut to an int for display, so 66.7 shows as 66%.
        familiarityText.setText("熟练度：" + (int) currentWord.getQuestionLevel() + "%");
        // Each line falls back to the plain word text when its phonetic is empty. The four
        // branches cover every empty/non-empty pair.
        if (isPhonetic) {
            // 判断当前音标展示模式，按需要设置
            if (!TextUtils.isEmpty(currentWord.getPhoneticEn()) && TextUtils.isEmpty(currentWord.getPhoneticAm())) {
                // 仅有英式音标
                wordText.setText("英式：" + currentWord.getPhoneticEn() + "\n美式：" + currentWord.getWordText() );
            } else if (TextUtils.isEmpty(currentWord.getPhoneticEn()) && !TextUtils.isEmpty(currentWord.getPhoneticAm())) {
                // 仅有美式音标
                wordText.setText("英式：" + currentWord.getWordText() + "\n美式：" + currentWord.getPhoneticAm() );
            } else if (!TextUtils.isEmpty(currentWord.getPhoneticEn()) && !TextUtils.isEmpty(currentWord.getPhoneticAm())) {
                // 英式、美式音标都有
                wordText.setText("英式：" + currentWord.getPhoneticEn() + "\n美式：" + currentWord.getPhoneticAm() );
            } else if (TextUtils.isEmpty(currentWord.getPhoneticEn()) && TextUtils.isEmpty(currentWord.getPhoneticAm())) {
                // 都没有音标
                wordText.setText("英式：" + currentWord.getWordText() + "\n美式：" + currentWord.getWordText() );
            }
            // The meaning text is still set below but stays hidden in phonetic mode.
            meaningText.setVisibility(View.GONE );
        } else {
            wordText.setText(currentWord.getWordText());
            meaningText.setVisibility(View.VISIBLE );
        }
        // Empty or null meanings are shown as blank.
        if(TextUtils.isEmpty(currentWord.getMeaningtext())){
            meaningText.setText("");
        }else {
            meaningText.setText(currentWord.getMeaningtext());
        }
        if (playMode == 0) {
            // 自动模式
            playButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            recordTip.setVisibility(View.GONE);
            // In auto mode, each displayed word starts playing and recording at once. The result
            // arrives through the listener built in initViews.
            recorder.startExerciseLearnWords(currentWord.getVoicepath(), currentWord.getWordText(), currentWord.getWordId());
        } else {
            // 手动模式
            answerLayout.setVisibility(View.GONE);
            recordTip.setVisibility(View.VISIBLE);
            // Manual mode stops any running exercise and waits for the replay or record taps.
            recorder.stopSpokenExercise();
            playButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    //--------init-----------
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before initViews, because the controller it builds needs isPhonetic.
        View ret = inflater.inflate(R.layout.fragment_workbook_word_repeat,  null,false);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created with these
        // arguments.
        workType = bundle.getString("work");
        isPhonetic = bundle.getBoolean("isPhonetic");
        isSubmit = bundle.getBoolean("isSubmit");
        isEnd = bundle.getBoolean("isEnd");
        scoreLinePercent = bundle.getString("ScoreLinePer");
        wordDataList = (ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> ) bundle.getSerializable("PracticeTestsBeanWordData");

        initViews(ret);
        // The fragment is passed as the ListEditListener, so loaded words and status codes arrive
        // through addAllAt, addAt and replaceAt.
        wordManager = new ReciteAssist(getActivity(), this,wordDataList);
        // Ticks come back through onTick to update the timer text.
        practicePresenter = new SecondTicker(this);
        return ret;
    }

    /**
     * Only calls the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * A count of zero means no session has run yet, so the words are loaded. Otherwise the current
     * word is shown again, which restarts recording in auto mode after onStop stopped it. After
     * finishPractice, the index check keeps this from showing anything.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (practicePresenter.getCount() == 0) {
            wordManager.loadTests(workType);
        } else if (practicePresenter.getCount() > 0) {
            if (wordList != null && wordList.size() > currentIndex) {
                showCurrentWord();
            }
        }
    }

    /**
     * Stops recording or playback whenever the fragment leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        recorder.stopSpokenExercise();
    }

    //---------------implements--------------
    @Override
    public void onTick(int count) {
        // Formats the ticker's count into the timer text.
        progressText.setText(CommonUtils.formatMinutesSeconds(count));
    }

    /**
     * True only while the status text equals the exact string set in onStop. Any other status,
     * including an empty one, counts as not judging.
     */
    public boolean isJudging() {
        return "判分中，请等待".equals(statusText.getText().toString());
    }

    /**
     * Closes the host activity without saving.
     */
    @Override
    public void onConfirm(int type) {
        getActivity().finish();
    }

    /**
     * Saves the word results with the practiceId and sessionId captured by finishPractice.
     */
    @Override
    public void onCancel(int type) {
        wordManager.saveRecordsAsync(wordList, workType, "" + practiceId,sessionId );
    }

    /**
     * Type 0 delivers the loaded words and starts a session: the ticker is reset, the index goes
     * to the first word, the great and good tallies are cleared, the stats are redrawn and the
     * first word is shown.
     */
    @Override
    public <T> void addAllAt(List<T> objects, int type) {
        if (type == 0) {
            wordList = (List<Basis_recite_words>) objects;
            practicePresenter.reset();
            currentIndex = 0;
            greatCount = 0;
            goodCount = 0;
            refreshStats();
            showCurrentWord();
        }
    }


    /**
     * Type 1 shows the message and closes the activity. Other types are ignored.
     */
    @Override
    public <T> void addAt(T object, int type) {
        if (type == 1) {
            CommonUtils.showShortToast(getActivity(), (String) object);
            getActivity().finish();
        }
    }
    /**
     * Status codes: 0 asks whether to save the record; 1 uploads the given record with the words;
     * 2 opens TextInterpertActivity with the given options; 3 shows a message and closes; 4 only
     * shows a message.
     */
    @Override
    public <T> void replaceAt(T object, int type) {
        if (type == 0) {
            new ConfirmDialog(getActivity(), "提示", "是否保存本次练习记录", 1, "不保存", "保存", this).show();
        }else if(type == 1){
            recordEntity = (Ts_practice_record) object;
            wordManager.uploadPracticeRecord(recordEntity, wordList, getActivity());
        }else if(type == 2){
            List boolOptions = (List) object;
            CommonUtils.logInfo("FragmentWordRepeatNew.Fragment", boolOptions.toString());
            // The option list is copied into a String array for fillTestIntent.
            String boolOptionsStr[] = new String[boolOptions.size()];
            boolOptions.toArray(boolOptionsStr);
            Intent intent = new Intent(getActivity(), TextInterpertActivity.class);
            this.totalCount = correctCount + wrongCount;
            if (correctCount != 0 || this.totalCount != 0) {
                int i = correctCount / totalCount;
            }
            TextInterpertActivity.fillTestIntent(intent, workType, boolOptionsStr, practiceId, isPhonetic, isSubmit,isEnd, scoreLinePercent);
            // Request code 1 is the one checked in onActivityResult.
            startActivityForResult(intent, 1);
        }else if(type == 3){
            CommonUtils.showShortToast(getActivity(), (String) object);
            getActivity().finish();
        }else if(type == 4){
            CommonUtils.showShortToast(getActivity(), (String) object);
        }
    }
    /**
     * For request 1, result code 2 submits the homework, with isNeedShow defaulting to false when
     * no data comes back. Any other result closes the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            if(resultCode == 2){
                boolean isNeedShow = false;
                if(data != null){
                    isNeedShow =  data.getExtras().getBoolean("isNeedShow", false);
                }
                wordManager.submitHomework(workType, isNeedShow);
            }else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replay is allowed only when more than 1000 ms have passed since the last accepted
            // tap and no recording is running. Taps at 5000 and 5600 ms fail the gap check. When
            // both checks fail, the recording message wins.
            case R.id.btn_listen:
                // 手动模式“再听一遍”按钮
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastPlayTime > 1000 && canRecord) {      // 1秒内只允许点击一次
                    lastPlayTime = currentTime;
                    Log.v("spokenManager", "进入播放");
                    // Stops any current exercise before playing, so playback and recording don't
                    // overlap.
                    recorder.stopSpokenExercise();
                    answerLayout.setVisibility(View.GONE);
                    recordTip.setVisibility(View.VISIBLE);
                    recorder.startLearnWordsPlay(currentWord.getVoicepath(), currentWord.getWordText());
                } else {
                    String msg = "点击频率过快，请稍后再试！";
                    if (!canRecord) msg = "录音正在进行中，请稍候！";
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
            // Next has two paths, chosen by isJudging.
            case R.id.btn_next:
                if (isJudging()) {
                    // While a score is still pending, nothing is recorded here. The skip only
                    // schedules the move to the next word, and the pending onScored result is
                    // dropped when it arrives.
                    scoreSkipped = true;
                    // canRecord is left as it is here. onFinish resets it when the dropped score
                    // arrives.
                    handler.sendEmptyMessageDelayed( 1,800);
                }else {
                    // 跳过当前单词，按 0 分记录
                    recordPath = "";
                    lastScore = 0;
                    recorder.stopSpokenExercise();
                    answerLayout.setVisibility(View.GONE);
                    recordTip.setVisibility(View.GONE);
                    resultIcon.setVisibility(View.VISIBLE);
                    // After finishPractice, the index is past the list, so nothing is stored.
                    if(currentIndex>= wordList.size()) {
                        return ;
                    }
                    Basis_recite_words res = wordList.get(currentIndex);
                    if (TextUtils.isEmpty(recordPath)) {
                        res.setMp3("");
                    }else{
                        res.setMp3(recordPath);
                    }
                    if (lastScore > 89) {
                        // 优秀
                        res.setUseranswer("great");
                        greatCount++;
                        correctCount++;
                        resultIcon.setImageResource( R.drawable.right_big);
                        res.setQuestionLevel(CommonUtils.scaleScore(res.getQuestionLevel(), true));

                    } else if (lastScore >= 70 && lastScore <= 89) {
                        // 良好
                        res.setUseranswer("good");
                        goodCount++;
                        correctCount++;
                        resultIcon.setImageResource( R.drawable.right_miaobian);
                        // 计算熟练度
                        res.setQuestionLevel(CommonUtils.scaleScore(res.getQuestionLevel(), false));

                    }else if (lastScore < 70) {
                        // 失败
                        res.setUseranswer("bad");
                        goodCount++;
                        wrongCount++;
                        resultIcon.setImageResource( R.drawable.wrong_big);
                        // 计算熟练度
                        res.setQuestionLevel(CommonUtils.scaleScore(res.getQuestionLevel(), false));

                    }
                    res.setScore(lastScore);
                    //立刻刷新正确率
                    refreshStats();
                    canRecord = true;
                    handler.sendEmptyMessageDelayed( 1,800);
                }
                break;

            // Manual recording. canRecord stays false until onFinish or a skip sets it back, which
            // blocks replay in the meantime.
            case R.id.voice_record_tips_tv://录音按钮
                canRecord = false;
                recorder.stopSpokenExercise();
                answerLayout.setVisibility(View.VISIBLE);
                recordTip.setVisibility(View.GONE);
                recorder.startWordsExercise(currentWord.getVoicepath(), currentWord.getWordText());
                break;
            // Switching to auto hides the manual buttons and calls showCurrentWord, which restarts
            // the current word in auto mode at once.
            case R.id.tv_auto_mode:
                recorder.stopSpokenExercise();
                //自动播放
                // 切换模式文字
                autoPlayButton.setText("自动播放");
                // 切换播放模式到自动
                playMode = 0;
                nextButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                answerLayout.setVisibility(View.VISIBLE);
                recordTip.setVisibility(View.GONE);
                showCurrentWord();
                speedPopup.dismiss();
                break;
            // Switching to manual stops the exercise and shows the replay, Next and record
            // controls. The current word stays on screen and is not re-shown.
            case R.id.tv_manual_mode:
                recorder.stopSpokenExercise();
                //手动播放
                // 切换模式文字
                autoPlayButton.setText("手动播放");
                // 切换播放模式到手动
                playMode = 1;
                nextButton.setBackgroundResource(R.drawable.bg_gray); // 恢复普通背景
                nextButton.setEnabled(true);
                recordTip.setBackgroundResource(R.drawable.bg_gray); // 恢复普通背景
                nextButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.GONE);
                recordTip.setVisibility(View.VISIBLE);
                speedPopup.dismiss();
                break;
            // Opens the mode menu above this button.
            case R.id.auto_play_btn:
                // 自动播放按钮点击时，显示PopupWindow
                showSpeedMenu(v.getId());  // 传递自动播放按钮ID
                break;

            default:
                break;
        }
    }

}
