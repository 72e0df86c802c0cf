/*
 * Fetches the schools of a zone over HTTP and shows them in a bottom, full-width list. The tapped
 * name is written into an external TextView, and the chosen id, name and type are kept for the
 * getters. The overridden show() builds and shows a separate Dialog, loadingDialog, instead of
 * this instance's own window, then calls loadSchools and bindListeners. A row click and dismissal
 * share the confirmed fields: dismissing with nothing chosen clears them and calls the public
 * dismissListener. setAnchorText must be called before show(), because the click handler writes to
 * anchorText without a null check.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.RegisterActivity;
import com.brivetro.PupilClient.adapter.SelectAreaListAdapter;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.SchoolBean;
import com.brivetro.PupilClient.entity.SelectAreaBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.HttpUtils;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolPickerDialog extends Dialog {

    /**
     * The dialog that is actually displayed; a new one is created on each show(), while the lists
     * and result fields stay on this instance.
     */
    private Dialog loadingDialog;
    private SelectAreaBean tempArea;
    private String selectedSchoolId = "";
    /**
     * The result read by getConfirmedSchoolId and getConfirmedSchoolName. A row click sets them,
     * and they are cleared at load start and in onDismiss when nothing was chosen.
     */
    private String confirmedSchoolId = "";
    private String confirmedSchoolName = "";
    /**
     * Empty until a row is clicked; a click copies serverSchoolType into it, and a dismissal with
     * nothing chosen sets it to "1".
     */
    private String schoolType = "";
    private String zoneId;
    /**
     * Set by fetchSchools to whichever response key ("0" or "1") it read last, and keeps its old
     * value when neither key is present.
     */
    private String serverSchoolType = "1";
    private Context context;
    private SelectAreaListAdapter adapter;
    private List<String> schoolNames = new ArrayList<>();
    private List<SelectAreaBean> areas = new ArrayList<>();

    private List<SchoolBean> schools = new ArrayList<>();
    private ListView listView;
    private TextView selectedText;
    private TextView anchorText;
    private Map<String, String> nameIdMap = new HashMap<>();
    private List<String> nameIdList = new ArrayList<>();

    public SchoolPickerDialog(Context context, String zoneId) {
        super(context);
        this.context = context;
        this.zoneId = zoneId;
    }

    private void loadSchools() {

        // Clearing these at the start means that closing a reopened dialog without a new click
        // counts as no choice, and onDismiss resets the anchor.
        confirmedSchoolId = "";
        confirmedSchoolName = "";
        // The request always asks for school type "1"; the response key may still change
        // serverSchoolType.
        fetchSchools(zoneId, "1", new RegisterActivity.SchoolListCallback() {
            @Override
            public void onSuccess(List<SchoolBean> schoolList) {
                schoolNames.clear();
                nameIdMap.clear();
                nameIdList.clear();
                for (int i = 0; i < schoolList.size(); i++) {
                    schoolNames.add(schoolList.get(i).getName());
                    nameIdList.add(schoolList.get(i).getName() + "#" + schoolList.get(i).getId());
                }
                sortByPinyin(nameIdList);
                sortByPinyin(schoolNames);

                //学校列表加载
                areas.clear();
                for (int i = 0; i < schoolNames.size(); i++) {
                    tempArea = new SelectAreaBean();
                    // show() never sets selectedText, so a row is preselected only if its name
                    // equals whatever text the inflated view already holds.
                    if (selectedText.getText().toString().equals(schoolNames.get(i))) {
                        tempArea.setSelect(true);
                    } else {
                        tempArea.setSelect(false);
                    }
                    tempArea.setName(schoolNames.get(i));
                    areas.add(tempArea);
                }
                // The null index list means rows get no letter labels here, unlike the labelled
                // school list.
                adapter = new SelectAreaListAdapter(context, areas, null);
                listView.setAdapter(adapter);

                schools.clear();
                schools.addAll(schoolList);
            }

            // On error nothing happens, so the list keeps its previous rows or stays empty.
            @Override
            public void onError() {
            }
        });
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < areas.size(); i++) {
                    if (position == i) {
                        areas.get(i).setSelect(true);
                    } else {
                        areas.get(i).setSelect(false);
                    }
                }
                //点击选择后的学校，缓存在selectedSchoolId
                selectedSchoolId = nameIdList.get(position).split("#")[1];
                //获取完整的学校名 ,记录学校名，并缓存学校id
                selectedText.setText(areas.get(position).getName());
                // The name and id come from the same clicked position and are stored together as
                // the confirmed result.
                confirmedSchoolName = areas.get(position).getName();
                confirmedSchoolId = selectedSchoolId;
                // Takes the type from the last server response, which is "0" or "1" depending on
                // the key fetchSchools found.
                schoolType = serverSchoolType;  //学校类型
                //同时更新注册界面的值
                anchorText.setTextColor(Color.parseColor("#333333"));
                // The anchor text is turned dark and shows the chosen name, so the calling screen
                // reflects the choice immediately.
                anchorText.setText(areas.get(position).getName());
                adapter.notifyDataSetChanged();
                // This dismissal runs onDismiss, but the confirmed id is non-empty by then, so the
                // reset branch is skipped.
                loadingDialog.dismiss();

            }
        });

        // This runs on every dismissal, including a touch outside and the dismiss after a row
        // click. When dismissListener is set and no row was chosen, it clears the chosen id and
        // name, greys the anchor text, sets the type back to "1" and notifies the listener.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null && TextUtils.isEmpty(confirmedSchoolId)) {
                    selectedSchoolId = "";
                    //同时更新注册界面的值
                    confirmedSchoolId = selectedSchoolId;
                    anchorText.setTextColor(Color.parseColor("#B3B3B3"));
                    confirmedSchoolName = "";  //记录学校名
                    schoolType = "1";
                    dismissListener.onSelectionReset();
                }
            }
        });

    }

    @Override
    public void show() {
        // A fresh Dialog and view are built on every call, so the list, selectedText and listeners
        // always refer to the current layout.
        loadingDialog = new Dialog(context, R.style.MyDialogStyle2);
        View view = LayoutInflater.from(context).inflate(
                R.layout.school_picker_dialog, null);
        selectedText = view.findViewById(R.id.schoolDialogValuesRadioButton);
        listView = view.findViewById(R.id.schoolDialogListView);
        loadingDialog.setContentView(view);
        loadingDialog.show();
        // A touch outside closes the dialog and runs onDismiss, which counts as no choice unless a
        // row was clicked.
        loadingDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = loadingDialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The multiplier 1.0 makes the width equal to the display width in pixels.
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.BOTTOM);

        // loadSchools runs before bindListeners, but the adapter is only created in the fetch
        // callback, so bindListeners must not depend on it.
        loadSchools();
        bindListeners();
    }

    /**
     * 按中文排序
     */
    private void sortByPinyin(List<String> schools) {

        Collections.sort(schools, Collator.getInstance(Locale.CHINA));

    }

    public String getSchoolType() {
        // This is "" until a row is clicked, and "1" after a dismissal with a listener set and no
        // row chosen.
        return schoolType;
    }

    /**
     * A public field set directly by callers; while it is null, dismissal does nothing at all, not
     * even clearing the anchor.
     */
    public SelectionResetListener dismissListener;

    /**
     * The external TextView that receives the chosen name and colour changes; it must be set
     * before show().
     */
    public void setAnchorText(TextView text) {
        this.anchorText = text;
    }

    public interface SelectionResetListener {
        void onSelectionReset();
    }

    public String getConfirmedSchoolId() {
        return confirmedSchoolId;
    }

    //获取学校名
    public String getConfirmedSchoolName() {return confirmedSchoolName;}

    /**
     * 获取学校列表
     *
     * @param zoneId     区/县
     * @param schoolType 学校类型
     */
    public void fetchSchools(final String zoneId, final String schoolType, final com.brivetro.PupilClient.activity.RegisterActivity.SchoolListCallback callback) {
        // Posts zoneId and schoolType to the school URL with HttpUtils headers; the results arrive
        // only through the callback.
        Map<String, Object> params = buildParams(zoneId, schoolType);
        HttpUtils.postWithHeaders(UrlString.GET_SCHOOL(), params, new CommonRequestCallback<String>() {


            //失败回调
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Transport errors are forwarded as a plain onError with no detail.
                callback.onError();
            }

            //请求之后的回调
            @Override
            public void onFinished() {
                super.onFinished();
            }


            //成功回调
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("result--->" + result);
                // A null or empty body calls neither onSuccess nor onError, so the caller gets no
                // callback.
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    JSONArray array = new JSONArray();
                    try {
                        JSONObject obj = new JSONObject(result);
                        // The body is an object keyed "0" and/or "1". If both keys exist, the "1"
                        // list wins because it is read second; for example, {"0":[...]} alone sets
                        // serverSchoolType to "0". If neither exists, an empty list is delivered.
                        if (!obj.isNull("0")) {
                            array = obj.getJSONArray("0");
                            serverSchoolType = "0";
                        }
                        if (!obj.isNull("1")) {
                            array = obj.getJSONArray("1");
                            serverSchoolType = "1";
                        }
                        Type listtype = new TypeToken<List<SchoolBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Gson maps the chosen array to SchoolBean objects through the generic
                        // list type built above.
                        List<SchoolBean> schoolList = gson.fromJson(array.toString(), listtype);
                        callback.onSuccess(schoolList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }
                }
            }

        });
    }

    /**
     * 构建参数
     *
     * @param zoneId     区/县
     * @param schoolType 学校类型
     * @return 参数字典
     */
    public Map<String, Object> buildParams(String zoneId, String schoolType) {
        // Builds a map with exactly the keys "zoneId" and "schoolType", each holding the value
        // passed in.
        Map<String, Object> map = new HashMap<>();

        map.put("zoneId", zoneId);
        map.put("schoolType", schoolType);
        return map;
    }
}
