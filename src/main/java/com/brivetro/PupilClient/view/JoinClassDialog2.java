/*
 * A dialog for finding a class by its class code and then applying to join, withdrawing an
 * application, or joining directly. initAndShow must be called first. It sets the layout, looks up
 * the views, shows the dialog, reads the class's current status and binds the listeners. In mode 0
 * it uses the student-id-based queryTeacher, joinClass and revokeJoinClass calls; any other mode
 * uses fetchOutsideTeacherInfo and joinOutsideClass. classFound gates the submit button: a
 * successful lookup sets it, and editing the code or a successful withdrawal clears it. Outcomes
 * go to the optional JoinActionListener, JoinResultListener and JoinCancelListener.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ClassInfo;
import com.brivetro.PupilClient.entity.JoinClassBean;
import com.brivetro.PupilClient.utils.KeyboardUtils;
import com.brivetro.PupilClient.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入班级弹窗
 */
public class JoinClassDialog2 extends Dialog {
    /**
     * 0 selects the student-id request path, with status handling and withdrawal; any other value
     * selects the direct join path.
     */
    private int mode = 0;
    private ClassInfo classInfo;
    private ImageView closeButton;
    private EditText classCodeInput;
    private TextView searchButton;
    private TextView notFoundText;
    private RelativeLayout infoLayout;
    private TextView classCodeText;
    private TextView teacherText;
    private TextView submitButton;
    private RelativeLayout applyLayout;
    private RelativeLayout cancelLayout;
    private Context context;
    private JsonUtils requestClient;
    private JoinActionListener joinListener;
    private JoinResultListener resultListener;
    private JoinCancelListener cancelListener;
    /**
     * Set from the first token of the latest lookup result, and sent by every submit action.
     */
    private String classCode;
    /**
     * Second token of the lookup result; it is stored but not read in this class.
     */
    private String extraInfo;
    private boolean classFound = false;// 是否查找到班级
    /**
     * Copied from classInfo in mode 0. 1 means an application is pending, so the button withdraws
     * it. 2, 4 and 6 take a separate branch in onActionClicked, and any other value applies to
     * join.
     */
    private int status = 0;

    public JoinClassDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestClient = new JsonUtils(context);
    }

    public void setJoinListener(JoinActionListener listener) {
        this.joinListener = listener;
    }

    public void setResultListener(JoinResultListener listener) {
        this.resultListener = listener;
    }

    public void setCancelListener(JoinCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * 按班级码提交加入
     *
     * @param classCode
     */
    private void submitJoin(String classCode) {
        // Success is reported as onJoined with the current mode and a null bean; errors keep the
        // server's code and message.
        requestClient.joinOutsideClass(classCode, new JsonUtils.JoinOutsideCallback() {
            @Override
            public void onSuccess() {
                if (resultListener != null) {
                    resultListener.onJoined(mode, null);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (resultListener != null) {
                    resultListener.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Close dismisses the passed dialog, which is the same instance that initAndShow set up.
     */
    private void bindListeners(JoinClassDialog2 dialog) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before acting, so toasts and layout changes are not
                // covered by it.
                KeyboardUtils.hideKeyboard(view);
                onActionClicked();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryClass(classCodeInput.getText().toString().trim());
            }
        });
        classCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit makes the earlier lookup stale, so the code must be searched again
                // before submit will act.
                classFound = false;
                updateActionBackground();
                notFoundText.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Without a successful lookup, the only effect is a toast.
     */
    private void onActionClicked() {
        if (!classFound) {
            Toast.makeText(context, "请先查询班级码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode == 0) {
            if (status == 1) {// 待审核状态，点击则是取消申请
                cancelApplication(classCode);
            } else if (status == 2 || status == 4 || status == 6) {
                // Compares the looked-up code with the teacher id of the class in classInfo, as
                // strings: teacher id 1024 becomes "1024". On a match the user is told they are
                // already in that class; otherwise the JoinActionListener is asked to act.
                if (classCode.equals("" + classInfo.getBean().getTeacher_id())) {
                    Toast.makeText(context, "您当前已在此班级！", Toast.LENGTH_LONG).show();
                } else {
                    if (joinListener != null) {
                        joinListener.onActionRequested(true);
                    }
                }
            } else {
                // 申请加入
                applyToJoin();
            }
        } else {
            submitJoin(classCode);
        }
    }

    /**
     * 根据班级码查询
     *
     * @param text 班级码
     */
    private void queryClass(String text) {
        // Both paths treat the result text the same way. It is split on whitespace and needs at
        // least two tokens. The first token is parsed as an int and turned back into text, so
        // "007" becomes "7". If the first token is empty (text starting with whitespace),
        // classCode keeps its earlier value. The teacher line is the full text with every
        // occurrence of classCode removed.
        if (mode == 0) {
            requestClient.queryTeacher(String.valueOf(MyApplication.getStudentId()), text, new JsonUtils.TeacherCallback() {
                @Override
                public void onSuccess(String content) {
                    //查询成功
                    Log.e("msg", "result = " + content);
                    classFound = true;
                    notFoundText.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    updateActionBackground();
                    String[] strings = content.split("\\s+");
                    if (!TextUtils.isEmpty(strings[0])) {
                        classCode = "" + Integer.parseInt(strings[0]);
                    }
                    extraInfo = strings[1];
                    classCodeText.setText("班级码 " + classCode);
                    String s = content.replace(classCode, "");
                    teacherText.setText(s);
                }

                @Override
                public void onError(String msg) {
                    //查询失败
                    classFound = false;
                    notFoundText.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);
                    updateActionBackground();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Used in any non-zero mode. The parsing mirrors the mode 0 branch, but errors carry a
            // numeric code.
            requestClient.fetchOutsideTeacherInfo(text, new JsonUtils.OutsideTeacherCallback() {
                @Override
                public void onSuccess(String content) {
                    Log.e("msg", "result = " + content);
                    classFound = true;
                    notFoundText.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    updateActionBackground();
                    String[] strings = content.split("\\s+");
                    if (!TextUtils.isEmpty(strings[0])) {
                        classCode = "" + Integer.parseInt(strings[0]);
                    }
                    extraInfo = strings[1];
                    classCodeText.setText("班级码 " + classCode);
                    String s = content.replace(classCode, "");
                    teacherText.setText(s);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    //查询失败
                    classFound = false;
                    notFoundText.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);
                    updateActionBackground();
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 申请加入班级--取消申请
     *
     * @param classCode 班主任ID
     */
    private void cancelApplication(String classCode) {
        // On success, the dialog returns to its apply state. classFound is cleared, status 0 is
        // written back into classInfo so a later refreshState reads it, and mode is forced to 0.
        // Failures only show a toast.
        requestClient.revokeJoinClass(classCode, new JsonUtils.RevokeJoinCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                cancelLayout.setVisibility(View.GONE);
                applyLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
                submitButton.setText("申请加入");
                classFound = false;
                updateActionBackground();
                status = 0;
                classInfo.getBean().setStatus(status);
                mode = 0;
                if (cancelListener != null) {
                    cancelListener.onSuccess();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends teacher_id as the looked-up classCode, user_id as the current student id, and status
     * "1". Failures are reported with the fixed code 1, because this callback supplies only a
     * message.
     */
    public void applyToJoin() {
        Map<String, String> map = new HashMap<>();
        map.put("teacher_id", classCode);
        map.put("user_id", String.valueOf(MyApplication.getStudentId()));
        map.put("status", String.valueOf(1));
        requestClient.joinClass(String.valueOf(MyApplication.getStudentId()), map, new JsonUtils.JoinClassCallback() {
            @Override
            public void onSuccess(JoinClassBean joinClassBean) {
                if (resultListener != null) {
                    resultListener.onJoined(mode, joinClassBean);
                }
            }

            @Override
            public void onError(String msg) {
                if (resultListener != null) {
                    resultListener.onError(1, msg);
                }
            }
        });
    }

    /**
     * The blue outline marks the button as usable after a successful lookup; the other drawable is
     * used whenever classFound is false.
     */
    private void updateActionBackground() {
        if (classFound) {
            submitButton.setBackgroundResource(R.drawable.shape_bg_stroke_blue);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_bg_stroke_blue4);
        }
    }

    //判断当前班级所加的状态
    private void refreshState() {
        if (mode == 0) {
            status = classInfo.getBean().getStatus();
            if (status == 2 || status == 4 || status == 6) {
                applyLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                submitButton.setText("申请加入");
            } else if (status == 1) {//审核中
                String code = "" + classInfo.getBean().getTeacher_id();
                applyLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.VISIBLE);
                queryClass(code);
                submitButton.setText("撤销申请");
            } else {
                applyLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                submitButton.setText("申请加入");
            }
        }
    }

    /**
     * The views are looked up on this instance while the layout is set on the passed dialog, so
     * callers are expected to pass this same instance. The dialog is shown before refreshState so
     * that a pending application's lookup can update visible views.
     */
    public JoinClassDialog2 initAndShow(ClassInfo classInfo, int mode, JoinClassDialog2 dialog) {
        dialog.setContentView(R.layout.dialog_join_class2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        this.mode = mode;
        this.classInfo = classInfo;
        // With a transparent window background, only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LinearLayout container = findViewById(R.id.join_class_container);
        closeButton = findViewById(R.id.class_close);
        classCodeInput = findViewById(R.id.et_class_code);
        searchButton = findViewById(R.id.btn_search);
        notFoundText = findViewById(R.id.tv_notfound);
        infoLayout = findViewById(R.id.rl_info);
        classCodeText = findViewById(R.id.code);
        teacherText = findViewById(R.id.class_name_join);
        submitButton = findViewById(R.id.btn_submit);
        applyLayout = findViewById(R.id.rl_apply);
        cancelLayout = findViewById(R.id.rl_cancel);
        dialog.show();
        refreshState();
        bindListeners(dialog);
        return dialog;
    }

    public interface JoinActionListener {
        /**
         * This class only ever passes true.
         */
        void onActionRequested(boolean gotoMyClass);
    }

    public interface JoinResultListener {
        void onJoined(int mode, JoinClassBean bean);

        /**
         * The code is the server's code from the direct join path, or 1 for a joinClass failure.
         */
        void onError(int d, String msg);
    }

    public interface JoinCancelListener {
        void onSuccess();
    }
}
