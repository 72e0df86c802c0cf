/*
 * Runs the login screen: it fills in the account and password saved under "data", requires the
 * privacy checkbox, and before a login, register, dynamic-login or reset-password action it asks
 * ApkUpdater for the latest version. It goes on with that action only when the app is current or
 * an update is skipped, and the clicked view waits in clickedView between onClick and that later
 * continuation. Credentials go to the shared LoginManager, whose callback is set in onCreate and
 * again in every onStart and turns results into screens, dialogs or toasts. Toasts, closing the
 * progress dialog and re-enabling the login button all run as Handler messages. On first window
 * focus the screen opens the app databases on a worker thread, then resumes a stored pending login
 * or an automatic one.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.PupilClient.MainActivity;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UrlTool;
import com.brivetro.PupilClient.fragment.login.LoginDialog;
import com.brivetro.PupilClient.utils.ActivityStack;
import com.brivetro.PupilClient.utils.ApkUpdater;
import com.brivetro.PupilClient.utils.DatabaseHelper;
import com.brivetro.PupilClient.utils.KeyboardUtils;
import com.brivetro.PupilClient.utils.LoginManager;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.utils.UrlQueryParser;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.AuthDialog;
import com.brivetro.PupilClient.view.CircleImageView;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.LoginFailDialog;
import com.brivetro.PupilClient.view.UpdateDialog;

import java.io.File;
import java.util.Map;

/**
 * Implements Handler.Callback so that handleMessage services the Handler built in initData, and
 * LoginDialog.LoginListener so that the third-party dialog opened by startThirdPartyLogin reports
 * back through onSubmit.
 */
public class LoginActivity extends ActivityManager implements
        View.OnClickListener, Handler.Callback, LoginDialog.LoginListener {

    private static final String logTag = LoginActivity.class.getName();
    private Button searchButton, loginButton, registerButton;
    private EditText searchEdit, accountEdit, passwordEdit;
    private SharedPrefsHelper preferences;
    private CircleImageView avatarImage;
    private TextView versionText, wechatServiceText, dynamicLoginText,
            resetPasswordText, retrieveAccountText, privacyText;
    private ImageView passwordToggleView;
    private Handler handler;
    /**
     * Last view passed to onClick. checkAppVersion and the update dialog's skip listener read it
     * to decide which action to run once the version check ends, so it must be set before
     * showProgressAndCheckVersion is called.
     */
    private View clickedView;
    private MyApplication app = MyApplication.getInstance();
    /**
     * Starts true and is cleared on the first focused window, so the one-time resource setup runs
     * once and onStart resumes pending logins only on later starts.
     */
    private boolean firstFocus = true;
    /**
     * baseUrl holds the login name resolved by login(), with any "android:" prefix still attached;
     * pendingPassword holds the credential from the same call. handleViewAction reads both later,
     * when the version check lets the login go on.
     */
    private String account, credential, pendingPassword, baseUrl;
    private boolean resourcesReady, privacyAgreed;
    private ProgressDialog loginProgressDialog, resourceDialog;
    private ApkUpdater appUpdater;
    private UpdateDialog updateDialog;
    private LoginManager loginPresenter;
    /**
     * Gate checked by login(); the checkbox listener keeps it equal to the box and writes the same
     * value to "is_privacy_agree" in "Sp_1".
     */
    private boolean privacyChecked = false;
    private CheckBox mPrivacyCheckBox;
    /**
     * Set by doLogin when the login name starts with "android:"; while it is set, onPerfectInfo
     * loads the user info instead of opening PerfectUserInfoActivity.
     */
    private boolean kkk =false;
    /**
     * Kept so that onError can show the message inside the third-party dialog while that dialog is
     * still visible.
     */
    private LoginDialog loginDialog;

    /**
     * Shows the spinner before the network check so the user sees progress; for a login the
     * spinner stays up through the login itself, because onUpToDate skips dismissing it.
     */
    private void showProgressAndCheckVersion() {
        if (loginProgressDialog != null && !loginProgressDialog.isShowing()) {
            loginProgressDialog.show();
        }
        checkAppVersion();
    }

    private void checkAppVersion() {
        // Every outcome except an up-to-date login posts 12342, which handleMessage turns into
        // closing the spinner. A forced or optional update shows the update dialog, and the
        // pending action then waits for its skip listener; an error only shows a toast, so the
        // clicked action is dropped.
        appUpdater.checkVersion(this, new ApkUpdater.UpdateCallback() {
            @Override
            public void onUpToDate(String latestVersion) {
                // Example: tapping register with the app current closes the spinner and opens the
                // register screen, while tapping login leaves the spinner for doLogin, and a login
                // callback closes it later.
                if (clickedView.getId() != R.id.login_btn) {
                    handler.sendEmptyMessage(12342);
                }
                handleViewAction(clickedView);
            }

            @Override
            public void onForceUpdate(String latestVersion, String releaseNotes, String apkUrl) {
                handler.sendEmptyMessage(12342);
                updateDialog.showUpdateDialog(true, latestVersion, releaseNotes, apkUrl, updateDialog);
            }

            @Override
            public void onOptionalUpdate(String latestVersion, String releaseNotes, String apkUrl) {
                handler.sendEmptyMessage(12342);
                updateDialog.showUpdateDialog(false, latestVersion, releaseNotes, apkUrl, updateDialog);
            }

            @Override
            public void onError(String errorMsg) {
                handler.sendEmptyMessage(12342);
                sendToastMessage(errorMsg);
            }
        });
    }
    /**
     * StorageUtils2 reports a shortage by returning the sentinel "TOO_SMART"; any other string
     * counts as enough room. On a shortage this method shows its own toast.
     */
    private boolean hasEnoughStorage(long size) {
        String available = StorageUtils2.getAvailableMemoryLimit(size);
        if (available.equals("TOO_SMART")) {
            Toast.makeText(LoginActivity.this, "存储空间不足", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
    /**
     * Runs the action behind a click after any version check; onClick also calls it directly for
     * the search field, search button, retrieve account and customer service, which need no check.
     * A null view does nothing.
     */
    private void handleViewAction(View v) {
        if (v == null) return;

        switch (v.getId()) {
            // Reads baseUrl and pendingPassword from the last login() call; they are set only
            // after the name, password and privacy checks pass.
            case R.id.login_btn:
                // 执行登录
                doLogin(baseUrl, pendingPassword.trim());
                break;
            case R.id.register_btn:
                PhoneRegisterNewActivity.launch(this);
                break;
            case R.id.tv_login_dynamic:
                LoginDynamicActivity.start(this);
                break;
            case R.id.tv_reset_password:
                ResetPasswordActivity.launch(this);
                break;
            case R.id.et_search:
            case R.id.btn_confirm:
                startActivity(new Intent(LoginActivity.this, SearchWordActivity.class));
                break;
            case R.id.tv_retrieve_account:
                startActivity(new Intent(LoginActivity.this, RetrieveAccountActivity.class));
                break;
            case R.id.tv_wxkf:
                // Without WeChat installed the user gets a one-button popup whose button only
                // closes it.
                if (!new WeChatShare(this).isWeChatInstalled()) {
                    ConfirmPopup confirmPopup = new ConfirmPopup(this);
                    confirmPopup.setMessage("您还未安装微信，请安装微信后再进行分享");
                    confirmPopup.setSecondButtonText("确认");
                    confirmPopup.setSecondListener(new ActionCallback() {
                        @Override
                        public void onTrigger() {
                            confirmPopup.dismiss();
                        }
                    });
                    confirmPopup.build();
                    confirmPopup.show();
                } else {
                    String CorpId = "YOUR_CORP_ID";
                    String url = "https://work.weixin.qq.com/kfid/YOUR_KFID";
                    IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id));
                    // The customer-service request is sent only when the installed WeChat reports
                    // an API level of at least 0x22000001; below that the tap does nothing.
                    if (api.getWXAppSupportAPI() >= 0x22000001) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = CorpId;
                        req.url = url;
                        api.sendReq(req);
                    }
                }
                break;
        }
    }

    /**
     * @param baseUrl  登录账号
     * @param password 用户密码
     */
    private void doLogin(String baseUrl, String password) {
        // Disables the login button and posts 12341 one second later, which re-enables it, so
        // further taps are ignored for a second after a login is sent. The parameter baseUrl
        // shadows the field, so stripping the prefix changes only the local copy and the field
        // keeps "android:" for the failure dialog.
        loginButton.setEnabled(false);
        handler.sendEmptyMessageDelayed(12341, 1000L);
        kkk = false;
        // "android:" is eight characters, so substring(8) drops exactly the prefix:
        // "android:12345" becomes "12345" and kkk is set.
        if (baseUrl.contains("android:")&&baseUrl.indexOf("android:")==0){
            kkk = true;
            baseUrl =baseUrl.substring(8);
        }
        if (loginProgressDialog != null && !loginProgressDialog.isShowing()) {
            loginProgressDialog.show();
        }
        // A password filled in from the kept one is already its MD5 and goes out as it is; one
        // kept by an earlier version is the typed text.
        String kept = preferences.getString2("password");
        // In must-auth mode the last argument is true, and on the automatic path the password is
        // then the word "id"; a hand-typed password sends false unless it equals the saved value
        // in the form the pattern accepts.
        loginPresenter.login(baseUrl, password,MyApplication.getInstance().isMustAuth()
                || (password.equals(kept) && kept.matches("[0-9a-f]{32}")));
    }

    /**
     * Requires 314572800 bytes to be free before downloading; the string StorageUtils2 returns for
     * that check is passed on to downloadUpdate as its space limit.
     */
    private void startDownloadUpdate(String downloadUrl) {
        String availableMemoryLimit = StorageUtils2.getAvailableMemoryLimit(314572800L);

        if (!"TOO_SMART".equals(availableMemoryLimit)) {
            downloadUpdate(downloadUrl, availableMemoryLimit);
        } else {
            Toast.makeText(LoginActivity.this, "内存不足", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns an empty string if the package manager cannot find this package, so the version
     * label then reads just "V:".
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Called only from checkPendingLogin when no pending login data is stored. A stored student id
     * above 1 turns on must-auth mode, ticks the privacy box and clicks the login button after 100
     * ms, so the click goes through onClick like a tap; any other id resets the user to id 1 with
     * an empty session.
     */
    private void autoLogin(){
        if (MyApplication.getStudentId()>1) {
            MyApplication.getInstance().setMustAuth(true);
            // Ticking the box fires the checkbox listener, which sets privacyChecked and stores
            // the agreement, so login() passes its privacy check.
            mPrivacyCheckBox.setChecked(true);
            loginButton.setEnabled(true);
            loginButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginButton.performClick();
                }
            },100);
        }else{
            MyApplication.getInstance().setMustAuth(false);
            MyApplication.setUserId(1);
            MyApplication.setSessionId("");
        }
    }
    /**
     * Must run after findViews and setListeners: it fills the views those methods prepared, and
     * the text and checkbox state it sets fire the listeners already attached.
     */
    private void initData() {

        loginPresenter = LoginManager.getInstance(this);
        // 设置用户名和密码
        preferences = new SharedPrefsHelper(this, "data");
        // Both values come from the "data" preferences; the password may be the saved form that
        // doLogin recognises by its pattern.
        String searchWord = preferences.getString2("username");
        String password = preferences.getString2("password");
        fillAccount(searchWord, password);
        // 软件版本
        versionText.setText("V:" + getVersionName());
        appUpdater = new ApkUpdater(LoginActivity.this);
        //设置textView
        String str = "本人同意《软件许可及服务协议》和《隐私权政策》";

        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        UnderlineSpan mUnderlineSpan = new UnderlineSpan();
        // The offsets follow the fixed text: indices 5 to 14 cover the licence agreement title
        // inside the first pair of book-title marks, and 17 to 22 cover the privacy policy title
        // inside the second, so editing the sentence means recomputing both ranges. The first link
        // opens PrivacyAgreementActivity with type 1, the second with type 3.
        builder.setSpan(mUnderlineSpan, 5, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan mClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent mIntent = new Intent(LoginActivity.this, PrivacyAgreementActivity.class);
                mIntent.putExtra("type",1);
                startActivity(mIntent);
            }
        };
        builder.setSpan(mClickableSpan,5,14,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan privacyUnderlineSpan = new UnderlineSpan();
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent mIntent = new Intent(LoginActivity.this, PrivacyAgreementActivity.class);
                mIntent.putExtra("type",3);
                startActivity(mIntent);
            }
        };
        builder.setSpan(privacyUnderlineSpan, 17, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyClickableSpan, 17, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyText.setLinkTextColor(Color.parseColor("#FFFFFF"));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(builder);

        // Setting the box here fires the listener attached in setListeners, which writes the same
        // value back; privacyChecked is then read from the box so the two match. The Handler is
        // created last, on the UI thread, so messages posted through it from any thread are
        // handled there.
        privacyAgreed = new SharedPrefsHelper(this, "Sp_1").getBoolean2("is_privacy_agree",false);
        mPrivacyCheckBox.setChecked(privacyAgreed);
        privacyChecked = mPrivacyCheckBox.isChecked();

        // 消息处理
        handler = new Handler(this);
    }

    /**
     * Every clickable view goes to onClick, which sorts them by id.
     */
    private void setListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        dynamicLoginText.setOnClickListener(this);
        resetPasswordText.setOnClickListener(this);
        retrieveAccountText.setOnClickListener(this);
        passwordToggleView.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        wechatServiceText.setOnClickListener(this);
        // Returns true, so the touch is consumed here and the view's normal click handling does
        // not start the search screen a second time.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The search screen opens on touch-down, so one tap starts it once.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    startActivity(new Intent(LoginActivity.this, SearchWordActivity.class));
                }
                return true;
            }
        });

        // 监视账号输入框操作
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 空实现
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 空实现
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit of the account clears the password, since a filled-in password belongs
                // to the previous account; fillAccount relies on this by setting the password only
                // after the account.
                if (passwordEdit != null) {
                    passwordEdit.setText("");
                }
                account = trimAccount(accountEdit.getText().toString());
                // 根据输入切换到指定头像
                int imgId = AvatarDao.getSavedInt(LoginActivity.this, account);
                // A saved avatar number of 0 means none is stored for this account, and the fixed
                // default image is shown instead.
                if (imgId != 0) {
                    avatarImage.setImageResource(AvatarDao.getPortraitResId(LoginActivity.this, imgId));
                } else {
                    avatarImage.setImageResource(2131232127);
                }
                // Editing either field ends must-auth mode, so a login after a manual change uses
                // the typed password instead of the stored student id.
                MyApplication.getInstance().setMustAuth(false);
            }
        });

        // 监视密码输入框操作
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 空实现
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 空实现
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The visibility toggle is shown only while the password field has text.
                if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    passwordToggleView.setVisibility(View.VISIBLE);
                } else {
                    passwordToggleView.setVisibility(View.INVISIBLE);
                }
                MyApplication.getInstance().setMustAuth(false);
            }
        });
        // The agreement is saved to "Sp_1" on every change, so it survives restarts and initData
        // restores the box from it.
        mPrivacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    privacyChecked = true;
                    new SharedPrefsHelper(LoginActivity.this, "Sp_1").putBoolean2("is_privacy_agree", true);
                } else {
                    privacyChecked = false;
                    new SharedPrefsHelper(LoginActivity.this, "Sp_1").putBoolean2("is_privacy_agree", false);
                }
            }
        });
    }

    /**
     * Built once and reused; it cannot be cancelled, so it stays up until the database thread in
     * onWindowFocusChanged dismisses it.
     */
    private void initResourceDialog() {
        if (resourceDialog == null) {
            resourceDialog = new ProgressDialog(this);
            resourceDialog.setTitle("请稍等");
            resourceDialog.setMessage("资源正在初始化！");
            resourceDialog.setCancelable(false);
        }
    }

    /**
     * These listeners tie the update dialog back to this screen: skip resumes the action that was
     * waiting on the version check, download starts the APK download, close only hides the dialog,
     * and any dismissal cancels a running download.
     */
    private void initUpdateDialog() {
        updateDialog = new UpdateDialog(this, R.style.EndDialog);
        updateDialog.setOnSkipListener(new UpdateDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                // Continues with clickedView exactly as onUpToDate would, so an update can be
                // passed over without losing the tap.
                handleViewAction(clickedView);
            }
        });

        updateDialog.setOnDownloadListener(new UpdateDialog.OnDownloadListener() {
            @Override
            public void onDownload(String downloadUrl) {
                startDownloadUpdate(downloadUrl);
            }
        });
        updateDialog.setOnCloseListener(new UpdateDialog.OnCloseListener() {
            @Override
            public void onClose() {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        });
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including those done by the skip and close listeners
                // and by the download callbacks.
                if (appUpdater != null) {
                    appUpdater.cancelDownload();
                }
            }
        });
    }

    /**
     * Must run before setListeners and initData, which use every field looked up here; it also
     * builds the login spinner.
     */
    private void findViews() {
        loginButton = (Button) findViewById(R.id.login_btn);
        registerButton = (Button) findViewById(R.id.register_btn);

        avatarImage = (CircleImageView) findViewById(R.id.avatar);
        accountEdit = (EditText) findViewById(R.id.account);
        passwordEdit = (EditText) findViewById(R.id.password);
        passwordToggleView = (ImageView) findViewById(R.id.iv_password);

        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (Button) findViewById(R.id.btn_confirm);
        versionText = (TextView) findViewById(R.id.version);
        wechatServiceText = (TextView) findViewById(R.id.tv_wxkf);

        dynamicLoginText = (TextView) findViewById(R.id.tv_login_dynamic);
        resetPasswordText = (TextView) findViewById(R.id.tv_reset_password);
        retrieveAccountText = (TextView) findViewById(R.id.tv_retrieve_account);

        mPrivacyCheckBox = (CheckBox) findViewById(R.id.privacy);
        privacyText = (TextView) findViewById(R.id.privacy_text);

        initProgressDialog();
    }

    /**
     * 初始化进度条
     */
    private void initProgressDialog() {
        // Cannot be cancelled by back press or an outside touch, so it closes only through the
        // dismiss calls in the callbacks, handleMessage and onDestroy.
        loginProgressDialog = new ProgressDialog(LoginActivity.this);
        loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loginProgressDialog.setTitle("正在登录");
        loginProgressDialog.setMessage("正在同步数据,请稍候");
        loginProgressDialog.setCancelable(false);
        loginProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 根据测试数据切换服务器地址，返回登录用户名
     *
     * @param userName 用户名
     * @return 用户名，不可登录时为"-1"
     */
    private String resolveBaseUrl(String userName, Map<String, String> data) {
        // A non-null map means the typed name matched a test entry: the base URL is switched using
        // the map, and the login name is replaced by its "u" value, trimmed. Null restores the
        // default base URL, so an earlier test switch does not carry over. "-1" tells login() to
        // stop.
        if (data != null) {
            Toast.makeText(LoginActivity.this, "进入本地测试", Toast.LENGTH_SHORT).show();
            UrlTool.changeBaseUrl(data);
            userName = data.get("u");
            if (TextUtils.isEmpty(userName)) {
                Toast.makeText(LoginActivity.this, "本地测试，无用户名，不可登录", Toast.LENGTH_SHORT).show();
                return "-1";
            } else {
                userName = userName.trim();
            }
        } else {
            UrlTool.changeDefaultBaseUrl();
        }
        return userName;
    }

    /**
     * Consumes a login handed over as the "dataString" value in "Sp_1", parsed as a query string
     * with keys uid, fr and type. Clearing it before acting means each stored request is tried
     * once. With nothing stored, isGotoWork decides whether to try the automatic login;
     * onWindowFocusChanged passes true and onStart passes false.
     */
    private void checkPendingLogin(boolean isGotoWork) {
        // 登录处理
        SharedPrefsHelper preferences = new SharedPrefsHelper(LoginActivity.this, "Sp_1");
        String data = preferences.getString2("dataString");
        if (!TextUtils.isEmpty(data)) {
            Map<String, String> dataMap = UrlQueryParser.parseQuery(data);
            String uid = dataMap.get("uid");
            String logToken = dataMap.get("fr");
            String type = dataMap.get("type");
            preferences.putString2("dataString", "");

            // Type "1st" logs in with uid and the "fr" token through loginForAuth behind the
            // spinner; "3rd" opens the third-party dialog for uid; any other type is discarded.
            if ("1st".equals(type)) {
                if (loginProgressDialog != null && !loginProgressDialog.isShowing()) {
                    loginProgressDialog.show();
                }
                loginPresenter.loginForAuth(uid, logToken);
            } else if ("3rd".equals(type)) {
                startThirdPartyLogin(uid);
            }
        } else if (isGotoWork) {
            autoLogin();
        }
    }
    /**
     * 发送Toast消息
     */
    private void sendToastMessage(String details) {
        // Goes through the Handler instead of calling Toast directly, so the toast is shown on the
        // UI thread whichever thread calls this.
        Message msg = new Message();
        msg.what = 12336;
        Bundle bundle = new Bundle();
        bundle.putString("key_toast", details);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Called in onCreate and on each onStart, each time handing the shared LoginManager a fresh
     * callback bound to this screen.
     */
    private void setLoginCallback() {
        loginPresenter.setLoginCallback(new LoginManager.LoginCallback() {
            @Override
            public void onStateChanged(int stateCode) {
                // Any state change just closes the spinner.
                handler.sendEmptyMessage(12342);
            }

            @Override
            public void onPerfectInfo(String orgId) {
                // In the "android:" mode the profile step is skipped by loading user info
                // directly; otherwise the spinner closes and PerfectUserInfoActivity opens with
                // orgId.
                if (kkk) {
                    loginPresenter.loadUserInfo();
                } else {
                    if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                        loginProgressDialog.dismiss();
                    }
                    PerfectUserInfoActivity.start(LoginActivity.this, orgId);
                }
            }

            @Override
            public void onTokenExpired() {
                if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
                // An expired token closes the spinner and shows the AuthDialog prompt.
                AuthDialog mAuthDialog = new AuthDialog(LoginActivity.this);
                mAuthDialog.showAuthPrompt();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
                // The message goes into the third-party dialog only while that dialog is showing,
                // and the switch below runs as well, so the same error can appear in both places.
                if (loginDialog!=null && loginDialog.getDialog()!=null && loginDialog.getDialog().isShowing()) {
                    loginDialog.showError(errorMsg);
                }
                // Codes -1, -3 and -9 get the failure dialog. Its option 1 opens dynamic login
                // and option 2 opens reset password. All other codes become a toast.
                switch (errorCode){
                    case -1:
                    case -3:
                    case -9:
                        LoginFailDialog loginFailDialog = new LoginFailDialog(LoginActivity.this);
                        // The failure dialog gets baseUrl, the login name as resolved by login(),
                        // including any "android:" prefix.
                        loginFailDialog.showError(baseUrl);
                        loginFailDialog.setOptionListener(new LoginFailDialog.OptionListener() {
                            @Override
                            public void onOptionSelected(int option) {
                                switch(option){
                                    case 1:
                                        LoginDynamicActivity.start(LoginActivity.this);
                                        break;
                                    case 2:
                                        ResetPasswordActivity.launch(LoginActivity.this);
                                        break;
                                }
                                loginFailDialog.dismiss();
                            }
                        });
                        break;
                    default:
                        sendToastMessage(errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                // Sets the shared UrlString flag before MainActivity starts, and finish removes
                // this screen so back does not return to it.
                UrlString.isComboPastDue = true;
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            // Notices are ignored.
            @Override
            public void onNotice(int noticeCode, String noticeMsg) {
            }
        });
    }

    /**
     * 填充登录界面账号密码
     */
    private void fillAccount(String account, String password) {
        // The account is set first: its watcher clears the password field, and the password set
        // next is then kept. The avatar changes here only when a saved one exists; otherwise the
        // watcher's choice stays.
        accountEdit.setText(account);
        passwordEdit.setText(password);
        passwordToggleView.setSelected(false);
        int imgId = AvatarDao.getSavedInt(this, account);
        if (imgId != 0) {
            avatarImage.setImageResource(AvatarDao.getPortraitResId(this, imgId));
        }
    }

    /**
     * 处理账号
     *
     * @param account 账号
     * @return 处理结果
     */

    private String trimAccount(String account) {
        // Removes every space when any is present, so "ab 12 3" becomes "ab123"; otherwise it
        // returns the account field's text, which both callers also pass as the argument.
        return account.contains(" ") ? account.replace(" ", "") : accountEdit.getText().toString();
    }

    /** 第三方登录 */
    private void startThirdPartyLogin(String logoutToken){
        // A new dialog is made on each call, and the user's answer comes back through onSubmit.
        loginDialog = new LoginDialog();
        loginDialog.setListener(this);
        loginDialog.setAccountId(logoutToken);
        loginDialog.showDialog(LoginActivity.this);
    }

    /**
     * Shown for Handler message 12340.
     */
    private void showNewVersionDialog(){
        ConfirmPopup confirmPopup = new ConfirmPopup(LoginActivity.this);
        confirmPopup.setTitle("发现新版本");
        confirmPopup.setMessage("请前往各大应用市场搜索《外语通小学版》下载更新，\n否则将无法使用本产品！");
        confirmPopup.setSecondButtonText(getResources().getString(R.string.confirm));
        confirmPopup.build();
        confirmPopup.show();
    }

    private void setStatusBarColor(int color) {
        // Status bar colouring needs API 21; earlier versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Chooses the credentials, checks that name, password and privacy agreement are present,
     * resolves test-server data, records the exam-lookup flag and then starts the version check
     * that ends in doLogin. Each failed check shows a toast and returns before anything is stored.
     */
    private void login() {
        if (MyApplication.getInstance().isMustAuth()) {
            account = MyApplication.getStudentId() + "";
            // In must-auth mode the stored student id is the name and the word "id" is the
            // password, so the empty-password check below always passes for the automatic login.
            credential = "id";
            Log.i(logTag, "onClick: 自动登录" + account);
        } else {
            account = trimAccount(accountEdit.getText().toString());
            credential = passwordEdit.getText().toString();
            Log.i(logTag, "onClick: 账号登录" + account);
        }

        if (TextUtils.isEmpty(account)) {
            Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(credential)) {
            Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!privacyChecked){
            Toast.makeText(LoginActivity.this, "请阅读并同意《软件许可及服务协议》和《隐私权政策》", Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: a name with no test entry gives a null map, the default base URL and the name
        // unchanged; a test entry without "u" returns "-1" and the login stops here.
        Map<String, String> testUrl = UrlTool.getBaseUrlDatas(account);
        account = resolveBaseUrl(account, testUrl);
        if ("-1".equals(account)) {
            return;
        }

        // Kept in fields because the login runs later, from handleViewAction after the version
        // check.
        baseUrl = account;
        pendingPassword = credential;
        SharedPreferences sharedPreferences = getSharedPreferences("my_isExamLookup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Matches the raw field text, not the resolved name, so any of these substrings anywhere
        // in what was typed sets the flag, and every other login clears it.
        if (accountEdit.getText().toString().contains("android") || accountEdit.getText().toString().contains("beta") || accountEdit.getText().toString().contains("exam") || accountEdit.getText().toString().contains("d=b") || accountEdit.getText().toString().contains("d=d")) {
            editor.putBoolean("isExamLookup", true);
            editor.apply();
        }else{
            editor.putBoolean("isExamLookup", false);
            editor.apply();
        }
        // The login itself happens in checkAppVersion's onUpToDate, through handleViewAction.
        showProgressAndCheckVersion();
    }

    private void downloadUpdate(String downloadUrl, final String availableMemoryLimit) {
        appUpdater.downloadToolApk(1, downloadUrl, availableMemoryLimit, new ApkUpdater.DownloadCallback() {
            @Override
            public void onDownloaded(File apkFile) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                // The dialog is dismissed first, which also runs its dismiss listener, before
                // installation starts.
                appUpdater.installApk(LoginActivity.this, apkFile);
            }

            @Override
            public void onProgress(long totalSize, long downloadedSize, boolean done) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    // Sizes are whole megabytes from integer division. Example: 52,428,800 of
                    // 104,857,600 bytes gives 50 of 100 and 50 percent. A total under one megabyte
                    // rounds to 0, and the percentage then stays 0 instead of dividing by zero.
                    int sizeTotal = (int) (totalSize / 1024 / 1024);
                    updateDialog.setTotalSize(sizeTotal);
                    int size = (int) (downloadedSize / 1024 / 1024);
                    updateDialog.setDownloadedSize(size);
                    updateDialog.setProgress(sizeTotal > 0 ? size * 100 / sizeTotal : 0);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        });
    }

    /**
     * Static entry for returning to login from elsewhere: on logout it clears the preferences of
     * the one-argument SharedPrefsHelper, then sets the user id to 1, clears the UrlString flags,
     * calls finishAll on ActivityStack and starts a new login screen.
     */
    public static void startWithLogout(Context context, boolean isLogout) {
        if (isLogout) {
            SharedPrefsHelper preferences = new SharedPrefsHelper(context);
            preferences.clear();
        }
        MyApplication.setUserId(1);
        UrlString.cleanFlag();
        ActivityStack.getInstance().finishAll();
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 12336 shows the text stored under "key_toast", 12342 closes the login spinner, 12341
        // re-enables the login button and 12340 shows the new-version popup. Removing queued
        // copies of 12336, 12341 and 12340 first drops duplicates still waiting. Returning false
        // lets the Handler's own handleMessage run after this one.
        switch (msg.what) {
            case 12336:
                handler.removeMessages(12336);
                Toast.makeText(LoginActivity.this, msg.getData().getString("key_toast"),Toast.LENGTH_SHORT).show();
                break;
            case 12342:
                if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                      loginProgressDialog.dismiss();
                }
                break;
            case 12341:
                handler.removeMessages(12341);
                if (loginButton != null) {
                    loginButton.setEnabled(true);
                }
                break;
            case 12340:
                handler.removeMessages(12340);
                showNewVersionDialog();
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 12337 returns a username and password to fill in; any other request that ends
        // with RESULT_OK makes the screen load user info behind the spinner.
        if (requestCode == 12337) {
            if (resultCode == RESULT_OK) {
                fillAccount(data.getStringExtra("username"), data.getStringExtra("password"));
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (loginProgressDialog != null && !loginProgressDialog.isShowing()) {
                    loginProgressDialog.show();
                }
                loginPresenter.loadUserInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Stored before the switch so the version-check callbacks and the update dialog's skip
        // know which action to run.
        clickedView = v;
        switch (v.getId()) {
            case R.id.login_btn:
                // 关闭软键盘
                KeyboardUtils.hideKeyboard(clickedView);
                // login() does its checks and then the version check; doLogin runs only if that
                // check finds the app current or the update is skipped.
                login();
                break;
            case R.id.et_search:
            case R.id.btn_confirm:
            case R.id.tv_retrieve_account:
            case R.id.tv_wxkf:
                handleViewAction(clickedView);
                break;
            case R.id.register_btn:
            case R.id.tv_login_dynamic:
            case R.id.tv_reset_password:
                // These three open their screens only after the version check.
                showProgressAndCheckVersion();
                break;
            case R.id.iv_password:
                // Selected means the password is shown as plain text; unselected restores the
                // masked dots.
                if (passwordToggleView.isSelected()) {
                    passwordToggleView.setSelected(false);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //切换后将EditText光标置于末尾
                    CharSequence charSequence = passwordEdit.getText();
                    passwordEdit.setSelection(charSequence.length());

                } else {
                    passwordToggleView.setSelected(true);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    CharSequence charSequence = passwordEdit.getText();
                    passwordEdit.setSelection(charSequence.length());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below depend on their order: views are found first, listeners are attached
        // before initData so its text and checkbox changes fire them, and the login callback needs
        // the LoginManager that initData obtains.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 查找控件
        findViews();
        // 设置监听器
        setListeners();
        // 初始化数据
        initData();
        // 初始化登录回调接口
        setLoginCallback();
        // 初始化更新Dialog
        initUpdateDialog();
        // 沉侵式状态栏
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }
        // The spinner is dismissed first, since a dialog still showing when the activity is
        // destroyed would outlive its window.
        LoginManager.resetInstance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back from a screen that set its own callback on the shared LoginManager (the SMS login),
        // this screen's callback answers its logins again.
        setLoginCallback();
        // The first start is handled by onWindowFocusChanged after resource setup; later starts
        // only resume a pending login and never try the automatic one.
        if (!firstFocus) {
            checkPendingLogin(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on the first window focus only: with enough free space for
        // DatabaseHelper.maxCacheSize it opens both databases on a worker thread behind a
        // non-cancellable dialog, then returns to the UI thread to check for a pending or
        // automatic login.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            if (hasEnoughStorage(DatabaseHelper.maxCacheSize)) {
                initResourceDialog();
                resourceDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final SQLiteDatabase database = app.getDatabase();
                        final SQLiteDatabase writableDatabase = app.getWritableDatabase();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resourceDialog.dismiss();
                                // Login goes on only when both database handles are non-null;
                                // otherwise the screen stays idle with a toast asking for a
                                // reinstall.
                                if (database != null && writableDatabase != null) {
                                    checkPendingLogin(true);
                                } else {
                                    resourcesReady = false;
                                    Toast.makeText(
                                            LoginActivity.this,
                                            "资源初始化失败，请尝试卸载重装app！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            } else {
                Toast.makeText(LoginActivity.this, "存储空间不足", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSubmit(String logoutToken, String openId, String uid) {
        if (loginProgressDialog != null && !loginProgressDialog.isShowing()) {
            loginProgressDialog.show();
        }
        // Called by LoginDialog with the values the user submitted; the spinner shows while
        // bindAuth runs.
        loginPresenter.bindAuth(logoutToken, openId, uid);
    }
}
