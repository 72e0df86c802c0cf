/*
 * A full-screen dialog that collects a username and password and passes them, together with a
 * caller-supplied account id, to a listener. onCreateView inflates the layout, binds the views and
 * then attaches the click and text listeners. The confirm button runs submit, which either shows
 * an inline error or calls the listener; cancel only dismisses the dialog. Typing in either field
 * hides the error again. The caller sets the listener and account id, calls showDialog, and can
 * later call showError or dismissDialog once it has a result.
 */
package com.brivetro.PupilClient.fragment.login;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.brivetro.PupilClient.R;

public class LoginDialog extends DialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * Used as the fragment tag in showDialog.
     */
    private static final String TAG = LoginDialog.class.getSimpleName();

    private TextView cancelText;
    private Button confirmButton;
    private EditText usernameInput;
    private EditText passwordInput;

    private TextView errorText;

    /**
     * Optional; while it is null, a valid submit does nothing.
     */
    private LoginListener listener;
    /**
     * Passed back unchanged in onSubmit; it stays null unless setAccountId runs first.
     */
    private String accountId;

    /**
     * The username is checked before the password, so with both fields empty only the username
     * message appears. Both values are trimmed only when they are handed to the listener.
     */
    private void submit() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (!TextUtils.isEmpty(username)) {
            if (!TextUtils.isEmpty(password)) {
                if (listener != null) {
                    listener.onSubmit(accountId, username.trim(), password.trim());
                }
            } else {
                showError("请输入密码");
            }
        } else {
            showError("请输入用户名");
        }
    }

    private void bindListeners() {
        cancelText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        usernameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
    }

    private void bindViews(View view) {
        cancelText = (TextView) view.findViewById(R.id.cancel);
        confirmButton = (Button) view.findViewById(R.id.confirm);
        usernameInput = (EditText) view.findViewById(R.id.username);
        passwordInput = (EditText) view.findViewById(R.id.password);
        errorText = (TextView) view.findViewById(R.id.error);
    }

    /**
     * Empty or null text hides the error with INVISIBLE, which keeps its space in the layout.
     * Before onCreateView has bound errorText, the call does nothing.
     */
    public void showError(String error) {
        if (errorText != null && !TextUtils.isEmpty(error)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(error);
        } else {
            if (errorText != null) {
                errorText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, and the super call sets it,
        // so this line has to come first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent background combined with a MATCH_PARENT layout lets the inflated layout
        // fill the whole window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.cancel: {
                dismissDialog();
                break;
            }
            case R.id.confirm: {
                submit();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_login_dialog, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in either field clears an error that is being shown.
        showError("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void showDialog(AppCompatActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }


    /**
     * Receives the account id and the trimmed username and password from submit.
     */
    public interface LoginListener {

        void onSubmit(String account, String username, String password);
    }

}
