/*
 * Runs the competition screen: an ad banner, an all/mine tab list of competitions, sign-up,
 * starting a competition, score lookup and video submission. List loads replace the shared
 * competitions list, then showCompetitionList rebinds the adapter and restarts a one-second
 * countdown that reloads the list once the nearest upcoming start or end time has passed. Starting
 * a competition may first need an upgrade prompt or a front-camera photo, and pendingKey and
 * startBean carry the request across the camera round trip. Video submission is a message chain on
 * uploadHandler: a video_check request picks the upload target, the file is posted with progress
 * reports, and video_success is reported. The steps share competitionId, fileName, prid and
 * videoPath, and checkAndPickVideo must set fileName before a video is picked.
 */
package com.brivetro.PupilClient.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.CompetitionAdapter;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.AllAdvertisingInUseBean;
import com.brivetro.PupilClient.entity.CompetitionInfoBean;
import com.brivetro.PupilClient.entity.CompetitionScoreBean;
import com.brivetro.PupilClient.entity.StartCompetitionBean;
import com.brivetro.PupilClient.entity.UploadCompetitionViedeoOneBean;
import com.brivetro.PupilClient.entity.UploadCosCompetitionViedeoOneBean;
import com.brivetro.PupilClient.entity.UploadCosCompetitionViedeoTwoBean;
import com.brivetro.PupilClient.test.cardtest.CardTestLauncher;
import com.brivetro.PupilClient.utils.CompetitionApi;
import com.brivetro.PupilClient.utils.HttpUploadUtils;
import com.brivetro.PupilClient.utils.ImageUploadHelper;
import com.brivetro.PupilClient.utils.MediaFileUtils;
import com.brivetro.PupilClient.utils.PermissionHelper;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.UpgradeHelper;
import com.brivetro.PupilClient.view.DividerItemDecoration;
import com.brivetro.PupilClient.view.CompetitionFlowDialog;
import com.brivetro.PupilClient.view.CompetitionHintDialog;
import com.brivetro.PupilClient.view.IndicatorView;
import com.brivetro.PupilClient.view.InputDialog;
import com.brivetro.PupilClient.view.ProgressDialog2;
import com.brivetro.PupilClient.view.ServiceMenuPopup;
import com.brivetro.PupilClient.view.UploadResultDialog;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;
import com.brivetro.PupilClient.wxapi.WeChatHelper;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞赛中心
 */
public class CompetitionCenterActivity extends ActivityManager implements View.OnClickListener {
    private static final String TAG = "CompetitionCenterActivi";
    /**
     * Time in milliseconds of the last banner tap that was acted on; taps within 5000 ms of it are
     * ignored, and onBackPressed resets it to 0.
     */
    private long lastBannerClickTime = 0;
    private Context context;
    /**
     * Created once in initData with a fixed title and message; the cos upload callbacks close it
     * through dismissUploadDialog.
     */
    private ProgressDialog uploadDialog;
    /**
     * One non-cancelable spinner shared by the list, score and start requests; showLoading and
     * dismissLoading check isShowing, so repeated calls neither stack nor fail.
     */
    private ProgressDialog loadingDialog;
    private CompetitionApi competitionApi;
    /**
     * Shared flow dialog: it shows the rules at startup, scores, the face-verify prompt and server
     * messages, and its action 4 opens the front camera.
     */
    private CompetitionFlowDialog competitionDialog;
    private CompetitionAdapter competitionAdapter;
    /**
     * Replaced by each list response, not merged with it; it can become null when a response
     * carries no list, which showCompetitionList treats as empty.
     */
    private List<CompetitionInfoBean> competitions = new ArrayList<>();
    /**
     * Takes the front-camera photo and uploads it; its stored uri or path is read back in
     * onActivityResult under request code 1010.
     */
    private ImageUploadHelper photoPicker;

    private ImageView backButton;
    private Banner banner;


    private IndicatorView indicatorView;

    private LinearLayout bannerContainer;

    private RadioGroup tabGroup;
    private RadioButton allTab;
    private TextView moreText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;

    /**
     * Kept from the last successful startCompetition so that uploadPhoto's success callback can
     * enter the test after the camera round trip.
     */
    private String pendingKey;
    private StartCompetitionBean startBean;
    /**
     * True while the camera is open, so the onResume that runs on return skips its list reload;
     * uploadPhoto and a cancelled result set it back to false.
     */
    private boolean needRefresh;

    //竞赛检测参数
    private String competitionId;
    /**
     * Upload object name built by checkAndPickVideo; message 4 sends it in video_check, and the
     * success reports send it again in video_success.
     */
    private String fileName;
    private String videoPath;
    /**
     * Created lazily in handleVideoResult; that method posts message 4, and 4 leads to the
     * messages 1 and 6 that use this uploader.
     */
    private HttpUploadUtils videoUploader;

    /**
     * Mode 1 is created on every failure path and mode 0 on success; a new dialog replaces the
     * field each time.
     */
    private UploadResultDialog uploadResultDialog;
    /**
     * Progress is counted in whole megabytes; cases 1 and 6 build a new dialog, and case 5 updates
     * whichever one is current.
     */
    private ProgressDialog2 uploadProgressDialog;
    /**
     * Counts conversion progress from 0 to 100; it is created at the first message 3 and reused
     * for later ones.
     */
    private ProgressDialog2 conversionProgressDialog;

    //接口响应数据  无Cos对象存储时上传
    private String accessKeyId;
    /**
     * Filled from the message 1 bundle and sent again as form fields of the upload post.
     */
    private String ossKey;
    private String ossSignature;
    private String ossExpire;
    private String uploadUrl;
    /**
     * Upload id from the video_check response, echoed back in the video_success report so the
     * server can match the upload.
     */
    private String prid;
    private String ossPolicy;
    private CompetitionHintDialog videoPickDialog;
    /**
     * Counts progress reports that reached the total; case 5 dismisses the progress dialog only
     * while this is still 0.
     */
    private int progressCount = 0;
    /**
     * Main-thread message chain for video submission: 4 sends video_check and picks the target, 1
     * posts to the oss target, 6 posts to the cos target, 5 carries byte progress, 2 reports an
     * upload failure, and 3 carries conversion percent in arg1 and hands over to 4 at 100. Upload
     * callbacks post messages here instead of touching dialogs directly, so all dialog work runs
     * on this handler's thread.
     */
    Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A step or report that arrives after the user left shows nothing on the destroyed
            // screen.
            if (isDestroyed()) {
                return false;
            }
            switch (msg.what){
                // Oss upload: every value comes from the bundle built by case 4's non-cos branch,
                // so the keys read here must match the ones put there.
                case 1: {
                    uploadProgressDialog = new ProgressDialog2(CompetitionCenterActivity.this,1);
                    competitionId = msg.getData().getString("cid");
                    fileName = msg.getData().getString("filename");
                    prid = msg.getData().getString("prid");
                    uploadUrl = msg.getData().getString("url");
                    videoPath = msg.getData().getString("videopath");
                    //policy参数
                    accessKeyId = msg.getData().getString("OSSAccessKeyId");
                    ossKey = msg.getData().getString("key");
                    ossPolicy = msg.getData().getString("policy");
                    ossSignature = msg.getData().getString("signature");
                    ossExpire = msg.getData().getString("expire");

                    // Form fields of the post; their names must match those the oss target
                    // expects, as returned by video_check.
                    Map<String, String> twoMap = new HashMap<>();
                    twoMap.put("OSSAccessKeyId", accessKeyId);
                    twoMap.put("key", ossKey);
                    twoMap.put("policy", ossPolicy);
                    twoMap.put("signature",ossSignature);
                    twoMap.put("expire",ossExpire);
                    Log.d(TAG, "getVideoFileResult:videopath: "+videoPath);
                    File file = new File(videoPath);
                    try {
                        // Sets the dialog maximum in whole megabytes. For example, 157,286,400
                        // bytes divided by 1,048,576 gives 150, and a file under 1 MB gives a
                        // maximum of 0.
                        long totalVideoSize = MediaFileUtils.getFileLength(file);
                        Double dSize = new Long(totalVideoSize).doubleValue();
                        Double MB = 1024 * 1024 * 1.0;
                        int fileMB = (int) (dSize / MB);
                        Log.d(TAG, "getVideoFileResult:fileMB: "+fileMB);
                        uploadProgressDialog.setProgressMax(fileMB);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The file is posted to the url returned by video_check; the completion
                    // callback and the progress listener only report back through this handler or
                    // the API.
                    videoUploader.uploadVideo(uploadUrl, file, fileName, twoMap, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG, "getVideoFileResult:twoonFailure: "+call.toString()+e.getMessage());
                            // Message 2 shows the failure toast and the failure dialog on the
                            // handler's thread.
                            uploadHandler.sendEmptyMessage(2);

                            if (uploadProgressDialog!=null&&uploadProgressDialog.isShowing()){
                                uploadProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-2xx status is sent through onFailure, so it ends in the same
                            // message 2 path as a network error.
                            if (!response.isSuccessful()) {
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }
                            // The storage post succeeded, so the server is told with
                            // video_success. competitionId, fileName and prid are read from the
                            // fields when this runs, so a newer message 1, 4 or 6 that overwrote
                            // them changes what is reported.
                            competitionApi.uploadCompetitionVideo("video_success", competitionId, fileName, prid,  new CompetitionApi.UploadVideoListener() {
                                @Override
                                public void onError(String error) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    Log.d(TAG, "getVideoFileResult:TwoonError: "+error);
                                    if (uploadProgressDialog!=null&&uploadProgressDialog.isShowing()){
                                        uploadProgressDialog.dismiss();
                                    }
                                    // Mode 1 marks the failure; the same mode is used by cases 2
                                    // and 4.
                                    uploadResultDialog=new UploadResultDialog(CompetitionCenterActivity.this,1);
                                }
                                @Override
                                public void onSuccess(String result) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    Log.d(TAG, "getVideoFileResult:tworesult: "+result);
                                    UploadCosCompetitionViedeoTwoBean twoBean = new Gson().fromJson(result, UploadCosCompetitionViedeoTwoBean.class);
                                    uploadResultDialog=new UploadResultDialog(CompetitionCenterActivity.this,0);

                                    if (uploadProgressDialog!=null&&uploadProgressDialog.isShowing()){
                                        uploadProgressDialog.dismiss();
                                    }

                                }
                            });
                        }
                    }, new HttpUploadUtils.UploadProgressListener() {//进度监听
                        @Override
                        public void onProgress(final long current, final long total) {
                            // Byte counts are passed as longs in a message 5 bundle; case 5 turns
                            // them into megabytes for the dialog.
                            Log.d(TAG, "onProgress: "+total+"..."+current);
                            Message msg = new Message();
                            msg.what=5;
                            Bundle data = new Bundle();
                            data.putLong("total",total);
                            data.putLong("current",current);
                            msg.setData(data);
                            uploadHandler.sendMessage(msg);
                        }
                    });

                    break;
                }
                case 2:

                    // Reached from either upload's onFailure, including non-2xx responses.
                    Toast.makeText(CompetitionCenterActivity.this,"视频上传失败",Toast.LENGTH_LONG).show();
                    uploadResultDialog=new UploadResultDialog(CompetitionCenterActivity.this,1);
                    break;
                case 3:
                    // arg1 is the conversion percent; the dialog is built on the first report with
                    // a maximum of 100.
                    Log.d(TAG, "getVideoFileResult:3: "+msg.arg1);
                    if (conversionProgressDialog==null){
                        conversionProgressDialog = new ProgressDialog2(CompetitionCenterActivity.this, 0);
                        conversionProgressDialog.setProgressMax(100);
                    }
                    conversionProgressDialog.setProgress(msg.arg1);
                    // Only an exact 100 forwards the job: the dialog closes and the same cid and
                    // videopath are posted as message 4 to start the upload check.
                    if (msg.arg1==100){
                        conversionProgressDialog.dismiss();
                        competitionId = msg.getData().getString("cid");
                        videoPath = msg.getData().getString("videopath");
                        Log.d(TAG, "getVideoFileResult:3:"+competitionId+"...."+videoPath);

                        Message message = new Message();
                        message.what=4;
                        Bundle bundle = new Bundle();
                        bundle.putString("cid",competitionId);
                        bundle.putString("videopath",videoPath);
                        message.setData(bundle);
                        uploadHandler.sendMessage(message);
                    }

                    break;
                case 4:
                    // The bundle comes from handleVideoResult or case 3. With an empty id or a
                    // missing file the message is dropped without any dialog.
                    competitionId = msg.getData().getString("cid");
                    videoPath = msg.getData().getString("videopath");
                    File videofile = new File(videoPath);
                    if (!TextUtils.isEmpty(competitionId)){
                        if (videofile.exists()){
                            Log.d(TAG, "getVideoFileResult:filename "+fileName);
                            // video_check with a null prid asks the server for upload credentials
                            // for fileName, which is the name set in checkAndPickVideo.
                            competitionApi.uploadCompetitionVideo("video_check", competitionId, fileName, null,  new CompetitionApi.UploadVideoListener() {
                                @Override
                                public void onError(String error) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    Log.d(TAG, "getVideoFileResult:onError: "+error);
                                    if (uploadProgressDialog!=null&&uploadProgressDialog.isShowing()){
                                        uploadProgressDialog.dismiss();
                                    }
                                    uploadResultDialog=new UploadResultDialog(CompetitionCenterActivity.this,1);
                                }
                                @Override
                                public void onSuccess(String result) {
                                    Log.d(TAG, "getVideoFileResult:result: "+result);
                                    String origin_type = "";
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        origin_type = jsonObject.optString("origin_type");
                                        // optString returns an empty string when origin_type is
                                        // absent, so any value other than "cos", including none,
                                        // takes the oss branch.
                                        if (origin_type.equals("cos")){
                                            //使用Cos上传
                                            UploadCosCompetitionViedeoTwoBean uBean = new Gson().fromJson(result, UploadCosCompetitionViedeoTwoBean.class);
                                            if (uBean!=null){
                                                Map<String, String> twoMap = new HashMap<>();
                                                twoMap.put("key",uBean.getCosKey());
                                                twoMap.put("q-sign-algorithm",uBean.getQSignAlgorithm());
                                                twoMap.put("q-ak",uBean.getQAk());
                                                twoMap.put("q-key-time",uBean.getQKeyTime());
                                                twoMap.put("q-signature",uBean.getQSignature());
                                                twoMap.put("policy",uBean.getPolicy());
                                                String url = uBean.getUrl();
                                                // The cos credentials travel in the bundle; case 6
                                                // reads them back into the cos fields and builds its
                                                // form map from them.
                                                Message message = new Message();
                                                message.what=6;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("cid",competitionId);
                                                bundle.putString("filename",fileName);
                                                bundle.putString("url",url);
                                                bundle.putString("videopath",videoPath);
                                                bundle.putString("prid",uBean.getPrid());
                                                bundle.putString("key",uBean.getCosKey());
                                                bundle.putString("q-sign-algorithm",uBean.getQSignAlgorithm());
                                                bundle.putString("q-ak",uBean.getQAk());
                                                bundle.putString("q-key-time",uBean.getQKeyTime());
                                                bundle.putString("q-signature",uBean.getQSignature());
                                                bundle.putString("policy",uBean.getPolicy());
                                                message.setData(bundle);
                                                uploadHandler.sendMessage(message);
                                            }

                                        }else {
                                            //使用Oss上传
                                            UploadCompetitionViedeoOneBean oneBean = new Gson().fromJson(result, UploadCompetitionViedeoOneBean.class);
                                            if (oneBean!=null){

                                                final Map<String, String> twoMap = new HashMap<>();
                                                twoMap.put("OSSAccessKeyId", oneBean.getAccessid());
                                                twoMap.put("key", oneBean.getKey());
                                                twoMap.put("policy", oneBean.getPolicy());
                                                twoMap.put("signature",oneBean.getSignature());
                                                twoMap.put("expire",""+oneBean.getExpire());
                                                String url = oneBean.getHost();
                                                // Hands the oss credentials to case 1; the key names
                                                // put here are the ones case 1 reads.
                                                Message message = new Message();
                                                message.what=1;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("cid",competitionId);
                                                bundle.putString("filename",fileName);
                                                bundle.putString("prid",oneBean.getPrid());
                                                bundle.putString("url",url);
                                                bundle.putString("videopath",videoPath);
                                                bundle.putString("OSSAccessKeyId", oneBean.getAccessid());

                                                bundle.putString("key",oneBean.getKey());
                                                bundle.putString("policy",oneBean.getPolicy());
                                                bundle.putString("signature",oneBean.getSignature());
                                                bundle.putString("expire",""+oneBean.getExpire());
                                                message.setData(bundle);
                                                uploadHandler.sendMessage(message);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }

                    break;
                case 5:
                    // Converts bytes sent into whole megabytes. For example, 5,767,168 bytes gives
                    // 5; values under 1 MB show 0.
                    try{
                        long total = msg.getData().getLong("total");
                        long current = msg.getData().getLong("current");
                        Double dSize = new Long(current).doubleValue();
                        Double MB = 1024 * 1024 * 1.0;
                        int fileMB = (int) (dSize / MB);
                        Log.d(TAG, "getVideoFileResult:currentMB: "+fileMB);
                        uploadProgressDialog.setProgress(fileMB);
                        // A report with current at or past total counts as finished; the first one
                        // dismisses the dialog while progressCount is 0, and each one increments
                        // it.
                        if (total<=current){
                            if (progressCount==0){
                                uploadProgressDialog.dismiss();
                            }
                            progressCount++;
                        }
                    }catch (Error e){
                        Log.d(TAG, "getVideoFileResult:Exception: "+e.getMessage());

                    }
                    break;
                case 6: {
                    // Cos upload: same flow as case 1, with the q-* signature fields and policy
                    // read from the bundle built by case 4's cos branch.
                    uploadProgressDialog = new ProgressDialog2(CompetitionCenterActivity.this,1);
                    competitionId = msg.getData().getString("cid");
                    fileName = msg.getData().getString("filename");

                    uploadUrl = msg.getData().getString("url");
                    videoPath = msg.getData().getString("videopath");

                    cosKey = msg.getData().getString("key");
                    cosSignAlgorithm = msg.getData().getString("q-sign-algorithm");
                    cosAk = msg.getData().getString("q-ak");
                    cosKeyTime = msg.getData().getString("q-key-time");
                    cosSignature = msg.getData().getString("q-signature");
                    cosPolicy = msg.getData().getString("policy");
                    prid = msg.getData().getString("prid");

                    // Form fields of the cos post; the names must match those returned by
                    // video_check.
                    Map<String, String> twoMap = new HashMap<>();
                    twoMap.put("key",cosKey);
                    twoMap.put("q-sign-algorithm",cosSignAlgorithm);
                    twoMap.put("q-ak",cosAk);
                    twoMap.put("q-key-time",cosKeyTime);
                    twoMap.put("q-signature",cosSignature);
                    twoMap.put("policy",cosPolicy);

                    Log.d(TAG, "getVideoFileResult:videopath: "+videoPath);
                    File file = new File(videoPath);
                    try {
                        long totalVideoSize = MediaFileUtils.getFileLength(file);
                        Double dSize = new Long(totalVideoSize).doubleValue();
                        Double MB = 1024 * 1024 * 1.0;
                        int fileMB = (int) (dSize / MB);
                        Log.d(TAG, "getVideoFileResult:fileMB: "+fileMB);
                        uploadProgressDialog.setProgressMax(fileMB);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoUploader.uploadVideo(uploadUrl, file, fileName, twoMap, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Unlike the oss path, this path also closes the upload dialog, before
                            // message 2 reports the failure.
                            dismissUploadDialog();
                            Log.d(TAG, "getVideoFileResult:twoonFailure: "+call.toString()+e.getMessage());
                            uploadHandler.sendEmptyMessage(2);
                            if (uploadProgressDialog!=null&&uploadProgressDialog.isShowing()){
                                uploadProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d(TAG, "getVideoFileResult:twoonResponse: cos");
                            if (!response.isSuccessful()) {
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }
                            // Same report as in the oss path, with fileName and prid read from the
                            // fields at callback time.
                            competitionApi.uploadCompetitionVideo("video_success", competitionId, fileName, prid,  new CompetitionApi.UploadVideoListener() {
                                @Override
                                public void onError(String error) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    Log.d(TAG, "getVideoFileResult:TwoonError: "+error);
                                    dismissUploadDialog();
                                    if (uploadProgressDialog!=null&&uploadProgressDialog.isShowing()){
                                        uploadProgressDialog.dismiss();
                                    }
                                    uploadResultDialog=new UploadResultDialog(CompetitionCenterActivity.this,1);
                                }
                                @Override
                                public void onSuccess(String result) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    dismissUploadDialog();
                                    Log.d(TAG, "getVideoFileResult:tworesult:cos "+result);
                                    // The success toast is shown only on this cos path; the oss
                                    // path shows just the result dialog.
                                    Toast.makeText(CompetitionCenterActivity.this,"腾讯云上传视频成功",Toast.LENGTH_SHORT).show();
                                    UploadCosCompetitionViedeoTwoBean twoBean = new Gson().fromJson(result, UploadCosCompetitionViedeoTwoBean.class);
                                    uploadResultDialog=new UploadResultDialog(CompetitionCenterActivity.this,0);

                                    if (uploadProgressDialog!=null&&uploadProgressDialog.isShowing()){
                                        uploadProgressDialog.dismiss();
                                    }

                                }
                            });
                        }
                    }, new HttpUploadUtils.UploadProgressListener() {//进度监听
                        @Override
                        public void onProgress(final long current, final long total) {
                            Log.d(TAG, "onProgress: "+total+"..."+current);
                            // Progress is routed through message 5, the same as in the oss upload.
                            Message msg = new Message();
                            msg.what=5;
                            Bundle data = new Bundle();
                            data.putLong("total",total);
                            data.putLong("current",current);
                            msg.setData(data);
                            uploadHandler.sendMessage(msg);
                        }
                    });
                    break;
                }
            }

            // Returning false also passes the message to Handler.handleMessage, which does nothing
            // on a plain Handler.
            return false;
        }
    });
    /**
     * Last teacher name typed into an InputDialog, used for sign-up or for the edit request.
     */
    private String teacherName;
    /**
     * Scroll state of the list, saved before actions that lead to a reload and restored after the
     * adapter is refreshed; a swipe refresh clears it, so that reload does not restore it.
     */
    private Parcelable listState;
    /**
     * Null until at least one ad image arrives, so onResume and onStop only start or stop autoplay
     * once the banner has been set up.
     */
    private List<String> bannerUrls;
    /**
     * Earliest future start or end time, as a "yyyy-MM-dd HH:mm:ss" string, that the countdown
     * runs toward.
     */
    private String latestStartTime;
    /**
     * Holds the activity weakly, so a queued tick does not keep a finished screen in memory; only
     * what 0 triggers a countdown update, and nothing happens once the activity is collected.
     */
    private static class WeakActivityHandler extends Handler {
        private WeakReference<CompetitionCenterActivity> activityRef;

        public WeakActivityHandler(CompetitionCenterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            CompetitionCenterActivity activity = activityRef.get();
            if (activity != null && msg.what == 0) {
                activity.updateCountdown();
            }
        }
    }
    /**
     * Created during field initialization on the main thread, so its ticks run there; onDestroy
     * clears it through cancelCountdown.
     */
    private WeakActivityHandler timerHandler = new WeakActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_center);
        context = this;

        findViews();
        initData();
        bindListeners();
    }
    /**
     * Loading dialog closed, countdown ticks and queued upload steps dropped, so none outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放加载窗口
        dismissLoading();
        cancelCountdown();
        uploadHandler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onResume() {
        // Each resume reloads the current tab except when returning from the camera. On first
        // start this follows initData's own load, so the list is requested twice.
        super.onResume();
        if (bannerUrls!=null&&bannerUrls.size()>0){
            //开始轮播
            banner.startAutoPlay();
        }
        if (!needRefresh){
            Log.i("tag", "onResume: 未调相机刷新");
            loadCompetitions(allTab.isChecked());
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        if (bannerUrls!=null&&bannerUrls.size()>0){
            //停止轮播
            banner.stopAutoPlay();
        }
    }

    /**
     * 取消自定义的倒计时处理
     */
    private void cancelCountdown() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Removes any pending tick before posting a new one 1000 ms later, so at most one tick is
     * queued.
     */
    private void scheduleCountdown() {
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * The gap is target plus 10 s minus now. Example: a target 65 s away gives 75,000 ms, which
     * splits into 0 days, 0 hours, 1 minute and 15 seconds, so another tick is scheduled. Once
     * under 1000 ms all parts are 0, so the ticks stop and the list reloads, and the reload picks
     * the next target. A gap at or below 0 only stops the ticks, and a null or unparsable target
     * stops them without a reload.
     */
    private void updateCountdown() {
        //查询最小时间距离，有则执行倒计时处理
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long now = System.currentTimeMillis();//当前毫秒数
            long gap = formatter.parse(latestStartTime).getTime() + (10 * 1000l) - now;//时间差加10s
            if (gap <= 0) {
                // 清理回调
                cancelCountdown();
                return;
            }
            // Each unit is taken from what the larger units leave; the parts matter only for the
            // all-zero test below.
            long day = gap / (1000 * 60 * 60 * 24);//日差   1天的毫秒数
            long d = gap - (day * (1000 * 60 * 60 * 24));//剩余时间
            long hour = d / (1000 * 60 * 60);//小时差  1小时的毫秒数
            long h = d - (hour * (1000 * 60 * 60));//剩余时间
            long min = h / (1000 * 60);//分钟差    1分钟的毫秒数
            long m = h - (min * (1000 * 60));//剩余时间
            long miao = m / 1000;//秒差
            if (day == 0 && hour==0 && min==0 && miao ==0) {
                cancelCountdown();
                // 再次加载列表
                loadCompetitions(allTab.isChecked());
                return;
            }
            else {
                scheduleCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // The API, photo helper and flow dialog must exist before the requests below and before
        // bindListeners. showUploadDialog only builds the upload dialog here and does not show it.
        competitionApi = new CompetitionApi(this);
        photoPicker = new ImageUploadHelper(this);
        competitionDialog = new CompetitionFlowDialog(this);
        initLoadingDialog();
        showUploadDialog("提示","正在上传视频，请稍等");

        //获取广告
        loadAdvertising();
        //获取竞赛列表
        loadCompetitions(true);
        competitionDialog.showRules();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        moreText.setOnClickListener(this);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.btn_all:
                        loadCompetitions(true);
                        break;
                    case R.id.btn_mine:
                        loadCompetitions(false);
                        break;

                }
            }
        });

        competitionDialog.setOnActionListener(new CompetitionFlowDialog.OnFlowActionListener() {
            @Override
            public void onAction(int actionType) {
                // Action 4 is the only one handled. needRefresh is set before the camera opens so
                // that onResume does not reload the list under the photo flow.
                if (actionType == 4) {
                    needRefresh = true;
                    photoPicker.takeFrontCameraPhoto();
                }
            }

        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the saved state lets this reload keep the list's current position, and
                // the spinner is hidden at once because the loading dialog shows progress instead.
                listState = null;
                loadCompetitions(allTab.isChecked());
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initLoadingDialog() {
        //数据加载提示框
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setTitle("数据加载");
            loadingDialog.setMessage("数据加载中......");
            loadingDialog.setCancelable(false);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * 显示加载窗口
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载窗口
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /**
     * The title and message take effect only at first creation, and later calls with other text
     * change nothing.
     */
    private void showUploadDialog(String title,String message) {
        //上传提示框
        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(this);
            uploadDialog.setTitle(title);
            uploadDialog.setMessage(message);
            uploadDialog.setCancelable(false);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }
    /**
     * 隐藏上传窗口
     */
    private void dismissUploadDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case; moreText is registered but has none, so taps on it do
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the banner tap guard before leaving the screen.
        lastBannerClickTime = 0;
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("tag", "onActivityResult: 拍照成功上传中");
        // Any result other than cancel goes on, and a cancel for any request reloads the list and
        // clears needRefresh.
        if (resultCode != RESULT_CANCELED){
            if (requestCode == 1010) {
                Bitmap bitmap = null;
                // From Android 10 the photo is read through the content uri; older versions decode
                // the file path, and only when the file exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    //适配android 10
                    Uri uri = photoPicker.getImageUri();
                    Log.e("msg", "uri = "+uri);
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        uploadPhoto(bitmap);
                        bitmap.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }else {
                    String imgPath = photoPicker.getImagePath();
                    Log.e("msg", "path = "+imgPath);
                    File file = new File(imgPath);
                    if (file.exists()) {
                        bitmap = BitmapFactory.decodeFile(imgPath);
                        uploadPhoto(bitmap);
                        bitmap.recycle();
                    }
                }
            }else if (requestCode == 1020){
                //竞赛选择视频
                handleVideoResult(requestCode, resultCode, data);

            }

        }else {
            //取消时刷新列表
            loadCompetitions(allTab.isChecked());
            needRefresh = false;
        }
    }
    /**
     * Taken from the tapped ad and reset to empty when either value is null; handleAdAction reads
     * them.
     */
    private String isVip,canBuy;
    /**
     * i picks the action: 1 opens the detail screen with url, 2 opens the purchase screen only for
     * module id "6", and 3 opens the WeChat mini program named momName. The action runs when isVip
     * is empty, "-1" or "1". Other isVip values give no action: canBuy "1" shows the service menu,
     * "0" shows the expired dialog, and any other value does nothing. Example: isVip "0" with
     * canBuy "1" shows the menu.
     */
    private void handleAdAction(String url,String modularId,String momName,int i  ) {
        if (!TextUtils.isEmpty(isVip)){
            if (isVip.equals("-1")){
                if (i==1){
                    if (!TextUtils.isEmpty(url)){
                        CompetitionDetailActivity.start(this,2,url);
                    }else {
                        Toast.makeText(context,"查看图片详情异常！",Toast.LENGTH_LONG).show();
                    }
                }else if (i==2){
                    if ("6".equals(modularId)) {
                        Intent intent = new Intent(this, BuyEssayZwActivity.class);
                        intent.putExtra("typesChoose", "1");
                        startActivity(intent);
                    }
                }else if (i==3){
                    try {
                        if (WeChatHelper.isWeChatInstalled(this)) {
                            WeChatHelper.openMiniProgram(this, momName, url);
                        } else {
                            Toast.makeText(this, "你未安装微信", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "你未安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            }else if (isVip.equals("1")){
                if (i==1){
                    if (!TextUtils.isEmpty(url)){
                        CompetitionDetailActivity.start(this,2,url);
                    }else {
                        Toast.makeText(context,"查看图片详情异常！",Toast.LENGTH_LONG).show();
                    }
                }else if (i==2){
                    if ("6".equals(modularId)) {
                        Intent intent = new Intent(this, BuyEssayZwActivity.class);
                        intent.putExtra("typesChoose", "1");
                        startActivity(intent);
                    }
                }else if (i==3){
                    try {
                        if (WeChatHelper.isWeChatInstalled(this)) {
                            WeChatHelper.openMiniProgram(this, momName, url);
                        } else {
                            Toast.makeText(this, "你未安装微信", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "你未安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            }else if (canBuy.equals("1")){
                new ServiceMenuPopup(context).show();
            }else if (canBuy.equals("0")){
                UpgradeHelper upgradeHelper = new UpgradeHelper(context);
                upgradeHelper.showExpiredDialog();
            }
        }else {
            if (i==1){
                if (!TextUtils.isEmpty(url)){
                    CompetitionDetailActivity.start(this,2,url);
                }else {
                    Toast.makeText(context,"查看图片详情异常！",Toast.LENGTH_LONG).show();
                }
            }else if (i==2){
                if ("6".equals(modularId)) {
                    Intent intent = new Intent(this, BuyEssayZwActivity.class);
                    intent.putExtra("typesChoose", "1");
                    startActivity(intent);
                }
            }else if (i==3){
                try {
                    if (WeChatHelper.isWeChatInstalled(this)) {
                        WeChatHelper.openMiniProgram(this, momName, url);
                    } else {
                        Toast.makeText(this, "你未安装微信", Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "你未安装微信", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    private void uploadPhoto(Bitmap bitmap) {
        // Clears the camera flag; on success the stored pendingKey and startBean enter the test.
        // Both callbacks switch to the UI thread before touching the screen.
        needRefresh = false;
        photoPicker.uploadCompetitionPhoto("1", startBean, bitmap, new ImageUploadHelper.UploadResultListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> enterCompetitionTest(pendingKey, startBean));
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(() -> Toast.makeText(CompetitionCenterActivity.this, msg, Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * 开始竞赛时采集测试ID
     */
    private List<String> collectTestIds(StartCompetitionBean bean) {
        if (bean != null) {
            List<String> resultIds = new ArrayList<>();
            List<StartCompetitionBean.TestParentBean> parentTests = bean.getParentTestList();
            if (parentTests != null) {
                for (int i = 0; i < parentTests.size(); i++) {
                    List<StartCompetitionBean.TestParentBean.TestChildBean> children = parentTests.get(i).getChildTestList();
                    if (children != null) {
                        for (int j = 0; j < children.size(); j++) {
                            String childId = children.get(j).getId();
                            if (!TextUtils.isEmpty(childId)) {
                                resultIds.add(childId); //存放每小题试卷ID
                            }
                        }
                    }
                }
            }
            return resultIds;
        }
        return null;
    }

    /**
     * Test resources are downloaded first. The listener's onSelected only toasts its text, and the
     * test screen opens from onCancel. No ids, or a null bean, only shows a toast.
     */
    private void enterCompetitionTest(String competitionKey, StartCompetitionBean bean) {
        //1. 取得子题ID集合
        List<String> testIds = collectTestIds(bean);
        if(testIds!=null && testIds.size()>0){
            //2. 下载试题资源
            ResourceDownloader resourceDownloader=new ResourceDownloader(this);

            resourceDownloader.downloadByTestIds(testIds, new InputListener() {
                @Override
                public void onSelected(String s) {

                    Toast.makeText(CompetitionCenterActivity.this, s, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    //3. 跳转试题界面
                    CardTestLauncher.startCompetition(CompetitionCenterActivity.this, bean, competitionKey);
                }


            });
        }else {
            Toast.makeText(this, "该竞赛暂无试题！", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Shows the loading dialog, then replaces the list with the response and rebinds it; on error
     * only a toast appears and the old list stays.
     */
    private void loadCompetitions(boolean isAll) {
        showLoading();
        if (isAll) {
            competitionApi.getCompetitionList(new CompetitionApi.CompetitionListListener() {
                @Override
                public void onSuccess(List<CompetitionInfoBean> list) {
                    // The previous list is cleared before the field is swapped for the new one.
                    if (competitions != null)
                        competitions.clear();
                    competitions = list;
                    //创建recyclerView适配器
                    showCompetitionList();
                    dismissLoading();
                }

                @Override
                public void onError(String error) {
                    dismissLoading();

                    Toast.makeText(CompetitionCenterActivity.this, error, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            competitionApi.getMyCompetitionList(new CompetitionApi.MyCompetitionListener() {
                @Override
                public void onSuccess(List<CompetitionInfoBean> list) {
                    if (competitions != null)
                        competitions.clear();
                    competitions = list;
                    //创建recyclerView适配器
                    showCompetitionList();
                    dismissLoading();
                }

                @Override
                public void onError(String error) {
                    dismissLoading();
                    Toast.makeText(CompetitionCenterActivity.this, error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 加载广告
     */
    private void loadAdvertising() {
        // Requests the ads with the fixed arguments "0" and "9"; the banner is built only when at
        // least one image comes back.
        JsonUtils stuHttpManager = new JsonUtils(this);
        stuHttpManager.fetchAdvertisingInUse("0", "9", new JsonUtils.AdvertisingCallback() {
            @Override
            public void onError(String s) {
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(AllAdvertisingInUseBean bean) {
                if (bean!=null && bean.getAdImages()!=null && bean.getAdImages().size()>0){
                    showBanner(bean);
                }
            }
        });
    }

    private void loadScores(String comId) {
        // The scores are shown in the shared flow dialog once the request succeeds.
        showLoading();
        competitionApi.getCompetitionScore(comId, new CompetitionApi.ScoreListener() {
            @Override
            public void onSuccess(List<CompetitionScoreBean> list) {
                dismissLoading();
                competitionDialog.showScores(list);
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                Toast.makeText(CompetitionCenterActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void startCompetition(String comId, String id, String type, String key) {
        // Key and bean are stored before branching so the photo path can resume later. jump "1"
        // shows an upgrade prompt and stops. Otherwise needPhoto "1" asks for camera and storage
        // permission and, once granted, opens face verification. Any other case enters the test
        // directly.
        showLoading();
        competitionApi.startCompetition(comId, id, type, new CompetitionApi.StartCompetitionListener() {
            @Override
            public void onSuccess(StartCompetitionBean bean) {
                dismissLoading();
                pendingKey = key;
                startBean = bean;

                if ("1".equals(bean.getJump())) {
                    CompetitionFlowDialog competitionFlowDialog = new CompetitionFlowDialog(CompetitionCenterActivity.this);
                    competitionFlowDialog.showMessage(bean.getInfo(), "升级资源", "取消", new CompetitionFlowDialog.OnRetryConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startActivity(new Intent(CompetitionCenterActivity.this, PlanupActivity.class));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if ("1".equals(bean.getNeedPhoto())) {
                    String[] permissions = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissionGroup(permissions, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            competitionDialog.showFaceVerify("1");
                        }

                        @Override
                        public void onConfirm() {
                            // The permission helper's confirm closes every activity in the stack.
                            activityStack.finishAll();
                        }

                        @Override
                        public void cancel() {
                            Toast.makeText(CompetitionCenterActivity.this, "没有拍照权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    //直接开始竞赛
                    enterCompetitionTest(key, bean);
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                Toast.makeText(CompetitionCenterActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showCompetitionList() {
        // The first non-empty list creates the adapter, layout manager and a 10 dp divider; later
        // lists swap the data and restore listState. An empty or null list only swaps visibility,
        // so the adapter keeps the old rows.
        if (competitions != null && competitions.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (competitionAdapter==null){
                competitionAdapter = new CompetitionAdapter(this, competitions);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, ScreenUtils.dpToPx(this, 10), Color.parseColor("#F5F5F5")));
                }
                recyclerView.setAdapter(competitionAdapter);
            }else {
                competitionAdapter.setCompetitions(competitions);
                competitionAdapter.notifyDataSetChanged();
                if(listState != null){
                    recyclerView.getLayoutManager().onRestoreInstanceState(listState);
                }
            }

            // Restarts the countdown toward the nearest time in the new list.
            updateNearestTime();

            //报名点击事件
            competitionAdapter.setSignUpListener((comId, id, schoolId, bean) -> {
                //判断是否需要填写老师名称,若需要则弹框填写
                if (bean.getNeed_teacher() != null) {
                    if(bean.getNeed_teacher().equals("0")){
                        //不需要写老师名称，直接报名
                        listState = recyclerView.getLayoutManager().onSaveInstanceState();

                        registerCompetition(comId, id, schoolId, "1");
                    }else  {
                        InputDialog dialog = new InputDialog(CompetitionCenterActivity.this);
                        dialog.initAndShow(dialog);
                        dialog.messageView.setOnClickListener(v -> {
                            teacherName = ""+dialog.inputView.getText();

                            listState = recyclerView.getLayoutManager().onSaveInstanceState();


                            //请求报名
                            registerCompetition(comId, id, schoolId, teacherName);

                            dialog.dismiss();
                            bean.setTeacher_name(teacherName);
                            // The success toast appears as soon as the request is sent, before the
                            // server answers.
                            Toast.makeText(context, "报名成功", Toast.LENGTH_SHORT).show();

                        });
                    }
                }else {
                    listState = recyclerView.getLayoutManager().onSaveInstanceState();

                    registerCompetition(comId, id, schoolId, "1");
                    Toast.makeText(context, "报名成功", Toast.LENGTH_SHORT).show();

                }
            });
            //修改老师名称点击
            competitionAdapter.setJoinListener((comId) ->{
                InputDialog dialog = new InputDialog(CompetitionCenterActivity.this);
                dialog.initAndShow(dialog);
                dialog.messageView.setText("确认修改");
                dialog.messageView.setOnClickListener(v -> {
                    teacherName = ""+dialog.inputView.getText();
                    dialog.dismiss();
                    //修改老师名称
                    updateTeacherName(comId, teacherName);
                });
            });
            //點擊競賽詳情
            competitionAdapter.setDetailListener(comId -> {
                //竞赛详情
                //执行界面跳转，传递相应数据
                listState = recyclerView.getLayoutManager().onSaveInstanceState();

                CompetitionDetailActivity.start(CompetitionCenterActivity.this, 1, comId);
            });
            //开启答题
            competitionAdapter.setStartListener((comId, id, key) -> {
                // Storage gate: API 22 to 29 need write permission, API 30 and up need all-files
                // access, and API 21 and below are not checked. Otherwise the countdown stops so
                // it cannot reload the list in the middle, and the competition starts with type
                // "0".
                int sdk= Build.VERSION.SDK_INT;
                if ((sdk> 21 && sdk<30 &&
                        ContextCompat.checkSelfPermission(CompetitionCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                !=PackageManager.PERMISSION_GRANTED)|| (sdk>=30 && !Environment.isExternalStorageManager())) {

                    ResourceDownloader resourceDownloader =new ResourceDownloader(CompetitionCenterActivity.this);
                    resourceDownloader.showPermissionDialog("0");
                } else {
                    //执行开启竞赛操作
                    listState = recyclerView.getLayoutManager().onSaveInstanceState();

                    cancelCountdown();

                    startCompetition(comId, id, "0", key);
                }

            });
            //加入竞赛
            competitionAdapter.setTestPaperListener((comId, id, type, key) -> {
                // Like the start listener but without the storage check, passing the type chosen
                // by the adapter.
                listState = recyclerView.getLayoutManager().onSaveInstanceState();
                cancelCountdown();
                startCompetition(comId, id, type, key);
            });
            //查看竞赛成绩
            competitionAdapter.setResultListener(comId -> loadScores(comId));
            //竞赛视频上传
            competitionAdapter.setVideoListener(comId -> {
                // Same storage gate; competitionId is set first because checkAndPickVideo sends
                // it.
                int sdk= Build.VERSION.SDK_INT;
                if ((sdk> 21 && sdk<30 &&
                        ContextCompat.checkSelfPermission(CompetitionCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                !=PackageManager.PERMISSION_GRANTED)|| (sdk>=30 && !Environment.isExternalStorageManager())) {

                    ResourceDownloader resourceDownloader =new ResourceDownloader(CompetitionCenterActivity.this);
                    resourceDownloader.showPermissionDialog("0");
                } else {
                    //选择视频上传
                    competitionId=comId;
                    checkAndPickVideo();
                    }

            });
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void checkAndPickVideo() {
        // Name is "3_<millis>_<n>.mp4", where n = (int)(random * 9000 + 1000) falls in 1000..9999,
        // for example a draw of 0.5 gives 5500.
        fileName = "3" + "_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 9000 + 1000) + ".mp4";
        Log.d(TAG, "getVideoFileResult:filename "+fileName);
        // The first video_check checks that upload is allowed before the picker opens. The
        // credentials it returns are not kept; message 4 asks again after a video is picked.
        competitionApi.uploadCompetitionVideo("video_check", competitionId, fileName, null, new CompetitionApi.UploadVideoListener() {
            @Override
            public void onError(String error) {
                if (isDestroyed()) {
                    return;
                }
                Log.d(TAG, "getVideoFileResult:onError: "+error);
                videoPickDialog = new CompetitionHintDialog(context);
                // Two server messages are matched by text to fixed status layouts, and any other
                // error is shown as it came.
                if (error.contains("开始竞赛")){
                    videoPickDialog.showCompetitionStatus(videoPickDialog,1,null,null);
                }else if (error.contains("答题时间")){
                    videoPickDialog.showCompetitionStatus(videoPickDialog,2,null,null);
                }else{
                    videoPickDialog.showMessageDialog(videoPickDialog,error,null);

                }
            }

            @Override
            public void onSuccess(String s) {
                if (isDestroyed()) {
                    return;
                }
                Log.d(TAG, "getVideoFileResult:result: "+s);
                String origin_type = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    origin_type = jsonObject.optString("origin_type");
                    // Both targets show the same tip and open the gallery picker, whose result
                    // arrives under request code 1020.
                    if (origin_type.equals("cos")){
                        //使用Cos上传
                        UploadCosCompetitionViedeoOneBean oneBean = new Gson().fromJson(s, UploadCosCompetitionViedeoOneBean.class);

                        if (oneBean!=null){
                            videoPickDialog = new CompetitionHintDialog(CompetitionCenterActivity.this);
                            videoPickDialog.showVideoUploadTip(videoPickDialog,1,()->{
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                //4.开启相机相册
                                startActivityForResult(intent, 1020);


                            });
                        }
                    }else {
                        //使用Oss上传
                        UploadCompetitionViedeoOneBean oneBean = new Gson().fromJson(s, UploadCompetitionViedeoOneBean.class);

                        if (oneBean!=null){

                            videoPickDialog = new CompetitionHintDialog(CompetitionCenterActivity.this);
                            videoPickDialog.showVideoUploadTip(videoPickDialog,1,()->{
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                //4.开启相机相册

                                startActivityForResult(intent, 1020);

                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void updateTeacherName(String comId, String teacherName) {
        // On success the current tab reloads so the new name shows; errors are ignored without a
        // message.
        competitionApi.editCompetitionUser(comId, teacherName, new CompetitionApi.EditUserListener() {
            @Override
            public void onSuccess(String s) {
                if (isDestroyed()) {
                    return;
                }
                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                CompetitionInfoBean competitionInfoBean = new CompetitionInfoBean();
                competitionInfoBean.setTeacher_name(teacherName);
                loadCompetitions(allTab.isChecked());
            }
            @Override
            public void onError(String s) {
            }
        });
    }

    private void registerCompetition(String id, String userId, String schoolId, String teacherName) {

        // The adapter's (comId, id, schoolId) arrive here as (id, userId, schoolId), in that
        // order.
        competitionApi.joinCompetition(id, userId, schoolId,teacherName, new CompetitionApi.JoinCompetitionListener() {

            @Override
            public void onResult(String msg, String jump) {
                if (isDestroyed()) {
                    return;
                }
                // jump "1" offers an upgrade; otherwise the message is shown and the all list
                // reloads, whichever tab is selected.
                if ("1".equals(jump)) {
                    CompetitionFlowDialog competitionFlowDialog = new CompetitionFlowDialog(CompetitionCenterActivity.this);
                    competitionFlowDialog.showMessage(msg, "升级资源", "取消", new CompetitionFlowDialog.OnRetryConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startActivity(new Intent(CompetitionCenterActivity.this, PlanupActivity.class));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    competitionDialog.showToast(msg);
                    loadCompetitions(true);
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(CompetitionCenterActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void showBanner(AllAdvertisingInUseBean bean) {
        // Builds the url list in ad order and a dot indicator of the same size, turns off the
        // banner's own indicator, and moves the dots from page changes. Each call adds another
        // indicator view to the container.
        List<AllAdvertisingInUseBean.AdImages> adImages = bean.getAdImages();
        if (adImages !=null && adImages.size()>0){
            if (adImages !=null && adImages.size()>0){
                //设置轮播条
                bannerUrls = new ArrayList<>();
                for (int i =0;i<adImages.size();i++){
                    bannerUrls.add(adImages.get(i).getImageUrl());
                }
                IndicatorView.IndicatorBuilder mBuilder = new IndicatorView.IndicatorBuilder();
                mBuilder.withContext(context);
                mBuilder.withCount(bannerUrls.size());
                mBuilder.withCurrentIndex(0);
                mBuilder.withSelectedDrawable(getResources().getDrawable(R.drawable.dian_yellow));
                mBuilder.withNormalDrawable(getResources().getDrawable(R.drawable.dian));
                mBuilder.withNormalAlpha(1f);
                mBuilder.withSpacing(5);
                //设置添加的指示器
                indicatorView = mBuilder.build();
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                mParams.bottomMargin = ScreenUtils.dpToPx(context, 2f);
                indicatorView.setLayoutParams(mParams);
                bannerContainer.addView(indicatorView);

                banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
                banner.setImageLoader(new BannerImageLoader());
                banner.setBannerAnimation(com.youth.banner.Transformer.Default);
                // Pages change every 3000 ms while autoplay is on.
                banner.setDelayTime(3000);
                banner.isAutoPlay(true);
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.setImages(bannerUrls);

                banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Log.i("tag", "OnBannerClick: 位置" + position);
                        long thisTime = System.currentTimeMillis();
                        //防止重复点击
                        if (thisTime - lastBannerClickTime > 5000L) {
                            lastBannerClickTime = thisTime;

                            isVip = "";
                            canBuy = "";
                            if (adImages.get(position).getIsVip()!=null && adImages.get(position).getCanBuy()!=null){
                                isVip = adImages.get(position).getIsVip();
                                canBuy = adImages.get(position).getCanBuy();
                            }
                            if (adImages != null && adImages.size()>position){
                                // Ad type "0" opens a detail url, "1" opens an app module by id,
                                // and "3" opens a mini program; other types do nothing.
                                if ("0".equals(adImages.get(position).getAdType())) {
                                    handleAdAction(adImages.get(position).getUrl(), "", "",1);
                                }else if ("1".equals(adImages.get(position).getAdType())) {
                                    handleAdAction(adImages.get(position).getUrl(), adImages.get(position).getAppModule().getId(), "",2);
                                }else if ("3".equals(adImages.get(position).getAdType())) {
                                    handleAdAction(adImages.get(position).getUrl(), "", adImages.get(position).getMpUsername(),3);
                                }
                            }

                        }
                    }

                });
                //设置Banner滚动监听
                banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float offset, int pixel) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the custom dots in step with the page shown.
                        indicatorView.select(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                //开始轮播
                banner.start();
            }else {
                banner.setBackgroundResource(R.drawable.banner01);
            }
        }
    }

    private void updateNearestTime() {
        // Comparing "yyyy-MM-dd HH:mm:ss" strings as text orders them by time because the fields
        // are fixed-width. Start and end times not yet passed, including equal ones, are collected
        // and sorted, and the earliest becomes the target. Example: at 10:00:00 today, a
        // competition running from 10:05:00 to 11:00:00 adds both, and 10:05:00 wins. With none
        // left the old target stays and no countdown starts.
        List<String> timeList = new ArrayList<>();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = format.format(date);
        for (CompetitionInfoBean competition : competitions) {
            if (nowTime.compareTo(competition.getStart_time())<=0) {
                timeList.add(competition.getStart_time());
            }
            if(nowTime.compareTo(competition.getEnd_time())<=0){
                timeList.add(competition.getEnd_time());
            }

        }
        Log.i("tag", "updateLateStartTime:竞赛时间列表个数"+timeList.size() );

        //time 集合的先后顺序
        Collections.sort(timeList, new Comparator<String>() {
            @Override
            public int compare(String t1, String t2) {
                return t1.compareTo(t2);
            }
        });
        //获取最近的时间戳
        if (timeList.size()>0){
            latestStartTime = timeList.get(0);
            Log.i("tag", "updateLateStartTime:最近时间戳 "+latestStartTime );
            //根据距离设置对用的倒计时剩余时间
            updateCountdown();
        }

    }


    /**
     * Loads with the application context, so image requests are not tied to this activity's
     * lifecycle.
     */
    private class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }

    private void findViews() {
        // Must run before anything reads these fields; initData's callbacks and bindListeners both
        // use them.
        backButton = (ImageView) findViewById(R.id.back);
        banner = (Banner) findViewById(R.id.banner);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        allTab = (RadioButton) findViewById(R.id.btn_all);
        RadioButton mineTab = (RadioButton) findViewById(R.id.btn_mine);
        moreText = (TextView) findViewById(R.id.tv_more);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.ll_srl);
        recyclerView = (RecyclerView) findViewById(R.id.rv_competition);
        emptyLayout = (RelativeLayout) findViewById(R.id.rv_empty);
    }


    /**
     * The uploader is created on first use. The picked uri is resolved to a file path through the
     * DATA column, and files over 800 MB are refused. Example: a 900 MB file shows tip mode 2 and
     * stops. Otherwise the id and path go to message 4.
     */
    private void handleVideoResult(int requestCode, int resultCode, Intent data) {
        if (videoUploader==null){
            videoUploader = new HttpUploadUtils(context);
        }
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        // A provider may answer no cursor, no row, no DATA column or a null path (newer Android):
        // then there is no file to upload, as with a missing file.
        if (cursor == null) {
            return;
        }
        int pathColumn = cursor.getColumnIndex(filePathColumn[0]);
        String videoPath = cursor.moveToFirst() && pathColumn >= 0 ? cursor.getString(pathColumn) : null;
        Log.e(TAG, "onActivityResult:VIDEOPATH   --- > "+videoPath);
        cursor.close();
        if (videoPath == null) {
            return;
        }
        File file = new File(videoPath);
        // This destination path is built from the current time but is not passed on with the
        // message.
        String destPath = MediaFileUtils.getMp4Dir() + System.currentTimeMillis() + ".mp4";

        if (!TextUtils.isEmpty(competitionId) && file.exists()) {
            try {
                long totalVideoSize = MediaFileUtils.getFileLength(file);
                Double dSize = new Long(totalVideoSize).doubleValue();
                Double MB = 1024 * 1024 * 1.0;
                int fileMB = (int) (dSize / MB);
                if (fileMB > 800L) {
                    //上传文件不能大于800MB
                    videoPickDialog = new CompetitionHintDialog(this);
                    videoPickDialog.showVideoUploadTip(videoPickDialog,2,null);
                    return;
                }
                Message msg = new Message();
                msg.what=4;
                Bundle uploadData = new Bundle();
                uploadData.putString("cid",competitionId);
                uploadData.putString("videopath",videoPath);
                msg.setData(uploadData);
                uploadHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.d(TAG, "getVideoFileResult:Exceptionrun: "+e.getMessage());
                UploadResultDialog resultDialog = new UploadResultDialog(CompetitionCenterActivity.this,1);
                e.printStackTrace();
            }
        }
    }

    //Cos对象存储使用参数
    private String cosKey;
    private String cosSignAlgorithm;
    private String cosAk;
    private String cosKeyTime;
    private String cosSignature;
    private String cosPolicy;
}
