/*
 * Runs a multi-step account recovery screen: one layout at a time is made visible, and the step
 * field records which stage is showing. The user enters a phone number, then identifies the
 * account by name and by a chain of region, school, grade/class and teacher pickers. The search
 * result picks the next stage: name confirmation, an outside-class list, a date check or a
 * dynamic-code check, each submitted through AccountApi2 callbacks. The successful paths end in
 * loadAccountInfo, which fetches the username, starts a five-minute session timer and offers a
 * password reset guarded by codeExpired. All requests share one non-cancelable progress dialog
 * that every callback branch must dismiss.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.FindOutsideAdapter;
import com.brivetro.PupilClient.entity.AccountInfoBean;
import com.brivetro.PupilClient.entity.AccountResultBean;
import com.brivetro.PupilClient.entity.ChangePwdShareEvent;
import com.brivetro.PupilClient.entity.FindOutsideBean;
import com.brivetro.PupilClient.utils.AccountApi;
import com.brivetro.PupilClient.utils.AccountApi2;
import com.brivetro.PupilClient.utils.DensityUtils;
import com.brivetro.PupilClient.utils.InputValidator;
import com.brivetro.PupilClient.utils.KeyboardUtils;
import com.brivetro.PupilClient.utils.ResultDialogController;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.AreaPickerDialog2;
import com.brivetro.PupilClient.view.ChoiceDialog;
import com.brivetro.PupilClient.view.CityPickerDialog;
import com.brivetro.PupilClient.view.ClassSelectDialog;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.DateRangeDialog;
import com.brivetro.PupilClient.view.TeacherPickerDialog;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;
import com.ypy.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 该界面为 找回账号的 找回界面
 * @Description: 显示找回账号信息界面
 */
public class RetrieveAccountActivity extends ActivityManager implements View.OnClickListener {

    /**
     * Session window of 5 × 60 × 1000 = 300000 ms. showPhoneVerifyDialog starts a timer of this
     * length; once it runs out, codeExpired becomes true, and both the dialog's reset choice and
     * submitNewPassword show the idle-timeout popup instead of moving on.
     */
    private final long SESSION_TIME_OUT = 5 * 60 * 1000;
    /** 动态验证码发送间隔； */
    private final long LOGIN_DYNAMIC_TIME = 90 * 1000;
    /**
     * 记录当前用户获取动态密码的时间
     */
    private long codeRequestTime;

    /**
     * Apply button of the phone step. The phone watcher enables it only while
     * InputValidator.isValidPhone accepts the text, and a click runs checkPhoneRegistered.
     */
    private TextView verifyPhoneButton;
    /**
     * School level code passed unchanged to the school picker's openDialog; nothing in this class
     * reassigns it.
     */
    private String levelType = "1";
    /**
     * Next button of the identification step; updateNextButton enables it only when every
     * location, school, class and teacher id is non-empty and the account name passes
     * isValidAccount.
     */
    private TextView nextButton;
    /**
     * Final reset button; only validatePasswordInputs changes its enabled state.
     */
    private TextView resetButton;
    /**
     * Submit button of the name-confirmation step; updateSubmitButton enables it when both name
     * fields pass isValidAccount.
     */
    private TextView submitButton;
    /**
     * Confirm button of the outside-class list; the adapter listener enables it while at least one
     * item is selected.
     */
    private TextView confirmListButton;
    private TextView endDateButton;
    private TextView startDateButton;
    /**
     * Code request button of the dynamic-login step. startCodeCountdown disables it and shows the
     * seconds left; the timer's finish or a request error re-enables it with the resend label.
     */
    private TextView getCodeButton;
    /**
     * Verify button for the entered code. The code watcher enables it while the field is
     * non-empty, and submitCode disables it during the request.
     */
    private TextView verifyCodeButton;

    /**
     * Whether the new password shows as plain text; each tap on togglePasswordIcon flips it and
     * swaps the field's transformation method to match.
     */
    private boolean passwordVisible;
    private boolean confirmPasswordVisible;
    /**
     * Becomes true when the session timer finishes. Each tick resets it to false, so it reads true
     * only after the full session window has passed.
     */
    private boolean codeExpired = false;
    private TextView passwordHintText;
    private TextView confirmHintText;
    /**
     * Holds the rule text that showPasswordHint picks for whichever password field last gained
     * focus.
     */
    private TextView rulesText;
    /**
     * Inline error line for a search that returns status "0"; searchAccount fills it with the
     * server message and makes it visible.
     */
    private TextView errorText;

    private EditText phoneEdit;
    private EditText accountEdit;
    private EditText newAccountEdit;
    private EditText confirmAccountEdit;
    /**
     * Read-only display of the masked phone number written by showDynamicLoginStep.
     */
    private EditText maskedPhoneEdit;
    private EditText codeEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private ImageView backButton;
    private ImageView togglePasswordIcon;
    private ImageView toggleConfirmIcon;
    /**
     * Step layouts. The show...Step methods switch their visibility to move between stages and set
     * step to match.
     */
    private LinearLayout phoneLayout;
    private LinearLayout verifyLayout;
    private LinearLayout resultLayout;
    private LinearLayout listLayout;
    /**
     * List of outside-class options; setupOutsideList attaches a new adapter each time
     * showOutsideStep receives items.
     */
    private ListView outsideListView;
    private LinearLayout successLayout;
    /**
     * Bound to the end-date layout id; showPasswordSetup makes it visible after a successful
     * login-time check, and showDynamicLoginStep hides it.
     */
    private LinearLayout passwordLayout;
    private LinearLayout dynamicLoginLayout;
    private LinearLayout newPasswordLayout;
    private TextView titleView;
    private TextView regionText;
    private TextView schoolText;
    private TextView endDateText;
    private TextView startDateText;
    private TextView gradeText;
    private TextView teacherText;

    /**
     * Initials reported by the school picker. They are joined with schoolId as "initials,id" for
     * both the teacher picker and the account search.
     */
    private String schoolArea;
    /**
     * Ids filled from the pickers' getters after each selection. They stay null until chosen and
     * are set back to null when a parent choice changes, which keeps the next button disabled.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    private String schoolId;
    private String gradeId;
    private String classId;
    private String teacherId; //老师ID，重置时为"-1"
    /**
     * Legacy account API, used only to request the bound-phone code in checkPhoneRegistered.
     */
    private AccountApi accountHelper;
    /**
     * Phone number captured in checkPhoneRegistered. It is reused for the code request, for
     * recordMobile and for the masked display.
     */
    private String phone;
    /**
     * Current picker labels. They start as "" and are passed back to the pickers as the selection
     * to show; when a parent choice changes, the dependent labels become prompt placeholders
     * instead of "".
     */
    private String provinceName = "";
    private String cityName = "";
    private String districtName = "";
    private String schoolName = "";
    private String gradeName = "";
    private String className = "";
    private String teacherName = "";
    /**
     * Dates kept in yyyy-MM-dd form from the date dialog. startDate goes to confirmLogin and
     * endDate to confirmOrder.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Search result stored by searchAccount. Its id, class_id, login_time_id and course_history_id
     * drive every later request and branch.
     */
    private AccountResultBean accountResult;
    /**
     * One field for both timers. startCodeCountdown and startSessionTimer each overwrite it, so a
     * later cancel in requestVerifyCode or onDestroy reaches only the timer assigned last.
     */
    private CountDownTimer countdown;
    /**
     * Main API client for search, verification steps and the password reset; initHelpers creates
     * it.
     */
    private AccountApi2 apiService;
    /**
     * Created only after a successful reset. onEventMainThread uses it to show a loading dialog,
     * and does nothing while it is null.
     */
    private ResultDialogController resetHelper;
    /**
     * Set to this in onCreate; callbacks use it for toasts and for starting other activities.
     */
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Username returned by getAccountInfo. It is shown in the verify dialog and passed with the
     * new password to the result dialog.
     */
    private String accountUsername = "";
    /**
     * Stage number set by each show...Step method: 1 phone, 2 identification, 3 name confirmation,
     * 4 outside list, 5 dates, 6 end date, 7 dynamic code, 9 reset. onClick only checks whether it
     * is greater than 1.
     */
    private int step = 1;
    /**
     * Outside-class items. showOutsideStep replaces the list reference, and the selection flags on
     * its beans are what submitOutsideSelection reads.
     */
    private List<FindOutsideBean> outsideBeans = new ArrayList<>();
    private FindOutsideAdapter outsideAdapter;
    /**
     * The four pickers are created in showStepTwo and stay null before that step. The onClick
     * gates ensure they are used only after the identification layout is shown.
     */
    private CityPickerDialog regionPicker;
    private AreaPickerDialog2 schoolPicker;
    private ClassSelectDialog gradePicker;
    private TeacherPickerDialog teacherPicker;
    /**
     * Created in showSuccessStep; showDatePicker relies on it being non-null, which holds because
     * the date fields belong to the later layouts.
     */
    private DateRangeDialog datePicker;
    /**
     * Each popup field keeps the dialog most recently built by its show method; every call builds
     * and shows a new ConfirmPopup.
     */
    private ConfirmPopup noticeDialog;
    private ConfirmPopup accountErrorDialog;
    private ConfirmPopup idleDialog;
    private ConfirmPopup teacherErrorDialog;
    private ConfirmPopup phoneLoginDialog;
    private ConfirmPopup gradeErrorDialog;
    private ConfirmPopup codeErrorDialog;
    private ConfirmPopup classErrorDialog;
    /**
     * Dialog that shows the recovered username and offers either logging in or resetting the
     * password.
     */
    private ChoiceDialog phoneVerifyDialog;
    private ConfirmPopup exitDialog;
    private ConfirmPopup boundPhoneDialog;

    /**
     * Shows the shared spinner unless it is already showing, so nested or repeated calls do not
     * stack dialogs.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Popup for search status "-1". Confirming it opens LoginActivity through startWithLogout with
     * false, without finishing this screen.
     */
    private void showNotice(String message) {
        SpannableString content = new SpannableString(message);
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage(content);
        popup.setSecondButtonText("我知道了");
        popup.setPaddingLeft(10);
        popup.setPaddingRight(10);
        popup.setSecondListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                LoginActivity.startWithLogout(RetrieveAccountActivity.this.context, false);
            }
        });
        popup.build();
        this.noticeDialog = popup;
        noticeDialog.show();
    }

    /**
     * Opens the province/city/district picker and, on selection, resets every dependent choice so
     * a stale school, class or teacher cannot stay paired with a new region.
     */
    private void showRegionPicker() {
        // Placeholders are written only when all three names are empty, i.e. before the first
        // selection. The picker then opens on its prompt entries.
        if (TextUtils.isEmpty(provinceName) && TextUtils.isEmpty(cityName) && TextUtils.isEmpty(districtName)) {
            provinceName = "选择省";
            cityName = "选择市";
            districtName = "选择区/县";
        }
        regionPicker.showWithSelection(provinceName, cityName, districtName);
        // The listener is set again on every open and replaces the previous one on the same picker
        // instance.
        regionPicker.setOnAreaSelectedListener(new CityPickerDialog.OnAreaSelectedListener() {
            @Override
            public void onSelected(String province, String city, String area) {
                regionText.setText(province + "-" + city + "-" + area);
                provinceName = province;
                cityName = city;
                districtName = area;
                // Ids are read from the picker after it reports names. Example: picking a district
                // fills districtId, which showSchoolPicker later passes to the school dialog.
                provinceId = regionPicker.getProvinceId();
                cityId = regionPicker.getCityId();
                districtId = regionPicker.getZoneId();
                // Clearing the dependent TextViews matters: onClick gates the school, grade and
                // teacher pickers on whether the parent TextView is empty.
                schoolText.setText("");
                schoolName = "";
                schoolId = null;
                gradeText.setText("");
                gradeName = "选择年级";
                className = "选择班级";
                gradeId = null;
                classId = null;
                teacherText.setText("");
                teacherName = "选择教师";
                // "-1" is non-empty, so updateNextButton counts the teacher as satisfied once a
                // region is chosen; the account search then receives "-1" as teacherId.
                teacherId = "-1";
                updateNextButton();
            }
        });
    }

    /**
     * Opens the grade/class picker, storing the names and the ids read back from the picker, and
     * resets the teacher choice because it depends on the class.
     */
    private void showGradePicker() {
        // Placeholders are used only when both labels are empty. After a school or region change
        // they already hold the prompt text.
        if (TextUtils.isEmpty(gradeName) && TextUtils.isEmpty(className)) {
            gradeName = "选择年级";
            className = "选择班级";
        }
        gradePicker.showSelector(gradeName, className, gradePicker);
        gradePicker.setSelectionListener(new ClassSelectDialog.SelectionListener() {
            @Override
            public void onSelected(String grade, String className) {
                gradeName = grade;
                // Qualified with the outer instance because the callback parameter className
                // shadows the field.
                RetrieveAccountActivity.this.className = className;
                gradeText.setText(grade + "-" + className);
                gradeId = gradePicker.getGradeCode();
                classId = gradePicker.getClassId();
                teacherText.setText("");
                teacherName = "选择教师";
                teacherId = "-1";
                updateNextButton();
            }
        });
    }

    /**
     * Opens the date dialog for the start date (type 1) or the end date (any other type), then
     * stores the picked yyyy-MM-dd value and shows it as a Chinese-style label.
     */
    private void showDatePicker(final int type) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String maxDate = sdf.format(curDate);
        String minDate = sdf.format(curDate);
        // Both the first and last date arguments are today's date in yyyy-MM-dd form, and the
        // fixed date string sits between them.
        datePicker.showRange(type, maxDate, "2019-01-01", minDate);
        datePicker.setDateListener(new DateRangeDialog.DateChooseListener() {

            @Override
            public void onDateChosen(int type, String date) {
                // Converts the picked value to a label. Example: "2020-03-05" becomes
                // "2020年03月05日".
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                SimpleDateFormat labelFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                String time = "";
                try {
                    Date reg = inputFormat.parse(date);
                    time = labelFormat.format(reg);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Type 1 stores the start date and enables its submit button; the other branch
                // does the same for the end date.
                if (type == 1) {
                    startDate = date;
                    startDateText.setText(time);
                    if (null != startDate) {
                        startDateButton.setEnabled(true);
                    } else {
                        startDateButton.setEnabled(false);
                    }
                } else {
                    endDate = date;
                    endDateText.setText(time);
                    if (null != endDate) {
                        endDateButton.setEnabled(true);
                    } else {
                        endDateButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Opens the school picker for the chosen district and, on selection, stores the school name,
     * id and initials and clears grade, class and teacher.
     */
    private void showSchoolPicker() {
        if (TextUtils.isEmpty(schoolName)) {
            schoolName = "选择学校";
        }
        // districtId comes from the region selection; onClick refuses to reach here while the
        // region TextView is empty.
        schoolPicker.openDialog(districtId, levelType, schoolName);
        schoolPicker.setSelectListener(new AreaPickerDialog2.AreaSelectListener() {
            @Override
            public void onAreaSelected(String schoolName, String schoolId, String initials) {
                RetrieveAccountActivity.this.schoolName = schoolName;
                RetrieveAccountActivity.this.schoolId = schoolId;
                // Initials become schoolArea, the first half of the "initials,id" key used by the
                // teacher picker and the search.
                schoolArea = initials;
                schoolText.setText(schoolName);
                gradeText.setText("");
                gradeName = "选择年级";
                className = "选择班级";
                gradeId = null;
                classId = null;
                teacherText.setText("");
                teacherName = "选择教师";
                teacherId = "-1";
                updateNextButton();
            }
        });
    }

    /**
     * Opens the teacher picker scoped to the chosen school and grade, then stores the picked
     * teacher and re-checks the next button.
     */
    private void showTeacherPicker() {
        if (TextUtils.isEmpty(teacherName)) {
            teacherName = "选择教师";
            teacherId = "-1";
        }
        // Example: schoolArea "AB" with schoolId "12" gives "AB,12". If no school was picked, both
        // halves read "null".
        String selectAreaCode = schoolArea + "," + schoolId;
        teacherPicker.openDialog(selectAreaCode, gradeId, teacherName, teacherPicker);
        teacherPicker.setSelectListener(new TeacherPickerDialog.TeacherSelectListener() {
            @Override
            public void onTeacherSelected(String teacherId, String teacherName) {
                RetrieveAccountActivity.this.teacherName = teacherName;
                RetrieveAccountActivity.this.teacherId = teacherId;
                teacherText.setText(teacherName);
                updateNextButton();
            }
        });
    }

    /**
     * Step 6: hides the date and list layouts and shows the end-date layout after confirmLogin
     * succeeds on an account whose course_history_id is not "0".
     */
    private void showPasswordSetup() {
        this.step = 6;
        verifyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);
        // When a date dialog already exists, it is replaced by a new instance, so the end-date
        // choice opens from a new dialog.
        if (datePicker != null) {
            datePicker = new DateRangeDialog(this);
        }
    }

    /**
     * Starts the resend countdown for the code button, ticking every 1000 ms, and records the
     * request time that onSaveInstanceState persists.
     */
    private void startCodeCountdown(long time) {
        countdown = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                // Whole seconds left by integer division. Example: 45500 ms remaining shows "45秒".
                getCodeButton.setText(l / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }
        };
        // Saved before the timer starts so a restored activity can work out how much of the 90000
        // ms window has passed.
        codeRequestTime = System.currentTimeMillis();
        getCodeButton.setEnabled(false);
        countdown.start();
    }

    /**
     * Starts the session timer whose finish marks the reset window as expired; it writes
     * codeExpired and touches no views.
     */
    private void startSessionTimer(long time) {
        countdown = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                // Reset on every tick, so codeExpired stays false until onFinish runs.
                codeExpired = false;
            }

            @Override
            public void onFinish() {
                codeExpired = true;
            }
        };
        countdown.start();
    }

    /**
     * Step 3: shown when the search finds an account with a non-"0" class_id; the user must then
     * confirm the name twice.
     */
    private void showResultStep() {
        step = 3;
        phoneLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the current outsideBeans to a new adapter and toggles an item's selection on each tap,
     * keeping the confirm button enabled only while the selection is non-empty.
     */
    private void setupOutsideList() {
        outsideAdapter = new FindOutsideAdapter(context, outsideBeans);
        outsideListView.setAdapter(outsideAdapter);
        outsideAdapter.setOnItemSelectListener(new FindOutsideAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Flips the bean's own flag. The adapter reads the same bean objects, so
                // notifyDataSetChanged redraws the new state.
                if (outsideBeans.get(position).isSelect()) {
                    outsideBeans.get(position).setSelect(false);
                } else {
                    outsideBeans.get(position).setSelect(true);
                }
                outsideAdapter.notifyDataSetChanged();
                // Counts selected items after each toggle. Example: select two, deselect one,
                // count 1, button stays enabled; deselect the last, count 0, disabled.
                int number = 0;
                for (int i = 0; i < outsideBeans.size(); i++) {
                    if (outsideBeans.get(i).isSelect()) {
                        number++;
                    }
                }
                if (number > 0) {
                    confirmListButton.setEnabled(true);
                } else {
                    confirmListButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Maps 1 to the format rule and 2 to the must-match rule; any other id clears the rules text.
     */
    private void showPasswordHint(int hintId) {
        String hint = "";
        switch (hintId) {
            case 1:
                hint = "6~20位，请使用字母、数字、特殊字符的组合";
                break;
            case 2:
                hint = "确保两次密码输入相同";
                break;
        }
        rulesText.setText(hint);
    }

    /**
     * Sends both name fields with the account and class ids to matchName. Status "1" leads to
     * account info or to the dynamic-code step, and any other status shows an error popup.
     */
    private void submitAccountVerify() {
        showProgress();
        String[] fullName = new String[2];
        fullName[0] = newAccountEdit.getText().toString();
        fullName[1] = confirmAccountEdit.getText().toString();
        // Index 0 is the first name field and index 1 the confirmation field; both are sent as
        // typed.
        apiService.matchName(accountResult.getId(), accountResult.getClass_id(), fullName, new AccountApi2.MatchNameCallback() {
            @Override
            public void onResult(String status, String message) {
                if ("1".equals(status)) {
                    // For course_history_id "0" the progress dialog is left showing, because
                    // loadAccountInfo dismisses it when its own request returns.
                    if ("0".equals(accountResult.getCourse_history_id())) {
                        loadAccountInfo(accountResult.getId());
                    } else {
                        dismissProgress();
                        showDynamicLoginStep();
                    }
                } else {
                    dismissProgress();
                    showCodeError(message);
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the chosen start date with the account and login-time ids. On status "1", an account
     * with course_history_id "0" goes to account info and any other goes to the end-date step.
     */
    private void submitLoginTimeCheck() {
        showProgress();
        apiService.confirmLogin(accountResult.getId(), accountResult.getLogin_time_id(),
                startDate, new AccountApi2.ConfirmLoginCallback() {
                    @Override
                    public void onResult(String status, String message) {
                        if ("1".equals(status)) {
                            // Same branch rule as submitAccountVerify: "0" keeps the spinner for
                            // loadAccountInfo, and every other value dismisses it before changing
                            // layouts.
                            if ("0".equals(accountResult.getCourse_history_id())) {
                                loadAccountInfo(accountResult.getId());
                            } else {
                                dismissProgress();
                                showPasswordSetup();
                            }
                        } else {
                            dismissProgress();
                            showGradeError(message);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dismissProgress();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the typed code with the stored phone to recordMobile; success continues into
     * loadAccountInfo and failure toasts the server message.
     */
    private void submitCode() {
        showProgress();
        // Disabled for the duration of the request so repeated taps cannot send duplicates; both
        // callbacks re-enable it.
        verifyCodeButton.setEnabled(false);
        String pin = codeEdit.getText().toString();
        apiService.recordMobile(accountResult.getId(), phone, pin, new AccountApi2.RecordMobileCallback() {
            @Override
            public void onResult(String status, String message) {
                verifyCodeButton.setEnabled(true);
                if ("1".equals(status)) {
                    // Progress stays visible here; loadAccountInfo dismisses it when the info
                    // request finishes.
                    loadAccountInfo(accountResult.getId());
                } else {
                    dismissProgress();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                verifyCodeButton.setEnabled(true);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the chosen end date with the account and course history ids. Status "1" opens the
     * dynamic-code step, and any other status shows the account error popup.
     */
    private void submitEndDate() {
        showProgress();
        apiService.confirmOrder(accountResult.getId(), accountResult.getCourse_history_id(),
                endDate, new AccountApi2.ConfirmOrderCallback() {
                    @Override
                    public void onResult(String status, String message) {
                        dismissProgress();
                        if ("1".equals(status)) {
                            showDynamicLoginStep();
                        } else {
                            showAccountError(message);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dismissProgress();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Collects ids of every selected outside-class item, in list order, and sends them to
     * confirmOutside. Success moves to the date step, and failure shows the class error popup.
     */
    private void submitOutsideSelection() {
        showProgress();
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < outsideBeans.size(); i++) {
            if (outsideBeans.get(i).isSelect()) {
                idList.add(outsideBeans.get(i).getId());
            }
        }
        // Copies the collected ids into the String[] form that confirmOutside takes. Example:
        // items 0 and 2 selected give a two-element array holding their ids.
        String[] transferIds = new String[idList.size()];
        for (int i = 0; i < idList.size(); i++) {
            transferIds[i] = idList.get(i);
        }
        apiService.confirmOutside(accountResult.getId(), transferIds,
                new AccountApi2.ConfirmOutsideCallback() {
                    @Override
                    public void onResult(String status, String message) {
                        dismissProgress();
                        if ("1".equals(status)) {
                            showSuccessStep();
                        } else {
                            showClassError(message);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dismissProgress();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Whole-string match of one or more ASCII letters, digits, underscores or CJK ideographs in
     * U+4E00–U+9FA5. Any other character, such as a space or hyphen, fails.
     */
    private boolean isValidFormat(String str) {
        String regex = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";
        Pattern pattern = Pattern.compile(regex);
        return Pattern.matches(regex, str);
    }

    /**
     * Accepts 2 to 20 characters that pass isValidFormat. Example: "a" fails on length, "ab_1"
     * passes, and "ab-1" fails on the hyphen.
     */
    private boolean isValidAccount(String account) {
        return !TextUtils.isEmpty(account) && account.length() >= 2 && account.length() <= 20 && isValidFormat(account);
    }

    /**
     * Checks the session flag first, then sends the new password. On status "1" it hands the
     * username and password to ResultDialogController, which shows the result.
     */
    private void submitNewPassword() {
        // codeExpired becomes true five minutes after showPhoneVerifyDialog starts the session
        // timer, so a late submit is stopped here.
        if (codeExpired) {
            showIdleTimeout();
        } else {
            showProgress();
            // Final so the callback can pass the same string to the result dialog after the
            // request completes.
            final String pwdStr = newPasswordEdit.getText().toString();
            apiService.resetPassword(accountResult.getId(), pwdStr, new AccountApi2.ResetPwdCallback() {
                @Override
                public void onResult(String status, String message) {
                    dismissProgress();
                    if ("1".equals(status)) {
                        resetHelper = new ResultDialogController(RetrieveAccountActivity.this);
                        // activityStack comes from the ActivityManager base class and is passed
                        // through to the result dialog unchanged.
                        resetHelper.showAccountDialog(accountUsername, pwdStr, activityStack);
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissProgress();
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Dismisses only when showing, so every callback can call it unconditionally, even when
     * another branch has already closed the dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Step 5: shows the start-date layout and creates the date dialog that showDatePicker and
     * showPasswordSetup depend on.
     */
    private void showSuccessStep() {
        step = 5;
        verifyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        // Created here rather than in onCreate because the date fields are reached only from this
        // step onward.
        datePicker = new DateRangeDialog(this);
    }

    /**
     * Step 4: shows the outside-class list and fetches its options. No progress dialog is shown,
     * so errors appear only as a toast.
     */
    private void showOutsideStep() {
        step = 4;
        verifyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        apiService.getOutsideOptions(accountResult.getId(), new AccountApi2.OutsideListCallback() {
            @Override
            public void onOutsideList(List<FindOutsideBean> items) {
                // The list reference is replaced, so a new adapter must be bound to the new list
                // rather than notifying the old one.
                outsideBeans = items;
                setupOutsideList();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Searches for the account by name, school key, grade id and teacher id, then routes on the
     * returned status string.
     */
    private void searchAccount() {
        showProgress();
        String fullName = accountEdit.getText().toString();
        // Same "initials,id" key that the teacher picker received, so the search matches what the
        // picker was scoped to.
        String schoolParam = schoolArea + "," + schoolId;
        apiService.searchExpand(fullName, schoolParam, gradeId, teacherId, new AccountApi2.SearchExpandCallback() {
            @Override
            public void onSearchResult(String status, String message, AccountResultBean resultBean) {
                dismissProgress();
                // Statuses other than "1", "-1", "-2", "-3" and "0" fall through with only the
                // spinner dismissed.
                switch (status) {
                    case "1":
                        // A "1" status with a null bean leaves the screen unchanged.
                        if (resultBean != null) {
                            accountResult = resultBean;
                            // class_id "0" means no class matched. A non-"0" outside_class then
                            // leads to the outside list and "0" goes straight to the dates; any
                            // other class_id goes to name confirmation.
                            if ("0".equals(resultBean.getClass_id())) {
                                if (!"0".equals(resultBean.getOutside_class())) {
                                    showOutsideStep();
                                } else {
                                    showSuccessStep();
                                }
                            } else {
                                showResultStep();
                            }
                        }
                        break;
                    case "-1":
                        showNotice(message);
                        break;
                    case "-2":
                        showBoundPhoneNotice(message);
                        break;
                    case "-3":
                        showTeacherError(message);
                        break;
                    case "0":
                        errorText.setText(message);
                        errorText.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the recovered account by id. A non-null bean stores the username and opens the
     * verify dialog, and a null bean shows a retry toast.
     */
    private void loadAccountInfo(String accountId) {
        // No showProgress here: callers enter with the spinner still showing, and both callbacks
        // dismiss it.
        apiService.getAccountInfo(accountId, new AccountApi2.AccountInfoCallback() {
            @Override
            public void onInfo(AccountInfoBean infoBean) {
                dismissProgress();
                if (infoBean != null) {
                    accountUsername = infoBean.getUsername();
                    showPhoneVerifyDialog(accountUsername);
                } else {
                    Toast.makeText(context, "获取找回的账号信息异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Captures the phone and asks the legacy API for a bound code. Success opens the
     * identification step, and an "already registered" error offers dynamic login instead.
     */
    private void checkPhoneRegistered() {
        // Stored before the request so every later step reads the same number even if the field
        // changes.
        phone = phoneEdit.getText().toString();
        showProgress();
        accountHelper.requestBoundCode(this, phone, "1", "0", new AccountApi.BoundCodeListener() {
            @Override
            public void onError(int code, String message) {
                dismissProgress();
                // Chosen by substring match on the server message; any other error text only
                // toasts.
                if (message.contains("该手机号已注册账号")) {
                    showRegisteredPhoneDialog(message);
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess() {
                dismissProgress();
                showStepTwo();
            }
        });
    }

    /**
     * Requests a login code for the stored phone. Success starts the 90-second countdown, and
     * failure cancels the current timer and re-enables the button for another try.
     */
    private void requestVerifyCode() {
        showProgress();
        apiService.getMobileCode(phone, new AccountApi2.MobileCodeCallback() {
            @Override
            public void onError(String message) {
                dismissProgress();
                // Cancels whatever countdown currently refers to, then resets the button so a
                // failed request does not leave it locked.
                if (countdown != null) {
                    countdown.cancel();
                }
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // The countdown starts only after the server accepts the request, so a failure
                // never disables the button.
                startCodeCountdown(LOGIN_DYNAMIC_TIME);
                Toast.makeText(context, "获取验证码成功", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        });
    }

    /**
     * Creates both API clients and the progress dialog. It must run before any request, because
     * showProgress skips silently while the dialog is null.
     */
    private void initHelpers() {
        apiService = new AccountApi2(this);
        accountHelper = new AccountApi();
        initProgressDialog();
    }

    /**
     * Routes every step button and picker field through onClick and attaches watchers that keep
     * each button's enabled state in sync with its inputs.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        verifyPhoneButton.setOnClickListener(this);
        regionText.setOnClickListener(this);
        schoolText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        teacherText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        confirmListButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        startDateButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // Re-checks the phone on every edit, so the apply button follows the current text.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (InputValidator.isValidPhone(s.toString())) {
                    verifyPhoneButton.setEnabled(true);
                } else {
                    verifyPhoneButton.setEnabled(false);
                }
            }
        });
        // Editing the account name re-runs the same check as picker selections, so either kind of
        // change can enable the next button.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        // Both name fields feed updateSubmitButton, so a change to either re-evaluates the pair.
        newAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        confirmAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        // Any non-empty code enables verify; length or format is left to the server.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    verifyCodeButton.setEnabled(true);
                } else {
                    verifyCodeButton.setEnabled(false);
                }
            }
        });

        // Focus on either password field swaps the shared rules text to that field's hint.
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPasswordHint(1);
                }
            }
        });
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPasswordHint(2);
                }
            }
        });
        // The visibility toggle icon appears only while the field has text, and every edit
        // re-validates both password fields together.
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    togglePasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    togglePasswordIcon.setVisibility(View.GONE);
                }
                validatePasswordInputs();
            }
        });
        // Each tap alternates between plain text and masked display for the new password.
        togglePasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    passwordVisible = true;
                    togglePasswordIcon.setSelected(true);
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                } else {
                    passwordVisible = false;
                    togglePasswordIcon.setSelected(false);
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                }
            }
        });
        // Mirrors the new-password watcher: the icon shows only with text, and every edit re-runs
        // the combined validation.
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    toggleConfirmIcon.setVisibility(View.VISIBLE);
                } else {
                    toggleConfirmIcon.setVisibility(View.GONE);
                }
                validatePasswordInputs();
            }
        });
        // Same toggle as for the new password, applied to the confirmation field with its own
        // flag.
        toggleConfirmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmPasswordVisible) {
                    confirmPasswordVisible = true;
                    toggleConfirmIcon.setSelected(true);
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                } else {
                    confirmPasswordVisible = false;
                    toggleConfirmIcon.setSelected(false);
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                }
            }
        });
    }

    /**
     * Builds the shared spinner used by every request in this screen.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在请求加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // It cannot be cancelled by back or an outside touch, so only dismissProgress closes it.
        // Each request branch therefore has to call it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Looks up every view by id from layout_find_account2. It must run before bindListeners, which
     * dereferences these fields.
     */
    private void bindViews() {
        backButton = findViewById(R.id.retrieve_back0);
        titleView = findViewById(R.id.retrieve_head_title);
        phoneLayout = findViewById(R.id.retrieve_phone_layout);
        phoneEdit = findViewById(R.id.retrieve_phone_input);
        verifyPhoneButton = findViewById(R.id.retrieve_phone_apply);
        verifyLayout = findViewById(R.id.retrieve_verify_layout);
        accountEdit = findViewById(R.id.retrive_verify_account_edit);
        regionText = findViewById(R.id.retrieve_verify_region_edit);
        schoolText = findViewById(R.id.retrieve_verify_school_edit);
        gradeText = findViewById(R.id.retrieve_verify_class_edit);
        teacherText = findViewById(R.id.retrieve_verify_teacher_edit);
        errorText = findViewById(R.id.retrieve_verify_error_text);
        nextButton = findViewById(R.id.retrieve_verify_next);
        resultLayout = findViewById(R.id.retrieve_account_result_layout);
        newAccountEdit = findViewById(R.id.retrieve_result_account_edit);
        confirmAccountEdit = findViewById(R.id.retrieve_result_confirm_edit);
        submitButton = findViewById(R.id.retrieve_result_submit);
        listLayout = findViewById(R.id.retrieve_list_layout);
        outsideListView = findViewById(R.id.retrieve_list_view);
        confirmListButton = findViewById(R.id.retrieve_list_submit);
        successLayout = findViewById(R.id.retrieve_success_layout);
        startDateText = findViewById(R.id.retrieve_success_start_date);
        startDateButton = findViewById(R.id.retrieve_success_start_button);
        passwordLayout = findViewById(R.id.retrieve_success_end_layout);
        endDateText = findViewById(R.id.retrieve_success_end_date);
        endDateButton = findViewById(R.id.retrieve_success_end_button);
        dynamicLoginLayout = findViewById(R.id.retrieve_dynamic_layout);
        maskedPhoneEdit = findViewById(R.id.retrieve_bound_phone);
        codeEdit = findViewById(R.id.retrieve_dynamic_code);
        getCodeButton = findViewById(R.id.retrieve_dynamic_get_button);
        verifyCodeButton = findViewById(R.id.retrieve_dynamic_verify_button);
        newPasswordLayout = findViewById(R.id.retrieve_reset_layout);
        newPasswordEdit = findViewById(R.id.retrieve_reset_new_password);
        togglePasswordIcon = findViewById(R.id.retrieve_reset_toggle0);
        passwordHintText = findViewById(R.id.retrieve_reset_new_password_hint);
        confirmPasswordEdit = findViewById(R.id.retrieve_reset_confirm_password);
        toggleConfirmIcon = findViewById(R.id.retrieve_reset_toggle1);
        confirmHintText = findViewById(R.id.retrieve_reset_confirm_password_hint);
        rulesText = findViewById(R.id.retrieve_reset_password_rules);
        resetButton = findViewById(R.id.retrieve_reset_submit);
    }

    /**
     * Shows the per-field hints and enables the reset button only when the new password passes
     * InputValidator.isValidPassword and the confirmation is non-empty and equal to it.
     */
    private boolean validatePasswordInputs() {
        String newPwd = newPasswordEdit.getText().toString();
        String confirmPwd = confirmPasswordEdit.getText().toString();
        boolean newPwdValid = false;
        boolean confirmPwdValid = false;
        // An empty new password hides its hint and counts as invalid, so the button stays off
        // without showing an error.
        if (!TextUtils.isEmpty(newPwd)) {
            if (InputValidator.isValidPassword(newPwd)) {
                passwordHintText.setVisibility(View.GONE);
                newPwdValid = true;
            } else {
                passwordHintText.setVisibility(View.VISIBLE);
                passwordHintText.setText("6~20位，至少包含字母、数字、特殊字符中的两种");
                newPwdValid = false;
            }
        } else {
            passwordHintText.setVisibility(View.GONE);
            newPwdValid = false;
        }
        // A non-empty confirmation is checked for equality with the new password. Example:
        // "abc123" against "abc124" shows the mismatch hint and keeps reset disabled.
        if (!TextUtils.isEmpty(confirmPwd)) {
            if (TextUtils.isEmpty(confirmPwd)) {
                if (InputValidator.isValidPassword(confirmPwd)) {
                    confirmHintText.setVisibility(View.GONE);
                } else {
                    confirmHintText.setVisibility(View.VISIBLE);
                    confirmHintText.setText("6~20位，至少包含字母、数字、特殊字符中的两种");
                }
                confirmPwdValid = false;
            } else {
                if (newPwd.equals(confirmPwd)) {
                    confirmHintText.setVisibility(View.GONE);
                    confirmPwdValid = true;
                } else {
                    confirmHintText.setVisibility(View.VISIBLE);
                    confirmHintText.setText("两次密码输入不相同");
                    confirmPwdValid = false;
                }
            }
        } else {
            confirmHintText.setVisibility(View.GONE);
            confirmPwdValid = false;
        }
        // The return value matches the button state; the watchers call this only for its effect on
        // the views.
        if (newPwdValid && confirmPwdValid) {
            resetButton.setEnabled(true);
            return true;
        } else {
            resetButton.setEnabled(false);
            return false;
        }
    }

    /**
     * Enables next only when every picker id and the teacher id are non-empty and the typed
     * account name is valid. It runs after each picker selection and each name edit.
     */
    private void updateNextButton() {
        boolean accountValid = isValidAccount(accountEdit.getText().toString());
        if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(districtId)
                && !TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(gradeId) && !TextUtils.isEmpty(classId)
                && !TextUtils.isEmpty(teacherId) && accountValid) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Requires each name field to pass isValidAccount on its own; it does not require the two to
     * be equal, and matchName decides that.
     */
    private boolean updateSubmitButton() {
        boolean newAccountValid = isValidAccount(newAccountEdit.getText().toString());
        if (!newAccountValid) {
            submitButton.setEnabled(false);
            return false;
        }
        boolean confirmAccountValid = isValidAccount(confirmAccountEdit.getText().toString());
        if (!confirmAccountValid) {
            submitButton.setEnabled(false);
            return false;
        }
        submitButton.setEnabled(true);
        return true;
    }

    /**
     * Step 9: renames the title and shows the new-password layout. It is reached only from the
     * verify dialog while the session has not expired.
     */
    private void showResetPasswordStep() {
        step = 9;
        titleView.setText("重置密码");
        resultLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        dynamicLoginLayout.setVisibility(View.GONE);
        newPasswordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Step 2: shows the identification layout and creates the four pickers that the onClick
     * handlers for region, school, grade and teacher use.
     */
    private void showStepTwo() {
        step = 2;
        phoneLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);
        // Created here, after the phone check, so they exist before any picker click can reach
        // them.
        regionPicker = new CityPickerDialog(this);
        schoolPicker = new AreaPickerDialog2(this);
        gradePicker = new ClassSelectDialog(this);
        teacherPicker = new TeacherPickerDialog(this);
    }

    /**
     * Step 7: shows the code layout with a masked copy of the stored phone and enables the code
     * request button.
     */
    private void showDynamicLoginStep() {
        step = 7;
        verifyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        dynamicLoginLayout.setVisibility(View.VISIBLE);
        // Keeps characters 0–2 and 7–10 around four asterisks, so the phone must have at least 11
        // characters. Example: "12345678901" becomes "123****8901".
        String leftNumber = phone.substring(0, 3);
        String rightNumber = phone.substring(7, 3 + 8);
        String maskedPhone = leftNumber + "****" + rightNumber;
        maskedPhoneEdit.setText(maskedPhone);
        maskedPhoneEdit.setEnabled(false);
        getCodeButton.setEnabled(true);
    }

    /**
     * Popup for search status "-2". The server message is inserted after a fixed prefix, and
     * confirming opens dynamic login and finishes this screen.
     */
    private void showBoundPhoneNotice(String phone) {
        String baseInfo = "该账号已绑定手机号" + phone +
                "，您可\n直接使用动态密码登录";

        SpannableString textSpan = new SpannableString(baseInfo);

        // Colour spans use fixed offsets: 0–9 is the 9-character prefix, 9–20 the 11 characters
        // after it, and the rest runs to the end. The fixed suffix keeps the text longer than 20
        // characters.
        textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0fa2ff")), 9, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 20, baseInfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ConfirmPopup mc = new ConfirmPopup(RetrieveAccountActivity.this);
        mc.setMessage(textSpan);
        mc.setSecondButtonText("我知道了");
        mc.setPaddingLeft(10);
        mc.setPaddingRight(10);
        mc.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                // Finishing after starting LoginDynamicActivity removes this screen from the back
                // stack.
                LoginDynamicActivity.start(context);
                finish();
            }
        });
        mc.build();
        boundPhoneDialog = mc;
        boundPhoneDialog.show();
    }

    /**
     * Confirmation shown by the header back button once past the phone step; only the second
     * button finishes the activity.
     */
    private void confirmExit() {
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage("是否退出当前界面");
        popup.setFirstButtonText("取消");
        popup.setSecondButtonText("确定");
        popup.setPaddingLeft(10);
        popup.setPaddingRight(10);
        popup.setSecondListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                RetrieveAccountActivity.this.finish();
            }
        });
        popup.build();
        exitDialog = popup;
        exitDialog.show();
    }

    /**
     * Error popup for a failed end-date confirmation. Confirming opens LoginActivity via
     * startWithLogout with false.
     */
    private void showAccountError(String message) {
        SpannableString content = new SpannableString(message);
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage(content);
        popup.setSecondButtonText("我知道了");
        popup.setPaddingLeft(10);
        popup.setPaddingRight(10);
        popup.setSecondListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                LoginActivity.startWithLogout(RetrieveAccountActivity.this.context, false);
            }
        });
        popup.build();
        accountErrorDialog = popup;
        accountErrorDialog.show();
    }

    /**
     * Shown when codeExpired is set, either from the verify dialog's reset choice or from
     * submitNewPassword; confirming goes to the login screen.
     */
    private void showIdleTimeout() {
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage("您在当前界面停留时间过长，无法修改密码");
        popup.setSecondButtonText("我知道了");
        popup.setPaddingLeft(10);
        popup.setPaddingRight(10);
        popup.setSecondListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                LoginActivity.startWithLogout(RetrieveAccountActivity.this.context, false);
            }
        });
        popup.build();
        idleDialog = popup;
        idleDialog.show();
    }

    /**
     * Popup for search status "-3"; confirming goes to the login screen like the other error
     * popups.
     */
    private void showTeacherError(String message) {
        SpannableString content = new SpannableString(message);
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage(content);
        popup.setSecondButtonText("我知道了");
        popup.setPaddingLeft(10);
        popup.setPaddingRight(10);
        popup.setSecondListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                LoginActivity.startWithLogout(RetrieveAccountActivity.this.context, false);
            }
        });
        popup.build();
        teacherErrorDialog = popup;
        teacherErrorDialog.show();
    }

    /**
     * Shows the recovered username and starts the five-minute session timer at the same moment, so
     * the reset window is measured from when the dialog opens.
     */
    private void showPhoneVerifyDialog(String username) {
        phoneVerifyDialog = new ChoiceDialog(context);
        phoneVerifyDialog.showWithMessage(username);
        // Assigns countdown, replacing any code countdown reference still held, so onDestroy
        // cancels this session timer.
        startSessionTimer(SESSION_TIME_OUT);
        phoneVerifyDialog.setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(int action) {
                // Action 1 goes to login. Any other action goes to reset, but only while the
                // session has not expired.
                if (action == 1) {
                    LoginActivity.startWithLogout(context, false);
                } else {
                    if (codeExpired) {
                        showIdleTimeout();
                    } else {
                        showResetPasswordStep();
                    }
                }
            }
        });
    }

    /**
     * Error popup for a failed login-time check; confirming goes to the login screen.
     */
    private void showGradeError(String message) {
        SpannableString content = new SpannableString(message);
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage(content);
        popup.setSecondButtonText("我知道了");
        popup.setPaddingLeft(10);
        popup.setPaddingRight(10);
        popup.setSecondListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                LoginActivity.startWithLogout(RetrieveAccountActivity.this.context, false);
            }
        });
        popup.build();
        gradeErrorDialog = popup;
        gradeErrorDialog.show();
    }

    /**
     * Error popup for a failed name match in submitAccountVerify; confirming goes to the login
     * screen.
     */
    private void showCodeError(String message) {
        SpannableString content = new SpannableString(message);
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage(content);
        popup.setSecondButtonText("我知道了");
        popup.setPaddingLeft(10);
        popup.setPaddingRight(10);
        popup.setSecondListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                LoginActivity.startWithLogout(RetrieveAccountActivity.this.context, false);
            }
        });
        popup.build();
        codeErrorDialog = popup;
        codeErrorDialog.show();
    }

    /**
     * Error popup for a failed outside-class confirmation; confirming goes to the login screen.
     */
    private void showClassError(String message) {
        SpannableString content = new SpannableString(message);
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage(content);
        popup.setSecondButtonText("我知道了");
        popup.setPaddingLeft(10);
        popup.setPaddingRight(10);
        popup.setSecondListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                LoginActivity.startWithLogout(RetrieveAccountActivity.this.context, false);
            }
        });
        popup.build();
        classErrorDialog = popup;
        classErrorDialog.show();
    }

    /**
     * Popup for an "already registered" phone. The part of the message after the first full-width
     * colon is highlighted, and confirming opens dynamic login and finishes this screen.
     */
    private void showRegisteredPhoneDialog(String message) {
        String stringa = message + "您可以直接通过动态验证码登录账号";
        SpannableString textSpan = new SpannableString(stringa);
        // With no colon, indexOf gives -1 and substring(0) takes the whole message as the
        // highlighted part.
        int index = message.indexOf("：");
        String accountStr = message.substring(index + 1);
        SpannableString styledText = new SpannableString(stringa);
        // Spans assume the highlighted text starts at index 10. Example: a 15-character message
        // with its colon at index 9 gives a 5-character accountStr, highlighted over 10–15, and
        // the fixed suffix follows in the dark colour.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16)), 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#2AA7F8")), 10, 10 + accountStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16)), 10, 10 + accountStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 10 + accountStr.length(), stringa.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16)), 10 + accountStr.length(), stringa.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ConfirmPopup mc = new ConfirmPopup(RetrieveAccountActivity.this);
        mc.setMessage(textSpan);
        // The second setMessage replaces the first, so the styled text is the one shown.
        mc.setMessage(styledText);
        // Unlike the other popups, the padding here is converted from dp to pixels.
        mc.setPaddingLeft(DensityUtils.dpToPx(this, 10));
        mc.setPaddingRight(DensityUtils.dpToPx(this, 10));
        mc.setSecondButtonText("手机号登录");
        mc.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                LoginDynamicActivity.start(context);
                finish();
            }
        });
        mc.build();
        phoneLoginDialog = mc;
        phoneLoginDialog.show();
    }

    /**
     * Single click handler for the step buttons and picker fields. Most cases hide the keyboard
     * first so dialogs and layout changes are not obscured.
     */
    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.retrieve_back0:
                KeyboardUtils.hideKeyboard(this);
                // On the phone step the header back button leaves at once; from step 2 onward it
                // asks for confirmation.
                if (step > 1) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
            case R.id.retrieve_phone_apply:
                KeyboardUtils.hideKeyboard(this);
                checkPhoneRegistered();
                break;
            case R.id.retrieve_verify_region_edit:
                KeyboardUtils.hideKeyboard(this);
                showRegionPicker();
                break;
            case R.id.retrieve_verify_class_edit:
                KeyboardUtils.hideKeyboard(this);
                // Picker gates check the parent TextView text. Because each selection clears its
                // dependents, the order region → school → grade → teacher is enforced.
                if (TextUtils.isEmpty(schoolText.getText().toString())) {
                    Toast.makeText(this, "请先选择学校", Toast.LENGTH_SHORT).show();
                    return;
                }
                showGradePicker();
                break;
            case R.id.retrieve_success_start_date:
                showDatePicker(1);
                break;
            case R.id.retrieve_success_start_button:
                submitLoginTimeCheck();
                break;
            case R.id.retrieve_success_end_date:
                showDatePicker(2);
                break;
            case R.id.retrieve_success_end_button:
                submitEndDate();
                break;
            case R.id.retrieve_list_submit:
                submitOutsideSelection();
                break;
            case R.id.retrieve_verify_school_edit:
                KeyboardUtils.hideKeyboard(this);
                if (TextUtils.isEmpty(regionText.getText().toString())) {
                    Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                showSchoolPicker();
                break;
            case R.id.retrieve_verify_teacher_edit:
                KeyboardUtils.hideKeyboard(this);
                if (TextUtils.isEmpty(gradeText.getText().toString())) {
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                showTeacherPicker();
                break;
            case R.id.retrieve_result_submit:
                KeyboardUtils.hideKeyboard(this);
                submitAccountVerify();
                break;
            case R.id.retrieve_dynamic_get_button:
                KeyboardUtils.hideKeyboard(this);
                requestVerifyCode();
                break;
            case R.id.retrieve_dynamic_verify_button:
                KeyboardUtils.hideKeyboard(this);
                submitCode();
                break;
            case R.id.retrieve_verify_next:
                KeyboardUtils.hideKeyboard(this);
                searchAccount();
                break;
            case R.id.retrieve_reset_submit:
                KeyboardUtils.hideKeyboard(this);
                submitNewPassword();
                break;
        }
    }

    /**
     * Setup order matters: views are bound before helpers and listeners, since bindListeners and
     * the first showProgress both rely on earlier steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_account2);
        // Registered for ChangePwdShareEvent delivery and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        context = this;
        bindViews();
        initHelpers();
        bindListeners();
    }

    /**
     * Empty body, so the system back key does nothing here; leaving goes through the header back
     * button handled in onClick.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Unregisters from the event bus, closes the spinner and cancels the timer held in countdown,
     * so no callback keeps updating this screen after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissProgress();
        if (countdown != null) {
            countdown.cancel();
        }
    }

    /**
     * Called by EventBus on the main thread by naming convention. It only acts after a successful
     * reset has created resetHelper.
     */
    public void onEventMainThread(ChangePwdShareEvent event) {
        if (event != null) {
            if (resetHelper != null) {
                resetHelper.showLoadingDialog();
            }
        }
    }

    /**
     * Restores the code request time. After the 90000 ms window the button is simply re-enabled;
     * within it a new code is requested, which restarts the countdown.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            // Example: saved at t and restored at t + 30000 gives 30000 < 90000, so
            // requestVerifyCode runs. A saved value of 0 means no code was ever requested, and
            // nothing happens.
            if ((codeRequestTime = savedInstanceState.getLong("getCodeTime")) != 0) {
                if (System.currentTimeMillis() - codeRequestTime >= LOGIN_DYNAMIC_TIME) {
                    //需要重新发送验证码；
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("重新获取");
                } else {
                    requestVerifyCode();
                }
            }
        }
    }

    /**
     * Saves the last code request time, which stays 0 if no code was ever requested, so
     * onRestoreInstanceState can rebuild the button state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("getCodeTime", codeRequestTime);
        super.onSaveInstanceState(outState);
    }

}
