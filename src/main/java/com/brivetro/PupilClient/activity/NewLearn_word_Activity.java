/*
 * Shows one vocabulary item at a time for study and opens the practice tests for it. Starting from
 * the intent extras, loadWordDetail fetches the detail for the current knowledgeId through
 * JsonUtils. On success it stores the result in currentDetail and wordId and hands it to
 * showDetail, which fills the learn card, the picture and the mastery view. Taps in the two custom
 * views either play local mp3 files or start AutoTestActivity with a type code, and the next
 * button walks the word list that was passed in. The detail is fetched again on restart and on
 * every activity result, so coming back from a test refreshes it.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CiHuiDetailBean;
import com.brivetro.PupilClient.entity.CiHuiListBean;
import com.brivetro.PupilClient.test.autotest.AutoTestActivity;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.view.LoadingDialog;
import com.brivetro.PupilClient.view.View_Learn_Word;
import com.brivetro.PupilClient.view.View_Word_grasp_practice;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NewLearn_word_Activity extends ActivityManager {
    // === 控件 ===
    private ImageView backButton;
    /**
     * Bound in bindNextClick; each click stops any playing audio and moves to the next word in
     * wordLists.
     */
    private TextView speakButton;
    private TextView retestButton;
    private TextView practiceButton;
    /**
     * The first-run guide popup is dropped down below this view.
     */
    private View anchorView;

    private View_Learn_Word learnView;
    private View_Word_grasp_practice graspView;

    // === 业务 ===
    private Intent intent;
    private PopupWindow tipPopup;
    private Context context;
    private JsonUtils wordService;
    /**
     * Received as the cihuilist extra; the next button both scans it for mastery levels and
     * indexes into it.
     */
    private List<CiHuiListBean.Lists> wordLists;
    /**
     * Position in wordLists of the word being shown; it starts from the index extra and wraps to 0
     * after the last item.
     */
    private int currentIndex = 0;

    // === 参数 ===
    private String gradeId;
    private String unitId;
    private String versionId;
    private String knowledgeType;
    private String knowledgeId;
    private ProgressDialog progressDialog;
    private LoadingDialog loadingDialog;

    // === 多媒体 ===
    private MediaPlayer wordPlayer;
    private MediaPlayer sentencePlayer;
    private ImageView wordSpeakIcon;
    private ImageView sentenceSpeakIcon;

    // === 自定义 ===
    CiHuiDetailBean currentDetail;
    /**
     * Entry of wordLists chosen by the last next click; its knowledgeId and knowledgeType replace
     * the fields used for fetching.
     */
    CiHuiListBean.Lists currentList;
    /**
     * 0 when knowledgeType is "1", otherwise 1; recomputed before each test launch and sent as the
     * wordType extra.
     */
    private int wordType;

    /**
     * Received under mSixDataList and forwarded unchanged to every test screen.
     */
    private List<Map<String, String>> sixDataList;
    /**
     * Id of the last detail that loaded successfully; null until the first fetch succeeds, and
     * sent to the tests as word_id.
     */
    String wordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_word);

        context = this;

        initViews();

        // Must run after initViews, because it ends by calling loadWordDetail, whose callback
        // writes into learnView and graspView.
        readIntentExtras();

        bindNextClick();

        // 首次进入时延迟弹出新手引导
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPrefsHelper prefsHelper = new SharedPrefsHelper(NewLearn_word_Activity.this); // ✅ 创建实例
                boolean isFirstTime = prefsHelper.getBoolean2("is_first_click", true); // ✅ 获取值
                // The flag is cleared right after it is read, so the guide appears only on the
                // first run; every later run reads false.
                prefsHelper.putBoolean2("is_first_click", false); // ✅ 设置为 false

                if (isFirstTime) {
                    showGuidePopup(anchorView); // 弹出引导
                }
            }
        }, 400);

    }

    private void initViews() {
        backButton = findViewById(R.id.back_word_learn);
        speakButton = findViewById(R.id.go_word_study);
        anchorView = findViewById(R.id.view_temp);
        learnView = findViewById(R.id.view_word_learn);
        graspView = findViewById(R.id.view_word_grasp);
        practiceButton = findViewById(R.id.btn_start_practice);
        retestButton = findViewById(R.id.btn_review);
        // The audio icons live inside learnView, so they are looked up on it rather than on the
        // activity.
        wordSpeakIcon = learnView.findViewById(R.id.btn_play_word);
        sentenceSpeakIcon = learnView.findViewById(R.id.btn_play_sentence);
        loadingDialog = new LoadingDialog( this,R.style.loading_dialog_style);
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewLearn_word_Activity.this.finish();
            }
        });

        // View_Learn_Word内部点击事件处理
        learnView.setOnViewClickListener(new View_Learn_Word.LearnWordClickListener() {
            @Override
            public void onViewClick(int viewId) {
                // Ids 1 to 3 come from View_Learn_Word; all three handlers check currentDetail for
                // null, so taps before the first load do nothing.
                switch (viewId) {
                    case 1:  // 看图
                        showWordPicture(currentDetail,knowledgeType);
                        break;
                    case 2:  // 听句子
                        playSentenceAudio( currentDetail );
                        break;
                    case 3: // 听单词
                        playWordAudio( currentDetail);
                        break;
                }
            }
        });

        // View_Word_grasp_practice内部点击事件处理
        graspView.setOnViewClickListener(new View_Word_grasp_practice.GraspPracticeClickListener() {
            @Override
            public void onViewClick(int viewId) {
                // Ids 1 to 4 open the listen, speak, read and write tests, with type codes 1000,
                // 1002, 1001 and 1003 in that order.
                switch (viewId) {
                    case 1:  // 听
                        openListenTest();
                        break;
                    case 2:  // 说
                        openSpeakTest();

                        break;
                    case 3:  // 读
                        openReadTest();

                        break;
                    case 4:  // 写
                        openWriteTest();
                        break;
                }
            }
        });

        // 练习按钮事件
        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReviewTest();

            }
        });

        // 重测按钮事件
        retestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReviewTest();

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the knowledgeType and knowledgeId fields, which after next clicks point at the
        // current word, not at the original extras.
        loadWordDetail( versionId, gradeId, unitId, knowledgeType, knowledgeId );

    }

    // 读取Intent参数
    private void readIntentExtras() {
        intent = getIntent();
        // The dialog and the service are created here, so loadWordDetail cannot run before this
        // method.
        progressDialog = new ProgressDialog(this);
        wordService = new JsonUtils(this);
         currentIndex = intent.getIntExtra("index", 0);
         gradeId = intent.getStringExtra("gradeId");
         unitId = intent.getStringExtra("unitId");
         versionId = intent.getStringExtra("versionId");
         knowledgeType = intent.getStringExtra("knowledge_type");
         knowledgeId = intent.getStringExtra("knowledge_id");
         // Both lists arrive as Serializable extras and are cast without a check; their element
         // types depend on what the sending screen put in.
         wordLists = (List<CiHuiListBean.Lists>) intent.getSerializableExtra("cihuilist");
        sixDataList = (List<Map<String, String>>) getIntent().getExtras().getSerializable("mSixDataList");


        loadWordDetail( versionId, gradeId, unitId, knowledgeType, knowledgeId );
    }

    // 加载单词详情
    private void loadWordDetail(String versionId, String gradeId, String unitId, String knowledgeType, String knowledgeId) {
        CommonUtils.showProgressDialog( progressDialog,"请稍等","单词数据查询中...");
        wordService.fetchCiHuiDetail( versionId, gradeId, unitId, knowledgeType, knowledgeId, new JsonUtils.CiHuiDetailCallback() {
            @Override
            public void onSuccess(CiHuiDetailBean bean) {
                Log.d("NewLearn_word_Activity", "onSuccess: getCiHuiDetail"+bean);
                CommonUtils.dismissIfShowing(progressDialog);
                currentDetail = bean;
                wordId = bean.getDetail().getId();
                showDetail(bean,knowledgeType);
            }

            @Override
            public void onError(String error) {
                Log.d("NewLearn_word_Activity", "onError: getCiHuiDetail"+error);
                CommonUtils.dismissIfShowing(progressDialog);

            }
        });
    }

    // 显示详情
    private void showDetail(CiHuiDetailBean bean,String knowledgeType) {


        if (bean != null) {
            learnView.bindDetail(bean,knowledgeType);    // 学单词
            showWordPicture(bean,knowledgeType);
            graspView.set_value(bean);     // 掌握程度
        }
    }

    // 绑定单词图片
    private void showWordPicture(CiHuiDetailBean bean,String knowledgeType) {


        if (bean != null) {
            if (knowledgeType.equals( "1" ) && !TextUtils.isEmpty ( bean.getDetail().getPicturePath() )){
                String picturePath = StorageUtils2.getRootPath(0)+"Resource/images/"+bean.getDetail().getPicturePath();

                if (new File(picturePath).exists()){
                    learnView.setWordPicture(picturePath);
                    learnView.setCardRoll(true);
                }else {
                    learnView.setCardRoll(false);
                }
            }else {
                CommonUtils.showAppToast("暂无图片");
            }

        }
    }

    // 播放单词声音
    private void playWordAudio(CiHuiDetailBean bean) {
        if (bean != null) {

            playWordFile(bean.getDetail().getId()+"_1.mp3");
        }
    }

    // 播放句子声音
    private void playSentenceAudio(CiHuiDetailBean bean) {
        if (bean != null) {

            playSentenceFile(bean.getDetail().getVoicePath());
        }
    }

    /**
     * Each test launcher builds a fresh AutoTestActivity intent with the same extras and differs
     * only in the type code. wordId and currentDetail are still null if no detail has loaded yet.
     */
    private void openListenTest() {
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1000);    // 进入听测试页面
        intent.putExtra("myId",knowledgeId);
        intent.putExtra("word_id",wordId);
        // knowledgeType "1" maps to wordType 0, and any other value maps to 1.
        if (knowledgeType.equals("1")){
            wordType = 0;

        }else {
            wordType = 1;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("mSixDataList", (Serializable) sixDataList);

        intent.putExtras( bundle );

        intent.putExtra("wordType",wordType);
        intent.putExtra("CiHuiDetailBean",currentDetail);
        startActivity(intent);
    }
    private void openSpeakTest() {
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1002);    // 进入测试页面
        intent.putExtra("myId",knowledgeId);
        intent.putExtra("word_id",wordId);
        if (knowledgeType.equals("1")){
            wordType = 0;

        }else {
            wordType = 1;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("mSixDataList", (Serializable) sixDataList);

        intent.putExtras( bundle );

        intent.putExtra("CiHuiDetailBean",currentDetail);
        intent.putExtra("wordType",wordType);
        startActivity(intent);
    }
    private void openReadTest() {

        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1001);    // 进入测试页面
        intent.putExtra("myId",knowledgeId);
        intent.putExtra("word_id",wordId);
        if (knowledgeType.equals("1")){
            wordType = 0;

        }else {
            wordType = 1;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("mSixDataList", (Serializable) sixDataList);

        intent.putExtras( bundle );

        intent.putExtra("CiHuiDetailBean",currentDetail);
        intent.putExtra("wordType",wordType);
        startActivity(intent);
    }
    private void openWriteTest() {
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1003);    // 进入测试页面
        intent.putExtra("myId",knowledgeId);
        intent.putExtra("word_id",wordId);
        if (knowledgeType.equals("1")){
            wordType = 0;

        }else {
            wordType = 1;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("mSixDataList", (Serializable) sixDataList);

        intent.putExtras( bundle );

        intent.putExtra("wordType",wordType);
        intent.putExtra("CiHuiDetailBean",currentDetail);
        startActivity(intent);
    }

    private void openReviewTest() {
        intent = new Intent(this, AutoTestActivity.class);
        intent.putExtra("type", 1004);    // 进入测试页面
        intent.putExtra("myId",knowledgeId);
        intent.putExtra("word_id",wordId);
        if (knowledgeType.equals("1")){
            wordType = 0;

        }else {
            wordType = 1;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("mSixDataList", (Serializable) sixDataList);

        intent.putExtras( bundle );

        intent.putExtra("wordType",wordType);
        intent.putExtra("CiHuiDetailBean",currentDetail);
        startActivity(intent);
    }

    // 播放单词音频
    private void playWordFile(String word) {
        // 停止另一个播放器
        if (wordPlayer != null && wordPlayer.isPlaying()) {
            wordPlayer.stop();
            wordPlayer.release();
            wordPlayer = null;
            wordSpeakIcon.setImageResource(R.drawable.ic_monokai_abstract_icons_8_music);
        }

        if (!TextUtils.isEmpty(word)) {
            // 常量路径，注意结尾斜杠
            String filePath = StorageUtils2.getRootPath(0) + "Resource/mp3/";

            try {
                if (sentencePlayer == null) {
                    sentencePlayer = new MediaPlayer();
                }

                // reset puts a reused player back into the idle state so setDataSource can be
                // called again; prepare is synchronous and blocks until the local file is ready.
                sentencePlayer.reset();
                sentencePlayer.setDataSource(filePath + word);
                sentencePlayer.prepare();
                sentencePlayer.start();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // 更新播放图标
            sentenceSpeakIcon.setImageResource(R.drawable.ic_monokai_abstract_icons_8_music_stop);
            sentencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    sentenceSpeakIcon.setImageResource(R.drawable.ic_monokai_abstract_icons_8_music);
                }
            });
        } else {
            // Only an empty name shows the toast; a null name returns without any message.
            if ("".equals(word)){
                CommonUtils.showAppToast("当前暂无音频");
            }

        }
    }

    // 播放句子音频
    private void playSentenceFile(String sentence) {
        // 停止另一个播放器
        if (sentencePlayer != null && sentencePlayer.isPlaying()) {
            sentencePlayer.stop();
            sentencePlayer.release();
            sentencePlayer = null;
            sentenceSpeakIcon.setImageResource(R.drawable.ic_monokai_abstract_icons_8_music);
        }

        if (!TextUtils.isEmpty(sentence)) {
            // 常量路径，注意结尾斜杠
            String filePath = StorageUtils2.getRootPath(0) + "Resource/mp3/";

            try {
                if (wordPlayer == null) {
                    wordPlayer = new MediaPlayer();
                }

                wordPlayer.reset();
                wordPlayer.setDataSource(filePath + sentence);
                wordPlayer.prepare();
                wordPlayer.start();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // 更新播放图标
            wordSpeakIcon.setImageResource(R.drawable.ic_monokai_abstract_icons_8_music_stop);
            wordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    wordSpeakIcon.setImageResource(R.drawable.ic_monokai_abstract_icons_8_music);
                }
            });
        } else {
            if ("".equals(sentence)){
                CommonUtils.showAppToast("当前暂无音频");
            }

        }
    }

    // 绑定 ‘下一个’ 按钮点击事件
    private void bindNextClick() {
        // Stops any playing audio, then counts the words whose four levels are all above 69. If at
        // least one word falls short, the index advances with wraparound and that entry's detail
        // is loaded; e.g. with 5 words and index 4, it becomes 5, wraps to 0, and word 0 is
        // loaded. If every word passes, or the list is empty (0 < 0 is false), nothing loads and
        // loadingDialog is shown instead.
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止单词播放器
                if (wordPlayer != null && wordPlayer.isPlaying()) {
                    wordPlayer.stop();
                    wordPlayer.release();
                    wordPlayer = null;
                    wordSpeakIcon.setImageResource(R.drawable.ic_monokai_abstract_icons_8_music);
                }

                // 停止句子播放器
                if (sentencePlayer != null && sentencePlayer.isPlaying()) {
                    sentencePlayer.stop();
                    sentencePlayer.release();
                    sentencePlayer = null;
                    sentenceSpeakIcon.setImageResource(R.drawable.ic_monokai_abstract_icons_8_music);
                }

                // 统计听说读写等级都超过 69 的单词数
                int nums = 0;
                for(int i=0;i<wordLists.size();i++){
                   if (wordLists.get(i).getFourCan().getListenBean().getLevel()>69
                           &&wordLists.get(i).getFourCan().getSpeakBean().getLevel()>69
                   &&   wordLists.get(i).getFourCan().getReadBean().getLevel()>69
                   &&  wordLists.get(i).getFourCan().getWriteBean().getLevel()>69
                   ){
                           nums++;
                   }
                }
                if (nums < wordLists.size()){
                    currentIndex++;

                    // The card is reset before the new detail arrives, so the next word starts
                    // unrolled.
                    learnView.resetCard();
                    if (currentIndex<wordLists.size()){
                        currentList = wordLists.get(currentIndex);
                    }else {
                        currentIndex = 0;
                        currentList = wordLists.get(currentIndex);
                    }

                    // onRestart and onActivityResult later reload from these fields.
                    knowledgeId = currentList.getKnowledgeId();
                    knowledgeType = currentList.getKnowledgeType();

                    loadWordDetail(versionId, gradeId, unitId, knowledgeType, knowledgeId);

                }else {

                    loadingDialog.showDialog(loadingDialog);
                }
            }
        });
    }

    // 显示新手引导弹窗
    private void showGuidePopup(View anchor) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_guide, null);
        tipPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        tipPopup.setFocusable(true);
        tipPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        tipPopup.setBackgroundDrawable(new BitmapDrawable());

        int anchorWidth = anchor.getWidth();
        int popupWidth = popupView.getMeasuredWidth();
        // Half of the difference between the anchor's and the popup's half-widths; e.g. an anchor
        // of 400 and a popup of 200 give (200 - 100) / 2 = 50 px.
        int xOff = (anchorWidth / 2 - popupWidth / 2)/2;

        tipPopup.showAsDropDown(anchor, xOff, 0);
        // Dims the activity while the guide shows; the dismiss listener below brings alpha back to
        // 1.
        setWindowAlpha(0.5f);  // 背景变暗
        tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);  // 弹窗关闭恢复
            }
        });
    }

    // 修改窗口透明度（用于背景变暗）
    public void setWindowAlpha(float value) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = value;
        if (value == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }
    @Override
    protected void onStop() {
        // 停止单词播放器
        if (wordPlayer != null && wordPlayer.isPlaying()) {
            wordPlayer.stop();
            wordPlayer.release();
            wordPlayer = null;

        }

        // 停止句子播放器
        if (sentencePlayer != null && sentencePlayer.isPlaying()) {
            sentencePlayer.stop();
            sentencePlayer.release();
            sentencePlayer = null;

        }

        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Reloads the current word after every result, whatever the requestCode or resultCode.
        loadWordDetail( versionId, gradeId, unitId, knowledgeType, knowledgeId );
    }


}
