/*
 * Keeps one shared popup for choosing a grade and a unit within it. Grades for the current
 * textbook version are loaded from TextbookDao and shown in two grids. Selection state lives in
 * the selected flags on the grade and unit objects, plus the gradeId, unitId, gradeName and
 * unitName fields, which the click handlers, selectUnit and selectById keep in step. show()
 * reloads data when the stored version, grade or unit settings differ from the last snapshot, dims
 * the activity, and snapshots the current ids so Cancel can restore them. OK reads the flagged
 * items, saves them in MyApplication, sends a ChangeDefaultBookRequest and reports the choice
 * through SelectListener.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SelectableListAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.TextbookDao;
import com.brivetro.PupilClient.entity.GradeInfo;
import com.brivetro.PupilClient.entity.UnitInfo;
import com.brivetro.PupilClient.request.ChangeDefaultBookRequest;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class UnitPicker {
    private final static String TAG = "com.brivetro.PupilClient.view.h1";


    /**
     * Process-wide singleton. Its context comes from creation and is replaced on each show().
     */
    private static UnitPicker instance;
    private PopupWindow popup;
    private View popupView;

    private List<GradeInfo> grades;
    private List<UnitInfo> units;
    private SelectableListAdapter<GradeInfo> gradeAdapter;
    private SelectableListAdapter<UnitInfo> unitAdapter;
    private GridView gradeGrid;
    private GridView unitGrid;
    /**
     * Index into grades of the selected grade, or -1 before any grade is found. Grade clicks use
     * it to clear the previous grade's flag.
     */
    private int selectedGradeIndex = -1;
    private int unitIndex = 0;
    private SelectListener selectListener;


    private Context context;

    //当前年级id，单位id
    private int gradeId;
    private String unitId;
    private String versionId;
    private String unitName;
    private String gradeName;


    //用于还原数据
    private int savedGradeId;
    /**
     * Like savedGradeId, this is taken at each show(). Cancel restores and reports both saved ids,
     * and refreshIfChanged compares them with the stored settings.
     */
    private String savedUnitId;
    /**
     * Called by Cancel with the saved ids; when it is null, that call is skipped.
     */
    private SelectionConfirmListener confirmListener;
    private DismissCallback dismissCallback;
    private SharedPrefsHelper settings;

    /**
     * loadData replaces versionId from settings before anything reads it. Data loads before
     * createPopup so the adapters are handed the filled lists.
     */
    private UnitPicker(Context context, int gradeId, String unitId) {
        this.context = context;
        versionId = "1";
        settings = new SharedPrefsHelper(context);

        // units must exist before loadData, which clears and refills this same list rather than
        // replacing it.
        this.units = new ArrayList<>();

        loadData(context, gradeId, unitId);
        this.popup = createPopup();
    }

    /**
     * Drops the singleton, so the next getInstance builds a new picker with fresh data and a new
     * popup.
     */
    public static void clearInstance(){
        if (instance != null) {
            synchronized (UnitPicker.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    /**
     * The arguments are used only when no instance exists. Later calls return the existing picker
     * and ignore context, gradeId and unitId; show() and loadData update those values instead.
     */
    public static UnitPicker getInstance(Context context, int gradeId, String unitId) {
        if (instance == null) {
            synchronized (UnitPicker.class) {
                if (instance == null) {
                    instance = new UnitPicker(context,gradeId,unitId);
                }
            }
        }
        return instance;
    }


    /**
     * Returns {grade id as text, unit id} from the first flagged grade and that grade's first
     * flagged unit, and also sets gradeName and unitName. For example, grade 3 flagged with unit
     * "u2" flagged gives {"3","u2"}. Grade 3 flagged with no unit flagged gives {"3",null}, and no
     * flagged grade gives {null,null}.
     */
    private String[] getSelectedIds(List<GradeInfo> originalData){
        String[] selected = new String[2];

        if(originalData != null && originalData.size() > 0){
            //循环找到选中项
            for(int i = 0; i < originalData.size(); i++){
                if(originalData.get(i).isSelected()){
                    selected[0] = String.valueOf(originalData.get(i).getGradeId());
                    gradeName = originalData.get(i).getGradeName();

                    List<UnitInfo> units = originalData.get(i).getContainUnitArray();
                    //循环找到选中的单元
                    if(units != null && units.size() > 0){
                        for(int j = 0; j < units.size(); j++ ){
                            if(units.get(j).isSelected()){
                                selected[1] = units.get(j).getUnitId();
                                unitName =units.get(j).getUnitName();
                                return selected;
                            }
                        }
                    }
                    return selected;
                }
            }
        }
        return selected;
    }

    /**
     * Returns the unit list of the first grade whose id matches. Returns null when no grade
     * matches or the input list is null.
     */
    private List<UnitInfo> findUnits(int gradeId,List<GradeInfo> originalData){
        if(originalData != null){
            for(int i = 0; i < originalData.size(); i++ ){
                if(gradeId == originalData.get(i).getGradeId()){
                    return originalData.get(i).getContainUnitArray();
                }
            }
        }
        return null;
    }
    /**
     * Builds the popup and binds both grids to the current grades and units lists. It runs from
     * the constructor, and again from show() only if popup is null.
     */
    private PopupWindow createPopup(){
        //Popup
        popupView = LayoutInflater.from(context).inflate(R.layout.unit_select_dialog, null);

        PopupWindow popupWindow  = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setFocusable(true);

        Button cancelButton = (Button) popupView.findViewById(R.id.cancel_button);
        Button okButton = (Button) popupView.findViewById(R.id.ok_button);

        gradeGrid  = (GridView) popupView.findViewById(R.id.grade_grid);
        unitGrid  = (GridView) popupView.findViewById(R.id.unit_grid);

        // Transparent selectors hide the grids' built-in press highlight.
        gradeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        unitGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));



        //======================加载列表

        gradeAdapter = new SelectableListAdapter<>(context, grades);
        gradeGrid.setAdapter(gradeAdapter);
        unitAdapter = new SelectableListAdapter<>(context, units);
        unitGrid.setAdapter(unitAdapter);

        // Only a grade other than the current gradeId changes anything. The previous grade is
        // unflagged, the clicked grade is flagged, and units is refilled with that grade's units,
        // with the first unit selected. For example, clicking grade 4 while grade 3 is current
        // selects grade 4 and its first unit.
        gradeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.i(TAG,"position"+position);
                Log.i(TAG,"selectedGrade"+grades.get(position).getGradeId());
                //判断是否是上次选择的项目
                if(gradeId != grades.get(position).getGradeId() ){
                    //去除之前的选择
                    if(selectedGradeIndex != -1){
                        grades.get(selectedGradeIndex).setSelected(false);
                    }
                    selectedGradeIndex = position;
                    gradeId = grades.get(position).getGradeId();
                    gradeName = grades.get(position).getGradeName();
                    //选中当前项目
                    grades.get(selectedGradeIndex).setSelected(true);

//                设置Unit
                    units = clearUnitSelection(units);
                    // Clearing and refilling keeps the same list object that was given to the unit
                    // adapter.
                    units.clear();
                    units.addAll(grades.get(selectedGradeIndex).getContainUnitArray());


                    units = selectUnit(0,units);

                    gradeAdapter.notifyDataSetChanged();
                    unitAdapter.notifyDataSetChanged();
                }
            }
        });

        unitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //判断是否是上次选择的项目
                if(unitId != units.get(position).getUnitId() ){
                    unitId = units.get(position).getUnitId();
                    //去除所有选择
                    unitIndex = position;

                    // selectUnit clears every unit flag before flagging this unit, and updates
                    // unitId and unitName.
                    units = selectUnit(position,units);

                    unitAdapter.notifyDataSetChanged();
                }
            }
        });

        // Runs on every dismissal, including Cancel and OK, and restores full alpha before calling
        // the DismissCallback.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                if(dismissCallback != null){
                    dismissCallback.onDismiss();
                }
            }
        });

        // Cancel reverts the flags and ids to those saved at show() before dismissing, then
        // reports the saved ids, so the caller sees the selection as unchanged.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //还原选中项
                selectById(savedGradeId,savedUnitId);

                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }

                if(confirmListener != null){
                    confirmListener.onConfirm(savedGradeId,savedUnitId);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取选中项
                String[] selected = getSelectedIds(grades);
                // If no grade is selected, selected[0] is null and nothing is submitted.
                if (selected[0] == null) {
                    return;
                }
                // Saving and the ChangeDefaultBookRequest happen only when a SelectListener is
                // set. The request reads the ids back from MyApplication after saveGradeAndUnit
                // has stored them.
                if(selectListener != null){
                    MyApplication.saveGradeAndUnit(selected[0],selected[1]);
                    MyApplication.setGradeName(gradeName);
                    MyApplication.setUnitName(unitName);
                    ChangeDefaultBookRequest changeDefaultBookRequest = new ChangeDefaultBookRequest(context);
                    changeDefaultBookRequest.changeDefaultBook(MyApplication.getVersionId(), MyApplication.getGradeId(), MyApplication.getUnitId(),String.valueOf(MyApplication.getInstance().getVersionAliasId()));

                    // selected[0] was made from an int grade id, so parseInt gets a numeric
                    // string. selected[1] is null when the grade had no flagged unit.
                    selectListener.onSelect(Integer.parseInt(selected[0]),selected[1]);
                }

                // Reached only after the early return, so pressing OK with no grade flagged leaves
                // the popup open. The popup is dismissed here even when no SelectListener is set.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                Log.i("selected[0]",selected[0]);
                Log.i("selected[1]",String.valueOf(selected[1]));
            }
        });
        return popupWindow;
    }

    /**
     * Marks the grade matching gradeId and, inside it, the unit matching unitId; unitId must be
     * non-null. Grades with empty names are dropped from this.grades first, so the index kept is
     * one into the list shown.
     */
    private void restoreSelection(List<GradeInfo> grades,int gradeId, String unitId) {
        this.grades = removeEmptyGrades(this.grades);
        if(grades != null && grades.size() > 0){
            //循环找到选中项
            for(int i = 0; i < grades.size(); i++){
                //先选中年级
                if(gradeId == grades.get(i).getGradeId()){
                    selectedGradeIndex = i;
                    grades.get(selectedGradeIndex).setSelected(true);
                    gradeName = grades.get(selectedGradeIndex).getGradeName();

                    List<UnitInfo> units = grades.get(selectedGradeIndex).getContainUnitArray();
                    //循环找到选中的单元
                    if(units != null && units.size() > 0){
                        for(int j = 0; j < units.size(); j++ ){
                            //再选中单元
                            if (unitId.equals(units.get(j).getUnitId())) {
                                unitName = units.get(j).getUnitName();
                                units.get(j).setSelect(true);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

    }

    /**
     * Reloads from TextbookDao when the stored versionId differs from the one loadData last read,
     * or when the stored grade or unit differs from the ids saved at the previous show. The stored
     * gradeId must parse as an int. New adapters are set because loadData assigns the DAO's result
     * to the grades field.
     */
    private void refreshIfChanged() {
        String currentVersionId = settings.getString2("versionId");
        int currentGradeId = Integer.parseInt(settings.getString2("gradeId"));
        String currentUnitId = settings.getString2("unitId");


        if(!versionId.equals(currentVersionId) || (savedGradeId !=currentGradeId) || !savedUnitId.equals(currentUnitId)){
            loadData(context,currentGradeId,currentUnitId);

            gradeAdapter = new SelectableListAdapter<>(context, grades);
            gradeGrid.setAdapter(gradeAdapter);
            unitAdapter = new SelectableListAdapter<>(context, units);
            unitGrid.setAdapter(unitAdapter);
        }

    }


    /**
     * Removes entries in place and steps i back after each removal, so the element that shifts
     * into slot i is still checked. For example, two consecutive grades with empty names are both
     * removed. Returns the same list, and a null list passes through.
     */
    private List<GradeInfo> removeEmptyGrades(List<GradeInfo> grades) {
        if(grades != null){
            for (int i = 0; i < grades.size(); i++) {
                if (TextUtils.isEmpty(grades.get(i).getGradeName())) {
                    grades.remove(i);
                    i--;
                }
            }
        }
        return grades;
    }


    /**
     * 根据id选择
     */
    private void selectById(int gradeId,String unitId){
        if(grades != null){
            //循环找到选中的年级
            for(int i = 0; i < grades.size(); i++){
                if(gradeId == grades.get(i).getGradeId()){
                    selectedGradeIndex = i;
                    grades.get(selectedGradeIndex).setSelected(true);

//                设置Unit
                    units = clearUnitSelection(units);
                    units.clear();
                    units.addAll(grades.get(selectedGradeIndex).getContainUnitArray());

                    //循环找到选中的单元,和返回结果
                    for(int j = 0; j < units.size();j++){
                        if (unitId.equals(units.get(j).getUnitId())) {
                            units = selectUnit(j,units);
                            break;
                        }
                    }
                    this.gradeId = gradeId;
                }else{
                    grades.get(i).setSelected(false);
                }
            }

            gradeAdapter.notifyDataSetChanged();
            unitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择年级中的单元
     */
    private List<UnitInfo> selectUnit(int index, List<UnitInfo> units){
        if(units != null && index >= 0 && index < units.size()) {
            units = clearUnitSelection(units);
            units.get(index).setSelect(true);
            unitId = units.get(index).getUnitId();
            unitName = units.get(index).getUnitName();
        }


        return units;
    }


    /**
     * An alpha of exactly 1 clears FLAG_DIM_BEHIND and any other value adds it. show() passes 0.5f
     * and the dismiss listener passes 1.0f.
     */
    public void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp= ((Activity) context).getWindow().getAttributes();
        lp.alpha=alpha;
        if (alpha==1){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Clears every unit's flag in place and returns the same list; a null list passes through.
     */
    protected List<UnitInfo> clearUnitSelection(List<UnitInfo> originalData) {
        if(originalData != null){
            for (int i = 0; i < originalData.size(); i++) {
                originalData.get(i).setSelect(false);
            }
        }
        return originalData;
    }


    /**
     * Records the requested ids and reads the version id into the field that refreshIfChanged
     * compares. Grades are loaded for the version number from MyApplication, which must parse as
     * an int. If the DAO returns no grades, units keeps its old contents. If the requested grade
     * is not found, units ends up empty and no flag is restored.
     */
    public void loadData(Context context,int gradeId, String unitId){
        this.gradeId = gradeId;
        this.unitId = unitId;
        versionId = settings.getString2("versionId");



        int versionId = Integer.parseInt(MyApplication.getVersionId());
        TextbookDao textbookDao = new TextbookDao();
        grades = textbookDao.loadGrades(versionId);

        if(grades != null && grades.size() > 0){
            units.clear();
            //加载单元列表
            List<UnitInfo> uArray = findUnits(gradeId,grades);
            if(uArray != null) {
                units.addAll(uArray);

                //循环找到选中项
                restoreSelection(grades,gradeId,unitId);
            }
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener{
        void onSelect(int gradeId, String unitId);
    }


    public interface SelectionConfirmListener {
        void onConfirm(int gradeId, String unitId);
    }

    public interface DismissCallback {
        void onDismiss();
    }


    /**
     * Takes the new context so alpha changes reach the activity showing the picker. The id
     * snapshot is taken after any refresh, so Cancel reverts to what was on screen when the picker
     * opened.
     */
    public void show(Context context,View parent){
        this.context = context;
        if (popup == null){
            popup = createPopup();
        } else {
            refreshIfChanged();

            gradeAdapter.notifyDataSetChanged();
            unitAdapter.notifyDataSetChanged();
        }

        setWindowAlpha(0.5f);


        //还原用
        this.savedGradeId = gradeId;
        this.savedUnitId = unitId;

        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}
