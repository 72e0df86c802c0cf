/*
 * Lets the user set a new password for the mobile number passed in the launch intent, using a
 * new-password field and a confirmation field. Every text change in either field runs
 * validateInputs. That method updates the hint under each field and enables the submit button only
 * when the new password passes InputValidator.isValidPassword and the confirmation matches it.
 * Submitting validates again, shows a blocking progress dialog and calls AccountApi.resetPassword;
 * success opens a ResultDialogController dialog with the username and new password, and failure
 * shows a toast. The activity is registered on EventBus from onCreate to onDestroy, so a
 * ChangePwdShareEvent can switch that result dialog to its loading state.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.AccountInfoBean;
import com.brivetro.PupilClient.entity.ChangePwdShareEvent;
import com.brivetro.PupilClient.utils.AccountApi;
import com.brivetro.PupilClient.utils.InputValidator;
import com.brivetro.PupilClient.utils.ResultDialogController;
import com.ypy.eventbus.EventBus;

public class SettingPasswordActivity extends ActivityManager
        implements TextWatcher, View.OnClickListener {

    private EditText newPasswordInput;
    private ImageView newPasswordToggle;
    private ImageView newPasswordClear;
    private TextView newPasswordError;
    private EditText confirmPasswordInput;
    private ImageView confirmPasswordToggle;
    private ImageView confirmPasswordClear;
    private TextView confirmPasswordError;
    private Button submitButton;
    private ImageView backButton;
    private TextView hintText;
    /**
     * Mobile number read from the "mobile" extra in onCreate and passed unchanged to
     * resetPassword; it is null if the launcher did not supply the extra.
     */
    private String mobile;
    /**
     * Created only after a successful reset and null until then, which is why onEventMainThread
     * checks it before use.
     */
    private ResultDialogController passwordUpdater;

    /**
     * Checks the fields in a fixed order and stops at the first failure: empty new password, new
     * password rejected by isValidPassword, empty confirmation, then mismatch. Each failure
     * disables the submit button and returns false. Only when every check passes are both hints
     * hidden and the button enabled. Example: if the new password is accepted and the confirmation
     * differs by one character, the confirmation hint turns red with the not-match text and the
     * result is false.
     */
    private boolean validateInputs(String mobile, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(newPwd)) {
            newPasswordError.setTextColor(Color.parseColor("#808080"));
            newPasswordError.setText(R.string.profile_password_requirement);
            newPasswordError.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            // Clears any pressed visual state left on the button that has just been disabled.
            submitButton.setPressed(false);
            return false;
        } else {
            if (!InputValidator.isValidPassword(newPwd)) {
                newPasswordError.setTextColor(Color.parseColor("#F63636"));
                newPasswordError.setText(R.string.profile_password_firstInvalid);
                submitButton.setEnabled(false);
                submitButton.setPressed(false);
                return false;
            }
            // The new password is acceptable at this point, so its hint goes back to the grey
            // requirement text before the confirmation is checked.
            newPasswordError.setTextColor(Color.parseColor("#808080"));
            newPasswordError.setText(R.string.profile_password_requirement);
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            confirmPasswordError.setTextColor(Color.parseColor("#808080"));
            confirmPasswordError.setText(R.string.profile_password_pleaseConfirm);
            confirmPasswordError.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            submitButton.setPressed(false);
            return false;
        } else if (!newPwd.equals(confirmPwd)) {
            confirmPasswordError.setTextColor(Color.parseColor("#F63636"));
            confirmPasswordError.setText(R.string.profile_password_notMatch);
            confirmPasswordError.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            submitButton.setPressed(false);
            return false;
        } else {
            newPasswordError.setVisibility(View.INVISIBLE);
            confirmPasswordError.setVisibility(View.INVISIBLE);
            submitButton.setEnabled(true);
        }
        return true;
    }

    /**
     * Shows a progress dialog, then calls resetPassword. Both listener callbacks dismiss the
     * dialog, if it is still showing, before reporting the result.
     */
    private void changePassword(String mobile, String password) {
		// 显示修改密码的进度条
		final ProgressDialog progressDialog = new ProgressDialog(this, 0);
		progressDialog.setMessage("正在修改密码中...");
		// Not cancelable, so the user cannot dismiss the wait with the back key while the request
		// runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
        new AccountApi().resetPassword(this, mobile, password, new AccountApi.AccountInfoListener() {
            @Override
            public void onAccountInfo(AccountInfoBean bean) {
				// 关闭修改密码的进度条
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A null bean still opens the result dialog, with an empty username.
				String username = bean != null ? bean.getUsername() : "";
                passwordUpdater = new ResultDialogController(SettingPasswordActivity.this);
                // Passes the plain new password and the base class's activityStack to the result
                // dialog.
                passwordUpdater.showAccountDialog(username, password, activityStack);
            }

            @Override
            public void onError(int code, String msg) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
                // The server message is shown as it is, and the activity stays open so the user
                // can try again.
                Toast.makeText(SettingPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Entry point for callers; the number is stored in the "mobile" extra that readMobileExtra
     * reads back.
     */
    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, SettingPasswordActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    private void readMobileExtra() {
        mobile = getIntent().getStringExtra("mobile");
    }

    /**
     * Registers this activity as the click handler for the back, submit, clear and toggle views,
     * and as the TextWatcher on both inputs so that each edit triggers validation. When a field
     * gains focus it shows its grey hint plus its clear and toggle icons. When it loses focus the
     * icons are hidden but the hint stays as last set.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        newPasswordInput.addTextChangedListener(this);
        newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPasswordError.setText(R.string.profile_password_requirement);
                    newPasswordError.setTextColor(Color.parseColor("#808080"));
                    newPasswordError.setVisibility(View.VISIBLE);
                    newPasswordToggle.setVisibility(View.VISIBLE);
                    newPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    newPasswordToggle.setVisibility(View.INVISIBLE);
                    newPasswordClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        confirmPasswordInput.addTextChangedListener(this);
        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmPasswordError.setText(R.string.profile_password_pleaseConfirm);
                    confirmPasswordError.setTextColor(Color.parseColor("#808080"));
                    confirmPasswordError.setVisibility(View.VISIBLE);
                    confirmPasswordToggle.setVisibility(View.VISIBLE);
                    confirmPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    confirmPasswordToggle.setVisibility(View.INVISIBLE);
                    confirmPasswordClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        newPasswordClear.setOnClickListener(this);
        confirmPasswordClear.setOnClickListener(this);
        newPasswordToggle.setOnClickListener(this);
        confirmPasswordToggle.setOnClickListener(this);
    }

    /**
     * Looks up every view and sets the explanatory hint. The three bold spans use fixed character
     * offsets into that sentence, so they must be recalculated if the text is edited.
     */
    private void bindViews() {
        newPasswordToggle = (ImageView) findViewById(R.id.iv_password_toggle);
        newPasswordClear = (ImageView) findViewById(R.id.iv_password_clear);
        newPasswordInput = (EditText) findViewById(R.id.et_password_input);
        newPasswordError = (TextView) findViewById(R.id.tv_password_error);
        confirmPasswordToggle = (ImageView) findViewById(R.id.iv_confirmpsw_toggle);
        confirmPasswordClear = (ImageView) findViewById(R.id.iv_confirmpsw_clear);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirmpsw_input);
        confirmPasswordError = (TextView) findViewById(R.id.tv_confirmpsw_error);
        submitButton = (Button) findViewById(R.id.bt_setPsw_Button);
        backButton = (ImageView) findViewById(R.id.iv_setPsw_Back);
        hintText = (TextView) findViewById(R.id.tv_setPsw_explain);
        SpannableString ss = new SpannableString("绑定手机号后才能使用此功能，请您登录后在“我的”→“设置”→“账号安全”中正确填写您的手机号。");
        ss.setSpan(new StyleSpan(Typeface.BOLD), 21, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 26, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 31, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(ss);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs full validation after every edit in either field, so the submit button's enabled state
     * follows the current text; the return value is not needed here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        validateInputs(mobile, newPasswordInput.getText().toString(),
                confirmPasswordInput.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_clear:
                // Setting the text fires afterTextChanged, which validates again and so disables
                // the submit button.
                newPasswordInput.setText("");
                break;
            case R.id.iv_confirmpsw_clear:
                confirmPasswordInput.setText("");
                break;
            // The toggle's selected state records the current mode. When it is selected, the input
            // gets the text-class password type and the toggle is deselected; otherwise the input
            // type is set to the password variation alone and the toggle is selected.
            case R.id.iv_password_toggle:
                if (newPasswordToggle.isSelected() == true) {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordToggle.setSelected(false);
                } else {
                    newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordToggle.setSelected(true);
                }
                break;
            case R.id.iv_confirmpsw_toggle:
                if (confirmPasswordToggle.isSelected() == true) {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordToggle.setSelected(false);
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordToggle.setSelected(true);
                }
                break;
            case R.id.bt_setPsw_Button:
                // On submit the fields are read fresh and validated again; the request is sent
                // only when validation returns true.
                String mobile = this.mobile;
                String newPwd = this.newPasswordInput.getText().toString();
                String confirmPwd = this.confirmPasswordInput.getText().toString();
                if (validateInputs(mobile, newPwd, confirmPwd)) {
                    changePassword(mobile, newPwd);
                }
                break;
            case R.id.iv_setPsw_Back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        // Registration must happen before any ChangePwdShareEvent is posted for onEventMainThread
        // to receive it, and it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        bindViews();
        // Runs after bindViews, and bindListeners runs last, because the listeners need every view
        // field to be assigned.
        readMobileExtra();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers ChangePwdShareEvent here on the main thread; nothing happens until a
     * successful reset has created passwordUpdater.
     */
    public void onEventMainThread(ChangePwdShareEvent event) {
        if (event != null && passwordUpdater != null) {
            passwordUpdater.showLoadingDialog();
        }
    }
}
