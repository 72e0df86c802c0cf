package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ClassApplyAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ClassApplyBean;
import com.brivetro.PupilClient.entity.ClassInfo;
import com.brivetro.PupilClient.entity.ClassOutsideBean;
import com.brivetro.PupilClient.entity.LeaveClassBean;
import com.brivetro.PupilClient.utils.ClassApplyLoader;
import com.brivetro.PupilClient.utils.DataSyncDao;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists class applications grouped by apply_time_diff. Each group gets a type-3 header row, and
 * groups appear in descending key order.
 */
public class ApplyClassRecordActivity extends AppCompatActivity implements View.OnClickListener, ClassApplyAdapter.OnApplyActionListener {
    private ImageView backButton;
    private ConfirmPopup confirmDialog;
    private List<ClassInfo> displayItems = new ArrayList<>();
    private ClassApplyLoader currentClassProvider;
    private Map<String, List<ClassInfo>> groupedApplies = new HashMap<>();
    private int currentStatus;
    private JsonUtils classApi;
    private List<ClassInfo> classInfos = new ArrayList<>();
    private List<ClassApplyBean> outsideApplies = new ArrayList<>();
    private RecyclerView recyclerView;
    private ClassApplyAdapter adapter;
    private Context activityContext;

    private void initViews() {
        backButton = findViewById(R.id.backButton);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void initAdapter() {
        currentClassProvider = new ClassApplyLoader(this);
        classApi = new JsonUtils(this);
        adapter = new ClassApplyAdapter(activityContext, displayItems, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setAdapter(adapter);
        reloadData();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.backButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_apply);
        // Must be set before initAdapter, which passes it to the adapter and the layout manager.
        activityContext = this;
        initViews();
        initAdapter();
        bindListeners();
    }

    @Override
    public void onApplyAction(int source, int position, int type, int teacherId) {
        if (type == 1) {
            showConfirmDialog(type, source, String.valueOf(teacherId));
        } else if (type == 2) {
            showConfirmDialog(type, source, String.valueOf(teacherId));
        }
    }

    /**
     * type 1 with positionClick 1 revokes and resets the local status. Other type 1 cancels an
     * outside apply. type 2 with positionClick 1 submits status 4. Other type 2 quits an outside
     * class.
     */
    public void showConfirmDialog(final int type, final int positionClick, final String teacherId) {
        if( activityContext == null ) return;
        String title;
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (type == 1) {
            content.append("请确认是否选择撤销加班申请！");
            title = "撤销加班";
        } else {
            content.append("退班后原有收到的作业数据可能会丢失，\n请确认是否选择退班！");
            title = "申请退出";
        }
        ConfirmPopup popup = new ConfirmPopup(activityContext);
        popup.setTitle(title);
        popup.setMessage(content);
        popup.setFirstButtonText(activityContext.getResources().getString(R.string.cancel));
        popup.setSecondButtonText(activityContext.getResources().getString(R.string.confirm));
        popup.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                if (type == 1) {
                    if (positionClick == 1) {
                        withdrawApplyAndRecord(teacherId);
                    } else {
                        withdrawApply(teacherId);
                    }
                } else {
                    if (positionClick == 1)
                        submitApplyStatus(4, teacherId);
                    else
                        quitClass(teacherId);
                }
            }
        });
        popup.build();
        confirmDialog = popup;
        // A new popup replaces the previous one on every call.
        if (confirmDialog != null && !confirmDialog.isShowing()) confirmDialog.show();
    }

    private void withdrawApplyAndRecord(String teacherId) {
        classApi.revokeJoinClass(teacherId, new JsonUtils.RevokeJoinCallback() {
            @Override
            public void onError(int code, String msg) {
                Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(activityContext, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                if (activityContext == null) return;
                // The local apply status is reset only after the server revoke succeeds. The list
                // reloads whether that local sync succeeds or fails.
                new DataSyncDao(activityContext).resetApplyStatus(String.valueOf(MyApplication.getUserId()), teacherId, new DataSyncDao.SyncCallback() {
                    @Override
                    public void onSuccess() {
                        if(activityContext == null ) return;
                        reloadData();
                    }

                    @Override
                    public void onFailure() {
                        reloadData();
                    }
                });

            }
        });
    }

    private void withdrawApply(String teacherId) {
        classApi.cancelOutsideClassApply(teacherId, new JsonUtils.CancelOutsideCallback() {
            @Override
            public void onError(int code, String msg) {
                Toast.makeText(ApplyClassRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(ApplyClassRecordActivity.this, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                reloadData();
            }
        });
    }


    /**
     * Keys are compared as strings, not numbers. For example, "9" sorts before "10" in this
     * descending order.
     */
    private void rebuildGroupedList() {
        groupedApplies = groupByApplyTime(classInfos);
        displayItems.clear();
        List<Map.Entry<String, List<ClassInfo>>> entryList = new ArrayList<>(groupedApplies.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<String, List<ClassInfo>>>() {
            @Override
            public int compare(Map.Entry<String, List<ClassInfo>> entry1, Map.Entry<String, List<ClassInfo>> entry2) {
                return entry2.getKey().compareTo(entry1.getKey());
            }
        });
        for (Map.Entry<String, List<ClassInfo>> entry : entryList) {
            ClassInfo item = new ClassInfo(new ClassApplyBean(entry.getKey()), 3);
            displayItems.add(item);
            displayItems.addAll(entry.getValue());
        }
        // Full refresh, because headers and items are rebuilt from scratch on every call.
        adapter.notifyDataSetChanged();
    }

    /**
     * The current class is added synchronously. The rebuild happens only in the outside-apply
     * callback, on both success and error, so the list stays stale until that callback returns.
     */
    private void reloadData() {
        classInfos.clear();
        loadCurrentStatus();
        loadOutsideApplies();
    }

    private void loadCurrentStatus() {
        ClassInfo item = currentClassProvider.loadClassInfo();
        // Only status 1 or 3 puts the current class into the list.
        int status = item.getBean().getStatus();
        this.currentStatus = status;
        if (status == 1 || status == 3) {
            classInfos.add(item);
        }
    }

    private void loadOutsideApplies() {
        classApi.fetchOutsideClassApply(new JsonUtils.OutsideClassCallback() {
            @Override
            public void onSuccess(ClassOutsideBean data) {
                if (data != null) {
                    // Applies are added before refuses, and that order carries into each group.
                    outsideApplies.clear();
                    outsideApplies.addAll(data.getApplys());
                    outsideApplies.addAll(data.getRefuses());
                    for (ClassApplyBean ca : outsideApplies) {
                        ClassInfo item = new ClassInfo(ca, 2);
                        classInfos.add(item);
                    }
                }
                rebuildGroupedList();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();
                rebuildGroupedList();
            }
        });
    }


    /**
     * A HashMap keeps no key order, so the caller sorts the entries. Item order within each group
     * list follows input order.
     */
    private Map<String, List<ClassInfo>> groupByApplyTime(List<ClassInfo> items) {
        Map<String, List<ClassInfo>> map = new HashMap<>();
        for (ClassInfo item : items) {
            if (map.containsKey(item.getBean().getApply_time_diff())) {
                map.get(item.getBean().getApply_time_diff()).add(item);
            } else {
                List<ClassInfo> itemList = new ArrayList<>();
                itemList.add(item);
                map.put(item.getBean().getApply_time_diff(), itemList);
            }
        }
        return map;
    }

    /**
     * Sends teacher_id, user_id and status. On success, currentStatus is taken from the first
     * ts_class_apply entry if there is one; the result is saved locally and the list reloads after
     * the save, whatever its outcome.
     */
    private void submitApplyStatus(int status, final String teacherId) {
        Map<String, String> param = new HashMap<>();
        param.put("teacher_id", teacherId);
        param.put("user_id", String.valueOf(MyApplication.getUserId()));
        param.put("status", String.valueOf(status));
        classApi.leaveClass(String.valueOf(MyApplication.getUserId()), param, new JsonUtils.LeaveClassCallback() {
            @Override
            public void onError(String msg) {
                if (activityContext == null) return;
                Toast.makeText(activityContext, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(LeaveClassBean data) {
                if (activityContext == null) return;
                if (data.getTs_class_apply() != null && data.getTs_class_apply().size() > 0) {
                    currentStatus = data.getTs_class_apply().get(0).getStatus();
                }
                new DataSyncDao(activityContext).saveLeaveClasses(data, new DataSyncDao.SyncCallback() {
                    @Override
                    public void onSuccess() {
                        if(activityContext == null ) return;
                        reloadData();
                    }

                    @Override
                    public void onFailure() {
                        reloadData();
                    }
                });
            }
        });
    }

    private void quitClass(String teacherId) {
        classApi.leaveOutsideClass(teacherId, new JsonUtils.LeaveOutsideCallback() {
            @Override
            public void onError(int code, String msg) {
                Toast.makeText(ApplyClassRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(ApplyClassRecordActivity.this, "退班成功！", Toast.LENGTH_SHORT).show();
                reloadData();
            }
        });

    }

}
