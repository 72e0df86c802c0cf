/*
 * Shows a bottom, full-width list of the teachers that AccountApi2 returns for a school and class,
 * preselects the row matching the current teacher name, and reports the tapped teacher's id and
 * name. openDialog takes a TeacherPickerDialog argument. Setting the content, showing, placing and
 * dismissing all act on that argument, while the lists, adapter and listener belong to the
 * instance openDialog is called on. Rows stay in the order the loader returns them.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SelectAreaListAdapter;
import com.brivetro.PupilClient.entity.GetTeacherBean;
import com.brivetro.PupilClient.entity.SelectAreaBean;
import com.brivetro.PupilClient.utils.AccountApi2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class TeacherPickerDialog extends Dialog {

    private Context context;
    private TeacherSelectListener selectListener;
    private AccountApi2 teacherLoader;

    private String selectedTeacherId = "";
    private String selectedTeacherName = "";
    private String schoolId;
    private String classId;

    private List<String> teacherNames = new ArrayList<>();
    private List<String> nameIdList = new ArrayList<>();
    private List<SelectAreaBean> areas = new ArrayList<>();
    private List<GetTeacherBean.TeacherInfo> teachers = new ArrayList<>();
    private SelectAreaBean tempArea;
    private SelectAreaListAdapter adapter;
    private ImageView closeButton;
    private RadioButton teacherRadio;
    private ListView teacherList;

    public TeacherPickerDialog(Context context) {
        this(context, R.style.MyDialogStyle2);
    }

    /**
     * Private, so callers can only use the one-argument constructor with MyDialogStyle2.
     */
    private TeacherPickerDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        this.teacherLoader = new AccountApi2(context);
    }

    /**
     * 加载教师数据
     */
    private void loadTeachers() {
        teacherLoader.getTeachers(schoolId, classId, new AccountApi2.TeachersCallback() {
            @Override
            public void onTeachers(GetTeacherBean response) {
                // A null response or an empty or null teacher list leaves the previous rows and
                // adapter as they were, and no message is shown.
                if (response != null){
                    teachers = response.getTeachers();
                    if (teachers != null && teachers.size() > 0) {
                        teacherNames.clear();
                        nameIdList.clear();
                        for (int i = 0; i < teachers.size(); i++) {
                            teacherNames.add(teachers.get(i).getName());
                            // For example, a teacher "Li" with id 7 becomes "Li#7", and the click
                            // handler reads "7" from index 1 after splitting on "#".
                            nameIdList.add(teachers.get(i).getName() + "#" + teachers.get(i).getId());
                        }

                        areas.clear();
                        for (int i = 0; i < teacherNames.size(); i++) {
                            tempArea = new SelectAreaBean();
                            // The row whose name equals the radio text set by openDialog is marked
                            // as selected.
                            if (teacherRadio.getText().toString().equals(teacherNames.get(i))) {
                                tempArea.setSelect(true);
                            } else {
                                tempArea.setSelect(false);
                            }
                            tempArea.setName(teacherNames.get(i));
                            areas.add(tempArea);
                        }
                        // Passing null initials means the rows get no letter index labels.
                        adapter = new SelectAreaListAdapter(context, areas, null);
                        teacherList.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // The loader's error text is shown as a toast, and the list is left unchanged.
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clicks and close act on the given dialog, which should be the same dialog that openDialog
     * showed.
     */
    private void bindListeners(final TeacherPickerDialog dialog) {
        teacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (int i = 0; i < areas.size(); i++) {
                        if (position == i) {
                            areas.get(i).setSelect(true);
                        } else {
                            areas.get(i).setSelect(false);
                        }
                    }
                    // The id comes from the entry at the same position, because nameIdList and
                    // areas are built in the same order from teachers.
                    selectedTeacherId = nameIdList.get(position).split("#")[1];
                    teacherRadio.setText(areas.get(position).getName());
                    selectedTeacherName = areas.get(position).getName();
                    adapter.notifyDataSetChanged();
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closed.
                    dialog.dismiss();
                    if (selectListener != null) {
                        selectListener.onTeacherSelected(selectedTeacherId, selectedTeacherName);
                    }
                }

        });
        closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
        });
    }

    public void setSelectListener(TeacherSelectListener listener) {
        this.selectListener = listener;
    }


    /**
     * 显示老师选择对话框
     */
    public void openDialog(String schoolId, String classId, String selectedTeacherName, TeacherPickerDialog dialog) {
        this.schoolId = schoolId;
        this.classId = classId;
        // This is the starting name only; a row click overwrites it with the tapped teacher's
        // name.
        this.selectedTeacherName = selectedTeacherName;
        View layout = LayoutInflater.from(context).inflate(R.layout.a_server_area_dialog2, null);
        closeButton = layout.findViewById(R.id.dialog_serverTeacher_close);
        teacherRadio = layout.findViewById(R.id.dialog_serverTeacher_RadioButton);  //默认选择
        teacherList = layout.findViewById(R.id.dialog_serverTeacher_ListView);
        dialog.setContentView(layout);
        // Shown before the window is adjusted, so the gravity and width apply to the window that
        // is now showing.
        dialog.show();
        // 设置对话框位置
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtil.getScreenWidth(); // 设置宽度为屏幕宽度
            lp.y = 0; // 底部对齐
            window.setAttributes(lp);
        }
        // Must be set before loadTeachers, because the callback compares each teacher name with
        // this text to choose the preselected row.
        teacherRadio.setText(selectedTeacherName);
        loadTeachers();
        bindListeners(dialog);
    }

    //老师选择结果接口 返回老师id，和名字
    public interface TeacherSelectListener {
        /**
         * The id comes first and the name second, the reverse of AreaSelectListener's order.
         */
        void onTeacherSelected(String teacherId, String teacherName);
    }

}
