/*
 * Runs the launch screen: it fetches an ad configuration, shows either an ad layout with a skip
 * countdown or a plain layout, and then routes to the guide, privacy or login screen. onCreate
 * takes the offline path or calls loadAdConfig, and both end in checkVersionAndNavigate. That call
 * is reached through a one-second delay, the countdown running out or the skip button; clicking
 * the ad calls openAdTarget, which goes to PrivacyActivity instead. Routing reads the "Sp_1" prefs
 * (consent flag and stored agreement versions) and a "data" store (last app version), and the
 * agreement check joins two parallel requests before deciding.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.AllAdvertisingInUseBean;
import com.brivetro.PupilClient.entity.UserAgreementBean;
import com.brivetro.PupilClient.utils.NetworkUtils;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.SpeechRecognitionApi;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.wxapi.WeChatHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends ActivityManager {
    /**
     * Created with the activity on the main thread, so the delayed proceedToNext calls it posts
     * run on the UI thread, where starting activities is allowed.
     */
    private Handler handler = new Handler();
    private SharedPrefsHelper prefs;
    private String adImageUrl, adUrl, ip;
    private TextView skipText, skipLabel;
    private LinearLayout adLayout, adBackgroundLayout;
    private ImageView adImage;
    private ProgressDialog loadingDialog;
    private JsonUtils adRepository;
    /**
     * Created lazily in loadAdConfig and later used by checkAgreementsAndRoute; the offline path
     * in onCreate does not create it.
     */
    private SpeechRecognitionApi agreementRepository;
    /**
     * Seconds left on the skip label; countdownHandler shows and decrements it once per second,
     * and navigates when it reaches 0.
     */
    private int countdown = 4;
    //广告
    private List<AllAdvertisingInUseBean.AdImages> adImages;

    //广告跳转
    private void openAdTarget() {
        //取消倒计时
        countdown = Integer.MAX_VALUE;
        // The large count keeps a tick that is already being handled out of the navigating branch,
        // and clearing the queue drops the next pending tick, so the countdown cannot also route
        // away after this click.
        countdownHandler.removeCallbacksAndMessages(null);
        //跳转
        startActivity(new Intent(this, PrivacyActivity.class));
        // PrivacyActivity is started and this screen finished before the ad target is opened, so
        // the ad's screen or viewer opens on top and returning from it lands on PrivacyActivity.
        finish();
        // Hides the dialog that the click handler showed just before calling this method.
        dismissLoading();

        // The branch is chosen by comparing the string form of isTablet() with "1". Both branches
        // treat publish types "1" and "2" the same way; only the else branch handles type "3".
        // Each branch reads only the first entry of adImages.
        String tablet = "" + MyApplication.getInstance().isTablet();
        if (!TextUtils.isEmpty(tablet) && "1".equals(tablet)) {
            // publishType 1：直接打开 URL
            if ("1".equals(adImages.get(0).getPublishType())) {
                if (!TextUtils.isEmpty(adUrl)) {
                    Uri uri = Uri.parse(adUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } else if ("2".equals(adImages.get(0).getPublishType())) {
                if (("6").equals(adImages.get(0).getAppModule().getId())) {
                    Intent intent = new Intent(BaseActivity.this, BuyEssayZwActivity.class);
                    intent.putExtra("typesChoose", "1");
                    startActivity(intent);
                }
            }
        } else {
            // publishType 1：直接打开 URL
            if ("1".equals(adImages.get(0).getPublishType())) {
                if (!TextUtils.isEmpty(adUrl)) {
                    Uri uri = Uri.parse(adUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } else if ("2".equals(adImages.get(0).getPublishType())) {
                if (("6").equals(adImages.get(0).getAppModule().getId())) {
                    Intent intent = new Intent(BaseActivity.this, BuyEssayZwActivity.class);
                    intent.putExtra("typesChoose", "1");
                    startActivity(intent);
                }
            } else if ("3".equals(adImages.get(0).getPublishType())) {
                // Opening the target app can throw ActivityNotFoundException, which is reported
                // with the same toast as the not-installed case.
                try {
                    String originId = adImages.get(0).getMpUsername();
                    String url = adImages.get(0).getUrl();
                    // Reads the same "Sp_1" consent flag that checkVersionAndNavigate reads
                    // through prefs, so an ad can only open the target app after the user has
                    // agreed.
                    boolean isAgreed = new SharedPrefsHelper(this, "Sp_1").getBoolean2("is_privacy_agree", false);
                    if (isAgreed) {
                        if (WeChatHelper.isWeChatInstalled(this)) {
                            dismissLoading();
                            WeChatHelper.openMiniProgram(this, originId, url);
                        } else {
                            Toast.makeText(BaseActivity.this, "你未安装微信", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(BaseActivity.this, "未同意软件许可服务协议，请在登录页面同意许可协议", Toast.LENGTH_SHORT).show();
                    }

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BaseActivity.this, "你未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The ad layout also has the background container, so its background is styled here;
     * findBasicViews leaves adBackgroundLayout unset.
     */
    private void findAdViews() {
        skipText = findViewById(R.id.tv_skip);
        adLayout = findViewById(R.id.wlcm_ad);
        adImage = findViewById(R.id.wlcm_ad_img);
        skipLabel = findViewById(R.id.tv_skip_txt);
        adBackgroundLayout = findViewById(R.id.llayout_wlcm);
        applyWindowBackground();
    }

    private void findBasicViews() {
        skipText = findViewById(R.id.tv_skip);
        adLayout = findViewById(R.id.wlcm_ad);
        adImage = findViewById(R.id.wlcm_ad_img);
        skipLabel = findViewById(R.id.tv_skip_txt);
    }


    /**
     * Fetches agreement types 1 and 3 for the current student and compares their version ids with
     * the ones stored on the last run. On a change it sends the user back to PrivacyActivity;
     * otherwise, or on any error, it goes to LoginActivity.
     */
    private void checkAgreementsAndRoute() {
        // 1. 并行请求两个协议的接口
        Observable<UserAgreementBean> agreementObservable = Observable.<UserAgreementBean>create(emitter -> {
            // Each request emits a single onNext and never onComplete, which is enough for zip to
            // pair one item from each; an onFailure becomes onError and ends the whole chain.
            agreementRepository.getUserAgreement(1, String.valueOf(MyApplication.getStudentId()), new SpeechRecognitionApi.UserAgreementCallback() {
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    emitter.onError(new Exception(errorMessage));
                }

                @Override
                public void onSuccess(UserAgreementBean data) {
                    emitter.onNext(data);
                }
            });
        }).subscribeOn(Schedulers.io());

        Observable<UserAgreementBean> privacyObservable = Observable.<UserAgreementBean>create(emitter -> {
            agreementRepository.getUserAgreement(3, String.valueOf(MyApplication.getStudentId()), new SpeechRecognitionApi.UserAgreementCallback() {
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    emitter.onError(new Exception(errorMessage));
                }

                @Override
                public void onSuccess(UserAgreementBean data) {
                    emitter.onNext(data);
                }
            });
        }).subscribeOn(Schedulers.io());

        // 2. 同时获取两个协议的版本号
        Observable<List<UserAgreementBean>> combinedObservable = Observable.zip(
                agreementObservable,
                privacyObservable,
                (agreement, privacy) -> {
                    // The order is fixed: index 0 holds the type-1 result and index 1 the type-3
                    // result, matching the two version keys read in onNext.
                    List<UserAgreementBean> result = new ArrayList<>();
                    result.add(agreement);
                    result.add(privacy);
                    return result;
                });

        combinedObservable
                .observeOn(AndroidSchedulers.mainThread())  // 切换到主线程处理结果
                .subscribe(new Observer<List<UserAgreementBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<UserAgreementBean> list) {
                        // 3. 比较版本号
                        String storedLicenseVerison = prefs.getString2("last_agreement_version");
                        // An empty stored version, as on the first run, never counts as an update.
                        // Example: stored "A" and server "B" gives true, while stored "A" and
                        // server "A" gives false.
                        boolean licenseUpdated = !TextUtils.isEmpty(storedLicenseVerison) && !storedLicenseVerison.equals(list.get(0).getVersionId());
                        String storedPrivacyVersionName = prefs.getString2("last_privacy_version");
                        boolean privacyUpdated = !TextUtils.isEmpty(storedPrivacyVersionName) && !storedPrivacyVersionName.equals(list.get(1).getVersionId());
                        // 保存本次获取的版本号，协议再变更时据此重新征求同意
                        prefs.putString2("last_agreement_version", list.get(0).getVersionId());
                        // The new versions are saved before routing, so the next launch compares
                        // against them whatever screen is shown now.
                        prefs.putString2("last_privacy_version", list.get(1).getVersionId());

                        // 4. 根据版本更新情况路由
                        if (licenseUpdated || privacyUpdated) {
                            // 协议有更新，跳转到隐私协议页面
                            startActivity(new Intent(BaseActivity.this, PrivacyActivity.class));
                            finish();
                        } else {
                            // 协议无更新，跳转到登录页面
                            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                            finish();
                        }
                    }

                    // Either request failing lands here with that request's message, which is
                    // shown in a toast before continuing to login.
                    @Override
                    public void onError(Throwable e) {
                        // 5. 处理错误情况
                        Toast.makeText(BaseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        // 错误时仍然跳转到登录页
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Three-way routing: an app version different from the stored one shows GuideActivity and
     * records the current version; otherwise a missing consent flag shows PrivacyActivity;
     * otherwise the server agreement versions decide.
     */
    private void checkVersionAndNavigate() {
        try {
            // The guide's version lives in the "data" store; the consent flag in the "Sp_1" prefs
            // created in onCreate.
            SharedPrefsHelper storeSp = new SharedPrefsHelper(BaseActivity.this, "data");
            String sharpVersionName = storeSp.getString2("versionName");
            String currentVersionName = MyApplication.getInstance().getAppVersionName();
            // A stored value that was never written differs from the current name, so a fresh
            // install or an upgrade both open the guide once.
            if (!currentVersionName.equals(sharpVersionName)) {
                startActivity(new Intent(BaseActivity.this, GuideActivity.class));
                storeSp.putString2("versionName", currentVersionName);
                finish();
            } else {
                // The consent flag lives in "Sp_1", where PrivacyActivity writes it.
                boolean isAgreed = prefs.getBoolean2("is_privacy_agree", false);
                if (!isAgreed) {
                    startActivity(new Intent(BaseActivity.this, PrivacyActivity.class));
                    finish();
                } else {
                    checkAgreementsAndRoute();
                }
            }
        } catch (Exception e) {
            // Any exception in the checks above is only logged, and the activity stays on its
            // current screen without navigating.
            Log.e("info", "比较VersionName异常:" + e);
        }
    }

    private void proceedToNext() {
        checkVersionAndNavigate();
    }

    private void loadAdConfig() {
        // Must be set before checkVersionAndNavigate can reach checkAgreementsAndRoute, which
        // calls it inside the Observable.
        if (agreementRepository == null) {
            agreementRepository = new SpeechRecognitionApi(this);
        }

        adRepository = new JsonUtils(this);
        // Every outcome except a non-empty image URL on the first ad falls back to the plain menu
        // layout with a one-second delay before routing, as in the offline path in onCreate.
        adRepository.fetchAdvertisingInUse("4", "0", new JsonUtils.AdvertisingCallback() {
            @Override
            public void onSuccess(AllAdvertisingInUseBean data) {
                if (data != null) {
                    ip = data.getIp();
                    adImages = data.getAdImages();
                    if (adImages != null && adImages.size() > 0) {
                        adImageUrl = adImages.get(0).getImageUrl();
                        adUrl = adImages.get(0).getUrl();

                        if (!TextUtils.isEmpty(adImageUrl)) {
                            setContentView(R.layout.admenu);
                            findAdViews();
                            Glide.with(BaseActivity.this).load(adImageUrl).into(adImage);
                            // The first tick fires after one second and shows 4; later ticks show
                            // 3, 2 and 1, and the tick at about five seconds finds countdown at 0
                            // and navigates.
                            countdownHandler.sendEmptyMessageDelayed(0, 1000);
                            bindSkipListeners();
                        } else {
                            setContentView(R.layout.menu);
                            findBasicViews();
                            handler.postDelayed(() -> proceedToNext(), 1000);
                        }
                    } else {
                        setContentView(R.layout.menu);
                        findBasicViews();
                        handler.postDelayed(() -> proceedToNext(), 1000);
                    }
                } else {
                    setContentView(R.layout.menu);
                    findBasicViews();
                    handler.postDelayed(() -> proceedToNext(), 1000);
                }
            }

            @Override
            public void onError(String errorMessage) {
                setContentView(R.layout.menu);
                findBasicViews();
                handler.postDelayed(() -> proceedToNext(), 1000);
            }
        });
    }

    /**
     * Skip routes straight to the normal flow; a click on the ad container or on the image shows
     * the loading dialog and opens the ad target.
     */
    private void bindSkipListeners() {
        skipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消倒计时
                countdown = Integer.MAX_VALUE;
                skipText.setText("跳过");
                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                // Routes right away instead of waiting for the countdown to reach 0.
                checkVersionAndNavigate();
            }
        });

        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the counting label with a static "跳过" label while the ad target is
                // opening.
                skipText.setVisibility(View.GONE);
                skipLabel.setText("跳过");
                skipLabel.setVisibility(View.VISIBLE);
                showLoading();
                openAdTarget();
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipText.setVisibility(View.GONE);
                skipLabel.setText("跳过");
                skipLabel.setVisibility(View.VISIBLE);
                showLoading();
                openAdTarget();
            }
        });
    }

    /**
     * Not cancelable, so the back key does not dismiss it; dismissLoading hides it.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(BaseActivity.this);
            loadingDialog.setTitle("请稍等");
            loadingDialog.setMessage("数据加载中！");
            loadingDialog.setCancelable(false);
        }
    }

    //广告计时器
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows the current count, then decrements it and schedules the next tick;
            // the branch for 0 is reached only after the tick that showed 1.
            if (countdown > 0) {
                skipText.setText("跳过(" + countdown + ")");
                countdown--;
                sendEmptyMessageDelayed(0, 1000);
            } else {
                removeCallbacksAndMessages(true);
                // Reached only when the countdown runs out without a skip or ad click, since both
                // of those set countdown to a large value and clear the queue.
                checkVersionAndNavigate();
            }
        }
    };

    private void applyWindowBackground() {
        Window window = getWindow();
        Drawable bg = window.getDecorView().getBackground();
        int bgColor = bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : Color.TRANSPARENT;
        // A non-color background counts as transparent, whose luminance is 0, so it is treated as
        // dark; a luminance above 0.5 counts as light.
        boolean isLightBg = ColorUtils.calculateLuminance(bgColor) > 0.5;

        if (isLightBg) { // 亮色背景
            adBackgroundLayout.setBackgroundResource(R.drawable.round_black10);
        } else { // 深色背景
            adBackgroundLayout.setBackgroundResource(R.drawable.round_black10);
        }
    }

    //显示Dialog
    private void showLoading() {
        if (loadingDialog == null) {
            initLoadingDialog();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    //状态栏颜色
    private void applyStatusBarColor(int color) {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar;
        // the bar-background flag is required for the color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.statusBar));
        prefs = new SharedPrefsHelper(this, "Sp_1");
        // A login handed over by a link (uid, fr, type) waits for LoginActivity.checkPendingLogin.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // The full data URI is stored as a string in "Sp_1" for LoginActivity to read later.
            prefs.putString2("dataString", getIntent().getDataString());
        }
        // Window features must be requested before any setContentView, which happens later here or
        // in the loadAdConfig callback.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With no network the ad request is skipped, and the plain layout is shown for one second
        // before routing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setContentView(R.layout.menu);
            findBasicViews();
            handler.postDelayed(() -> proceedToNext(), 1000);
            return;
        }
        // The layout is set only inside the request callback, so the screen has no content view
        // until the ad configuration answers or fails.
        loadAdConfig();
    }
}
