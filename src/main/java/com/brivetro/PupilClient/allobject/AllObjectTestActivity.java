/*
 * Runs a timed objective-question practice. loadPractice fetches the practice, parsePractice
 * flattens every section's questions into testList, and FileDownloader fetches its PDF.
 * startPractice then starts the timer, shows the PDF and renders question HTML into the WebView.
 * The page calls back through JsBridge, registered as "jsToAndroid", to return answers, pick or
 * take photos and move between questions. Submitting sets needReload and asks the page for the
 * current answers, so the reply in JsBridge.call runs submitPractice. That saves everything and
 * either shows a score popup (handled by SubmitDialogListener and SubmitResultCallback) or opens
 * AllObjectResultActivity.
 */
package com.brivetro.PupilClient.allobject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.PracticeAllObjectBean;
import com.brivetro.PupilClient.entity.UploadAnswerImgBean;
import com.brivetro.PupilClient.fragment.PictureDialogFragment;
import com.brivetro.PupilClient.utils.FileDownloader;
import com.brivetro.PupilClient.utils.HomeworkResultPopup;
import com.brivetro.PupilClient.utils.ImageUploadHelper;
import com.brivetro.PupilClient.utils.CountdownTimer2;
import com.brivetro.PupilClient.utils.PermissionHelper;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.TestHtmlBuilder;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.MyPDFView;
import com.brivetro.PupilClient.view.MyWebView;
import com.brivetro.PupilClient.view.TimeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllObjectTestActivity extends BaseActivityForAllObject {

    /**
     * Fixed at request time by onSheetShowing, so the asynchronous reply in JsBridge.call is
     * stored on the question that was asked about.
     */
    private int answerIndex; // 正在读取答案的题目序号

    /**
     * Methods exposed to the page as "jsToAndroid". WebView invokes them off the main thread,
     * which is why call and timuChange post their UI work with runOnUiThread.
     */
    public class JsBridge {

        /**
         * Answers come back here after getListenResult asks the page for them. A null array keeps
         * the answer stored earlier.
         */
        @JavascriptInterface
        public void call(final String[] answers, final String mode) {
            if (answers != null) {
                testList.get(answerIndex).setLocalUserAnswer(answers);
                testList.get(answerIndex).setLocalAnswerMode(mode);
            }
            // needReload is set by the submit confirmation, so the answer reply that follows it is
            // the one that triggers the save, after the latest answers have been stored above.
            if (needReload) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitPractice();
                    }
                });
            }
        }

        @JavascriptInterface
        public void showPicture(String path) {
            showImageDialog(path);
        }

        @JavascriptInterface
        public void selectPicture() {
            photoPicker.pickImageFromGallery();
        }

        @JavascriptInterface
        public void takePhoto() {
            photoPicker.takePhoto();
        }

        @JavascriptInterface
        public void timuChange(final int type) {
            // Only -1 and -2 are acted on, mapped to navigateQuestion(0) and navigateQuestion(1);
            // any other value is ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == -1) {
                        navigateQuestion(0);
                    }

                    if (type == -2) {
                        navigateQuestion(1);
                    }
                }
            });
        }
    }

    /**
     * Package-visible so SubmitDialogListener and SubmitResultCallback can replace and dismiss the
     * same dialog used by loading and saving.
     */
    ProgressDialog loadingDialog;

    // 为 true 时，页面回传答案后提交练习
    private boolean needReload = false;

    private TextView answerCardButton;

    private ImageView pdfImage, moreButton;

    private RecyclerView answerSheetList;

    private RelativeLayout contentLayout, pdfLayout, webLayout;

    private LinearLayout topLayout, shareLayout, bottomLayout;

    private TextView questionTitleText, questionNumText;

    private Button submitButton;

    private TimeView timeView;

    /**
     * getTickCount is read as elapsed seconds, both for the saved answer time and for the
     * minimum-time check in confirmSubmit.
     */
    private CountdownTimer2 timer;

    /**
     * Taken from the launch intent; value 1 selects hwMode 1, and the raw value is passed on to
     * the result screen.
     */
    private int hwType;

    /**
     * The initial true is overwritten in loadPractice by the "isScoreDisplay" extra.
     * showShareGuide stays false unless sharing is allowed and the guide has not been shown yet.
     */
    private boolean scoreDisplay = true, showShareGuide;

    /**
     * Builds each question's HTML and issues the JavaScript calls that read answers from the page
     * and write them back into it.
     */
    private TestHtmlBuilder questionRenderer;

    /**
     * Created in onCreate before loadPractice, so it exists by the time onQuestionPrepare
     * registers it.
     */
    JsBridge jsBridge;

    /**
     * 加载question，信息到UI
     */
    private void loadPractice() {
        SharedPrefsHelper prefs = new SharedPrefsHelper(this);
        // The assignment inside the condition stores the flag in showFirstGuide. Writing false
        // afterwards makes the first-run guide appear only the first time this preference is read.
        if (showFirstGuide = prefs.getBoolean("isAllObjectFirst", true)) {
            prefs.putBoolean("isAllObjectFirst", false);
        }
        allObjectApi = new PupilApi(this);
        questionRenderer = new TestHtmlBuilder();
        photoPicker = new ImageUploadHelper(this);
        timer = new CountdownTimer2();
        Intent intent = getIntent();
        imageName = intent.getStringExtra("workId");
        // Thanks to short-circuit &&, the share-guide preference is only read and cleared when
        // sharing is allowed. Otherwise showShareGuide keeps its default false.
        if ((shareHidden = intent.getBooleanExtra("isCanShare", false)) && (showShareGuide = prefs.getBoolean("isCanShareFirst", true))) {
            prefs.putBoolean("isCanShareFirst", false);
        }
        // scoreDisplay and pdfMode both come from the same extra.
        scoreDisplay = pdfMode = intent.getBooleanExtra("isScoreDisplay", false);
        hwType = intent.getIntExtra("hwType", 0);
        // For example, hwType 2 or 0 gives hwMode 0; only hwType 1 gives 1.
        hwMode = 0;
        if (hwType == 1) {
            hwMode = 1;
        }
        // Stays up until questions arrive. A failed request finishes the activity, and onDestroy
        // dismisses the dialog.
        loadingDialog = showProgress("请稍等", "数据加载中");
        allObjectApi.getPractice(imageName, hwMode, new PupilApi.PracticeCallback() {
            @Override
            public void onError(String msg) {
                // There is no retry: any load error closes the screen, with a toast only when the
                // server gave a message.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(AllObjectTestActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                AllObjectTestActivity.this.finish();
            }

            @Override
            public void onSuccess(PracticeAllObjectBean bean) {
                practiceBean = bean;
                parsePractice();
                List<PracticeAllObjectBean.TestArrBean.TestListBean> list = testList;
                // A practice with no questions finishes the activity instead of starting.
                if (list != null && list.size() > 0) {
                    dismissDialog(loadingDialog);
                    Map<String, String> map = buildLocalPdfMap();
                    // Both download outcomes go on to startPractice, so the practice opens even
                    // when the download reports a message or is cancelled; only the toast differs.
                    new FileDownloader(AllObjectTestActivity.this).download(map, new InputListener() {
                        @Override
                        public void onSelected(String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                            }
                            startPractice();
                            // Builds the answer sheet from the section list, starting at index 0.
                            setupAnswerList(answerSheetList, practiceBean.getTest_arr(), 0, "", true, true);
                        }

                        @Override
                        public void onCancel() {
                            startPractice();
                            setupAnswerList(answerSheetList, practiceBean.getTest_arr(), 0, "", true, true);
                        }
                    });
                    return;
                }
                AllObjectTestActivity.this.finish();
            }
        });
    }

    /**
     * Reached only through JsBridge.call once needReload is set, after the page has returned the
     * current question's answers.
     */
    private void submitPractice() {
        int seconds = timer.getTickCount();

        allObjectApi.saveAnswer(imageName, seconds + "", testList, hwMode, new PupilApi.SaveAnswerCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject object;
                String recordId = "";
                float total_score = 0;
                float all_score = 0;
                int rate = 0;
                try {
                    // practice_result holds a nested JSON string, so it is parsed a second time.
                    // If a JSONException occurs, recordId stays empty and the scores stay 0.
                    object = new JSONObject(json);
                    recordId = object.optString("practice_record_id");
                    String practice_result = object.optString("practice_result");
                    JSONObject practiceResultJson = new JSONObject(practice_result);
                    all_score = Float.parseFloat(practiceResultJson.optString("all_score"));
                    total_score = Float.parseFloat(practiceResultJson.optString("total_score"));
                    // rate is a truncated percentage: total_score 45 of all_score 60 gives
                    // 45*100/60 = 75. When all_score is 0, rate stays 0 and no division happens.
                    if (all_score > 0) {
                        rate = (int) (total_score * 100 / all_score);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dismissDialog(loadingDialog);
                String is_submit = practiceBean.getIs_submit();

                // Only is_submit "2" shows the score popup first. Any other value, or an empty
                // one, goes straight to the result screen.
                if(!TextUtils.isEmpty(is_submit)){
                    if("2".equals(is_submit)){
                        showScoreDialog(recordId, seconds, all_score, total_score, rate, is_submit);
                    }else{
                        openResult(recordId, is_submit);
                    }
                }else{
                    openResult(recordId, is_submit);
                }

            }

            @Override
            public void onError(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
                dismissDialog(loadingDialog);
            }
        });
    }

    private void showScoreDialog(final String recordID, int seconds, float all_score, float total_score, int rate, final String submitType) {
        // For example, 135 seconds splits into 2 minutes and 15 seconds for the popup.
        int minute = seconds / 60;
        int second = seconds % 60;

        scoreDialog = new HomeworkResultPopup(this);

        // The listener carries recordID and submitType so the popup's buttons can finish or submit
        // this record.
        scoreDialog.setSubmitListener(new SubmitDialogListener(this, recordID, submitType));

        scoreDialog.showGradeResultSimple(1, total_score, all_score, rate, minute, second, false, scoreDisplay);
        scoreDialog.show();
    }

    /**
     * 预下载的PDF文件：本地路径 -> 下载地址
     */
    private Map<String, String> buildLocalPdfMap() {
        // Single entry: the key is the local target path and the value is the remote URL.
        // local_pdf starts with "/", which separates it from savePath.
        Map<String, String> map = new HashMap<String, String>();
        String localFile = savePath + practiceBean.getLocal_pdf();
        map.put(localFile, practiceBean.getFile_url());
        return map;
    }

    /**
     * Set when the practice loads and read by nearly every later step; it is never replaced during
     * the activity.
     */
    private PracticeAllObjectBean practiceBean;

    /**
     * Must run before loadPractice and bindListeners, because both use these views. The ids are
     * literal resource ids.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(2131296402);
        pdfView = (MyPDFView) findViewById(2131296414);
        webView = (MyWebView) findViewById(2131296422);
        pdfImage = (ImageView) findViewById(2131296412);
        answerSheetList = (RecyclerView) findViewById(2131296357);
        contentLayout = (RelativeLayout) findViewById(2131296400);
        answerSheetLayout = (RelativeLayout) findViewById(2131296399);
        timeView = (TimeView) findViewById(2131296418);
        topLayout = (LinearLayout) findViewById(2131296421);
        questionTitleText = (TextView) findViewById(2131296413);
        shareLayout = (LinearLayout) findViewById(2131296417);
        bottomLayout = (LinearLayout) findViewById(2131296410);
        questionNumText = (TextView) findViewById(2131296423);
        pdfLayout = (RelativeLayout) findViewById(2131296419);
        webLayout = (RelativeLayout) findViewById(2131296409);
        answerCardButton = (TextView) findViewById(2131296404);
        moreButton = (ImageView) findViewById(2131296403);
        closeSheetButton = (ImageView) findViewById(2131296356);
        submitButton = (Button) findViewById(2131296358);
    }

    /**
     * Runs after the PDF download finishes. It starts the timer, opens the downloaded PDF and
     * prepares question 0.
     */
    private void startPractice() {
        timer.setListener(new CountdownTimer2.TimerListener() {
            @Override
            public void onUpdate(String minute, String second) {
                timeView.setTime(minute, second);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(String text) {
            }
        });
        timer.start(60, 0, false);
        // Same path that buildLocalPdfMap used as the download target.
        loadPdf(savePath + practiceBean.getLocal_pdf());
        onQuestionPrepare(0);
        // Posted so the popups are shown after the views are laid out. The guides are chained
        // through dismiss listeners: first-run popup, then share guide, then the camera permission
        // request. This way they never overlap, and every branch ends with the permission request.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (showFirstGuide) {
                    scoreDialog = new HomeworkResultPopup(AllObjectTestActivity.this);
                    scoreDialog.setDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (showShareGuide) {
                                showMorePopup(shareLayout).setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        requestCameraPermission();
                                    }
                                });
                            } else {
                                requestCameraPermission();
                            }
                        }
                    });
                    scoreDialog.showClosePopup();
                    scoreDialog.show();
                } else if (showShareGuide) {
                    showMorePopup(shareLayout).setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            requestCameraPermission();
                        }
                    });
                } else {
                    requestCameraPermission();
                }
            }
        });
    }

    /**
     * Denying the camera permission closes the practice. Granting it does nothing further here,
     * because photos are started by the page through takePhoto.
     */
    private void requestCameraPermission() {
        requestPermission("android.permission.CAMERA", new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // 拍照由页面的 takePhoto 发起
            }

            @Override
            public void cancel() {
                AllObjectTestActivity.this.finish();
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    private void parsePractice() {
        // Integer.parseInt throws if test_num is not numeric.
        questionCount = Integer.parseInt(practiceBean.getTest_num());
        String file_url = practiceBean.getFile_url();
        if (!TextUtils.isEmpty(file_url)) {
            // Keeps the leading slash. For example, "dir/b.pdf" gives "/b.pdf", so savePath +
            // local_pdf forms the full path.
            String pdfName = file_url.substring(file_url.lastIndexOf("/"), file_url.length());
            practiceBean.setLocal_pdf(pdfName);
        }
        if (practiceBean != null) {
            testList = new ArrayList<>();
            // Flattens sections in order, then questions in order within each section, so
            // positions in testList are the indices used by currentIndex and onQuestionPrepare.
            for (int i = 0; i < practiceBean.getTest_arr().size(); i++) {
                PracticeAllObjectBean.TestArrBean para = practiceBean.getTest_arr().get(i);
                if (para != null) {
                    for (int j = 0; j < para.getTest_list().size(); j++) {
                        PracticeAllObjectBean.TestArrBean.TestListBean entity = para.getTest_list()
                                .get(j);
                        // A section type that is not numeric falls back to 0. Every question in a
                        // section gets the same local type.
                        int type = 0;
                        try {
                            type = Integer.parseInt(para.getType());
                        } catch (Exception e) {
                        }
                        entity.setLocalType(type);
                        testList.add(entity);
                    }
                }
            }
        }
    }

    /**
     * Mode "1" treats answers[0] as a path whose last segment is mapped into savePath. For
     * example, "a/b/f1" gives savePath + "f1", so answers must hold at least one element. Any
     * other mode passes an empty local path.
     */
    private void restoreAnswer(String[] answers, int type, String mode) {
        String localPath;
        if (!TextUtils.isEmpty(mode) && "1".equals(mode)) {
            String fileName = answers[0].substring(answers[0].lastIndexOf("/") + 1, answers[0].length());
            localPath = savePath + fileName;
        } else {
            localPath = "";
        }
        questionRenderer.setListenResult(answers, localPath, webView, type, mode);
    }

    /**
     * Launcher. The extra keys must match those read in loadPractice.
     */
    public static void start(Context context, String workId, int hwType, boolean isCanShare, boolean isScoreDisplay) {
        Intent intent = new Intent(context, AllObjectTestActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("hwType", hwType);
        intent.putExtra("isCanShare", isCanShare);
        intent.putExtra("isScoreDisplay", isScoreDisplay);
        context.startActivity(intent);
    }

    /**
     * Package-visible for SubmitDialogListener, which passes it to submitHomework.
     */
    int hwMode;

    PupilApi allObjectApi;

    HomeworkResultPopup scoreDialog;

    /**
     * Shared by submitPractice and SubmitResultCallback. It hands the practice state to the result
     * screen and finishes this activity so back does not return here.
     */
    final void openResult(String recordId, String is_submit) {
        String config = practiceBean.getConfig();
        AllObjectResultActivity.start(this, imageName, recordId, hwType, shareHidden, pdfMode, is_submit, config);
        this.finish();
    }

    public void showImageDialog(String path) {
        PictureDialogFragment fragment = PictureDialogFragment.newInstance(path);
        fragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Asks the page for the current question's answers, passing its type as a string. The reply
     * arrives later in JsBridge.call. confirmSubmit also calls this to start the save.
     */
    @Override
    protected void onSheetShowing() {
        answerIndex = currentIndex;
        int localType = testList.get(answerIndex).getLocalType();
        questionRenderer.getListenResult(webView, "" + localType);

    }

    @Override
    public void onPageLoaded() {
        super.onPageLoaded();
        // After each page load, stored answers for the current question are pushed back into the
        // page before Listenloaded is called there.
        PracticeAllObjectBean.TestArrBean.TestListBean entity = testList.get(currentIndex);
        restoreAnswer(entity.getLocalUserAnswer(),entity.getLocalType(),entity.getLocalAnswerMode());
        webView.loadUrl("javascript:Listenloaded()");
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the score popup is showing. An open answer sheet is closed before
        // any exit prompt appears.
        if (scoreDialog != null && scoreDialog.isShowing()) {
            return;
        }
        if (answerSheetLayout.getVisibility() == View.VISIBLE) {
            switchSheet(false);
        } else {
            confirmExit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Gallery result. A null Intent does nothing. The uploaded URL is sent to the page's
            // setshowPicture together with the type of the question current when the upload
            // completes.
            case 100:
                // 相册选择的照片: requestCode=100
                if (data != null) {
                    Log.e("msg", "100 相册");

                    Uri uri = data.getData();
                    try {
                        Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        photoPicker.uploadAnswerImage(photo, new ImageUploadHelper.AnswerImageListener() {
                            @Override
                            public void onAnswerImageUploaded(UploadAnswerImgBean bean, String url) {
                                String imgUrl = bean.getUrl();
                                String file = bean.getFile();
                                int localType = testList.get(currentIndex).getLocalType();
                                webView.loadUrl("javascript:setshowPicture('" + url + "'," + localType + ")");
                            }

                            @Override
                            public void onError(String msg) {
                                Toast.makeText(AllObjectTestActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 101:
                // 相机拍照的照片: requestCode=101
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri uri = photoPicker.getImageUri();
                    Log.e("msg", "uri = " + uri);
                    try {
                        Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));

                        photoPicker.uploadAnswerImage(photo, new ImageUploadHelper.AnswerImageListener() {
                            @Override
                            public void onAnswerImageUploaded(UploadAnswerImgBean bean, String url) {
                                String imgUrl = bean.getUrl();
                                String file = bean.getFile();
                                int localType = testList.get(currentIndex).getLocalType();
                                webView.loadUrl("javascript:setshowPicture('" + url + "'," + localType + ")");
                            }

                            @Override
                            public void onError(String msg) {
                                Toast.makeText(AllObjectTestActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        });
                        photo.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    String path = photoPicker.getImagePath();
                    Log.e("msg", "path = " + path);
                    File file = new File(path);
                    if (file.exists()) {
                        Bitmap photo = BitmapFactory.decodeFile(path);

                        photoPicker.uploadAnswerImage(photo, new ImageUploadHelper.AnswerImageListener() {
                            @Override
                            public void onAnswerImageUploaded(UploadAnswerImgBean bean, String url) {
                                String imgUrl = bean.getUrl();
                                String file = bean.getFile();
                                int localType = testList.get(currentIndex).getLocalType();
                                webView.loadUrl("javascript:setshowPicture('" + url + "'," + localType + ")");
                            }

                            @Override
                            public void onError(String msg) {
                                Toast.makeText(AllObjectTestActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        });
                        photo.recycle();
                    }
                }

                break;
        }
    }

    @Override
    public void onQuestionPrepare(int tescaseIndex) {
        // big_test_id is a 1-based section number: "3" selects getTest_arr().get(2). option_num is
        // parsed to an int and throws if not numeric.
        int big_test_id = Integer.parseInt(testList.get(tescaseIndex).getBig_test_id());
        PracticeAllObjectBean.TestArrBean para = practiceBean.getTest_arr().get(big_test_id - 1);

        String type = para.getType();
        String remark_title = para.getRemark_title();
        String remark_score = para.getRemark_score();
        String option_num = testList.get(tescaseIndex).getOption_num();
        int num = testList.get(tescaseIndex).getNum();

        Log.i("TTT", "setNewWebView: ---index:" + tescaseIndex + "---smallIndex:" + num);
        String showhtml = questionRenderer.buildQuestionHtml(type, remark_title, remark_score, num, questionCount, Integer.parseInt(option_num), null, null, null, null, null, null, 1, showFirstGuide, true, true);
        // An interface added to a WebView appears only after the next page load, so it must be
        // registered before setupWebView.
        webView.addJavascriptInterface(jsBridge, "jsToAndroid");

        // The HTML is written to "txthtml.html" under this directory and then loaded by
        // setupWebView, which triggers onPageLoaded.
        String path = answerJudge.getHtmlPath(5242880L);
        if (TextUtils.isEmpty(path)) {
            finish();
        }
        String txthtml = "txthtml.html";
        answerJudge.writeTextFile(showhtml, path, txthtml);
        answerJudge.setupWebView(webView, path);
    }

    /**
     * Set once in loadPractice. It drives the first-run popup in startPractice and is passed into
     * every question's HTML.
     */
    private boolean showFirstGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_object_new);
        // Order matters: jsBridge must exist before any question is prepared, views are bound
        // before loadPractice's callbacks use them, and bindListeners needs the bound buttons.
        jsBridge = new JsBridge();
        bindViews();
        loadPractice();
        bindListeners();
    }

    private void confirmSubmit() {
        int seconds = timer.getTickCount();
        // The minimum time is 10% of practice_time, capped at 90. For example, 600 gives 60.0 and
        // 1200 gives 120, capped to 90. Below it, only the too-short message is shown.
        double minSeconds = Integer.parseInt(practiceBean.getPractice_time()) * 0.1;
        double limit = minSeconds < 90.0 ? minSeconds : 90.0;
        ConfirmPopup window = new ConfirmPopup(this);
        String message = "大部分题目没有作答，无法提交本次练习记录";
        if (seconds < limit) {
            window.setFirstButtonText("确定");
            message = "答题时间太短，无法提交本次练习记录";
        } else {
            // Levels 0 and 1 keep the default "mostly unanswered" message with one button. Levels
            // 2 and 3 offer return or confirm. Any other level shows an empty message.
            switch (answerJudge.getAnswerLevel(testList)) {
                case 0:
                case 1:
                    window.setFirstButtonText("确定");
                    break;
                case 2:
                    window.setFirstButtonText("返回");
                    window.setSecondButtonText("确定");
                    message = "还有题目没有完成，继续练习请按\n 返回按钮，结束练习并保存请按确定按钮。";
                    break;
                case 3:
                    window.setFirstButtonText("返回");
                    window.setSecondButtonText("确定");
                    message = "题目已全部完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮";
                    break;
                default:
                    message = "";
                    break;
            }
        }
        window.setMessage(message);
        // Confirming shows the loading dialog, sets needReload and asks the page for answers;
        // JsBridge.call then runs submitPractice.
        window.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                loadingDialog = showProgress("请稍等", "数据加载中");
                needReload = true;
                onSheetShowing();
            }
        });
        window.build();
        window.show();
    }

    private void confirmExit() {
        // The sheet is hidden first. The message only depends on whether every question is
        // answered. Choosing exit finishes without saving anything.
        onSheetHiding();
        ConfirmPopup window = new ConfirmPopup(this);
        String message = answerJudge.allAnswered(testList)
                ? "如果退出则本次练习数据将\n不会被保存，您确定要退出吗？"
                : "还有题目没有完成，继续练习请按\n返回按钮，结束练习请按退出按钮";
        window.setFirstButtonText("返回");
        window.setSecondButtonText("退出");
        window.setMessage(message);
        window.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                AllObjectTestActivity.this.finish();
            }
        });
        window.build();
        window.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.stop();
        onSheetHiding();
        dismissDialog(loadingDialog);
    }

    @Override
    public void bindListeners() {
        // The parent's listeners are set first, then the back, answer-card and submit buttons.
        super.bindListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        answerCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSheet(true);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSubmit();
            }
        });
    }

    /**
     * Created in loadPractice. It keeps the camera Uri or file path between takePhoto and
     * onActivityResult.
     */
    private ImageUploadHelper photoPicker;

    private ImageView backButton;

}
