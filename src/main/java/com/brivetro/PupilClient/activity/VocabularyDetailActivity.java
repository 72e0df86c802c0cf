/*
 * Shows the practice items of one of three kinds, chosen by the "style" extra that launch puts in,
 * and starts the matching follow-up practice. onCreate runs initViews, initData and setListeners
 * in that order, because initData writes titles into the views and starts the request whose
 * callbacks fill practices. A click on the practice button clears the shared lists and rebuilds
 * them from practices in the shape each follow-up screen expects. One of the three start methods
 * then has ResourceDownloader fetch audio and, from the listener's onCancel, opens the next screen
 * with those lists as Serializable extras.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ProgressListAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.entity.Basis_recite_words;
import com.brivetro.PupilClient.entity.GeneralPractices;
import com.brivetro.PupilClient.entity.Kwtx;
import com.brivetro.PupilClient.utils.PracticeApi;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.TestInfoLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 单词详情
public class VocabularyDetailActivity extends ActivityManager implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView subtitleView;
    private ListView practiceList;

    private RelativeLayout practiceButton;
    private TextView practiceButtonLabel;

    private ProgressDialog progressDialog;
    private PracticeApi requester;

    private ProgressListAdapter adapter;

    /**
     * Rows for the list adapter, appended once per item in onSuccess.
     */
    private List<BasicInfo> wordInfos = new ArrayList<>();
    /**
     * Raw items from the request; set by both callbacks (an empty list on failure) and read by the
     * practice-button handler.
     */
    private List<GeneralPractices.Data> practices;
    private Bundle extras;
    /**
     * 1, 2 or 3; picks the screen texts, the adapter mode and which conversion branch onClick
     * runs.
     */
    private int style;

    private List<Kwtx> kwtxList;//转换的自主学习
    /**
     * Filled only by the style 2 and 3 branches; it is the emptiness check for the two
     * listen-write starters.
     */
    private List<String> knowledgeIds;
    private List<BasicInfo> basicInfoList;
    private List<Basis_recite_words> questionData;
    private ResourceDownloader loader;
    private List<String> voicePaths;//用于自主学习下载

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.button_back);
        titleView = (TextView) findViewById(R.id.text_title);
        subtitleView = (TextView) findViewById(R.id.text_subtitle);
        practiceList = (ListView) findViewById(R.id.list_progress);

        practiceButtonLabel = (TextView) findViewById(R.id.text_practice_label);
        practiceButton = (RelativeLayout) findViewById(R.id.button_practice);
    }

    //自主学习-词汇听写
    private void startWordListenWrite() {

        // The style 2 branch adds one id per item, so an empty list means the request gave no
        // items, or it failed and left practices empty.
        if (knowledgeIds == null || !(knowledgeIds.size() > 0)) {
            Toast.makeText(this, "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The type string is read by ResourceDownloader; this path and listen-and-repeat pass "1",
        // the sentence path passes "3".
        loader.downloadMp3Files(voicePaths, "1", new InputListener() {
            @Override
            public void onSelected(String str) {
                Toast.makeText(VocabularyDetailActivity.this, str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                // onCancel is where the download flow continues to the next screen; it returns
                // without navigating while isAppVisible, a field from ActivityManager, is true.
                if (isAppVisible) {
                    return;
                }
                Intent intent = new Intent(VocabularyDetailActivity.this, ListenWriteActivity.class);
                intent.putExtra("which", 1);
                intent.putExtra("type", 0);
                intent.putExtra("testMode", 0);
                intent.putExtra("playTimes", 0);
                intent.putExtra("waitTime", 0);
                intent.putExtra("mp3Style", 2);

                // The casts satisfy putExtra's Serializable overload; at runtime these are the
                // ArrayLists created in initData. They are cleared and refilled on the next button
                // click.
                intent.putExtra("KwtxList", (Serializable) kwtxList);
                intent.putExtra("BasicInfoList", (Serializable) basicInfoList);
                intent.putExtra("QuestionData", (Serializable) questionData);
                startActivity(intent);
            }
        });


    }

    //句子听写
    private void startSentenceListenWrite() {
        if (knowledgeIds == null || !(knowledgeIds.size() > 0)) {
            Toast.makeText(this, "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
            return;
        }

        loader.downloadMp3Files(voicePaths, "3", new InputListener() {
            @Override
            public void onSelected(String str) {
                Toast.makeText(VocabularyDetailActivity.this, str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

                if (isAppVisible) {
                    return;
                }
                Intent intent = new Intent(VocabularyDetailActivity.this, ListenWriteActivity.class);
                // type 1 marks sentence mode where the word path passes 0; this intent puts no
                // "which" extra.
                intent.putExtra("type", 1);
                intent.putExtra("testMode", 0);
                intent.putExtra("playTimes", 0);
                intent.putExtra("waitTime", 0);
                intent.putExtra("mp3Style", 2);

                intent.putExtra("KwtxList", (Serializable) kwtxList);
                intent.putExtra("BasicInfoList", (Serializable) basicInfoList);
                intent.putExtra("QuestionData", (Serializable) questionData);
                startActivity(intent);


            }


        });

    }

    /**
     * Style 1 never fills knowledgeIds, so this starter checks questionData instead.
     */
    private void startListenAndRepeat() {
        //自主学习资源的专项训练（听读模仿）
        if (questionData == null || !(questionData.size() > 0)) {
            Toast.makeText(this, "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
            return;
        }

        loader.downloadMp3Files(voicePaths, "1", new InputListener() {
            @Override
            public void onSelected(String str) {
                Toast.makeText(VocabularyDetailActivity.this, str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                if (isAppVisible) {
                    return;
                }
                //自主学习专项训练
                Intent intent = new Intent(VocabularyDetailActivity.this, Basis_Listen_And_Repeat_Activity.class);
                intent.putExtra("which", 1);
                // Tells the shared listen-and-repeat screen to work on the word data; testStyle
                // and testMode are fixed for this entry point.
                intent.putExtra("basistype", "basiswords");
                intent.putExtra("testMode", 0);
                intent.putExtra("testStyle", 4);
                intent.putExtra("QuestionData", (Serializable) questionData);
                intent.putExtra("BasicInfoList", (Serializable) basicInfoList);
                startActivity(intent);
            }
        });


    }

    /**
     * Stores style under "style", which initData reads back with getInt. Any value other than 1 to
     * 3 keeps the layout's default texts but still sends the request.
     */
    public static void launch(Context context, int style) {
        Intent intent = new Intent(context, VocabularyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("style", style);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void loadWordList(final int style) {
        // The style is sent as a string, so 2 becomes "2".
        requester.requestPractices(style + "", new PracticeApi.PracticeCallback() {

            @Override
            public void onSuccess(GeneralPractices body) {
                practices = body.getData();
                for (int i = 0; i < body.getData().size(); i++) {
                    BasicInfo info = new BasicInfo();
                    info.setName(body.getData().get(i).getText());
                    info.setKnowledgeId(body.getData().get(i).getKnowledgeId());
                    // The level arrives as a string and is parsed, so "3" becomes 3; a non-numeric
                    // level throws NumberFormatException.
                    info.setLevel(Integer.parseInt(body.getData().get(i).getLevel()));
                    wordInfos.add(info);
                }
                // The adapter is rebuilt with style so the rows render for the current mode.
                adapter = new ProgressListAdapter(VocabularyDetailActivity.this, style, wordInfos);
                practiceList.setAdapter(adapter);
                // The loading dialog from initData can't be cancelled, so this callback or
                // onFailure is what closes it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // With an empty list the button loops run zero times, the starters find empty
                // lists and show the no-resources toast instead of downloading.
                practices = new ArrayList<>();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(VocabularyDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("数据加载中！");
        // With cancel turned off, Back can't close the dialog, so it stays until loadWordList
        // gets a response.
        progressDialog.setCancelable(false);
        // Shown before the request starts so it covers the whole load.
        progressDialog.show();
        requester = new PracticeApi(this);


        kwtxList = new ArrayList<Kwtx>();
        knowledgeIds = new ArrayList<String>();
        basicInfoList = new ArrayList<BasicInfo>();
        questionData = new ArrayList<Basis_recite_words>();
        voicePaths = new ArrayList<String>();

        loader = new ResourceDownloader(this);
        MyApplication.getVersionId();
        MyApplication.getGradeId();
        MyApplication.getUnitId();
        new TestInfoLoader();
        // launch always attaches a bundle, so extras is present when the screen is started through
        // it.
        extras = getIntent().getExtras();

        style = extras.getInt("style");
        // Only the texts change per style; style 3 gets a different button label from styles 1 and
        // 2.
        if (style == 1) {
            titleView.setText("背单词详情");
            subtitleView.setText("单词");
            practiceButtonLabel.setText("智慧练习");
        } else if (style == 2) {
            titleView.setText("词汇听写详情");
            subtitleView.setText("词汇");
            practiceButtonLabel.setText("智慧练习");
        } else if (style == 3) {
            titleView.setText("句子听写详情");
            subtitleView.setText("句子");
            practiceButtonLabel.setText("智能练习");
        }
        loadWordList(style);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        practiceButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_practice: {
                // 每次点击重新生成练习数据，避免重复累加
                kwtxList.clear();
                knowledgeIds.clear();
                basicInfoList.clear();
                questionData.clear();
                voicePaths.clear();
                // Word recitation: builds only questionData and basicInfoList, one voice path per
                // item, for listen-and-repeat.
                if (style == 1) {

                    //根据智慧作业的数据添加自主学习的话数据


                    for (GeneralPractices.Data data : practices) {
                        Basis_recite_words wordItem = new Basis_recite_words();
                        wordItem.setWordId(data.getId());
                        wordItem.setWordText(data.getText());
                        wordItem.setPhoneticAm(data.getPhoneticAm());
                        wordItem.setPhoneticEn(data.getPhoneticEn());
                        wordItem.setMeaningtext(data.getMeaning());
                        Log.d("TAG", "GeneralToKwtx:getVoicePath= " + data.getVoicePath());
                        Log.d("TAG", "GeneralToKwtx:getScore= " + data.getScore());

                        wordItem.setVoicepath(data.getVoicePath());
                        wordItem.setScore(data.getScore());
                        if (data.getLevel() != null) {
                            wordItem.setQuestionoldLevel(Integer.parseInt(data.getLevel()));
                        }

                        // The server's voice path is queued as given, one entry per item.
                        voicePaths.add(data.getVoicePath());
                        questionData.add(wordItem);


                        BasicInfo info = new BasicInfo();
                        info.setKnowledgeId(data.getKnowledgeId());
                        info.setLevel(Integer.parseInt(data.getLevel()));
                        info.setName(data.getText());
                        info.setTestId(data.getTestId());
                        info.setOldLevel(Integer.parseInt(data.getLevel()));
                        basicInfoList.add(info);
                    }

                    startListenAndRepeat();


                } else if (style == 2) {

                    // Word dictation: each item adds two audio entries, a Chinese file named from
                    // the knowledge id ("k12" gives "k12_c.mp3") and the server's English voice
                    // path.
                    for (GeneralPractices.Data data : practices) {

                        Kwtx kwtx = new Kwtx();
                        kwtx.set_txId(data.getKnowledgeId());
                        kwtx.set_txMemo(data.getMeaning());//中文
                        kwtx.set_txText(data.getText());//英文
                        kwtx.set_txType(0);
                        kwtx.set_txChMp3(data.getKnowledgeId() + "_c.mp3");

                        kwtx.set_txEnMp3(data.getVoicePath());
                        kwtx.setLevel(Integer.parseInt(data.getLevel()));
                        voicePaths.add(kwtx.get_txChMp3());
                        voicePaths.add(kwtx.get_txEnMp3());
                        kwtxList.add(kwtx);

                        BasicInfo info = new BasicInfo();
                        info.setKnowledgeId(data.getKnowledgeId());
                        info.setLevel(Integer.parseInt(data.getLevel()));
                        info.setName(data.getText());
                        info.setTestId(data.getTestId());
                        info.setOldLevel(Integer.parseInt(data.getLevel()));
                        basicInfoList.add(info);

                        Basis_recite_words wordItem = new Basis_recite_words();

                        // Null fields become "" and a null score becomes 0, so questionData never
                        // carries those nulls to the next screen.
                        if (data.getId() != null) {
                            wordItem.setWordId(data.getId());
                        } else {
                            wordItem.setWordId("");
                        }
                        if (data.getText() != null) {
                            wordItem.setWordText(data.getText());
                        } else {
                            wordItem.setWordText("");
                        }
                        if (data.getPhoneticAm() != null) {
                            wordItem.setPhoneticAm(data.getPhoneticAm());
                        } else {
                            wordItem.setPhoneticAm("");
                        }
                        if (data.getPhoneticEn() != null) {
                            wordItem.setPhoneticEn(data.getPhoneticEn());
                        } else {
                            wordItem.setPhoneticEn("");
                        }
                        if (data.getMeaning() != null) {
                            wordItem.setMeaningtext(data.getMeaning());
                        } else {
                            wordItem.setMeaningtext("");
                        }
                        if (data.getVoicePath() != null) {
                            wordItem.setVoicepath(data.getVoicePath());
                        } else {
                            wordItem.setVoicepath("");
                        }
                        Log.d("TAG", "GeneralToKwtx:getVoicePath= " + data.getVoicePath());
                        Log.d("TAG", "GeneralToKwtx:getScore= " + data.getScore());

                        if (data.getScore() != null) {
                            wordItem.setScore(data.getScore());
                        } else {
                            wordItem.setScore(0);
                        }
                        if (data.getLevel() != null) {
                            wordItem.setQuestionoldLevel(Integer.parseInt(data.getLevel()));
                        }

                        questionData.add(wordItem);

                        // One id per item; this is what startWordListenWrite checks for emptiness.
                        knowledgeIds.add(data.getKnowledgeId());
                    }


                    startWordListenWrite();


                } else if (style == 3) {
                    // Sentence dictation: both audio names come from the test id ("t7" gives
                    // "t7_c.mp3" and "t7_e.mp3"), and the item id is stored as the Kwtx JzId.
                    for (GeneralPractices.Data data : practices) {

                        Kwtx kwtx = new Kwtx();
                        kwtx.set_txId(data.getTestId());
                        kwtx.set_txMemo(data.getCh_text());//中文
                        kwtx.set_txText(data.getEn_text());//英文
                        kwtx.set_txType(1);
                        kwtx.set_txChMp3(data.getTestId() + "_c.mp3");
                        kwtx.set_txEnMp3(data.getTestId() + "_e.mp3");
                        kwtx.setJzId(data.getId());
                        kwtx.setLevel(Integer.parseInt(data.getLevel()));
                        voicePaths.add(kwtx.get_txChMp3());
                        voicePaths.add(kwtx.get_txEnMp3());
                        kwtxList.add(kwtx);

                        BasicInfo info = new BasicInfo();
                        info.setKnowledgeId(data.getKnowledgeId());
                        info.setLevel(Integer.parseInt(data.getLevel()));
                        // For sentences the row name is the English sentence text rather than
                        // getText.
                        info.setName(data.getEn_text());
                        info.setTestId(data.getTestId());
                        info.setOldLevel(Integer.parseInt(data.getLevel()));
                        basicInfoList.add(info);

                        Basis_recite_words wordItem = new Basis_recite_words();


                        if (data.getId() != null) {
                            wordItem.setWordId(data.getId());
                        } else {
                            wordItem.setWordId("");
                        }
                        // The word fields are still copied, with the same null-to-empty rules, so
                        // questionData keeps the same shape in every mode.
                        if (data.getText() != null) {
                            wordItem.setWordText(data.getText());
                        } else {
                            wordItem.setWordText("");
                        }
                        if (data.getPhoneticAm() != null) {
                            wordItem.setPhoneticAm(data.getPhoneticAm());
                        } else {
                            wordItem.setPhoneticAm("");
                        }
                        if (data.getPhoneticEn() != null) {
                            wordItem.setPhoneticEn(data.getPhoneticEn());
                        } else {
                            wordItem.setPhoneticEn("");
                        }
                        if (data.getMeaning() != null) {
                            wordItem.setMeaningtext(data.getMeaning());
                        } else {
                            wordItem.setMeaningtext("");
                        }
                        if (data.getVoicePath() != null) {
                            wordItem.setVoicepath(data.getVoicePath());
                        } else {
                            wordItem.setVoicepath("");
                        }
                        Log.d("TAG", "GeneralToKwtx:getVoicePath= " + data.getVoicePath());
                        Log.d("TAG", "GeneralToKwtx:getScore= " + data.getScore());

                        if (data.getScore() != null) {
                            wordItem.setScore(data.getScore());
                        } else {
                            wordItem.setScore(0);
                        }
                        if (data.getLevel() != null) {
                            wordItem.setQuestionoldLevel(Integer.parseInt(data.getLevel()));
                        }

                        questionData.add(wordItem);

                        // Same per-item id list that startSentenceListenWrite checks.
                        knowledgeIds.add(data.getKnowledgeId());
                    }

                    startSentenceListenWrite();


                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary_detail);
        // Views must exist before initData sets titles and before setListeners attaches handlers.
        initViews();
        initData();
        setListeners();
    }
}
