/*
 * Full-screen popup where the user picks a grade from a grid, one of its units, an exam type and
 * an exam division. loadData fills the grades from TextbookDao and marks the starting choice; grid
 * clicks move it; show() snapshots it into pendingGradeId and pendingUnitId. The title-bar enter
 * button passes the selection through submitSelection to SelectionObserver, which reads this
 * object's package-private fields. Cancel, the confirm button and a plain dismiss restore the
 * snapshot; dismissedByConfirm lets the dismiss after a submit keep the new choice.
 */
package com.brivetro.PupilClient.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SelectableListAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.TextbookDao;
import com.brivetro.PupilClient.entity.GradeInfo;
import com.brivetro.PupilClient.entity.UnitInfo;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamSelectPopup {

    PopupWindow popup;
    /**
     * Package-private because SelectionObserver and ConfirmSwitchAction build requests and prompts
     * from it; show() replaces it, and it must be an Activity for show() and setWindowAlpha.
     */
    Context context;
    private RadioButton humanRadio,examRadio,syncRadio,hiddenRadio,specialRadio,extendRadio;
    /**
     * Called with the show-time snapshot when the choice is reverted, by the confirm button or
     * ReloadSelectionAction.
     */
    SelectListener selectListener;
    /**
     * Called by SelectionObserver and ConfirmSwitchAction once a submitted choice becomes the
     * default book.
     */
    GradeSelectListener confirmListener;
    private ExamSelectPopup.PopupDismissListener dismissListener;
    private View contentView;
    private List<GradeInfo> grades;
    /**
     * Written by grid clicks, but never read by the shown code.
     */
    private int selectedGradeIndex;   //记录被选中的年级索引
    /**
     * A separate ArrayList holding the current grade's UnitInfo objects, so selection flags set on
     * it are also seen through that grade's own unit array.
     */
    private List<UnitInfo> units;
    /**
     * Set only by initRadioStates from preferences; radio clicks do not change these two fields,
     * so the revert paths report the saved values.
     */
    String examWindowType;
    String examWindowDivide;
    private RadioGroup typeGroup, divideGroup;
    private GridView gradeGrid;
    private SelectableListAdapter<GradeInfo> gradeAdapter;
    private SelectableListAdapter<UnitInfo> unitAdapter;
    /**
     * The grade currently selected in the grid; compared with pendingGradeId by refreshIfChanged.
     */
    private int gradeId;
    /**
     * Last selected unit id; selectUnitAt updates it, and show() copies it into pendingUnitId.
     */
    private String unitId;
    /**
     * Cached from preferences by loadData so refreshIfChanged can detect a version change.
     */
    private String versionId = "1";
    SharedPrefsHelper prefs;
    private static ExamSelectPopup instance;

    /**
     * Each call returns a newly built popup: the first under the class lock, any later one by
     * replacing the stored instance.
     */
    public static ExamSelectPopup getInstance(Context context,int gradeId,String unitId) {
        if (instance == null) {
            synchronized (ExamSelectPopup.class) {
                if (instance == null) {
                    instance = new ExamSelectPopup(context,gradeId,unitId);
                }
            }
        }else{
            instance = new ExamSelectPopup(context,gradeId,unitId);
        }
        return instance;
    }

    public ExamSelectPopup(Context context, int gradeId, String unitId) {
        this.context = context;
        prefs=new SharedPrefsHelper(context);
        units = new ArrayList<UnitInfo>();
        // Data is loaded before createPopup, because the adapters built there wrap the grades and
        // units lists.
        loadData(context,gradeId,unitId);
        popup = createPopup();
    }

    private PopupWindow createPopup() {
        contentView = LayoutInflater.from(context).inflate(R.layout.examwindow_setting, null);
        // Focusable and MATCH_PARENT in both directions, so the popup covers the anchor's window
        // and takes key input.
        PopupWindow popup=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popup.setOutsideTouchable(true);
        //监听物理按键点击事件
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The back key closes the popup; returning false still lets the key reach other handlers.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popup.dismiss();
                }
                return false;
            }
        });
        TextView confirm = (TextView) contentView.findViewById(R.id.confirm);
        TextView sure = (TextView) contentView.findViewById(R.id.pop_titlebar_enter);
        View cancel = contentView.findViewById(R.id.popup_titlebar_cancel);
        gradeGrid = (GridView) contentView.findViewById(R.id.window_grade);
        typeGroup = (RadioGroup) contentView.findViewById(R.id.classtype);
        humanRadio = (RadioButton) contentView.findViewById(R.id.human);
        divideGroup = (RadioGroup) contentView.findViewById(R.id.exam_divide);
        examRadio = (RadioButton) contentView.findViewById(R.id.notebook);
        specialRadio = (RadioButton) contentView.findViewById(R.id.special);
        hiddenRadio = (RadioButton) contentView.findViewById(R.id.hidden);
        syncRadio = (RadioButton) contentView.findViewById(R.id.sync);
        extendRadio = (RadioButton) contentView.findViewById(R.id.extended);
        gradeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gradeAdapter = new SelectableListAdapter<>(context, grades);
        gradeGrid.setAdapter(gradeAdapter);
        unitAdapter = new SelectableListAdapter<>(context, units);
        hiddenRadio.setVisibility(View.GONE);
        // 年级选中事件
        gradeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG,"position" + position);
                Log.i(TAG,"selectedGrade" + grades.get(position).getGradeId());
                // A click on the already selected grade does nothing, so the unit choice survives
                // a repeated tap.
                if (gradeId != grades.get(position).getGradeId()) {
                    //先取消全部年级的选中
                    for (int i=0;i<grades.size();i++){
                        grades.get(i).setSelected(false);
                    }
                    selectedGradeIndex=position;
                    gradeId=grades.get(position).getGradeId();
                    grades.get(position).setSelected(true);
                    // Clears the flags on the old grade's units before the list is emptied, so
                    // that grade shows no stale unit selection later.
                    List<UnitInfo> ulist = clearUnitSelection(units);
                    units = ulist;
                    if(!isSpecialGrade() || (17 != gradeId && 18 != gradeId  && 19 != gradeId) || position <= 3){
                        String examWindowDivide = ((RadioButton)contentView.findViewById(divideGroup.getCheckedRadioButtonId())).getText().toString();
                        hiddenRadio.setVisibility(View.GONE);
                    }
                    units.clear();
                    List<UnitInfo> list = grades.get(position).getContainUnitArray();  // 初始化单位
                    if(list!=null) {
                        units.addAll(list);
                    }
                    // The first unit of the new grade becomes selected and its id goes into
                    // unitId; a grade with no units leaves unitId unchanged.
                    List<UnitInfo> lists = selectUnitAt(0, units);
                    units = lists;
                    unitAdapter.setItems(units);
                    gradeAdapter.notifyDataSetChanged();
                    unitAdapter.notifyDataSetChanged();
                }
            }
        });
        // 考场类型切换事件
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.notebook:
                        String examWindowDivide = ((RadioButton)contentView.findViewById(divideGroup.getCheckedRadioButtonId())).getText().toString();
                        hiddenRadio.setVisibility(View.GONE);
                        break;
                    case R.id.human:
                        hiddenRadio.setVisibility(View.GONE);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A cancel, back key or outside touch leaves the flag false and rolls the grid
                // back to the show-time choice; the flag is cleared afterwards so the next dismiss
                // starts fresh.
                if (!dismissedByConfirm) {
                    restoreSelection(pendingGradeId, pendingUnitId);
                }
                dismissedByConfirm = false;  // 恢复状态
                setWindowAlpha(1f);
                try {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button discards grid changes: it restores the snapshot and reports pending
                // values, not what is selected now.
                restoreSelection(pendingGradeId, pendingUnitId);
                if(ExamSelectPopup.this.popup !=null){
                    if(ExamSelectPopup.this.popup.isShowing()){
                        ExamSelectPopup.this.popup.dismiss();
                    }
                }
                if (selectListener != null) {
                    selectListener.onSelect(pendingGradeId,pendingUnitId,examWindowType,examWindowDivide);
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before anything else, so any dismiss caused by the submit keeps the new
                // selection.
                dismissedByConfirm = true;
                String[] s = findSelection(grades);
                // If no grade is selected, s[0] is null and nothing is submitted.
                if (s[0] == null) {
                    dismissedByConfirm = false;
                    return;
                }
                // s[1] may be null when the chosen grade has no selected unit; it is passed on as
                // is.
                submitSelection(Integer.parseInt(s[0]), s[1]);
            }
        });

        initRadioStates();
        return popup;
    }
    /**
     * True only between the enter button and the dismiss it leads to.
     */
    private boolean dismissedByConfirm = false;
    /**
     * False until the first show(), so the first show skips refreshIfChanged.
     */
    private boolean shown = false;
    /**
     * The grade and unit as they were when show() last ran; every revert path restores these.
     */
    int pendingGradeId;
    String pendingUnitId;
    // 提交选中的最后的版本和单元选中结果
    @SuppressLint("CheckResult")
    private void submitSelection(int gradeId, String unitId) {
        // Unlike the revert paths, this reads the type and division from the radio buttons that
        // are checked now.
        RadioButton typeButton = (RadioButton) contentView.findViewById(typeGroup.getCheckedRadioButtonId());
        final RadioButton divideButton = (RadioButton) contentView.findViewById(divideGroup.getCheckedRadioButtonId());
        String typeText=typeButton.getText().toString();
        String divideText=divideButton.getText().toString();
        // The long radio labels are cut down to the short forms that initRadioStates matches when
        // reading preferences; division labels pass through unchanged.
        if ("人机对话".equals(typeText)){
            typeText="人机";
        }else if ("笔试考场".equals(typeText)){
            typeText="笔试";
        }
        // The Single always emits -1, so SelectionObserver always takes its direct-switch branch,
        // receiving it on the main thread.
        io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<Integer> e) throws Exception {
                e.onSuccess(-1);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SelectionObserver(this, gradeId, unitId, typeText, divideText));
    }

    // 遍历，查询选中的年级id和单元id
    private String[] findSelection(List<GradeInfo> grades) {
        // Both entries stay null when no grade is selected; for a selected grade "3" whose second
        // unit "u2" is selected, the result is {"3", "u2"}.
        String[] entity = new String[2];

        if (grades != null && grades.size() > 0) {
            for (int i = 0; i < grades.size(); i++) {
                if (grades.get(i).isSelected()) {
                    entity[0] = String.valueOf(grades.get(i).getGradeId());
                    List<UnitInfo> unitInfoList = grades.get(i).getContainUnitArray();
                    if (unitInfoList != null && unitInfoList.size()>0) {
                        for (int j = 0; j < unitInfoList.size(); j++) {
                            if (unitInfoList.get(j).isSelected()) {
                                entity[1] = unitInfoList.get(j).getUnitId();
                                break;
                            }
                        }
                    }
                    // Stops at the first selected grade; only that grade's own units are searched.
                    break;
                }
            }
        }
        return entity;
    }

    // 应用选择结果
    private void applySelection(List<GradeInfo> grades, int gradeId, String unitId) {
        if (grades != null && grades.size() > 0) {
            for (int i = 0; i < grades.size(); i++) {
                if (gradeId == grades.get(i).getGradeId()) {
                    grades.get(i).setSelected(true);
                    List<UnitInfo> unitInfoList = grades.get(i).getContainUnitArray();
                    if (unitInfoList != null && unitInfoList.size()>0) {
                        for (int j = 0; j < unitInfoList.size(); j++) {
                            if (unitId.equals(unitInfoList.get(j).getUnitId())) {
                                unitInfoList.get(j).setSelect(true);
                            }else{
                                unitInfoList.get(j).setSelect(false);
                            }
                        }
                    }
                }else{
                    grades.get(i).setSelected(false);
                }
            }
        }
        // Blank-named grades are removed from the field list after marking, so none of them can be
        // shown in the grid.
        List<GradeInfo> gradeInfos = this.grades;
        removeEmptyGrades(gradeInfos);
        this.grades = gradeInfos;
    }

    // 判断当前版本、设备与区域是否属于特殊组合
    private boolean isSpecialGrade() {
        // The local named gradeId holds the device token, not a grade id.
        String version = MyApplication.getInstance().getVersionId();
        String gradeId = MyApplication.getInstance().getDeviceToken();
        String districtName = MyApplication.getInstance().getDistrictName();
        // Because && binds tighter than ||, this is true only for the three combinations written:
        // version 3 with token 17, version 1 with token 12 in district 126, or district 191 with
        // token 22.
        if(("3".equals(version) && "17".equals(gradeId)) || ("1".equals(version) && "12".equals(gradeId) && "126".equals(districtName)) || "191".equals(districtName) && "22".equals(gradeId)){
            return true;
        }
        return false;
    }

    //版本、年级或单元变化时重新加载数据
    private void refreshIfChanged() {
        boolean flag = false;
        // Runs before show() overwrites the snapshot, so it compares the previous snapshot with
        // the current in-memory grade and the stored unit and version.
        if (!versionId.equals(prefs.getString("versionId")) || pendingGradeId != gradeId || !pendingUnitId.equals(prefs.getString("unitId"))) {
            flag = true;
        }
        if (flag) {
            // Reloads from preferences, so the stored gradeId must be an integer string or
            // parseInt throws.
            loadData(context,Integer.parseInt(prefs.getString("gradeId")),prefs.getString("unitId"));
            // New adapters are built because loadData replaces the grades list object the old
            // adapter wraps.
            gradeAdapter = new SelectableListAdapter<>(context, grades);
            gradeGrid.setAdapter(gradeAdapter);
            unitAdapter = new SelectableListAdapter<>(context, units);
        }
    }

    // 移除年级名为空的项
    private List<GradeInfo> removeEmptyGrades(List<GradeInfo> grades) {
        if (grades != null) {
            for (int i = 0; i < grades.size(); i++) {
                String gradeName = grades.get(i).getGradeName();
                if (TextUtils.isEmpty(gradeName)) {
                    grades.remove(i);
                    // Steps back after a removal because the next element moved into index i; for
                    // names [A, "", B] the loop removes "" and then checks B at index 1.
                    i--;
                }
            }
        }
        return grades;
    }

    /**
     * Package-private so SelectionObserver and ReloadSelectionAction can roll back to the
     * snapshot. It selects the matching grade, refills units from it, and selects the unit equal
     * to unitId. If that unit is missing none is selected and unitId keeps its old value; if the
     * grade is missing units is left unchanged.
     */
    final void restoreSelection(int gradeId, String unitId) {
        if (grades != null) {
            for (int i = 0; i < grades.size(); i++) {
                if (gradeId == grades.get(i).getGradeId()) {
                    grades.get(i).setSelected(true);
                    List<UnitInfo> unitInfoList = units;
                    List<UnitInfo> ulist = clearUnitSelection(unitInfoList);
                    units=ulist;
                    units.clear();
                    List<UnitInfo> gradeUnits = grades.get(i).getContainUnitArray();
                    if(gradeUnits!=null) {
                        units.addAll(gradeUnits);
                    }

                    for (int j = 0; j < units.size(); j++) {
                        // unitId must be non-null whenever the grade has units, since equals is
                        // called on it.
                        if (unitId.equals(units.get(j).getUnitId())) { // 查找的unitInfo列表中是否含有选中的unitId，有就更新列表结果
                            List<UnitInfo> currentUnits = units;
                            List<UnitInfo> reselectedUnits = selectUnitAt(j, currentUnits);
                            units=reselectedUnits;
                            break;
                        }
                    }
                    // Resets the current grade so the next grid click and refreshIfChanged compare
                    // against the restored one.
                    this.gradeId = gradeId;
                } else {
                    grades.get(i).setSelected(false);
                }
            }
            // 刷新列表显示
            gradeAdapter.notifyDataSetChanged();
            unitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes pos the only selected unit and records its id in unitId. An index out of range,
     * including any index on an empty list, changes nothing.
     */
    private List<UnitInfo> selectUnitAt(int pos, List<UnitInfo> units) {
        if (units != null && pos >= 0 && pos < units.size()) {
            List<UnitInfo> unitInfoList = units;
            List<UnitInfo> ulist = clearUnitSelection(unitInfoList);
            units=ulist;
            units.get(pos).setSelect(true);
            unitId = units.get(pos).getUnitId();
        }
        return units;
    }

    /**
     * Clears flags in place and returns the same list; null is returned as null.
     */
    protected List<UnitInfo> clearUnitSelection(List<UnitInfo> units) {
        if (units != null) {
            for (int i = 0; i < units.size(); i++) {
                units.get(i).setSelect(false);
            }
        }
        return units;
    }

    /**
     * Runs at the end of createPopup and on every show(), so the radios are reset to the saved
     * preferences each time and unsaved radio changes are lost. Empty preferences fall back to the
     * defaults below. A stored value that matches no case leaves its group as it was.
     */
    private void initRadioStates() {
        if(!TextUtils.isEmpty(prefs.getString("examWindowType"))) {
            examWindowType = prefs.getString("examWindowType");
        }else{
            examWindowType="人机";
        }
        if(!TextUtils.isEmpty(prefs.getString("examWindowDivide"))) {
            examWindowDivide = prefs.getString("examWindowDivide");
        }else{
            examWindowDivide="同步模拟";
        }
        switch (examWindowType) {
            case "人机":
                humanRadio.setChecked(true);
                break;
            case "笔试":
                examRadio.setChecked(true);
                break;
        }
        switch (examWindowDivide){
            case "同步模拟":
                syncRadio.setChecked(true);
                break;
            case "拓展试卷":
                extendRadio.setChecked(true);
                break;
            case "智能专项":
                specialRadio.setChecked(true);
                break;
        }
        // Reads the checked radio label, which differs from the short saved value, to decide
        // whether the hidden option stays gone.
        String examWindowType = ((RadioButton)contentView.findViewById(typeGroup.getCheckedRadioButtonId())).getText().toString();
        if   ("人机对话".equals(examWindowType)){
            hiddenRadio.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the grade list for the app's version and sets the starting grade and unit. The second
     * pass below runs in every case, so units ends up holding the matching grade's units, or
     * nothing when no grade matches or the dao returns null. The copy shares UnitInfo objects with
     * the grade, so the flags applySelection sets appear in units too.
     */
    public void loadData(Context context,int gradeId, String unitId) {
        this.gradeId=gradeId;
        this.unitId=unitId;
        versionId=prefs.getString("versionId");
        TextbookDao textbookDao=new TextbookDao();
        List<GradeInfo> gradeInfos = textbookDao.loadGrades(Integer.parseInt(MyApplication.getVersionId()));
        this.grades=gradeInfos;
        if (this.grades!=null && this.grades.size()>0) {
            //	先清空，后加入
            this.units.clear();
            List<UnitInfo> unitInfoList = findUnitsByGrade(gradeId, this.grades);
            if(unitInfoList !=null) {
                this.units.addAll(unitInfoList);
                //	然后标记选中的年级和单元
                applySelection(this.grades, gradeId, unitId);
            }
        }
        this.units.clear();
        List<UnitInfo> unitInfoList = findUnitsByGrade(gradeId, this.grades);
        if(unitInfoList !=null) {
            this.units.addAll(unitInfoList);
        }
        applySelection(this.grades, gradeId, unitId);
    }

    /**
     * Returns the unit list of the first grade with this id, or null if there is none.
     */
    private List<UnitInfo> findUnitsByGrade(int gradeId, List<GradeInfo> grades) {
        if(grades!=null) {
            for (int i = 0; i < grades.size(); i++) {
                if (gradeId == grades.get(i).getGradeId()) {
                    List<UnitInfo> containUnitArray = grades.get(i).getContainUnitArray();
                    return containUnitArray;
                }
            }
        }
        return null;
    }

    public void setConfirmListener(final GradeSelectListener listener){
        this.confirmListener=listener;
    }

    public interface GradeSelectListener {
        void onConfirm(int gradeId, String unitId,String examWindowType,String examWindowDivide);
    }

    public void setDismissListener(final ExamSelectPopup.PopupDismissListener listener
    ) {
        dismissListener = listener;
    }

    public interface PopupDismissListener {

        void onDismiss();
    }

    public interface SelectListener {
        void onSelect(int gradeId, String unitId,String examWindowType,String examWindowDivide);
    }

    /**
     * Creates the popup if needed; on later shows it first refreshes the data when something
     * changed. It then snapshots the current grade and unit and opens below the anchor. context
     * must be an Activity on Android 7.0 and above.
     */
    public void show(Context context, View parent) {
        this.context=context;
        if (popup == null) {
            popup = createPopup();
        } else if (shown) {
            //版本、年级或单元变化时重新加载数据
            refreshIfChanged();
            gradeAdapter.notifyDataSetChanged();
            unitAdapter.notifyDataSetChanged();
        }
        // This snapshot is what cancel, back and the confirm button restore.
        pendingGradeId = gradeId;
        pendingUnitId = unitId;
        shown = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popup.showAsDropDown(parent);
        } else {
            // 适配 android 7.0
            int contentHeight = ScreenUtils.getContentHeight((Activity) context);
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Space left below the anchor: with content height 1800, anchor top 200 and anchor
            // height 100, y is 1500.
            int y = contentHeight - location[1] - parent.getHeight();
            // The popup was built with MATCH_PARENT, so getHeight() starts at -1 and the first
            // show on these versions always sets the height to y.
            if (popup.getHeight() > 0 && popup.getHeight() < y) {
                popup.showAsDropDown(parent);
            } else {
                popup.setHeight(y);
                popup.showAsDropDown(parent);
            }
        }
        initRadioStates();
    }

    // 透明度
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            // everything behind this window will be dimmed.
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    private static final String TAG = ExamSelectPopup.class.getName();
}
