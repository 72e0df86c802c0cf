/*
 * Dialog form for a student's name, grade, textbook version and phone. showDialog fills the fields
 * from values cached per student id, falling back to the given name and a grade label. It then
 * attaches watchers that show an error as soon as a typed field becomes empty. The submit button
 * runs the full validation and, only if it passes, calls submit with the key saved by showDialog.
 * Grade is picked from a list and is never validated.
 */
package com.brivetro.PupilClient.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;

import java.util.regex.Pattern;

public class StudentInfoDialog extends Dialog {

    private EditText nameEdit;
    private TextView nameError;
    private TextView gradeText;
    private EditText versionEdit;
    private TextView versionError;
    private EditText phoneEdit;
    private TextView phoneError;
    private TextView submitButton;
    private ImageView closeButton;
    /**
     * Saved by showDialog and passed to submit when the submit button is tapped.
     */
    private String pendingKey;
    /**
     * Preferences scoped by the student id read when the dialog was built.
     */
    private SharedPrefsHelper cacheStore;
    /**
     * One builder is reused; each grade tap replaces its items and click listener before showing.
     */
    private AlertDialog.Builder gradeDialogBuilder;
    /**
     * Only grades one to nine can be picked, while gradeLabel can also produce the three
     * senior-grade labels; a picked index i maps straight into this array.
     */
    private String[] gradeOptions = {"一年级","二年级","三年级","四年级","五年级","六年级","七年级",
            "八年级","九年级"};
    /**
     * Delegates to the private constructor with the transparent window style.
     */
    public StudentInfoDialog(Context context) {
        this(context, R.style.transparentWindowStyle);
    }

    /**
     * Pattern.matches compiles the regex itself and needs the whole input to match. It accepts
     * ASCII letters, digits, underscore and CJK ideographs U+4E00 to U+9FA5, so spaces and
     * punctuation fail.
     */
    private boolean matchesNamePattern(String input) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
        return pattern.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$", input);
    }

    /**
     * Length is counted in UTF-16 units, which for the accepted characters equals the character
     * count: a two-character Chinese name passes, and a single letter fails.
     */
    private boolean isValidName(String input) {
        return !TextUtils.isEmpty(input) && input.length() >= 2 && input.length() <= 20
                && matchesNamePattern(input);
    }

    /**
     * Maps "1" to "12" to grade labels; any other value, including null, gives "", because
     * "1".equals(null) is false.
     */
    private String gradeLabel(String grade) {
        return "1".equals(grade) ? "一年级"
                : "2".equals(grade) ? "二年级"
                : "3".equals(grade) ? "三年级"
                : "4".equals(grade) ? "四年级"
                : "5".equals(grade) ? "五年级"
                : "6".equals(grade) ? "六年级"
                : "7".equals(grade) ? "七年级"
                : "8".equals(grade) ? "八年级"
                : "9".equals(grade) ? "九年级"
                : "10".equals(grade) ? "高一"
                : "11".equals(grade) ? "高二"
                : "12".equals(grade) ? "高三" : "";
    }


    /**
     * Must run after showDialog has looked up the views, because every field used here is null
     * before that. The watchers check emptiness only, while format checks happen in
     * validateInputs.
     */
    private void bindListeners() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    nameError.setVisibility(View.VISIBLE);
                    nameError.setText("请输入姓名！");
                } else {
                    nameError.setVisibility(View.GONE);
                }
            }
        });

        gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking an item writes its label into gradeText; nothing else is updated.
                gradeDialogBuilder.setItems(gradeOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        gradeText.setText(gradeOptions[i]);
                    }
                }).show(); // 显示选项列表
            }
        });

        versionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(versionEdit.getText().toString())) {
                    versionError.setVisibility(View.VISIBLE);
                    versionError.setText("请输入教材版本！");
                } else {
                    versionError.setVisibility(View.GONE);
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    phoneError.setVisibility(View.VISIBLE);
                    phoneError.setText("请输入联系方式！");
                } else {
                    phoneError.setVisibility(View.GONE);
                }
            }
        });

        // submit runs only when every check in validateInputs passes.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    submit(pendingKey);
                }
            }
        });

        // Closing discards the typed values; nothing is cached here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void submit(String key) {
        String userName = nameEdit.getText().toString();
        String grade = gradeText.getText().toString();
        String version = versionEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
    }

    /**
     * Checks the name, then the version, then the phone, and stops at the first failure. For
     * example, with an empty name and an empty phone, only the name error is set, and the phone
     * error keeps its earlier state. Phone format is decided by InputValidator.isValidPhone.
     */
    public boolean validateInputs() {
        // 检查姓名
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameError.setVisibility(View.VISIBLE);
            nameError.setText("请输入姓名！");
            return false;
        } else if (!isValidName(nameEdit.getText().toString())) {
            nameError.setVisibility(View.VISIBLE);
            nameError.setText("姓名格式有误！");
            return false; // 姓名格式不正确
        } else {
            nameError.setVisibility(View.GONE);
        }

        // 检查教材版本
        if (TextUtils.isEmpty(versionEdit.getText().toString())) {
            versionError.setVisibility(View.VISIBLE);
            versionError.setText("请输入教材版本！");
            return false; // 教材版本不能为空
        } else {
            versionError.setVisibility(View.GONE);
        }

        // 检查联系方式
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            phoneError.setVisibility(View.VISIBLE);
            phoneError.setText("请输入联系方式！");
            return false; // 联系电话不能为空
        } else if (!InputValidator.isValidPhone(phoneEdit.getText().toString())) {
            phoneError.setVisibility(View.VISIBLE);
            phoneError.setText("联系方式格式有误！");
            return false; // 电话格式不正确
        } else {
            phoneError.setVisibility(View.GONE);
        }
        return true; // 所有验证通过
    }


    /**
     * Views are looked up on this instance, not on the dialog argument, so callers must pass this
     * same instance. Cached values take precedence over customerName and starName, and version and
     * phone have no fallback.
     */
    public StudentInfoDialog showDialog(String key, String customerName, String starName, StudentInfoDialog dialog) {
        // The layout must be set before the findViewById calls below, or they return null.
        dialog.setContentView(R.layout.apply_info_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        pendingKey = key;
        nameEdit = findViewById(R.id.et_customer_name);
        nameError = findViewById(R.id.tv_name_tip);
        gradeText = findViewById(R.id.tv_grade);
        versionEdit = findViewById(R.id.et_textbook_version);
        versionError = findViewById(R.id.tv_version_tip);
        phoneEdit = findViewById(R.id.et_contact);
        phoneError = findViewById(R.id.tv_contact_tip);
        closeButton = findViewById(R.id.close_apply_info_dialog);
        submitButton = findViewById(R.id.tv_submit_apply_info);

        if (!TextUtils.isEmpty(cacheStore.getString2("apply_name"))) {
            nameEdit.setText(cacheStore.getString2("apply_name"));
        } else {
            nameEdit.setText(customerName);
        }
        // starName is treated as a grade number string; an unknown value gives an empty label.
        String gradeStr = gradeLabel(starName);
        if (!TextUtils.isEmpty(cacheStore.getString2("apply_grade"))) {
            gradeText.setText(cacheStore.getString2("apply_grade"));
        } else {
            gradeText.setText(gradeStr);
        }
        if (!TextUtils.isEmpty(cacheStore.getString2("apply_version"))) {
            versionEdit.setText(cacheStore.getString2("apply_version"));
        }
        if (!TextUtils.isEmpty(cacheStore.getString2("apply_phone"))) {
            phoneEdit.setText(cacheStore.getString2("apply_phone"));
        }

        // Attached after the fields are prefilled, so setText on empty cached values does not
        // trigger the "empty field" errors.
        bindListeners();

        dialog.show();
        return dialog;
    }

    public interface DialogResultListener {
    }

    public void setListener(DialogResultListener listener) {
        // no-op
    }


    /**
     * The student id is read once here, so the cache key does not follow a later change of
     * student.
     */
    private StudentInfoDialog(Context context, int i) {
        super(context, i);
        gradeDialogBuilder = new AlertDialog.Builder(context);
        cacheStore = new SharedPrefsHelper(context, MyApplication.getStudentId()+"");
    }
}
