/*
 * Manages account security: the phone binding status, the entry to change the password, and
 * account cancellation in several steps. onStart asks the server for the bound mobile each time
 * the screen becomes visible and sets isBound, which handleBoundPhone reads to choose between the
 * unbind and bind screens. For cancellation, a special course reported by CourseQuery leads to a
 * service dialog; otherwise three chained confirm popups lead to a password popup. That popup
 * checks the typed password locally before cancelUser is called. Either result shows
 * AccountCancelDialog, and dismissing it pauses the session timer, clears the session id and
 * returns to login.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.MobileInfoBean;
import com.brivetro.PupilClient.fragment.AccountCancelDialog;
import com.brivetro.PupilClient.utils.AccountApi;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.CourseQuery;
import com.brivetro.PupilClient.utils.Md5Utils;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.SpeechRecognitionApi;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.WeChatServiceDialog;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

public class AccountSecurityActivity extends ActivityManager implements View.OnClickListener {
    /**
     * Lets showConfirmDialog run the next step of a chain when its confirm button fires.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    private ImageView backButton;
    private LinearLayout phoneLayout;
    private LinearLayout passwordLayout;
    private LinearLayout logoutLayout;
    private TextView phoneActionText;
    private TextView phoneText;
    private EditText passwordInput;
    /**
     * Created in onCreate; in this class it is used only for the cancelUser request.
     */
    private SpeechRecognitionApi accountService;
    /**
     * True only after the mobile lookup returns a number and false after any error; it stays false
     * until the first reply, so an earlier tap opens the bind screen.
     */
    private boolean isBound=false;
    private TextView cancelText;
    private TextView confirmText;
    /**
     * True while the password field shows the error message in plain text; the next tap in the
     * field clears it.
     */
    private boolean passwordError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        findViews();
        initAccountService();
        setListeners();
    }

    private void initAccountService() {
        accountService = new SpeechRecognitionApi(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AccountApi store = new AccountApi();
        store.requestUserMobile(this, new AccountApi.MobileInfoListener() {
            @Override
            public void onMobileInfo(MobileInfoBean information) {
                // A reply with null info or a null mobile leaves the views and isBound unchanged.
                if (information != null && information.getMobile() != null) { // 绑定
                    phoneText.setText(information.getMobile().getMobile());
                    phoneActionText.setText("解除绑定");
                    isBound=true;
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Any error resets isBound; only codes other than 2 show the server message to the
                // user.
                isBound=false;
                if (errorCode == 2) { // 未绑定手机号
                    phoneText.setText("");
                    phoneActionText.setText("立即绑定");
                } else {
                    Toast.makeText(AccountSecurityActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    /**
     * Only the second button gets a listener; a null callback makes confirming do nothing beyond
     * what ConfirmPopup does itself.
     */
    private void showConfirmDialog(String message, ConfirmCallback confirmCallback) {
        ConfirmPopup popup = new ConfirmPopup(AccountSecurityActivity.this);
        popup.setMessage(message);
        popup.setPaddingLeft(10);
        popup.setPaddingRight(10);
        popup.setFirstButtonText("取消");
        popup.setSecondButtonText("确认");
        popup.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            }
        });
        popup.build();
        popup.show();
    }


    private void findViews() {
        backButton = (ImageView) findViewById(R.id.btnBack_account_security);
        phoneLayout = (LinearLayout) findViewById(R.id.layout_cellphone_number);
        passwordLayout = (LinearLayout) findViewById(R.id.layout_account_password);
        logoutLayout = (LinearLayout) findViewById(R.id.logout_layout);
        phoneActionText = (TextView) findViewById(R.id.phone_handle_text);
        phoneText = (TextView) findViewById(R.id.phone_number);
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, AccountSecurityActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack_account_security://返回按钮
                finish();
                break;
            case R.id.layout_cellphone_number://手机号管理
                handleBoundPhone();
                break;
            case R.id.layout_account_password://设置密码
                startActivity(new Intent(AccountSecurityActivity.this, ChangePasswordActivity.class));
                break;
            case R.id.logout_layout://注销账号
                // When a special course is found, the service dialog replaces the whole
                // cancellation flow.
                boolean isStart = CourseQuery.hasSpecialCourse(this,
                        MyApplication.getStudentId());
                if (isStart) {
                    showLogoutDialog();
                } else {
                    confirmCancelAccount();
                }
                break;
        }
    }

    private void handleBoundPhone() {
        if (isBound==true) { // 显示解除绑定
            // The number currently shown is passed on, so it holds whatever the last lookup wrote.
            RemoveBoundPhoneActivity.launch(this, phoneText.getText().toString());
        } else { // 绑定
            BoundPhoneNumberActivity.start(this);
        }
    }

    private void showLogoutDialog() {
        WeChatServiceDialog wcd = new WeChatServiceDialog(this);
        wcd.showServiceDialog(wcd);
    }

    /**
     * First of three confirmations; each step opens the next only when the previous one is
     * confirmed.
     */
    private void confirmCancelAccount() {
        showConfirmDialog("您确定要注销账号吗？", new ConfirmCallback() {
            @Override
            public void onConfirm() {
                confirmCancelWarning();
            }
        });
    }

    private void confirmCancelWarning() {
        String message = "若注销，将删除您的账号及所有信息，您确定要注销吗？";
        showConfirmDialog(message, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                confirmCancelFinal();
            }
        });
    }

    private void confirmCancelFinal() {
        String message = "注销后您的账号及数据将无法恢复，您确定要注销吗？";
        showConfirmDialog(message, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                showPasswordInput();
            }
        });
    }

    /**
     * The stored password (the MD5 of the typed one) comes from the "data" preferences and is
     * compared locally before cancelUser is called.
     */
    private void showPasswordInput() {
        SharedPrefsHelper helper = new SharedPrefsHelper(this, "data");
        // The value is kept final so the anonymous confirm listener can compare against it.
        final String password = helper.getString2("password");
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_input_password, null);
        // The width is 300dp converted to pixels for this screen; the height wraps the content.
        int width = ScreenUtils.dpToPx(this, 300.0F);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The popup must be focusable so the EditText inside it can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setFocusable(true);
        // The alpha is restored here as well, so closing the popup by touching outside also undims
        // the window.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.setWindowAlpha(AccountSecurityActivity.this, 1f);
            }
        });
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        // Dims the activity to 30% while the popup is shown.
        CommonUtils.setWindowAlpha(AccountSecurityActivity.this, 0.3f);
        // These fields must be bound before setupPasswordDialog, which attaches listeners to them.
        passwordInput = (EditText) popupView.findViewById(R.id.password_account_cancel);
        confirmText = (TextView) popupView.findViewById(R.id.confirm_account_cancel);
        cancelText = (TextView) popupView.findViewById(R.id.cancel_account_cancel);
        setupPasswordDialog(password, popupWindow);
    }

    private void setupPasswordDialog(final String password, final PopupWindow popupWindow) {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty, shorter than 6 characters, then a match with
                // the stored password (one stored by an earlier version is the typed text).
                if ("".equals(passwordInput.getText().toString())) {
                    CommonUtils.showToast(AccountSecurityActivity.this, "密码不能为空");
                } else if (passwordInput.getText().toString().length() < 6) {
                    CommonUtils.showToast(AccountSecurityActivity.this, "密码至少为6位");
                } else if (password.equals(Md5Utils.md5(passwordInput.getText().toString()).toLowerCase())
                        || password.equals(passwordInput.getText().toString())) {
                    // The popup closes before the request; the outcome then comes back only
                    // through showResult.
                    dismissPopup(popupWindow);
                    // The typed text is sent as it is, not its hash.
                    accountService.cancelUser(passwordInput.getText().toString(), new SpeechRecognitionApi.CancelUserCallback() {
                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            showResult("failure");
                        }

                        @Override
                        public void onSuccess(String responseText) {
                            showResult("success");
                        }
                    });
                } else {
                    // Shows the message in red and in plain text, because a password
                    // transformation would mask it as dots.
                    passwordInput.setTextColor(Color.parseColor("#ff6b6b"));
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setText("密码错误请重新输入");
                    passwordError = true;
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popupWindow);
            }
        });

        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only while the error message is showing, so tapping normally keeps the
                // typed text.
                if (passwordError) {
                    passwordInput.setText("");
                    passwordInput.setTextColor(Color.parseColor("#333333"));
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordError = false;
                }
            }
        });
    }

    public void dismissPopup(PopupWindow popupWindow) {
        // Does nothing when the popup is null or already closed, so calling it twice is harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            CommonUtils.setWindowAlpha(AccountSecurityActivity.this, 1f);
        }
    }

    public void showResult(String result) {
        // The result string "success" or "failure" is passed to the dialog to show.
        AccountCancelDialog dialog = AccountCancelDialog.newInstance(result);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setDismissListener(new AccountCancelDialog.DismissListener() {
            @Override
            public void onDismiss() {
                // Runs after either result: pauses the timer, clears the session and opens login
                // with the logout flag set to true.
                stopSessionMonitor();
                MyApplication.setSessionId("");
                LoginActivity.startWithLogout(AccountSecurityActivity.this, true);
            }
        });
    }
}
