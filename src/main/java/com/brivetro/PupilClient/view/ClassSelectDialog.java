/*
 * Shows a full-width dialog pinned to the bottom of the screen. In it the user picks a grade from
 * a fixed list, then a class fetched through JsonUtils, and the pair goes to a SelectionListener.
 * The steps run in a set order: showSelector inflates the layout and finds the views,
 * restoreSelection opens the tab that matches the previous choice, and bindListeners wires the tab
 * switch, the list clicks and the close button. Both tabs share one row list, one adapter field
 * and a mode field (1 for grades, 2 for classes), which tells the click handler which list is on
 * screen. Once a class is picked, getGradeCode and getClassId return the grade number and the
 * class id.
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
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SelectAreaSimpleAdapter;
import com.brivetro.PupilClient.entity.SelectAreaBean;
import com.brivetro.PupilClient.entity.StaticClassesBean;
import com.brivetro.PupilClient.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Must be opened through showSelector, since the views are found there. The constructors only
 * store the context and create the JsonUtils used to fetch classes.
 */
public class ClassSelectDialog extends Dialog {

    private Context context;
    private List<String> gradeNames = new ArrayList<>();
    private List<String> classNames = new ArrayList<>();
    /**
     * Rows currently in the list, rebuilt by loadGrades and loadClasses. The click handler indexes
     * it by list position.
     */
    private List<SelectAreaBean> items = new ArrayList<>();
    /**
     * Class entries from the last successful fetch. They line up by index with items while the
     * class list is shown, so a clicked position also gives the class id.
     */
    private List<StaticClassesBean.StaticClass> classes = new ArrayList<>();

    private ImageView closeButton;
    private RadioGroup modeGroup;
    private RadioButton gradeRadio;
    private RadioButton classRadio;
    private ListView listView;

    private SelectAreaBean item;
    private SelectAreaSimpleAdapter adapter;
    private JsonUtils jsonUtils;
    /**
     * 1 while the grade list is shown and 2 while the class list is shown. Set by loadGrades and
     * loadClasses.
     */
    private int mode = 1;
    /**
     * gradeCode and classId are filled only when a class row is clicked, and stay empty until
     * then.
     */
    private String gradeCode = "";
    private String classId = "";
    private SelectionListener selectionListener;
    /**
     * Texts restored into the two tabs by the next showSelector. They are overwritten with the
     * final choice just before onSelected fires.
     */
    private String selectedGrade = "";
    private String selectedClass = "";

    public ClassSelectDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    /**
     * Runs before bindListeners, so setChecked here does not reach the group's listener, and each
     * branch loads its own list. If the saved class text is anything other than the "选择班级"
     * placeholder, a class was picked earlier and the class tab reopens. Otherwise the grade tab
     * opens.
     */
    private void restoreSelection() {
        this.gradeRadio.setText(this.selectedGrade);
        this.classRadio.setText(this.selectedClass);
        if (!this.selectedClass.equals("选择班级")) {
            this.classRadio.setChecked(true);
            loadClasses();
        } else {
            this.gradeRadio.setChecked(true);
            loadGrades();
        }
    }

    /**
     * Static, so a single throttle window covers every instance of this dialog.
     */
    private static long lastClickTime;

    // Lets through at most one click per second.
    private static boolean isClickIntervalPassed() {
        long now = System.currentTimeMillis();
        boolean passed = (now - lastClickTime) >= 1000;
        // The timestamp moves even when a click is rejected, so taps kept under a second apart all
        // fail. Example, after a long pause: clicks at 0, 600, 1500 and 2600 ms give 0 passing,
        // 600 and 1500 rejected (gaps 600 and 900) and 2600 passing (gap 1100).
        lastClickTime = now;
        return passed;
    }

    /**
     * Turns a grade name into its number as a string, e.g. "三年级" gives "3". Any other text,
     * including a placeholder, gives the empty string.
     */
    private String gradeToCode(String gradeName) {
        return "一年级".equals(gradeName) ? "1"
                : "二年级".equals(gradeName) ? "2"
                : "三年级".equals(gradeName) ? "3"
                : "四年级".equals(gradeName) ? "4"
                : "五年级".equals(gradeName) ? "5"
                : "六年级".equals(gradeName) ? "6"
                : "七年级".equals(gradeName) ? "7"
                : "八年级".equals(gradeName) ? "8"
                : "九年级".equals(gradeName) ? "9"
                : "";
    }

    /**
     * Receives the dialog to dismiss, which showSelector passes in. It is called after
     * restoreSelection, so the views are already found.
     */
    private void bindListeners(final ClassSelectDialog dialog) {

        this.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Switching tabs reloads that tab's list. The grade tab rebuilds its fixed rows
                // and the class tab fetches the classes again.
                switch (checkedId) {
                    case R.id.main_class_select:
                        gradeRadio.setChecked(false);
                        classRadio.setChecked(true);
                        loadClasses();
                        break;
                    case R.id.main_grade_select:
                        gradeRadio.setChecked(true);
                        classRadio.setChecked(false);
                        loadGrades();
                        break;
                    default:
                        return;
                }
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap within a second of the last one is dropped entirely, with no change to the
                // selection.
                if (isClickIntervalPassed()) {
                    for (int index = 0; index < items.size(); index++) {
                        if (position == index) {
                            items.get(index).setSelect(true);
                        } else {
                            items.get(index).setSelect(false);
                        }
                    }
                    // In the grade list, a click puts the grade name on the grade tab, resets the
                    // class tab to its placeholder and moves to the class list.
                    if (mode == 1) {
                        gradeRadio.setText(items.get(position).getName());
                        classRadio.setText("选择班级");
                        classRadio.setChecked(true);
                        loadClasses();
                    } else if (mode == 2 && position < classes.size()) {
                        classRadio.setText(items.get(position).getName());
                        // The code comes from the grade tab's text, e.g. "二年级" gives "2".
                        gradeCode = gradeToCode(gradeRadio.getText().toString());
                        classId = classes.get(position).getId();
                        selectedGrade = gradeRadio.getText().toString();
                        selectedClass = classRadio.getText().toString();
                        // The dialog is dismissed before the listener runs. The listener receives
                        // the same texts that are saved for the next showSelector.
                        dialog.dismiss();
                        if (selectionListener != null) {
                            selectionListener.onSelected(selectedGrade, selectedClass);
                        }
                    }
                    // Redraws the selection marks on the current adapter. After a grade click the
                    // class list replaces this adapter only when the fetch returns.
                    adapter.notifyDataSetChanged();
                }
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
     * Sets mode 2 at once, but the rows are replaced only when the fetch succeeds. On error a
     * toast shows the message and the existing rows stay.
     */
    private void loadClasses() {
        this.mode = 2;
        this.gradeRadio.setVisibility(View.VISIBLE);
        this.classRadio.setVisibility(View.VISIBLE);
        String gradeCode = gradeToCode(this.gradeRadio.getText().toString());
        this.jsonUtils.fetchStaticClasses(new JsonUtils.StaticClassesCallback() {
            @Override
            public void onSuccess(StaticClassesBean bean) {
                classes.clear();
                classes.addAll(bean.getClasses());
                classNames.clear();
                for (int index = 0; index < bean.getClasses().size(); index++) {
                    // Each class name gets the suffix "班". The row whose name equals the class
                    // tab's text is preselected, so a restored class shows as chosen.
                    classNames.add(bean.getClasses().get(index).getName() + "班");
                }
                items.clear();
                for (int index = 0; index < classNames.size(); index++) {
                    item = new SelectAreaBean();
                    if (classRadio.getText().toString().equals(classNames.get(index))) {
                        item.setSelect(true);
                    } else {
                        item.setSelect(false);
                    }
                    item.setName(classNames.get(index));
                    items.add(item);
                }
                // A new adapter is built over items on every successful fetch rather than
                // refreshing the old one.
                adapter = new SelectAreaSimpleAdapter(context, items);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Synchronously rebuilds the six fixed grade rows and preselects the one whose name matches
     * the grade tab's text.
     */
    private void loadGrades() {
        this.mode = 1;
        this.gradeNames.clear();
        this.gradeNames.add("一年级");
        this.gradeNames.add("二年级");
        this.gradeNames.add("三年级");
        this.gradeNames.add("四年级");
        this.gradeNames.add("五年级");
        this.gradeNames.add("六年级");
        this.items.clear();
        for (int index = 0; index < this.gradeNames.size(); index++) {
            this.item = new SelectAreaBean();
            if (this.gradeRadio.getText().toString().equals(this.gradeNames.get(index))) {
                this.item.setSelect(true);
            } else {
                this.item.setSelect(false);
            }
            this.item.setName(this.gradeNames.get(index));
            this.items.add(this.item);
        }
        this.adapter = new SelectAreaSimpleAdapter(this.context, this.items);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Empty until a class row is clicked; a null value comes back as the empty string.
     */
    public String getGradeCode() {
        if (this.gradeCode == null) {
            this.gradeCode = "";
        }
        return this.gradeCode;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public interface SelectionListener {
        void onSelected(String grade, String className);
    }

    /**
     * Stores the texts to restore, inflates the layout and sets it on the given dialog. Window
     * placement follows show(). Then restoreSelection and bindListeners run, in that order, since
     * both use the views found here.
     */
    public void showSelector(String grade, String className, ClassSelectDialog dialog) {
        this.selectedGrade = grade;
        this.selectedClass = className;
        View root = LayoutInflater.from(this.context).inflate(R.layout.dialog_classes_select, null);
        this.closeButton = (ImageView) root.findViewById(R.id.dialog_class_select_closeimg);
        this.modeGroup = (RadioGroup) root.findViewById(R.id.main_class_select_group);
        this.gradeRadio = (RadioButton) root.findViewById(R.id.main_grade_select);
        this.classRadio = (RadioButton) root.findViewById(R.id.main_class_select);
        this.listView = (ListView) root.findViewById(R.id.main_class_grade_list);
        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Full screen width and no vertical offset, so the dialog sits against the bottom
            // edge.
            params.width = DensityUtil.getScreenWidth();
            params.y = 0;
            window.setAttributes(params);
        }
        restoreSelection();
        bindListeners(dialog);
    }

    public String getClassId() {
        if (this.classId == null) {
            this.classId = "";
        }
        return this.classId;
    }

    /**
     * Creates the JsonUtils that loadClasses uses. The one-argument constructor delegates here
     * with the MyDialog style.
     */
    public ClassSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.jsonUtils = new JsonUtils(context);
    }
}
