/*
 * Lets the pupil pick one of three unit practice kinds (vocabulary, sentences, words), shows each
 * kind's item count and mastery, collects playback options and opens the matching practice screen.
 * loadGeneralLists fills generalLists and posts message 0, so showUnitCounts paints the tabs. The
 * start button calls loadPractices with a type string. Its reply posts message -1, and
 * buildQuestionsFromPractices turns generalPractices into Kwtx, BasicInfo and Basis_recite_words
 * lists. A launch method then downloads the audio and, from the downloader's onCancel callback,
 * opens the activity with those lists and the chosen options as extras. Request callbacks post to
 * handler instead of touching views, and every handler branch dismisses the progress dialog.
 * selectedTab, practiceType and the option ints are shared by the listeners, the handler and the
 * launch methods.
 */
package com.brivetro.PupilClient.practice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.Basis_Listen_And_Repeat_Activity;
import com.brivetro.PupilClient.activity.ListenWriteActivity;
import com.brivetro.PupilClient.activity.VocabularyDetailActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.entity.Basis_recite_words;
import com.brivetro.PupilClient.entity.GeneralLists;
import com.brivetro.PupilClient.entity.GeneralPractices;
import com.brivetro.PupilClient.entity.Kwtx;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.utils.PracticeApi;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.TestInfoLoader;
import com.brivetro.PupilClient.utils.WechatBindHelper;
import com.brivetro.PupilClient.view.BasicChoiceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the three detail links; the tabs, option rows and start
 * button get their own anonymous listeners in bindViews.
 */
public class PracticeSelectFragment extends Fragment implements View.OnClickListener {
    // tab布局
    private LinearLayout vocabTab, sentenceTab, wordTab;
    /**
     * Per-tab labels: count and mastery texts are filled by showUnitCounts and recoloured by
     * updateTabColors, and a detail link is hidden when its kind has zero items.
     */
    private TextView vocabTitle, vocabCount, vocabMastery, vocabDetailLink;
    private TextView sentenceTitle, sentenceCount, sentenceMastery, sentenceDetailLink;
    private TextView wordTitle, wordCount, wordMastery, wordDetailLink;
    // 进度提示框
    private ProgressDialog progressDialog;
    /**
     * Created in initServices before the first request; loadGeneralLists and loadPractices
     * dereference it, so they must not run before initServices.
     */
    private PracticeApi repository;
    // 选项布局
    public BasicChoiceView modeChoice, playChoice, waitChoice, extraChoice;
    /**
     * Which tab is active: 0 unit words, 1 unit vocabulary, 2 unit sentences. This order differs
     * from the generalLists indexes (0 vocabulary, 1 words, 2 sentences) and from the
     * detail-screen tab numbers used in onClick (1 words, 2 vocabulary, 3 sentences).
     */
    private int selectedTab;
    /**
     * Option positions reported by the choice rows. testStyle is only written on the word tab,
     * where playChoice lists question types, while playTimes and waitTime are written on the other
     * two tabs; resetSelection sets all four back to 0.
     */
    private int testMode, playTimes, waitTime, testStyle;
    private ResourceDownloader downloader;
    /**
     * Passed to ListenWriteActivity as mp3Style; nothing in this class sets it to anything but 1.
     */
    private int mp3Style = 1;
    /**
     * One summary per practice kind, read by position: index 0 vocabulary, 1 words, 2 sentences.
     */
    List<GeneralLists.Data> generalLists = null;
    /**
     * Items of the most recently requested kind, replaced on each successful loadPractices reply.
     */
    List<GeneralPractices.Data> generalPractices = null;
    /**
     * Built together by buildQuestionsFromPractices, which recreates every one of these lists on
     * each call, so a new practice never mixes in items from the previous one; they then travel to
     * the practice activity as extras.
     */
    private List<Basis_recite_words> questionList;
    /**
     * File names handed to ResourceDownloader: two per item for vocabulary and sentences (Chinese
     * audio first, then English), one per item for words.
     */
    private List<String> audioPaths;
    private List<Kwtx> kwtxList;
    private List<BasicInfo> basicInfoList;
    /**
     * Filled only for vocabulary and sentences; the two listen-write launchers test it for
     * emptiness, while startWordRepeat tests questionList instead.
     */
    private List<String> knowledgeIds;
    //练习类型，默认为1（单元词汇）
    String practiceType="1";

    /**
     * Hands request results to the UI. The Handler(Callback) constructor binds to the looper of
     * the thread that creates the fragment, so view updates run there whatever thread the
     * PracticeApi callbacks use. msg.what is 0 for the unit summary, -1 for practice items and 1
     * for a failure carrying its error text in msg.obj.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // A null or empty error text only closes the dialog, with no toast.
                case 1: // 请求失败
                    String message = (String) msg.obj;
                    if (msg.obj != null && !TextUtils.isEmpty(message)) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    dismissProgressDialog();
                    break;
                // showUnitCounts runs on every summary reply, so each reply also moves the
                // selection back to the word tab and resets its options.
                case 0: // 单元数据请求成功
                    showUnitCounts();
                    dismissProgressDialog();
                    break;
                // The dialog is dismissed only after buildQuestionsFromPractices returns, by which
                // time it has already asked the downloader for the chosen kind's audio.
                case -1: // 练习题请求成功
                    buildQuestionsFromPractices();
                    dismissProgressDialog();
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which a plain Handler
            // leaves empty.
            return false;
        }
    });

    /**
     * Does nothing when the dialog was never created or is already hidden, so every handler branch
     * can call it unconditionally.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fills the count and mastery labels from generalLists, then selects the word tab and restores
     * its options and defaults. Indexes 0, 1 and 2 are read, so the reply is expected to hold at
     * least three entries; a null entry leaves that tab's labels as they were. For example, an
     * entry with num 12 and level 40 shows 共12个， and 总体熟练度：40%.
     */
    private void showUnitCounts() {
        // 显示各单元数据的数量和熟练度
        selectedTab = 0; //默认选中单元单词
        if (generalLists != null) {
            if (generalLists.get(0) != null) {
                vocabCount.setText("共" + generalLists.get(0).getNum() + "个，");
                vocabMastery.setText("总体熟练度：" + generalLists.get(0).getLevel() + "%");
                // A kind with no items loses both its tab and its detail link, so it can be
                // neither selected by tapping nor opened in detail.
                if (generalLists.get(0).getNum() == 0) {
                    vocabTab.setVisibility(View.GONE);
                    vocabDetailLink.setVisibility(View.GONE);
                }
            }
            // Index 2 feeds the sentence tab and index 1 the word tab, matching the types "3" and
            // "2" that the start button requests for them.
            if (generalLists.get(2) != null) {
                sentenceCount.setText("共" + generalLists.get(2).getNum() + "个，");
                sentenceMastery.setText("总体熟练度：" + generalLists.get(2).getLevel() + "%");
                if (generalLists.get(2).getNum() == 0) {
                    sentenceTab.setVisibility(View.GONE);
                    sentenceDetailLink.setVisibility(View.GONE);
                }
            }
            if (generalLists.get(1) != null) {
                wordCount.setText("共" + generalLists.get(1).getNum() + "个，");
                wordMastery.setText("总体熟练度：" + generalLists.get(1).getLevel() + "%");
                if (generalLists.get(1).getNum() == 0) {
                    wordTab.setVisibility(View.GONE);
                    wordDetailLink.setVisibility(View.GONE);
                }
            }
        }
        // 切换tab样式
        updateTabColors(0);
        // 更新选项内容
        updateChoiceOptions(0);
        // 重置所选项
        resetSelection();
    }
    //请求后台获取所有单元数据
    private void loadGeneralLists() {
        // Shown before the request; the handler dismisses it on success and on failure alike.
        showProgressDialog();
        repository.fetchGeneralLists(new PracticeApi.ListCallback() {
            @Override
            public void onSuccess(GeneralLists response) {
                //请求成功更新UI
                generalLists = new ArrayList<>();
                // The reply's data replaces the list and may be null, in which case showUnitCounts
                // skips the labels and only resets the tab and options.
                generalLists = response.getData();
                // The UI update is posted instead of being done here, so this callback never
                // touches views; obj is not read for what 0.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = "";
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorMessage) {
                //请求失败
                Message msg = handler.obtainMessage();
                // The error text travels in obj and becomes the toast in the handler.
                msg.what = 1;
                msg.obj = errorMessage;
                handler.sendMessage(msg);
            }
        });
    }
    //根据类型请求对应的练习题
    private void loadPractices(String type) {
        //保存类型，后面据此生成练习题并跳转到对应的页面
        practiceType=type;
        showProgressDialog();
        // buildQuestionsFromPractices picks its branch from practiceType, not from the response,
        // so the field has to hold this request's type by the time the reply is handled.
        repository.fetchPractices(type, new PracticeApi.PracticeCallback() {
            @Override
            public void onSuccess(GeneralPractices response) {
                generalPractices = new ArrayList<>();
                // The items from this reply replace whatever the previous practice request
                // returned.
                generalPractices = response.getData();
                Message msg = handler.obtainMessage();
                // Message -1 routes the reply to buildQuestionsFromPractices on the handler's
                // thread.
                msg.what = -1;
                msg.obj = "";
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorMessage) {
                //请求失败
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = errorMessage;
                handler.sendMessage(msg);
            }
        });
    }
    // 初始化服务组件
    private void initServices() {
        // The downloader is used later by the three launch methods to fetch audio before a
        // practice screen opens.
        downloader = new ResourceDownloader(getActivity());
        new SharedPrefsHelper(getActivity());
        MyApplication.getVersionId();
        MyApplication.getGradeId();
        MyApplication.getUnitId();
         new TestInfoLoader();
        // 初始化接口调用Api
        repository = new PracticeApi(getContext());
        // The first summary request starts here; onResume issues the same request, so on first
        // display both replies reach showUnitCounts.
        loadGeneralLists();
    }

    // 重置所选项
    private void resetSelection() {
        // Resets only the stored values. Each tab switch calls it, so option values chosen on one
        // tab don't carry over to another.
        testMode = 0; //练习模式，默认为0 自动播放
        playTimes = 0;//播放次数
        waitTime = 0;//等待时间
        mp3Style = 1;//音频类型
        testStyle = 0;
    }

    // 绑定视图和事件
    private void bindViews(View rootView) {
        // Tabs
        vocabTab = rootView.findViewById(R.id.vocab_tab);
        vocabTitle = rootView.findViewById(R.id.vocab_title);
        TextView vocabSection = rootView.findViewById(R.id.vocab_subtitle);
        vocabCount = rootView.findViewById(R.id.vocab_count);
        vocabMastery = rootView.findViewById(R.id.vocab_mastery);
        vocabDetailLink = rootView.findViewById(R.id.vocab_link);

        sentenceTab = rootView.findViewById(R.id.sentence_tab);
        sentenceTitle = rootView.findViewById(R.id.sentence_title);
        TextView sentenceSection = rootView.findViewById(R.id.sentence_subtitle);
        sentenceCount = rootView.findViewById(R.id.sentence_count);
        sentenceMastery = rootView.findViewById(R.id.sentence_mastery);
        sentenceDetailLink = rootView.findViewById(R.id.sentence_link);

        wordTab = rootView.findViewById(R.id.word_tab);
        wordTitle = rootView.findViewById(R.id.word_title);
        TextView wordSection = rootView.findViewById(R.id.word_subtitle);
        wordCount = rootView.findViewById(R.id.word_count);
        wordMastery = rootView.findViewById(R.id.word_mastery);
        wordDetailLink = rootView.findViewById(R.id.word_link);

        // Choice Views
        modeChoice = rootView.findViewById(R.id.mode);
        playChoice = rootView.findViewById(R.id.play);
        waitChoice = rootView.findViewById(R.id.wait);
        extraChoice = rootView.findViewById(R.id.choice4);

        // Layouts
        ScrollView scrollContent = rootView.findViewById(R.id.scrollContent);
        LinearLayout vocabSectionLayout = rootView.findViewById(R.id.vocabularySection);
        LinearLayout sentenceSectionLayout = rootView.findViewById(R.id.sentenceSection);
        // The start button drives the whole practice flow through the listener set further down.
        Button startButton = rootView.findViewById(R.id.start_practice);

        // Listeners
        vocabTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab listener sets selectedTab first because the option listeners and the
                // start button branch on it. It then restyles, relabels and resets the options.
                selectedTab = 1;//单元词汇
                updateTabColors(1);
                updateChoiceOptions(1);
                resetSelection();
            }
        });

        sentenceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                updateTabColors(2);
                updateChoiceOptions(2);
                resetSelection();
            }
        });

        wordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 0;
                updateTabColors(0);
                updateChoiceOptions(0);
                resetSelection();
            }
        });

        // The three links share the fragment's onClick, which tells them apart by view id.
        vocabDetailLink.setOnClickListener(this);
        wordDetailLink.setOnClickListener(this);
        sentenceDetailLink.setOnClickListener(this);

        modeChoice.setRGChange(new BasicChoiceView.OnChoiceCheckedListener() {
            @Override
            public void onChecked(int checkPosition) {
                // Position 1 is treated as manual play. On vocabulary and sentences, manual play
                // hides the play-count and wait-time rows and automatic play shows them again. On
                // the word tab playChoice holds the question type, so it stays visible and
                // waitChoice is left alone.
                testMode = checkPosition;
                Log.d("mode", "" + testMode);//默认0为自动，
                if (selectedTab == 1 || selectedTab == 2) {
                    if (testMode == 1) {//手动播放
                        playChoice.setVisibility(View.GONE);
                        waitChoice.setVisibility(View.GONE);
                    } else {
                        playChoice.setVisibility(View.VISIBLE);
                        waitChoice.setVisibility(View.VISIBLE);
                    }
                } else if (selectedTab == 0) {
                    playChoice.setVisibility(View.VISIBLE);
                }
            }
        });

        playChoice.setRGChange(new BasicChoiceView.OnChoiceCheckedListener() {
            @Override
            public void onChecked(int checkPosition) {
                // The same row means different things per tab: play count on vocabulary and
                // sentences, question type (testStyle) on words.
                if (selectedTab == 1 || selectedTab == 2) {
                    playTimes = checkPosition;
                } else if (selectedTab == 0) testStyle = checkPosition;
            }
        });

        waitChoice.setRGChange(new BasicChoiceView.OnChoiceCheckedListener() {
            @Override
            public void onChecked(int checkPosition) {
                // Only meaningful for vocabulary and sentences; on the word tab
                // updateChoiceOptions hides this row.
                waitTime = checkPosition;
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The practice request is issued from the bind-check callback, so nothing starts
                // until WechatBindHelper reports back; the switch runs without reading isBound.
                WechatBindHelper.getInstance().checkWechatBind(
                        getActivity(),
                        new WechatBindHelper.BindResultCallback() {
                            @Override
                            public void onResult(boolean isBound) {
                                // Each case checks that the summary entry for its kind exists and
                                // has items before requesting them, mapping tab 0 to type "2", tab
                                // 1 to "1" and tab 2 to "3". While generalLists is still null, for
                                // example before the first reply, every case shows its not-found
                                // toast instead.
                                switch (selectedTab) {
                                    case 0:
                                        // 单元单词
                                        if (generalLists != null && generalLists.get(1) != null && generalLists.get(1).getNum() != 0) {
                                            loadPractices("2");

                                        } else {
                                            Toast.makeText(getActivity(), "单元单词数据不存在", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 1:
                                        // 单元词汇
                                        if (generalLists != null && generalLists.get(0) != null && generalLists.get(0).getNum() != 0) {
                                            loadPractices("1");
                                        } else {
                                            Toast.makeText(getActivity(), "单元词汇数据不存在" , Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 2:
                                        // 单元句子
                                        if (generalLists != null && generalLists.get(2) != null && generalLists.get(2).getNum() != 0) {
                                            loadPractices("3");
                                        } else {
                                            Toast.makeText(getActivity(), "单元句子数据不存在" , Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        }
                );
            }
        });
    }


    /**
     * Downloads vocabulary audio under category "1" and opens ListenWriteActivity with type 0. The
     * emptiness check uses knowledgeIds, which buildQuestionsFromPractices fills with one entry
     * per vocabulary item.
     */
    private void startVocabListenWrite() {
        if (knowledgeIds != null && knowledgeIds.size() > 0) {
            downloader.downloadMp3Files(audioPaths, "1", new InputListener() {
                @Override
                public void onSelected(String result) {
                    // onSelected receives a message string from the downloader and only shows it.
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    // The practice screen is opened from onCancel, and only while
                    // ActivityManager.isAppVisible is false.
                    if (!ActivityManager.isAppVisible) {
                        Intent intent = new Intent(getActivity(), ListenWriteActivity.class);
                        // Sends type 0 for vocabulary, the options picked here and the three
                        // lists. The Serializable casts hold because buildQuestionsFromPractices
                        // builds the lists as ArrayLists, but their elements must also be
                        // serializable for the intent extras to be written.
                        intent.putExtra("which", 1);
                        intent.putExtra("type", 0);// 0 vocabulary
                        intent.putExtra("testMode", testMode);
                        intent.putExtra("playTimes", playTimes);
                        intent.putExtra("waitTime", waitTime);
                        intent.putExtra("mp3Style", mp3Style);
                        intent.putExtra("KwtxList", (Serializable) kwtxList);
                        intent.putExtra("BasicInfoList", (Serializable) basicInfoList);
                        intent.putExtra("QuestionData", (Serializable) questionList);
                        System.out.println("词汇听写，练习模式:" + testMode + "---播放次数：" + playTimes + "---等待时间：" + waitTime + "---音频类型：" + mp3Style);
                        startActivity(intent);
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like the vocabulary launcher, except that it downloads under category "3", sends type
     * 1 and adds no which extra.
     */
    private void startSentenceListenWrite() {
        if (knowledgeIds != null && knowledgeIds.size() > 0) {
            downloader.downloadMp3Files(audioPaths, "3", new InputListener() {
                @Override
                public void onSelected(String result) {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    if (!ActivityManager.isAppVisible) {
                        Intent intent = new Intent(getActivity(), ListenWriteActivity.class);
                        intent.putExtra("type", 1);// 0 vocabulary 1 sentence
                        intent.putExtra("testMode", testMode);
                        intent.putExtra("playTimes", playTimes);
                        intent.putExtra("waitTime", waitTime);
                        intent.putExtra("mp3Style", mp3Style);
                        intent.putExtra("KwtxList", (Serializable) kwtxList);
                        intent.putExtra("BasicInfoList", (Serializable) basicInfoList);
                        intent.putExtra("QuestionData", (Serializable) questionList);
                        System.out.println("句子听写，练习模式:" + testMode + "---播放次数：" + playTimes + "---等待时间：" + waitTime + "---音频类型：" + mp3Style);
                        startActivity(intent);
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens Basis_Listen_And_Repeat_Activity for unit words after downloading their audio under
     * category "1". Only testMode and testStyle are sent as options, because play count and wait
     * time don't apply to this tab. The emptiness check is on questionList because the word branch
     * fills no knowledgeIds.
     */
    private void startWordRepeat() {
        if (questionList != null && questionList.size() > 0) {
            System.out.println("背单词，练习模式:" + testMode + "---练习题型:" + testStyle);
            downloader.downloadMp3Files(audioPaths, "1", new InputListener() {
                @Override
                public void onSelected(String result) {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    if (!ActivityManager.isAppVisible) {
                        Intent intent = new Intent(getActivity(), Basis_Listen_And_Repeat_Activity.class);
                        intent.putExtra("testMode", testMode);
                        intent.putExtra("testStyle", testStyle);
                        intent.putExtra("QuestionData", (Serializable) questionList);
                        intent.putExtra("BasicInfoList", (Serializable) basicInfoList);
                        startActivity(intent);
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
        }
    }

    //切换tab样式
    private void updateTabColors(int index) {
        // Highlights one tab with the blue drawable and white text and resets the other two to a
        // transparent background and #666666 text. Index 0 is the word tab, 1 vocabulary, 2
        // sentences; any other index changes nothing.
        switch (index) {
            case 0: // 单元单词选中
                //vocabTab
                vocabTab.setBackgroundColor(Color.parseColor("#00000000"));
                vocabTitle.setTextColor(Color.parseColor("#666666"));
                vocabCount.setTextColor(Color.parseColor("#666666"));
                vocabMastery.setTextColor(Color.parseColor("#666666"));
                //sentenceTab
                sentenceTab.setBackgroundColor(Color.parseColor("#00000000"));
                sentenceTitle.setTextColor(Color.parseColor("#666666"));
                sentenceCount.setTextColor(Color.parseColor("#666666"));
                sentenceMastery.setTextColor(Color.parseColor("#666666"));
                //wordTab
                wordTab.setBackgroundResource(R.drawable.item_view_shape_blue);
                wordTitle.setTextColor(Color.parseColor("#ffffff"));
                wordCount.setTextColor(Color.parseColor("#ffffff"));
                wordMastery.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1: // 单元词汇选中
                // 设置选中tab
                vocabTab.setBackgroundResource(R.drawable.item_view_shape_blue);
                vocabTitle.setTextColor(Color.parseColor("#ffffff"));
                vocabCount.setTextColor(Color.parseColor("#ffffff"));
                vocabMastery.setTextColor(Color.parseColor("#ffffff"));
                //sentenceTab
                sentenceTab.setBackgroundColor(Color.parseColor("#00000000"));
                sentenceTitle.setTextColor(Color.parseColor("#666666"));
                sentenceCount.setTextColor(Color.parseColor("#666666"));
                sentenceMastery.setTextColor(Color.parseColor("#666666"));
                //wordTab
                wordTab.setBackgroundColor(Color.parseColor("#00000000"));
                wordTitle.setTextColor(Color.parseColor("#666666"));
                wordCount.setTextColor(Color.parseColor("#666666"));
                wordMastery.setTextColor(Color.parseColor("#666666"));
                break;
            case 2: // 单元句子选中
                //vocabTab
                vocabTab.setBackgroundColor(Color.parseColor("#00000000"));
                vocabTitle.setTextColor(Color.parseColor("#666666"));
                vocabCount.setTextColor(Color.parseColor("#666666"));
                vocabMastery.setTextColor(Color.parseColor("#666666"));
                //sentenceTab
                sentenceTab.setBackgroundResource(R.drawable.item_view_shape_blue);
                sentenceTitle.setTextColor(Color.parseColor("#ffffff"));
                sentenceCount.setTextColor(Color.parseColor("#ffffff"));
                sentenceMastery.setTextColor(Color.parseColor("#ffffff"));
                //wordTab
                wordTab.setBackgroundColor(Color.parseColor("#00000000"));
                wordTitle.setTextColor(Color.parseColor("#666666"));
                wordCount.setTextColor(Color.parseColor("#666666"));
                wordMastery.setTextColor(Color.parseColor("#666666"));
                break;
        }
    }
    //根据获取的练习数据，创建对应的练习题数据集合
    private void buildQuestionsFromPractices() {
        // Every list is recreated before the branch, so an empty or unrecognised reply leaves them
        // empty instead of holding the previous practice.
        kwtxList = new ArrayList<>();
        knowledgeIds = new ArrayList<>();
        basicInfoList = new ArrayList<>();
        questionList = new ArrayList<>();
        audioPaths=new ArrayList<>();
        // With a null or empty reply no launch method is called, so no screen opens and nothing is
        // shown.
        if (generalPractices != null && generalPractices.size() > 0) {
            // practiceType was stored by loadPractices: "3" sentences, "2" words, "1" vocabulary.
            // Any other value builds nothing and opens nothing.
            switch (practiceType){
                case "3"://单元句子
                    // Each sentence item adds one Kwtx, one BasicInfo, one Basis_recite_words and
                    // one knowledge id, so these lists stay aligned by index; it also adds two
                    // audio names.
                    for (int i = 0; i < generalPractices.size(); i++) {
                        GeneralPractices.Data data = generalPractices.get(i);
                        Kwtx kwtx=new Kwtx();
                        kwtx.set_txId(data.getTestId());
                        kwtx.set_txMemo(data.getCh_text());
                        kwtx.set_txText(data.getEn_text());
                        kwtx.set_txType(1);
                        // Sentence audio names are built from the test id. For example, test id
                        // 305 gives 305_c.mp3 and 305_e.mp3, added to audioPaths in that order.
                        kwtx.set_txChMp3(data.getTestId() + "_c.mp3");
                        kwtx.set_txEnMp3(data.getTestId() + "_e.mp3");
                        kwtx.setJzId(data.getId());
                        // The level must be a numeric string, because Integer.parseInt throws
                        // NumberFormatException on anything else, null included.
                        kwtx.setLevel(Integer.parseInt(data.getLevel()));
                        audioPaths.add(kwtx.get_txChMp3());
                        audioPaths.add(kwtx.get_txEnMp3());
                        kwtxList.add(kwtx);
                        BasicInfo basicInfo=new BasicInfo();
                        basicInfo.setKnowledgeId(data.getKnowledgeId());
                        basicInfo.setLevel(Integer.parseInt(data.getLevel()));
                        basicInfo.setName(data.getEn_text());
                        basicInfo.setTestId(data.getTestId());
                        basicInfo.setOldLevel(Integer.parseInt(data.getLevel()));
                        basicInfoList.add(basicInfo);
                        Basis_recite_words word = new Basis_recite_words();
                        // Missing text fields become empty strings and a missing score becomes 0,
                        // so these fields reach the practice screen non-null.
                        if (data.getId() !=null) {
                            word.setWordId(data.getId());
                        } else {
                            word.setWordId("");
                        }
                        if (data.getText()!=null) {
                            word.setWordText(data.getText());
                        } else {
                            word.setWordText("");
                        }
                        if (data.getPhoneticAm() !=null) {
                            word.setPhoneticAm(data.getPhoneticAm());
                        } else {
                            word.setPhoneticAm("");
                        }
                        if (data.getPhoneticEn() !=null) {
                            word.setPhoneticEn(data.getPhoneticEn());
                        } else {
                            word.setPhoneticEn("");
                        }
                        if (data.getMeaning()!=null) {
                            word.setMeaningtext(data.getMeaning());
                        } else {
                            word.setMeaningtext("");
                        }
                        if (data.getVoicePath() !=null) {
                            word.setVoicepath(data.getVoicePath());
                        } else {
                            word.setVoicepath("");
                        }
                        Log.d("TAG", "GeneralToKwtx:getVoicePath= "+data.getVoicePath());
                        Log.d("TAG", "GeneralToKwtx:getScore= "+data.getScore());

                        if(data.getScore()!=null){
                            word.setScore(data.getScore());
                        }else {
                            word.setScore(0);
                        }
                        // The old level is set only when a level is present; otherwise the entry
                        // keeps whatever Basis_recite_words starts with.
                        if(data.getLevel()!=null){
                            word.setQuestionoldLevel(Integer.parseInt(data.getLevel()));
                        }
                        questionList.add(word);
                        // Knowledge ids are collected only in the sentence and vocabulary
                        // branches.
                        knowledgeIds.add(data.getKnowledgeId());
                    }
                    // The launcher runs as soon as the lists are complete, still inside the same
                    // handler message.
                    startSentenceListenWrite();
                    break;
                case "2"://单元单词
                    for (int i = 0; i < generalPractices.size(); i++) {
                        GeneralPractices.Data data = generalPractices.get(i);
                        // Unlike the other branches, fields are copied without null substitution
                        // and no Kwtx or knowledge id is produced; each word adds its voice path
                        // to audioPaths as its single audio name.
                        Basis_recite_words word = new Basis_recite_words();
                        word.setWordId(data.getId());
                        word.setWordText(data.getText());
                        word.setPhoneticAm(data.getPhoneticAm());
                        word.setPhoneticEn(data.getPhoneticEn());
                        word.setMeaningtext(data.getMeaning());
                        Log.d("TAG", "GeneralToKwtx:getVoicePath= "+data.getVoicePath());
                        Log.d("TAG", "GeneralToKwtx:getScore= "+data.getScore());
                        word.setVoicepath(data.getVoicePath());
                        word.setScore(data.getScore());
                        if(data.getLevel()!=null){
                            word.setQuestionoldLevel(Integer.parseInt(data.getLevel()));
                        }
                        audioPaths.add(data.getVoicePath());
                        questionList.add(word);
                        BasicInfo basicInfo=new BasicInfo();
                        basicInfo.setKnowledgeId(data.getKnowledgeId());
                        basicInfo.setLevel(Integer.parseInt(data.getLevel()));
                        basicInfo.setName(data.getText());
                        basicInfo.setTestId(data.getTestId());
                        basicInfo.setOldLevel(Integer.parseInt(data.getLevel()));
                        basicInfoList.add(basicInfo);
                    }
                    // Words go to the repeat screen instead of listen-write.
                    startWordRepeat();
                    break;
                case "1"://单元词汇
                    for (int i = 0; i < generalPractices.size(); i++) {
                        GeneralPractices.Data data = generalPractices.get(i);
                        // Vocabulary items use Kwtx type 0, where sentences use 1; the meaning
                        // becomes the memo and the word text the prompt.
                        Kwtx kwtx=new Kwtx();
                        kwtx.set_txId(data.getTestId());
                        kwtx.set_txMemo(data.getMeaning());
                        kwtx.set_txText(data.getText());
                        kwtx.set_txType(0);
                        // The Chinese audio name is built from the test id as for sentences, but
                        // the English audio is the reply's voice path as given; both go into
                        // audioPaths, two per item.
                        kwtx.set_txChMp3(data.getTestId() + "_c.mp3");
                        kwtx.set_txEnMp3(data.getVoicePath());
                        kwtx.setLevel(Integer.parseInt(data.getLevel()));
                        audioPaths.add(kwtx.get_txChMp3());
                        audioPaths.add(kwtx.get_txEnMp3());
                        kwtxList.add(kwtx);
                        BasicInfo basicInfo=new BasicInfo();
                        basicInfo.setKnowledgeId(data.getKnowledgeId());
                        basicInfo.setLevel(Integer.parseInt(data.getLevel()));
                        basicInfo.setName(data.getText());
                        basicInfo.setTestId(data.getTestId());
                        basicInfo.setOldLevel(Integer.parseInt(data.getLevel()));
                        basicInfoList.add(basicInfo);
                        Basis_recite_words wordq = new Basis_recite_words();
                        if (data.getId() !=null) {
                            wordq.setWordId(data.getId());
                        } else {
                            wordq.setWordId("");
                        }
                        if (data.getText()!=null) {
                            wordq.setWordText(data.getText());
                        } else {
                            wordq.setWordText("");
                        }
                        if (data.getPhoneticAm() !=null) {
                            wordq.setPhoneticAm(data.getPhoneticAm());
                        } else {
                            wordq.setPhoneticAm("");
                        }
                        if (data.getPhoneticEn() !=null) {
                            wordq.setPhoneticEn(data.getPhoneticEn());
                        } else {
                            wordq.setPhoneticEn("");
                        }
                        if (data.getMeaning()!=null) {
                            wordq.setMeaningtext(data.getMeaning());
                        } else {
                            wordq.setMeaningtext("");
                        }
                        if (data.getVoicePath() !=null) {
                            wordq.setVoicepath(data.getVoicePath());
                        } else {
                            wordq.setVoicepath("");
                        }
                        Log.d("TAG", "GeneralToKwtx:getVoicePath= "+data.getVoicePath());
                        Log.d("TAG", "GeneralToKwtx:getScore= "+data.getScore());

                        if(data.getScore()!=null){
                            wordq.setScore(data.getScore());
                        }else {
                            wordq.setScore(0);
                        }
                        if(data.getLevel()!=null){
                            wordq.setQuestionoldLevel(Integer.parseInt(data.getLevel()));
                        }
                        questionList.add(wordq);
                        knowledgeIds.add(data.getKnowledgeId());
                    }
                    // Vocabulary goes to the listen-write launcher, whose emptiness check reads
                    // the knowledgeIds filled in this loop.
                    startVocabListenWrite();
                    break;
            }


        }
    }

    //更新选项内容，根据类型
    private void updateChoiceOptions(int index) {
        // Relabels the option rows for a tab index, using the same numbering as selectedTab, and
        // shows or hides the wait row; extraChoice is hidden in every case.
        switch (index) {
            case 0:
                //单元单词
                waitChoice.setVisibility(View.GONE);
                extraChoice.setVisibility(View.GONE);

                modeChoice.setBg(1);
                modeChoice.setTitle("选择练习模式：");
                modeChoice.setChoices("自动播放", "手动播放");

                playChoice.setBg(-2);
                playChoice.setTitle("选择练习题型：");
                // On the word tab playChoice offers four question types, so its position goes to
                // testStyle instead of playTimes.
                playChoice.setChoices("中译英", "英译中", "看音标\n写单词", "单词跟读");

                break;
            case 1: // 单元词汇
                // Vocabulary and sentences share identical rows: mode, play count (1 to 3 times)
                // and wait time (10, 15 or 20 seconds). The wait row is made visible again here
                // because the word tab hides it.
                waitChoice.setVisibility(View.VISIBLE);
                extraChoice.setVisibility(View.GONE);

                modeChoice.setBg(1);
                modeChoice.setTitle("选择练习模式：");
                modeChoice.setChoices("自动播放", "手动播放");

                playChoice.setBg(2);
                playChoice.setTitle("选择播放次数：");
                playChoice.setChoices("1次", "2次", "3次");

                waitChoice.setBg(-1);
                waitChoice.setTitle("选择等待时间：");
                waitChoice.setChoices("10S", "15S", "20S");

                break;
            case 2: // 单元句子
                waitChoice.setVisibility(View.VISIBLE);
                extraChoice.setVisibility(View.GONE);

                modeChoice.setBg(1);
                modeChoice.setTitle("选择练习模式：");
                modeChoice.setChoices("自动播放", "手动播放");

                playChoice.setBg(2);
                playChoice.setTitle("选择播放次数：");
                playChoice.setChoices("1次", "2次", "3次");

                waitChoice.setBg(-1);
                waitChoice.setTitle("选择等待时间：");
                waitChoice.setChoices("10S", "15S", "20S");

                break;
        }
    }

    // 显示进度条
    private void showProgressDialog() {
        // Only shows an existing dialog that is not already on screen, so back-to-back requests
        // don't open it twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    @Override
    public void onClick(View view) {
        // Detail-screen tab numbers: word_link opens tab 1, vocab_link tab 2 and sentence_link tab
        // 3, which differs from the selectedTab numbering.
        int id = view.getId();
        if (id == R.id.word_link) {
            int tab = 1;//单元单词
            VocabularyDetailActivity.launch(getActivity(), tab);
        } else if (id == R.id.vocab_link) {
            int tab = 2;//单元词汇
            VocabularyDetailActivity.launch(getActivity(), tab);
        } else if (id == R.id.sentence_link) {
            int tab = 3;//单元句子
            VocabularyDetailActivity.launch(getActivity(), tab);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.boss_practice_select_fragment, null);
        // Views are bound before initServices so that the labels already exist when the first
        // summary reply arrives.
        bindViews(contentView);
        initServices();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume refreshes counts and mastery after returning from a practice screen;
        // because showUnitCounts runs on the reply, the word tab is reselected and the options
        // reset each time.
        loadGeneralLists();
    }
}
