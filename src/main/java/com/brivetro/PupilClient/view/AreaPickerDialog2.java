/*
 * Shows a bottom-anchored, full-width dialog that lists the schools of one zone and school type,
 * ordered with the Chinese-locale Collator and tagged with letter index labels, and hands the
 * tapped school's name, id and type to an AreaSelectListener. openDialog is the entry point. It
 * stores the zone, type and current name, inflates and shows the layout, then calls loadSchools
 * and bindListeners. The RegionDataLoader success callback fills the lists areaNames, nameIdList
 * and areas and the adapter. The click handler later reads these by row position, so rows only
 * respond once a load has succeeded.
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

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SelectAreaListAdapter;
import com.brivetro.PupilClient.entity.SchoolBean;
import com.brivetro.PupilClient.entity.SelectAreaBean;
import com.brivetro.PupilClient.utils.RegionDataLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;

/**
 * 学校选择对话框（按拼音首字母显示学校列表）
 */
public class AreaPickerDialog2 extends Dialog {



    private Context context;
    private AreaSelectListener selectListener;

    /**
     * Id parsed from the most recently clicked row; it is copied into selectedSchoolId before the
     * listener is called.
     */
    private String pickedAreaId = ""; // 选中的学校ID

    /**
     * School type taken from the loader's success callback and passed back unchanged as the
     * listener's third argument.
     */
    private String responseType = "";
    private String selectedSchoolId = "";
    private String selectedName = "";
    private String schoolTypeCode;
    private String zoneId;

    /**
     * Display names after sorting; each one becomes a SelectAreaBean in areas.
     */
    private List<String> areaNames = new ArrayList<>();
    private List<SelectAreaBean> areas = new ArrayList<>();
    private List<SchoolBean> schools = new ArrayList<>();
    /**
     * Entries of the form name + "#" + id, sorted the same way as areaNames; the click handler
     * takes the id from the entry at the clicked position.
     */
    private List<String> nameIdList = new ArrayList<>();
    /**
     * One index label per row, built by buildInitials from areas.
     */
    private List<String> initialList = new ArrayList<>();
    private SelectAreaBean tempArea;

    private SelectAreaListAdapter adapter;
    private ImageView closeButton;
    private RadioButton areaRadio;
    private ListView areaList;

    //学校数据加载
    private RegionDataLoader schoolLoader;

    public AreaPickerDialog2(Context context) {
        this(context, R.style.MyDialogStyle2);
    }

    public AreaPickerDialog2(Context context, int style) {
        super(context, style);
        this.context = context;
        this.schoolLoader = new RegionDataLoader(context);
    }


    /**
     * 加载学校数据
     */
    private void loadSchools() {
        // Everything that depends on the fetched data happens inside this callback, including
        // creating the adapter; on failure only a toast is shown and the previous rows stay.
        schoolLoader.loadSchools(zoneId, schoolTypeCode, new RegionDataLoader.SchoolCallback() {
            @Override
            public void onSuccess(List<SchoolBean> schoolList, String schoolType) {
                areaNames.clear();
                nameIdList.clear();
                for (int i = 0; i < schoolList.size(); i++) {
                    areaNames.add(schoolList.get(i).getName());
                    // For a school named "Alpha" with id 42 this stores "Alpha#42", and the click
                    // handler's split on "#" yields "42" at index 1.
                    nameIdList.add(schoolList.get(i).getName() + "#" + schoolList.get(i).getId());
                }
                // Both lists are sorted with the same comparator so that their positions line up
                // with each other and with the rows built below.
                sortByPinyin(nameIdList);
                sortByPinyin(areaNames);

                //学校列表加载
                areas.clear();
                responseType = schoolType;
                for (int i = 0; i < areaNames.size(); i++) {
                    tempArea = new SelectAreaBean();
                    // The row whose name equals the radio button's text, which openDialog set to
                    // the caller's current name, starts out marked as selected.
                    if (areaRadio.getText().toString().equals(areaNames.get(i))) {
                        tempArea.setSelect(true);
                    } else {
                        tempArea.setSelect(false);
                    }
                    tempArea.setName(areaNames.get(i));
                    areas.add(tempArea);
                }
                // Labels are built only after areas is complete, because each label depends on the
                // label of the row before it.
                initialList = buildInitials(areas);
                adapter = new SelectAreaListAdapter(context, areas, initialList);
                areaList.setAdapter(adapter);
                schools.clear();
                schools.addAll(schoolList);
            }

            @Override
            public void onFailure() {
                Toast.makeText(context, "获取学校信息异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * binding列表点击事件
     */
    private void bindListeners() {
        //列表选择
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks exactly the clicked row as selected and clears every other row, so the
                // adapter shows a single choice.
                for (int i = 0; i < areas.size(); i++) {
                    if (position == i) {
                        areas.get(i).setSelect(true);
                    } else {
                        areas.get(i).setSelect(false);
                    }
                }
                //点击选择后的学校，缓存在selectedSchoolId
                pickedAreaId = nameIdList.get(position).split("#")[1];
                //获取完整的学校名 ,记录学校名，并缓存学校id
                areaRadio.setText(areas.get(position).getName());

                // Both the name and the id come from the clicked position, and they are sent
                // together to the listener below.
                selectedName = areas.get(position).getName();
                selectedSchoolId = pickedAreaId;
                adapter.notifyDataSetChanged();
                // The dialog closes before the listener runs, so the listener sees it already
                // dismissed.
                AreaPickerDialog2.this.dismiss();

                if (selectListener != null) {
                    selectListener.onAreaSelected(selectedName, selectedSchoolId, responseType);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaPickerDialog2.this.dismiss();

            }
        });
    }

    /**
     * 按中文排序
     */
    private void sortByPinyin(List<String> schools) {

        // Sorts in place with the Collator for Locale.CHINA rather than by raw char values, so
        // Chinese names are ordered by that locale's rules.
        Collections.sort(schools, Collator.getInstance(Locale.CHINA));

    }

    /**
     * 生成每项的拼音首字母索引，与上一项相同时记为"0"
     */
    private List<String> buildInitials(List<SelectAreaBean> classes) {
        // Each row's label comes from the first letter of its short pinyin; a repeat of the
        // previous letter becomes "0". For example, short pinyin "bj", "bd" and "cs" give "B", "0"
        // and "C". When PinyinHelper throws, that row adds nothing and pre stays the same, so the
        // list ends up one shorter.
        List<String> initials = new ArrayList<>();
        if (classes != null && classes.size() > 0) {
            String pre = "";
            for (int i = 0; i < classes.size(); i++) {
                String name = null;
                try {
                    name = initialOf(PinyinHelper.getShortPinyin(classes.get(i).getName()));
                    if (pre.equals(name)) {
                        initials.add("0");
                    } else {
                        initials.add(name);
                    }
                    pre = name;
                } catch (PinyinException e) {
                    e.printStackTrace();
                }
            }
        }
        return initials;
    }

    /**
     * Returns the first character in upper case if it is A–Z, and "#" otherwise; for example "bj"
     * gives "B" and "3x" gives "#". The name must be non-empty, because substring(0, 1) throws on
     * "".
     */
    public static String initialOf(String name) {
        String initial = name.substring(0, 1).toUpperCase();
        if (initial.matches("[A-Z]")) {
            return initial;
        }
        return "#";
    }

    public void setSelectListener(AreaSelectListener listener) {
        this.selectListener = listener;
    }


    /**
     * 显示学校选择对话框
     */
    public void openDialog(String zoneId, String type, String name) {
        // These fields must be set before loadSchools runs, because the loader request uses zoneId
        // and schoolTypeCode.
        this.zoneId = zoneId;
        schoolTypeCode = type;
        selectedName = name; //当前显示的名字
        View layout = LayoutInflater.from(context).inflate(R.layout.a_server_area_dialog, null);
        closeButton = layout.findViewById(R.id.dialog_serverArea_close);
        areaRadio = layout.findViewById(R.id.dialog_serverArea_RadioButton);  //默认选择
        areaList = layout.findViewById(R.id.dialog_serverArea_ListView);
        // The content view is set before show(), and the window attributes are changed after
        // show() so that they apply to the window that is now showing.
        this.setContentView(layout);
        this.show();

        // 设置对话框位置
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is set to the full screen width from DensityUtil, and gravity keeps the
            // dialog at the bottom edge.
            lp.width = DensityUtil.getScreenWidth(); // 设置宽度为屏幕宽度
            lp.y = 0; // 底部对齐
            window.setAttributes(lp);
        }
        // This text must be set before loadSchools, because the success callback compares each
        // name with it to choose the preselected row.
        areaRadio.setText(selectedName);

        // Listeners are bound right away, but the click handler only reads areas, nameIdList and
        // adapter at click time, after a load has filled them.
        loadSchools();
        bindListeners();
    }



    //选择结果接口
    public interface AreaSelectListener { //名称，id，类型
        /**
         * Arguments are the school name, the id parsed from its "name#id" entry, and the type
         * string from the loader.
         */
        void onAreaSelected(String name, String schoolId, String schoolType);
    }



}
