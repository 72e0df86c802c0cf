/*
 * Edits an email address passed in by the caller and returns the trimmed new address under the key
 * email. initData fills the field, moves the cursor to the end, focuses it and schedules the soft
 * keyboard. A text watcher then shows the save button only for a changed, non-empty value and
 * shows the clear button only for non-empty text. Save checks the text with isValidEmail and
 * either returns it or shows a toast and stays.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditEmailActivity extends ActivityManager {
    private ImageView img_back, img_del;
    private EditText et_email;
    private TextView tv_save;
    private String oldEmail;

    private void initView() {
        img_back = findViewById(R.id.image_back);
        img_del = findViewById(R.id.image_delete);
        et_email = findViewById(R.id.et_email);
        tv_save = findViewById(R.id.tv_save);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_email.setText("");
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid text never reaches the caller, because the method returns before a
                // result is set.
                if (!isValidEmail(et_email.getText().toString().trim())){
                    Toast.makeText(EditEmailActivity.this,"请输入正确的邮箱格式",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("email", et_email.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // oldEmail is the baseline, so typing the original address again hides save.
                if (!oldEmail.equals(et_email.getText().toString().trim()) &&
                        !"".equals(et_email.getText().toString().trim()) ) {
                    tv_save.setVisibility(View.VISIBLE);
                } else {
                    tv_save.setVisibility(View.GONE);
                }

                // 邮箱的编辑框内容为空时，清空按钮不可见
                if (TextUtils.isEmpty(et_email.getText().toString().trim())) {
                    img_del.setVisibility(View.GONE);
                } else {
                    img_del.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        oldEmail = getIntent().getStringExtra("email");
        et_email.setText(oldEmail);
        et_email.setSelection(et_email.getText().length());
        //光标默认在最后，并获取焦点
        et_email.setFocusable(true);
        et_email.setFocusableInTouchMode(true);
        et_email.requestFocus();
        //延迟300毫秒弹出软键盘
        Timer timer = new Timer();
        // TimerTask.run executes on the Timer's own background thread, not on the main thread.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_email.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_email, 0);
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_email);

        // initData runs before initEvent, so filling in the original address does not trigger the
        // watcher.
        initView();
        initData();
        initEvent();
    }
    public boolean isValidEmail(String email) {
        boolean isValid = false;

        String expression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\" +
                ".)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
