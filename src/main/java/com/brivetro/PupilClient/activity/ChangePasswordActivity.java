/*
 * Lets the user change the password by entering the old one and the new one twice. Every edit in
 * any of the three fields reruns validateInputs, which either writes the first problem into the
 * error text and disables submit, or clears the text and enables it. A submit click validates
 * again and calls AccountApi.changePassword behind a spinner the user cannot cancel; on success a
 * dialog opens with the stored username and the new password. The activity is registered with
 * EventBus while it exists, so a ChangePwdShareEvent can switch that dialog to its loading state.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ChangePwdShareEvent;
import com.brivetro.PupilClient.utils.AccountApi;
import com.brivetro.PupilClient.utils.InputValidator;
import com.brivetro.PupilClient.utils.ResultDialogController;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.ypy.eventbus.EventBus;

public class ChangePasswordActivity extends ActivityManager implements View.OnClickListener {

	private Button mSubmitButton;
	private TextView mErrorTextView;
	private TextView mGoMsgTextView;
	private ImageView mOldPswEye, mNewPswEye, mConfirmPswEye;
	private EditText mOldPswEt, mNewPswEt, mNewPswConfirmEt;
	private ImageView mBackIv; // 返回按钮
	/**
	 * Created only after a successful change, so an event that arrives earlier is ignored.
	 */
	private ResultDialogController presenter;

	/**
	 * Checks in a fixed order and stops at the first failure: old empty, new empty, confirmation
	 * empty, mismatch, then InputValidator's rule. For example, with the old field filled and a
	 * new password that differs from its confirmation, the mismatch message shows even if the new
	 * password would also fail the rule.
	 */
	private boolean validateInputs(String oldPsw, String newPsw, String confirmNewPsw) {
		if (TextUtils.isEmpty(oldPsw)) {
			mErrorTextView.setText("原始密码不能为空!");
			mSubmitButton.setEnabled(false);
			mSubmitButton.setPressed(false);
			return false;
		}

		if (TextUtils.isEmpty(newPsw)) {
			mErrorTextView.setText("新的密码不能为空!");
			mSubmitButton.setEnabled(false);
			mSubmitButton.setPressed(false);
			return false;
		}

		if (TextUtils.isEmpty(confirmNewPsw)) {
			mErrorTextView.setText("确认密码不能为空!");
			mSubmitButton.setEnabled(false);
			mSubmitButton.setPressed(false);
			return false;
		}

		if (!newPsw.equals(confirmNewPsw)) {
			mErrorTextView.setText("两次密码不同!");
			mSubmitButton.setEnabled(false);
			mSubmitButton.setPressed(false);
			return false;
		}

		if (!InputValidator.isValidPassword(newPsw)) {
			mErrorTextView.setText(R.string.error_invalid_password);
			mSubmitButton.setEnabled(false);
			mSubmitButton.setPressed(false);
			return false;
		}

		// 通过以上所有判定之后，清空错误提示
		mErrorTextView.setText("");
		// 可以将按钮设置为可点击
		mSubmitButton.setEnabled(true);
		return true;
	}

	/**
	 * The callback captures newPsw so the success dialog can show it.
	 */
	private void submitChange(String oldPsw, String newPsw) {
		// 创建一个ProgressDialog进行加载转圈显示
		final ProgressDialog progressDialog = new ProgressDialog(ChangePasswordActivity.this,
				ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在修改密码中...");
		// The dialog cannot be cancelled, so the screen stays blocked until one of the two
		// callbacks dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		// 调用接口进行操作
		AccountApi rq = new AccountApi();
		rq.changePassword(ChangePasswordActivity.this, oldPsw, newPsw, new AccountApi.ChangePasswordListener() {
			@Override
			public void onError(int errorType, String errorMsg) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The server message appears both as a toast and in the error line; the fields
				// keep their text for another try.
				Toast.makeText(ChangePasswordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				mErrorTextView.setText(errorMsg);
			}

			@Override
			public void onSuccess() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The username is read from the "data" preferences file, not passed in by the
				// caller.
				String username = new SharedPrefsHelper(ChangePasswordActivity.this, "data")
						.getString2("username");
				presenter = new ResultDialogController(ChangePasswordActivity.this);
				presenter.showAccountDialog(username, newPsw, ChangePasswordActivity.this.activityStack);
			}
		});
	}

	private void setListeners() {
		// 这里对输入内容进行判定
		this.mOldPswEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String oldPassword = s.toString();

				// The eye toggle shows only while its field has text.
				if (!TextUtils.isEmpty(oldPassword)) {
					mOldPswEye.setVisibility(View.VISIBLE);
				} else {
					mOldPswEye.setVisibility(View.GONE);
				}

				String newPassword = mNewPswEt.getText().toString();
				String confirmNewPassword = mNewPswConfirmEt.getText().toString();

				validateInputs(oldPassword, newPassword, confirmNewPassword);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// 这里对输入内容进行判定
		this.mNewPswEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					mNewPswEye.setVisibility(View.VISIBLE);
				} else {
					mNewPswEye.setVisibility(View.GONE);
				}

				String newPassword = mNewPswEt.getText().toString();
				String confirmNewPassword = mNewPswConfirmEt.getText().toString();
				String oldPassword = mOldPswEt.getText().toString();

				validateInputs(oldPassword, newPassword, confirmNewPassword);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// 这里对输入内容进行判定
		this.mNewPswConfirmEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String newPassword = mNewPswEt.getText().toString();
				String confirmNewPassword = mNewPswConfirmEt.getText().toString();
				String oldPassword = mOldPswEt.getText().toString();
				if (!TextUtils.isEmpty(s.toString())) {
					mConfirmPswEye.setVisibility(View.VISIBLE);
				} else {
					mConfirmPswEye.setVisibility(View.GONE);
				}

				validateInputs(oldPassword, newPassword, confirmNewPassword);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// 注册按钮的点击事件
		this.mSubmitButton.setOnClickListener(this);
		this.mBackIv.setOnClickListener(this);
		this.mGoMsgTextView.setOnClickListener(this);
		this.mOldPswEye.setOnClickListener(this);
		this.mNewPswEye.setOnClickListener(this);
		this.mConfirmPswEye.setOnClickListener(this);
	}

	private void findViews() {
		this.mOldPswEt = (EditText) findViewById(R.id.activity_change_password_old);
		this.mOldPswEye = (ImageView) findViewById(R.id.imageView_change_old_password_eye);
		this.mNewPswEt = (EditText) findViewById(R.id.activity_change_password_new);
		this.mNewPswEye = (ImageView) findViewById(R.id.imageView_change_new_password_eye);
		this.mNewPswConfirmEt = (EditText) findViewById(R.id.activity_change_password_new_confirm);
		this.mConfirmPswEye = (ImageView) findViewById(R.id.imageView_change_repeat_password_eye);
		this.mSubmitButton = (Button) findViewById(R.id.btn_change_password_submit);
		this.mErrorTextView = (TextView) findViewById(R.id.errorTextView);
		this.mGoMsgTextView = (TextView) findViewById(R.id.textView_change_get_msg);
		this.mBackIv = (ImageView) findViewById(R.id.iv_reback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_change_repeat_password_eye:
			// The selected state means plain text is shown. Swapping the transformation method
			// moves the cursor, so each branch puts it back at the end.
			if (mConfirmPswEye.isSelected()) {
				mConfirmPswEye.setSelected(false);
				mNewPswConfirmEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mNewPswConfirmEt.setSelection(mNewPswConfirmEt.getText().length());
			} else {
				mConfirmPswEye.setSelected(true);
				mNewPswConfirmEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mNewPswConfirmEt.setSelection(mNewPswConfirmEt.getText().length());

			}

			break;
		case R.id.imageView_change_new_password_eye:
			if (mNewPswEye.isSelected()) {
				mNewPswEye.setSelected(false);

				mNewPswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mNewPswEt.setSelection(mNewPswEt.getText().length());
			} else {
				mNewPswEye.setSelected(true);

				mNewPswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mNewPswEt.setSelection(mNewPswEt.getText().length());

			}
			break;

		case R.id.imageView_change_old_password_eye:
			if (mOldPswEye.isSelected()) {
				mOldPswEye.setSelected(false);
				mOldPswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mOldPswEt.setSelection(mOldPswEt.getText().length());
			} else {
				mOldPswEye.setSelected(true);
				mOldPswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mOldPswEt.setSelection(mOldPswEt.getText().length());

			}
			break;

		case R.id.btn_change_password_submit:
			String oldPasswordString = mOldPswEt.getText().toString();
			String newPasswordString = mNewPswEt.getText().toString();
			String confirmPasswordString = mNewPswConfirmEt.getText().toString();
			// Validation runs again on click, so a submit does not depend on the last watcher run
			// alone.
			if (!validateInputs(oldPasswordString, newPasswordString, confirmPasswordString)) {
				return; // 信息不合格
			}
			// 进行提交
			submitChange(oldPasswordString, newPasswordString);
			break;
		case R.id.iv_reback:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_password);
		// Registered here and unregistered in onDestroy, so events reach this screen only while it
		// exists.
		EventBus.getDefault().register(this);
		findViews();
		setListeners();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus finds this method by its name and parameter type and calls it on the main thread.
	 */
	public void onEventMainThread(ChangePwdShareEvent event) {
		if (event!=null&&presenter!=null){
			presenter.showLoadingDialog();
		}
	}
}
