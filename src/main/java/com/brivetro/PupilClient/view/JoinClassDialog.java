/*
 * Handles joining a class by its class code. In apply mode the user types a code, looks up the
 * teacher behind it and applies; in revoke mode the dialog shows a pending application that can be
 * withdrawn. setup loads the layout, finds the views, sets the mode (0 to apply, 1 to revoke) and
 * the caller's class code, then binds the listeners. classFound records whether the current code
 * was confirmed by a lookup: queryClass, text edits and a successful revoke change it, and
 * updateActionBackground reflects it on the action button. Results go out through three listeners:
 * ResultListener for apply outcomes, SuccessListener after a revoke, and SwitchListener when the
 * pupil asks to move to another class.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.request.ClassApplyRequest;
import com.brivetro.PupilClient.request.RevokeJoinClassRequest;
import com.brivetro.PupilClient.request.TeacherQueryRequest;
import com.brivetro.PupilClient.utils.ImageSaver;
import com.brivetro.PupilClient.utils.KeyboardUtils;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.utils.share.WeChatShare;

/**
 * Built through the one-argument constructor and then setup; the view fields are null until setup
 * runs.
 */
public class JoinClassDialog extends Dialog {
    private Context context;
    private ResultListener resultListener;
    private SuccessListener successListener;
    private Bitmap qrBitmap;

    /**
     * 0 shows the code entry and the apply button; 1 shows the pending application with a revoke
     * button.
     */
    private int mode = 0;
    /**
     * True only after a lookup succeeds and before the input changes again. joinClass refuses
     * while it is false.
     */
    private boolean classFound = false;
    private SwitchListener switchListener;
    private WeChatShare weChatShare;

    private LinearLayout headerLayout;
    private LinearLayout applyLayout;
    private EditText codeInput;
    private TextView queryButton;
    private TextView notFoundText;
    private TextView cancelText;
    private LinearLayout infoLayout;
    private TextView teacherNameText;
    private TextView classCodeLabel;
    private TextView actionButton;
    private LinearLayout bottomLayout;
    private TextView shareButton;
    private ImageView closeButton;

    public JoinClassDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    /**
     * The code used by apply and revoke. It is set from the input when the query button is pressed
     * and replaced by the code the lookup returns.
     */
    private String classCode;

    /**
     * On success the info panel shows the returned code and teacher name and the button lights up.
     * On failure the panel turns INVISIBLE, which keeps its space, and the not-found text and a
     * toast appear.
     */
    private void queryClass(String code) {

        TeacherQueryRequest query = new TeacherQueryRequest(this.context);
        query.queryTeacher(code, new TeacherQueryRequest.TeacherListener() {
            @Override
            public void onTeacherFound(String code, String teacherName) {
                classFound = true;
                notFoundText.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                classCode = code;
                updateActionBackground();
                classCodeLabel.setText("班级码 " + classCode);
                teacherNameText.setText(teacherName);
            }

            @Override
            public void onError(int errorCode, String message) {
                classFound = false;
                notFoundText.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.INVISIBLE);
                updateActionBackground();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Revokes using classCode, which setup sets to the pending code in mode 1. On success the
     * dialog returns to apply mode: the input is shown, the button is relabelled, pendingCode is
     * cleared so the next press goes straight to joinClass, and successListener is told. On
     * failure only a toast appears and the state is kept.
     */
    private void cancelApplication() {
        RevokeJoinClassRequest revokeRequest = new RevokeJoinClassRequest(this.context);
        revokeRequest.revokeJoinClass(classCode, new RevokeJoinClassRequest.Callback2() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                cancelText.setVisibility(View.GONE);
                applyLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.INVISIBLE);
                actionButton.setText("申请加入");
                classFound = false;
                updateActionBackground();
                pendingCode = null;
                mode = 0;
                if (successListener != null) {
                    successListener.onSuccess();
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(context, "撤销申请失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindListeners(final JoinClassDialog dialog) {
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode 0: a non-empty pendingCode means the pupil already has a class. Choosing a
                // different code asks switchListener to switch; choosing the same code only shows
                // a toast. With no code queried yet, joinClass() refuses.
                if (mode == 0) {
                    KeyboardUtils.hideKeyboard(v);
                    if (!TextUtils.isEmpty(pendingCode) && classCode != null) {
                        if (!classCode.equals(pendingCode)) {
                            if (switchListener != null) {
                                switchListener.onSwitch(true);
                            }
                        } else {
                            Toast.makeText(context, "您当前已在此班级！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        joinClass();
                    }
                } else if (mode == 1) {
                    // In mode 1 the same button withdraws the pending application.
                    cancelApplication();
                }
            }
        });
        this.queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so surrounding spaces do not change the code sent to the
                // lookup.
                classCode = codeInput.getText().toString().trim();
                queryClass(classCode);
            }
        });
        this.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates the last lookup: the button dims and the info panel hides
                // until the code is queried again.
                classFound = false;
                updateActionBackground();
                notFoundText.setVisibility(View.GONE);
                infoLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Repeat taps reported to onFastClick are ignored.
        this.shareButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                // Shares the QR bitmap through WeChat when it is installed; otherwise the bitmap
                // is saved to the gallery.
                if (weChatShare != null && weChatShare.isWeChatInstalled()) {
                    weChatShare.shareImageBitmap(qrBitmap);
                } else {
                    ImageSaver.saveBitmapToGallery(context, qrBitmap);
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called after every change to classFound, so the button's look shows whether applying is
     * allowed.
     */
    private void updateActionBackground() {
        if (classFound) {
            actionButton.setBackgroundResource(R.drawable.shape_button_classapply_submit_light);
        } else {
            actionButton.setBackgroundResource(R.drawable.shape_button_classapply_submit_dark);
        }
    }

    public interface ResultListener {
        void onJoined();

        void onError(int code, String message);
    }

    public interface SuccessListener {
        void onSuccess();
    }

    /**
     * onSwitch receives true when the pupil picks a code different from pendingCode.
     */
    public interface SwitchListener {
        void onSwitch(boolean isSwitching);
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setSuccessListener(SuccessListener listener) {
        this.successListener = listener;
    }

    /**
     * The class code the caller passed to setup; cleared after a successful revoke.
     */
    private String pendingCode;

    /**
     * Views are looked up through this instance's findViewById, so the dialog argument must be
     * this same object. show() runs before the visibility changes below. Back and outside touches
     * do not close the dialog; only the close button dismisses it.
     */
    public JoinClassDialog setup(int type, String classCode, final JoinClassDialog dialog) {
        dialog.setContentView(R.layout.main_classmanager);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        this.mode = type;
        this.pendingCode = classCode;
        Window window = dialog.getWindow();
        // A transparent window background lets only the layout's own shapes show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.headerLayout = (LinearLayout) findViewById(R.id.main_editview);
        this.applyLayout = (LinearLayout) findViewById(R.id.main_editview_submit);
        this.codeInput = (EditText) findViewById(R.id.main_class_code);
        this.queryButton = (TextView) findViewById(R.id.main_check);
        this.notFoundText = (TextView) findViewById(R.id.class_not_found);
        this.cancelText = (TextView) findViewById(R.id.main_reject_text);
        this.infoLayout = (LinearLayout) findViewById(R.id.class_information);
        this.teacherNameText = (TextView) findViewById(R.id.main_teacher_name);
        this.classCodeLabel = (TextView) findViewById(R.id.main_class_text);
        this.actionButton = (TextView) findViewById(R.id.main_submit);
        this.bottomLayout = (LinearLayout) findViewById(R.id.main_share_view);
        ImageView qrImage = (ImageView) findViewById(R.id.my_share_img);
        this.shareButton = (TextView) findViewById(R.id.main_share_code);
        this.closeButton = (ImageView) findViewById(R.id.my_close);
        dialog.show();
        this.headerLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.GONE);
        if (this.mode == 0) {
            this.applyLayout.setVisibility(View.VISIBLE);
            this.cancelText.setVisibility(View.GONE);
            this.actionButton.setText("申请加入");
        } else if (this.mode == 1) {
            this.applyLayout.setVisibility(View.GONE);
            this.cancelText.setVisibility(View.VISIBLE);
            // In mode 1 the pending code is looked up at once, which fills in the teacher name and
            // lights the button.
            this.classCode = classCode;
            queryClass(classCode);
            this.actionButton.setText("撤销申请");
        }
        bindListeners(dialog);
        return dialog;
    }

    /**
     * Public, so callers can submit directly, but a successful lookup is still required first.
     * Outcomes go to resultListener, and failures are reported with code 1.
     */
    public void joinClass() {
        if (!classFound) {
            Toast.makeText(context, "请先查询班级码", Toast.LENGTH_SHORT).show();
            return;
        }
        ClassApplyRequest classApplyRequest = new ClassApplyRequest(context);
        classApplyRequest.submit(1, classCode, new ClassApplyRequest.ClassApplyCallback() {
            @Override
            public void onSuccess() {
                if (resultListener != null) {
                    resultListener.onJoined();
                }
            }

            @Override
            public void onError(String message) {
                if (resultListener != null) {
                    resultListener.onError(1, message);
                }
            }
        });
    }

    /**
     * Private; callers use the one-argument constructor, which applies the MyDialog style.
     */
    private JoinClassDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
}
