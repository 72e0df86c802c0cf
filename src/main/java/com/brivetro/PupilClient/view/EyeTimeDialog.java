/*
 * A dialog listing preset minute values for one of two stored settings, chosen by type. Type 0 is
 * stored under interval_time and offers 30, 60, 90 and 120. Type 1 is stored under time_close and
 * offers 60, 90 and 120. The constructor builds the views, reads the stored value to mark one
 * option as selected, and binds the click handler. A tap marks that option alone, stores its
 * minutes string, shows "N分钟" in the target view for type 1, and closes the dialog. The window
 * height is capped once it gains focus.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.EyeTimeAdapter;
import com.brivetro.PupilClient.entity.EyeTimeBean;
import com.brivetro.PupilClient.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 可设置间隔时间弹窗
 */
public class EyeTimeDialog extends Dialog {
    private final Context context;
    public UserPreferences preferences;
    private TextView titleView;
    private ListView optionList;
    private List<EyeTimeBean> options = new ArrayList<>();
    private EyeTimeAdapter adapter;
    private TextView targetView;
    /**
     * Index into options of the entry shown as selected. A stored value outside the offered steps
     * gives an index that matches no entry, so nothing is marked.
     */
    private int selectedIndex = 0;
    private String savedValue;
    private EyeTimeBean currentBean;
    private String settingKey;
    /**
     * Only 0 and 1 load options; any other value leaves the list empty and settingKey null.
     */
    private int type;//0-间隔时间 1-定时关闭

    public EyeTimeDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        preferences = new UserPreferences(context);
        // initViews must come first, because loadOptions writes to titleView and optionList.
        initViews();
        loadOptions();
        bindListeners();
    }

    public void setTargetView(TextView target) {
        this.targetView = target;
    }

    private void loadOptions() {
        if (type == 0) {
            settingKey = "interval_time";
            titleView.setText("间隔时间（下次登录生效）");
        } else if (type == 1) {
            settingKey = "time_close";
            titleView.setText("定时关闭（下次登录生效）");
        }
        savedValue = preferences.readString(settingKey);
        if (type == 0) {
            if (savedValue == null) {// 默认2小时
                // Index 3 is the fourth option, 4 × 30 = 120 minutes.
                selectedIndex = 3;
            } else {// 根据保存的分钟数计算选中项
                // Maps minutes back to an index: "90" gives 90 / 30 - 1 = 2, the third option.
                selectedIndex = (Integer.parseInt(savedValue) / 30) - 1;
            }
            for (int i = 0; i < 4; i++) {
                currentBean = new EyeTimeBean();
                currentBean.setTime("" + (i + 1) * 30);
                if (i == selectedIndex) {
                    currentBean.setSelect(true);
                } else {
                    currentBean.setSelect(false);
                }
                options.add(currentBean);
            }
        } else if (type == 1) {
            if (savedValue == null || "".equals(savedValue) || "close".equals(savedValue)) {// 默认120分钟
                // Index 2 is the third option, (2 + 2) × 30 = 120 minutes.
                selectedIndex = 2;
            } else {// 根据保存的分钟数计算选中项
                // "90" gives 90 / 30 - 2 = 1, which is the 90-minute option in this list.
                selectedIndex = (Integer.parseInt(savedValue) / 30) - 2;
            }
            for (int i = 0; i < 3; i++) {
                currentBean = new EyeTimeBean();
                currentBean.setTime("" + (i + 2) * 30);
                if (i == selectedIndex) {
                    currentBean.setSelect(true);
                } else {
                    currentBean.setSelect(false);
                }
                options.add(currentBean);
            }
        }
        adapter = new EyeTimeAdapter(options, context, type);
        optionList.setAdapter(adapter);
    }

    private void initViews() {
        View contentView = View.inflate(context, R.layout.dialog_eye_time, null);
        titleView = contentView.findViewById(R.id.eye_texts);
        optionList = contentView.findViewById(R.id.time_list);

        setContentView(contentView);
    }

    /**
     * Caps the dialog at 60% of the screen height, for example 1200 px on a 2000 px screen.
     * Shorter dialogs keep their own height.
     */
    private void resizeWindow() {
        Window window = getWindow();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int height = window.getDecorView().getHeight();
        int screenHeight = displayMetrics.heightPixels;
        int maxHeight = (int) (screenHeight * 0.6);

        if (height >= maxHeight) {
            layoutParams.height = maxHeight;
        }
        window.setAttributes(layoutParams);
    }

    private void bindListeners() {
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int j = 0; j < options.size(); j++) {
                    if (position == j) {
                        options.get(j).setSelect(true);
                    } else {
                        options.get(j).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                preferences.writeString(settingKey, options.get(position).getTime());
                if (type == 1) {
                    // For type 1, setTargetView must have been called before the click, because
                    // the label is written to targetView.
                    targetView.setText(options.get(position).getTime() + "分钟");
                }
                dismiss();
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Resizing waits until the window has focus, when the decor view has a measured height to
        // compare.
        if (!hasFocus) return;
        resizeWindow();
    }
}
