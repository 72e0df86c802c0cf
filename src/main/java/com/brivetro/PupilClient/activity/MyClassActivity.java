/*
 * Shows the student's classes in a list and drives joining, leaving and withdrawing applications.
 * Each reload clears the shared classList and adds the locally stored current class when its
 * status is 2, 4 or 6. It then appends agreed outside classes fetched from the server, and
 * reloadSeq discards results from stale fetches. The more menu opens JoinClassDialog2, while row
 * actions from ClassApplyAdapter go through handleAction. That path may need an update check or a
 * verification code before a confirm dialog sends one of four server calls, each of which ends by
 * reloading; the applying flag carries a pending join across a forced leave.
 */
package com.brivetro.PupilClient.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ClassApplyAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ClassApplyBean;
import com.brivetro.PupilClient.entity.ClassInfo;
import com.brivetro.PupilClient.entity.ClassOutsideBean;
import com.brivetro.PupilClient.entity.JoinClassBean;
import com.brivetro.PupilClient.entity.LeaveClassBean;
import com.brivetro.PupilClient.request.DataSyncManager;
import com.brivetro.PupilClient.utils.AppUpdateChecker;
import com.brivetro.PupilClient.utils.ClassInfoLoader;
import com.brivetro.PupilClient.utils.DataSyncDao;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.view.BindPhoneDialog;
import com.brivetro.PupilClient.view.JoinClassDialog2;
import com.brivetro.PupilClient.view.VerifyCodeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the header views and as the adapter's row-action listener, so
 * both routes land in this class.
 */
public class MyClassActivity extends ActivityManager implements View.OnClickListener, ClassApplyAdapter.OnApplyActionListener {
    /**
     * Set to this in onCreate; many async callbacks test it for null before showing toasts or
     * dialogs.
     */
    Context context; // 上下文对象
    private static final String TAG = MyClassActivity.class.getName();
    // ui
    private ImageView backButton;  // 返回
    private TextView moreButton; // 更多
    private TextView countText; // 班级数量
    private TextView recordButton; // 申请记录
    private TextView newBadge; // 申请记录红点
    private RecyclerView classRecycler; // 班级列表
    private ClassApplyAdapter classAdapter;
    /**
     * Shared with classAdapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<ClassInfo> classList = new ArrayList<>(); // 班级列表
    /**
     * Incremented by every reloadClasses; fetchClassList captures it so that a response from an
     * earlier reload is ignored once a newer one has started.
     */
    private int reloadSeq; // 当前加载序号
    /**
     * Status code of the current class, as last read from local storage or from the first apply
     * record of a join or leave response.
     */
    private int classStatus; // 当前班级状态
    private JoinClassDialog2 joinDialog;
    private JsonUtils apiClient;
    private PopupWindow morePopup; // 更多点击事件
    private ProgressDialog progressDialog; // 加载对话框
    /**
     * Locally stored current class, refreshed on each reload; read when the join menu item is
     * tapped and when building the already-in-class message.
     */
    private ClassInfo selectedClass; // 当前班级
    private ClassInfoLoader userClassStore;
    VerifyCodeDialog verifyDialog; // 退出班级验证码
    private BindPhoneDialog tipDialog; // 绑定提示
    /**
     * True while a join waits on a forced leave from the current class; leaveClass resumes the
     * join after a successful local save only when this is set.
     */
    private boolean applying = false;
    private LinearLayout emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        context = this;
        findViews();
        // initPage builds the dialogs and adapter and does a first local reload; it must run
        // before refreshClasses so the progress dialog exists to be shown.
        initPage();
        refreshClasses(); // 刷新班级数据
        // Listeners are attached last, after the first reload and the sync have been started.
        bindListeners();
    }

    // 重写 onRestart() 回调方法，在该回调中也执行数据获取操作
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when coming back from another activity, such as the apply record screen, so changes
        // made there show up.
        refreshClasses(); // 在 Activity 恢复时，刷新班级数据
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the spinner if a sync is still running, so it is not left showing on a destroyed
        // activity.
        dismissLoading();
    }

    // 通过id找到控件
    private void findViews() {
        backButton = findViewById(R.id.iv_back);
        moreButton = findViewById(R.id.tv_more);
        classRecycler = findViewById(R.id.mycls_RecyclerView);
        emptyView = findViewById(R.id.ll_empty);
        countText = findViewById(R.id.tv_count);
        recordButton = findViewById(R.id.tv_recApply);
        newBadge = findViewById(R.id.tv_viewNew);
    }

    // 更具班级状态设置显示班级
    private void reloadClasses() {
        // Bumped first so that any outside-class fetch still in flight sees a mismatched sequence
        // and drops its result.
        reloadSeq++;
        // Clearing before both loaders refill keeps entries from piling up across reloads; the
        // adapter is notified only later, in fetchClassList's callbacks.
        classList.clear();
        loadSelectedClass();
        // Must follow loadSelectedClass so the current class stays first in the list.
        fetchClassList();
    }

    // 同步数据后刷新班级
    private void refreshClasses() {
        // The spinner stays up until the sync reports back through either callback.
        showLoading();
        AppUpdateChecker.loadBoundMobile(this);
        DataSyncManager uNetDataUrl = new DataSyncManager(this);
        // Both callbacks post to the UI thread before rebuilding the list and closing the spinner;
        // only onMessage also shows the returned text.
        uNetDataUrl.syncTypeOne(this, new DataSyncManager.UpdateCallback() {
            @Override
            public void onMessage(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadClasses();
                        Toast.makeText(MyClassActivity.this, message, Toast.LENGTH_LONG).show();
                        dismissLoading();
                    }
                });
            }


            @Override
            public void onUpdateRequired() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadClasses();
                        dismissLoading();
                    }
                });
            }

        });
    }

    // 设置控件初始状态
    private void initPage() {
        // The three dialogs share the LoadingDialogStyle theme and are created once, then reused
        // for the activity's whole life.
        joinDialog = new JoinClassDialog2(context, R.style.LoadingDialogStyle);
        apiClient = new JsonUtils(context);
        verifyDialog = new VerifyCodeDialog(context, R.style.LoadingDialogStyle);
        tipDialog = new BindPhoneDialog(context,R.style.LoadingDialogStyle);
        userClassStore = new ClassInfoLoader(context);
        // The adapter keeps the same list instance that reloadClasses clears and refills.
        classAdapter = new ClassApplyAdapter(context, classList, this);

        classRecycler.setLayoutManager(new LinearLayoutManager(context));
        classRecycler.setAdapter(classAdapter);
        // Shows locally stored data at once, before the network sync in refreshClasses completes.
        reloadClasses();
        // Created after the first reload; showLoading and dismissLoading do nothing while this is
        // still null.
        initProgressDialog();
    }

    // 初始化加载对话框
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("数据加载中...");
        // Cannot be cancelled by back or by an outside touch, so only dismissLoading closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    // 更多点击事件
    private void showMoreMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.menu_title, null);
        TextView joinClassItem = view.findViewById(R.id.menu_item1);
        TextView joinOutsideClassItem = view.findViewById(R.id.menu_item2);

        // The popup window is built once and reused on later taps; its dismiss listener undoes the
        // dimming.
        if (morePopup == null) {
            morePopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true) {
                @Override
                public void showAsDropDown(View anchor) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Rect rect = new Rect();
                        anchor.getGlobalVisibleRect(rect);
                    }
                    super.showAsDropDown(anchor);
                }
            };

            // A transparent background together with outside-touchable lets a touch outside the
            // popup close it.
            morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            morePopup.setOutsideTouchable(true);

            morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
        }

        // selectedClass is read when the item is tapped, so it reflects the latest reload.
        joinClassItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                // Joining passes the current class with 0; joining outside passes no class with 1.
                submitClassAction(selectedClass, 0);
            }
        });

        joinOutsideClassItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                submitClassAction(null, 1);
            }
        });

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Shifts the popup left by half the button width: a 120px button gives xOff 60, so the
        // popup sits 60px left of the button's left edge and 10px below it.
        int xOff = moreButton.getWidth() / 2;
        morePopup.showAsDropDown(moreButton, -xOff, 10); // 同样传入x偏移量

        // Dims the activity while the popup is open; the popup's dismiss listener sets the alpha
        // back to 1.0.
        setWindowAlpha(0.5f);
    }

    /**
     * Only exactly 1.0f clears FLAG_DIM_BEHIND, and any other value such as 0.5f adds it; the
     * alpha takes effect when the params are written back.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1.0f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(params);
    }

    private void showLoading() {
        // The guards make repeated show or dismiss calls harmless, for example when refreshClasses
        // runs twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
    }


    /**
     * Called only after the outside-class fetch finishes, so the count covers both the current
     * class and agreed outside classes; one current plus two agreed gives " (3)" and hides the
     * empty view.
     */
    private void updateCountAndEmpty() {
        if (classList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        countText.setText(" (" + classList.size() + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                showMoreMenu();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_recApply:
                // Opening the record screen hides the badge; the next reload shows it again if the
                // status is still 1 or pending or refused applications remain.
                newBadge.setVisibility(View.GONE);
                startActivity(new Intent(this, ApplyClassRecordActivity.class));
                break; // 添加 break 以避免其他 case 执行
        }
    }

    @Override
    public void onApplyAction(int isOutside, int teacherId, int type, int applyId) {
        Log.i(TAG, "onItemClick: 退撤"+type);
        Log.i(TAG, "onItemClick: 内外"+isOutside);

        if (type== 1) {
            Log.i(TAG, "onItemClick:申请id "+applyId);
            handleAction(type,isOutside,String.valueOf(applyId));
        } else if(type==2){
            Log.i(TAG, "onItemClick:申请id "+applyId);
            handleAction(type,isOutside,String.valueOf(applyId));
        }
    }

    // 加载当前班级
    private void loadSelectedClass() {
        // The bean of the stored current class is dereferenced right away, so the loader must
        // return a non-null object that has a bean.
        ClassInfo classInfo = userClassStore.loadClassInfo();
        selectedClass = classInfo;
        classStatus = classInfo.getBean().getStatus();
        // 是否添加当前班级
        if (classStatus == 2 || classStatus == 4 || classStatus == 6) {
            classList.add(classInfo);
        }
        // 是否显示红点
        if (classStatus == 1) {
            newBadge.setVisibility(View.VISIBLE);
        }
    }

    // 加载校外班级
    private void fetchClassList() {
        // Captured so the callback can tell whether a newer reload has started since this request.
        final int seq = reloadSeq;
        apiClient.fetchOutsideClassApply(new JsonUtils.OutsideClassCallback() {
            @Override
            public void onSuccess(ClassOutsideBean bean) {
                // A stale response arrives after the list was cleared and rebuilt by a later
                // reload, so adding its entries would mix two loads.
                if (seq != reloadSeq) return;
                if (bean != null) {
                    List<ClassApplyBean> agreesList = bean.getAgrees();
                    // Pending or refused applications only raise the badge; they are not added to
                    // the list.
                    if (bean.getApplys().size() > 0 || bean.getRefuses().size() > 0) {
                        newBadge.setVisibility(View.VISIBLE);
                    }
                    for (ClassApplyBean agree : agreesList) {
                        // Each agreed outside application becomes a ClassInfo with 2 as its second
                        // argument, appended after the current class.
                        ClassInfo agreedClass = new ClassInfo(agree, 2);
                        classList.add(agreedClass);
                    }
                }

                classAdapter.notifyDataSetChanged();
                updateCountAndEmpty();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                classAdapter.notifyDataSetChanged();
                updateCountAndEmpty();
            }
        });
    }

    /**
     * Convenience launcher for callers that only have a Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyClassActivity.class);
        context.startActivity(intent);
    }

    /********************** 点击事件***************************/
   // 退出/撤销确认弹窗
   public void showConfirmDialog(int operation,int type, String teacherId) {
       // Does nothing if context was never set.
       if(context==null)return;
       String title;
       SpannableStringBuilder text = new SpannableStringBuilder();
       // Operation 1 means withdrawing an application; any other value is treated as leaving.
       if (operation == 1) { // 撤销申请
           text.append("请确认是否选择撤销加班申请！");
           title = "撤销加班";
       } else { // 退出
           text.append("退班后原有收到的作业数据可能会丢失，请确认是否选择退班！");
           title = "申请退出";
       }

       Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
       View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exists, null);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(dialogView);
       dialog.setCanceledOnTouchOutside(false);
       // Cannot be dismissed by back or by an outside touch, so one of the two buttons must be
       // pressed.
       dialog.setCancelable(false);

       TextView titleView = dialogView.findViewById(R.id.tv_title);
       TextView mainTextView = dialogView.findViewById(R.id.text);
       TextView cancelButton = dialogView.findViewById(R.id.cancel);
       TextView confirmButton = dialogView.findViewById(R.id.confirm);

       titleView.setText(title);
       titleView.setVisibility(View.VISIBLE);
       mainTextView.setText(text);
       cancelButton.setText("取消");
       confirmButton.setText("确定");

       cancelButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
           }
       });

       confirmButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Dispatch goes by operation, then type: 1/1 calls withdrawApply, 1/other calls
               // withdrawApplyById, other/1 calls leaveClass and other/other calls quitClass. The
               // string passed through is whatever the caller gave as teacherId.
               dialog.dismiss();
               if (operation == 1) {// 撤销申请
                   if (type == 1) {
                       withdrawApply(teacherId);
                   } else {
                       withdrawApplyById(teacherId);

                   }
               } else { //退出
                   if (type == 1) {
                       leaveClass(teacherId);
                   } else {
                       quitClass(teacherId);
                   }
               }

           }
       });
       dialog.show();
   }

    // 撤销申请&退出班级
    public void handleAction(int operation, int type, String teacherId) {
        // Withdrawing goes straight to confirmation; leaving needs the permission check and then
        // either a successful update check or a verification code first.
        if (operation == 1) {   // 撤销申请
             showConfirmDialog(operation,type,String.valueOf(teacherId));
        } else {  // 退出
            // Without permission only the bind-phone tip is shown, and the leave flow stops here.
            if (AppUpdateChecker.isPermissionGranted()) { // 是否有权限
                AppUpdateChecker checker = new AppUpdateChecker(context);
                checker.checkForUpdate(new AppUpdateChecker.UpdateResultListener() {
                     @Override
                     public void onResult(boolean success) {
                         if(success){
                                   showConfirmDialog(operation,type,String.valueOf(teacherId));
                         } else {
                             // After a failed check the verify dialog is shown for the cached
                             // value, and confirmation waits for a correct code; a wrong code only
                             // shows a toast and does not dismiss the dialog here.
                             verifyDialog.showForPhone(verifyDialog, AppUpdateChecker.getCachedVersion());
                             verifyDialog.setListener(new VerifyCodeDialog.VerifyCodeListener() {
                                 @Override
                                 public void onSuccess() {
                                     verifyDialog.dismiss();
                                     showConfirmDialog(operation,type,String.valueOf(teacherId));
                                 }

                                 // 验证码错误提示
                                 @Override
                                 public void onError(String message) {
                                     Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                 }
                             });
                         }
                     }
                 });
            } else  { // 没有
                tipDialog.display(tipDialog);
            }
        }
    }

    /********************** 加班***************************/

    // 加班显示
    private void submitClassAction(ClassInfo classInfo, int type) {
        // Type 0 opens the dialog for the current class and type 1 with no class; the listeners
        // below are registered on every call, after the dialog is shown.
        joinDialog.initAndShow(classInfo, type, joinDialog);

        joinDialog.setResultListener(new JoinClassDialog2.JoinResultListener() {
            @Override
            public void onJoined(int type, JoinClassBean classBean) {
                if (context == null) return;

                // Type 0 results are saved locally and followed by a full network sync; other
                // types only rebuild the list from what is already stored.
                if (type == 0) {
                    applying = false;
                    // The status is taken from the first apply record when the response has one;
                    // otherwise classStatus keeps its old value.
                    if (classBean.getTs_class_apply() != null && classBean.getTs_class_apply().size() > 0) {
                        classStatus = classBean.getTs_class_apply().get(0).getStatus();
                    }
                    DataSyncDao syncJoinData = new DataSyncDao(context);
                    syncJoinData.saveJoinClasses(classBean, new DataSyncDao.SyncCallback() {
                        @Override
                        public void onSuccess() {
                            if (context != null) {
                                // Both save outcomes refresh and close the dialog; only the
                                // success path checks context first.
                                refreshClasses();
                                if (joinDialog != null && joinDialog.isShowing()) {
                                    joinDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            refreshClasses();
                            if (joinDialog != null && joinDialog.isShowing()) {
                                joinDialog.dismiss();
                            }
                        }
                    });
                } else {
                    reloadClasses();
                    if (joinDialog != null && joinDialog.isShowing()) {
                        joinDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Any join error ends the pending-join state, so a later leave will not resume it.
                applying = false;
                if (!TextUtils.isEmpty(msg) && context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        joinDialog.setCancelListener(new JoinClassDialog2.JoinCancelListener() {
            @Override
            public void onSuccess() { // 撤销
                if (context == null) return;

                DataSyncDao joinDB = new DataSyncDao(context);
                // Clears the local apply record for this student and for the teacher of the class
                // passed to submitClassAction, then reloads whatever the result.
                joinDB.resetApplyStatus(String.valueOf(MyApplication.getStudentId()), String.valueOf(classInfo.getBean().getTeacher_id()), new DataSyncDao.SyncCallback() {
                    @Override
                    public void onSuccess() {
                        if (context != null) {
                            reloadClasses();
                        }
                    }

                    @Override
                    public void onFailure() {
                        reloadClasses();
                    }
                });
            }
        });

        joinDialog.setJoinListener(new JoinClassDialog2.JoinActionListener() {
            @Override
            public void onActionRequested(boolean inside) {
                // Records whether the join should resume after the leave, then asks the user to
                // confirm leaving the current class.
                applying = inside;
                showAlreadyInClassDialog();
            }
        });
    }

    // 显示已在班级弹窗
    private void showAlreadyInClassDialog() {
        // The class name shown to the user joins the stored school name with the stored
        // grade-class name.
        String className = selectedClass.getBean().getSchool_name() + userClassStore.loadGradeClassName();
        String teacherId = "" + selectedClass.getBean().getTeacher_id();

        Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exists, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView mainTextView = dialogView.findViewById(R.id.text);
        TextView cancelButton = dialogView.findViewById(R.id.cancel);
        TextView confirmButton = dialogView.findViewById(R.id.confirm);

        String text = "<font color=\"#333333\">您当前已在班，申请加入新班级将自动退出</font>" +
                "<font color=\"#0FA2FF\">" + className + "</font>" +
                "<font color=\"#333333\">，确认申请？</font>";
        mainTextView.setText(Html.fromHtml(text));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling drops the pending join.
                applying = false;
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming starts the leave flow with operation 2 and type 1, which after the
                // checks and a second confirmation ends in leaveClass for the current teacher.
                handleAction(2, 1, teacherId);
            }
        });
        dialog.show();
    }

    /********************** 退班***************************/

    private void leaveClass(String teacherId) {
        Map<String, String> data = new HashMap<>();
        // The request body holds the teacher, the student and a status of 4.
        data.put("teacher_id", teacherId);
        data.put("user_id", String.valueOf(MyApplication.getStudentId()));
        data.put("status", String.valueOf(4));
        apiClient.leaveClass(String.valueOf(MyApplication.getStudentId()), data, new JsonUtils.LeaveClassCallback() {

            @Override
            public void onSuccess(LeaveClassBean leaveClassBean) {
                if (context == null) return;

                if (leaveClassBean.getTs_class_apply() != null && leaveClassBean.getTs_class_apply().size() > 0) {
                    // Same first-record status update as after joining.
                    classStatus = leaveClassBean.getTs_class_apply().get(0).getStatus();
                }
                DataSyncDao dataSyncDao = new DataSyncDao(context);
                dataSyncDao.saveLeaveClasses(leaveClassBean, new DataSyncDao.SyncCallback() {
                    @Override
                    public void onSuccess() {
                        if (context != null) {
                            reloadClasses();
                            // With a join pending, the join dialog continues the application once
                            // the old class is left and the list rebuilt; applying is reset later
                            // by onJoined or onError.
                            if (applying) {
                                joinDialog.applyToJoin();
                            }
                        }
                    }

                    // A failed local save leaves the list and any pending join untouched.
                    @Override
                    public void onFailure() {
                        // 失败
                    }
                });
            }

            @Override
            public void onError(String msg) {
                if (context == null) return;
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    // 退班
    private void quitClass(String teacherId) {
        // Leaves an outside class on the server only; no local store is updated, so the reload
        // relies on the server's list.
        apiClient.leaveOutsideClass(teacherId, new JsonUtils.LeaveOutsideCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "退班成功！", Toast.LENGTH_SHORT).show();
                reloadClasses();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /********************** 撤销***************************/

    // 撤销申请
    private void withdrawApply(String teacherId) {
        // Withdraws on the server, then clears the local apply record for this student and teacher
        // and reloads on either outcome.
        apiClient.revokeJoinClass(teacherId, new JsonUtils.RevokeJoinCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                if (context == null) return;

                DataSyncDao dataSyncDao = new DataSyncDao(context);
                dataSyncDao.resetApplyStatus(String.valueOf(MyApplication.getStudentId()), teacherId, new DataSyncDao.SyncCallback() {
                    @Override
                    public void onSuccess() {
                        if (context != null) {
                            reloadClasses();
                        }
                    }

                    @Override
                    public void onFailure() {
                        reloadClasses();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    // 撤销
    private void withdrawApplyById(String teacherId) {
        // Outside applications come only from the server's list, so a reload is enough after
        // cancelling.
        apiClient.cancelOutsideClassApply(teacherId, new JsonUtils.CancelOutsideCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                reloadClasses();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
