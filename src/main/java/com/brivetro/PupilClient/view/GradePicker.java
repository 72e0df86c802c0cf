/*
 * Shows a full-width dialog at the bottom of the screen that lists six fixed grades. The picked
 * grade is copied into a caller-supplied TextView, and its numeric code is stored. Each show()
 * builds a fresh Dialog, finds its views, clears the saved code through resetGrades and binds the
 * listeners, so setDisplayView must be called before a grade is clicked. populateGrades rebuilds
 * the rows from gradeNames and highlights the row matching the dialog's header text. getSavedCode
 * returns the code of the grade picked since the last show(), or the empty string.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SelectAreaSimpleAdapter;
import com.brivetro.PupilClient.entity.SelectAreaBean;
import com.brivetro.PupilClient.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a plain Dialog rather than extending one. The view fields stay null until show() runs.
 */
public class GradePicker {

    private Dialog dialog;
    private ListView gradeList;
    private Context context;
    private List<String> gradeNames = new ArrayList<>();
    private TextView selectedText;
    /**
     * Rows shown in the list, in the same order as gradeNames and the list positions.
     */
    private List<SelectAreaBean> areaItems = new ArrayList<>();
    private SelectAreaBean selectItem;
    /**
     * gradeCode and savedCode both receive the picked grade's code, but only savedCode is cleared
     * when the dialog opens again.
     */
    private String gradeCode = "";
    private String savedCode = "";
    private RelativeLayout resetView;
    private SelectAreaSimpleAdapter adapter;
    private TextView displayText;

    private String className = "";
    private String schoolCode = "";

    private Listener listener;

    public GradePicker(Context context, String unused) {
        this.context = context;
        new JsonUtils(context);
    }

    public interface Listener {

    }

    /**
     * Needs selectedText and gradeList, so it works only after show() has found them. Every call
     * replaces the old adapter with a new one.
     */
    private void populateGrades() {
        // gradeNames is cleared first, so repeated calls never duplicate entries.
        this.gradeNames.clear();
        this.gradeNames.add("一年级");
        this.gradeNames.add("二年级");
        this.gradeNames.add("三年级");
        this.gradeNames.add("四年级");
        this.gradeNames.add("五年级");
        this.gradeNames.add("六年级");
        this.areaItems.clear();
        for (int index = 0; index < this.gradeNames.size(); index++) {
            this.selectItem = new SelectAreaBean();
            if (this.selectedText.getText().toString().equals(this.gradeNames.get(index))) {
                this.selectItem.setSelect(true);
            } else {
                this.selectItem.setSelect(false);
            }
            this.selectItem.setName(this.gradeNames.get(index));
            this.areaItems.add(this.selectItem);
        }
        this.adapter = new SelectAreaSimpleAdapter(this.context, this.areaItems);
        this.gradeList.setAdapter(this.adapter);
    }

    /**
     * Runs on each show(), so a code from an earlier showing is dropped until a grade is picked
     * again.
     */
    private void resetGrades() {
        this.savedCode = "";
        populateGrades();
    }

    /**
     * Static, so all pickers share one throttle window. A rejected click still moves the timestamp
     * forward.
     */
    private static long lastClickTime;

    // Lets through at most one click per second.
    private static boolean isClickIntervalPassed() {
        long currentTimestamp = System.currentTimeMillis();
        boolean passed = (currentTimestamp - lastClickTime) >= 1000;
        lastClickTime = currentTimestamp;
        return passed;
    }

    /**
     * Grade name to code as a string, e.g. "四年级" gives "4" and "高二" gives "11". Anything else,
     * including the placeholder, gives "".
     */
    private String gradeToCode(String grade) {
        return "一年级".equals(grade) ? "1"
                : "二年级".equals(grade) ? "2"
                : "三年级".equals(grade) ? "3"
                : "四年级".equals(grade) ? "4"
                : "五年级".equals(grade) ? "5"
                : "六年级".equals(grade) ? "6"
                : "七年级".equals(grade) ? "7"
                : "八年级".equals(grade) ? "8"
                : "九年级".equals(grade) ? "9"
                : "高一".equals(grade) ? "10"
                : "高二".equals(grade) ? "11"
                : "高三".equals(grade) ? "12"
                : "";
    }

    private void bindListeners() {
        // Rebuilds the rows while leaving the header text and savedCode as they were, so the
        // current grade stays highlighted.
        this.resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradePicker.this.gradeNames.clear();
                GradePicker.this.populateGrades();
            }
        });
        this.gradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap within a second of the last one is dropped with no change.
                if (isClickIntervalPassed()) {
                    for (int index = 0; index < GradePicker.this.areaItems.size(); index++) {
                        if (position == index) {
                            GradePicker.this.areaItems.get(index).setSelect(true);
                        } else {
                            GradePicker.this.areaItems.get(index).setSelect(false);
                        }
                    }
                    // The picked name goes to both the header and the caller's view, whose text
                    // turns dark grey.
                    GradePicker.this.selectedText.setText(GradePicker.this.areaItems.get(position).getName());
                    GradePicker.this.displayText.setText(GradePicker.this.selectedText.getText().toString());
                    GradePicker.this.displayText.setTextColor(Color.parseColor("#333333"));
                    GradePicker.this.gradeCode = GradePicker.this.gradeToCode(GradePicker.this.selectedText.getText().toString());
                    GradePicker.this.savedCode = GradePicker.this.gradeCode;
                    GradePicker.this.adapter.notifyDataSetChanged();
                    // Dismissing here also runs the dismiss listener below.
                    GradePicker.this.dialog.dismiss();
                }
            }
        });
        // Acts only when listener is non-null. If the header still shows the "选择年级" placeholder,
        // the caller's view is cleared and greyed. Otherwise the header text is copied into it in
        // dark grey.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (GradePicker.this.listener != null) {
                    if ("选择年级".equals(GradePicker.this.selectedText.getText().toString())) {
                        GradePicker.this.displayText.setText("");
                        GradePicker.this.displayText.setTextColor(Color.parseColor("#B3B3B3"));
                    } else {
                        GradePicker.this.displayText.setText(GradePicker.this.selectedText.getText().toString());
                        GradePicker.this.displayText.setTextColor(Color.parseColor("#333333"));
                    }
                    GradePicker.this.dialog.dismiss();
                }
            }
        });
    }

    /**
     * The getters below return the empty string instead of null.
     */
    public String getClassName() {
        if (this.className == null) {
            this.className = "";
        }
        return this.className;
    }

    public String getSchoolCode() {
        if (this.schoolCode == null) {
            this.schoolCode = "";
        }
        return this.schoolCode;
    }

    public String getSavedCode() {
        if (this.savedCode == null) {
            this.savedCode = "";
        }
        return this.savedCode;
    }

    /**
     * primaryView is the view that receives the picked grade's name and its color changes.
     */
    public void setDisplayView(TextView primaryView, TextView fallbackView) {
        this.displayText = primaryView;
    }

    /**
     * Creates a new Dialog on every call, so the listeners are bound again to the new views each
     * time.
     */
    public void show() {
        this.dialog = new Dialog(this.context, R.style.MyDialog);
        View root = LayoutInflater.from(this.context).inflate(R.layout.main_class_grade, null);
        this.gradeList = (ListView) root.findViewById(R.id.main_grade_list);
        this.selectedText = (TextView) root.findViewById(R.id.main_grade_text);
        TextView fallback = (TextView) root.findViewById(R.id.main_school_text);
        this.resetView = (RelativeLayout) root.findViewById(R.id.main_reset_view);
        this.dialog.setContentView(root);
        this.dialog.show();
        this.dialog.setCanceledOnTouchOutside(true);
        Window window = this.dialog.getWindow();
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the full display width, and the gravity set next pins the window to the
        // bottom.
        params.width = display.getWidth() * 1;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        // resetGrades runs before bindListeners, and both need the views found above.
        resetGrades();
        bindListeners();
    }
}
