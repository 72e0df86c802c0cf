/*
 * Bottom-anchored, full-width dialog that walks the user through a three-step province, city and
 * zone pick, fetching each level's list over HTTP once the previous level is chosen. show() builds
 * the views and loads provinces; each fetch parses a JSON array and hands it to a show method that
 * sorts the names, rebuilds the shared areaItems rows, a new adapter and the section initials, and
 * sets level. Item clicks branch on level to load the next list, and picking a zone dismisses and
 * posts a SelectVersionEvent. Every dismissal copies header labels into the bound TextViews and
 * working ids into the saved ids.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.RegisterActivity;
import com.brivetro.PupilClient.adapter.SelectAreaListAdapter;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.CityBean;
import com.brivetro.PupilClient.entity.ProvinceBean;
import com.brivetro.PupilClient.entity.SelectAreaBean;
import com.brivetro.PupilClient.entity.SelectVersionEvent;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.ZoneBean;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("ALL")
public class AreaPickerDialog {
    private Context context;
    private Dialog dialog;
    private TextView selectedProvinceText;
    private TextView selectedCityText;
    private TextView selectedZoneText;
    private RelativeLayout resetLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout zoneLayout;
    private TextView provinceText;
    private TextView cityText;
    private TextView zoneText;
    private ListView areaListView;
    private SelectAreaListAdapter adapter;
    /**
     * Last fetched beans for each level; loadCities, loadZones and the zone click look up ids in
     * them by label text, so each must hold the list shown most recently at that level.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();
    private List<CityBean> cities = new ArrayList<>();
    private List<ZoneBean> zones = new ArrayList<>();
    /**
     * Sorted name lists rebuilt by each show call; they are the source of the rows in areaItems.
     */
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    private List<String> zoneNames = new ArrayList<>();
    /**
     * Rows currently shown by the list view and shared with the adapter; cleared and refilled on
     * every level change, so a clicked position indexes only the current level.
     */
    private List<SelectAreaBean> areaItems = new ArrayList<>();
    private String provinceName;
    private String cityName;
    private String zoneName;
    /**
     * Working ids for the pick in progress; provinceId is resolved in loadCities, cityId in
     * loadZones and zoneId on a zone click, so each stays empty until that step runs.
     */
    private String provinceId = "";
    private String cityId = "";
    private String zoneId = "";
    /**
     * Which list is shown: 0 before any list loads, 1 provinces, 2 cities, 3 zones; item clicks
     * branch on it.
     */
    private int level = 0;
    private TextView provinceTab;
    private TextView cityTab;
    private TextView zoneTab;
    private SelectAreaBean currentArea;
    public OnDismissedListener dismissListener;
    /**
     * Ids copied from the working ids by commitSelection; these are what the getters return.
     */
    private String savedZoneId = "";
    private String savedCityId = "";
    private String savedProvinceId = "";
    /**
     * Section labels parallel to areaItems, rebuilt by buildInitials and passed to each new
     * adapter.
     */
    private List<String> initials = new ArrayList<>();

    public interface OnDismissedListener {
        public void onDismissed();
    }

    /**
     * Only stores the context; no views or dialog exist until show().
     */
    public AreaPickerDialog(Context context) {
        super();
        this.context = context;
    }

    public String getSavedCityId() {
        return savedCityId;
    }

    public String getSavedProvinceId(){
        return savedProvinceId;
    }

    public String getSavedZoneId() {
        return savedZoneId;
    }

    /**
     * Targets that commitSelection writes the chosen names into; they must be bound before the
     * dialog can be dismissed, because commitSelection uses them without a null check.
     */
    public void bindTextViews(TextView province, TextView city, TextView zone) {
        this.selectedProvinceText = province;
        this.selectedCityText = city;
        this.selectedZoneText = zone;
    }

    public void show() {
        // Views are inflated again on each call, so the labels start from the layout's text and
        // the working ids start empty.
        dialog = new Dialog(context, R.style.dialog_fullScreen_popupScaleAnim);
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_location_layout, null);
        provinceText = (TextView) contentView.findViewById(R.id.tv_province_content);
        cityText = (TextView) contentView.findViewById(R.id.tv_city_content);
        zoneText = (TextView) contentView.findViewById(R.id.tv_zone_content);
        resetLayout = (RelativeLayout) contentView.findViewById(R.id.province);
        cityLayout = (RelativeLayout) contentView.findViewById(R.id.city);
        zoneLayout = (RelativeLayout) contentView.findViewById(R.id.zone);
        provinceTab = (TextView) contentView.findViewById(R.id.tv_province);
        cityTab = (TextView) contentView.findViewById(R.id.tv_city);
        zoneTab = (TextView) contentView.findViewById(R.id.tv_zone);
        areaListView = (ListView) contentView.findViewById(R.id.lv_area_list);
        dialog.setContentView(contentView);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // The width is applied after dialog.show() so the bottom-gravity window spans the whole
        // display.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth() * 1; // 设置宽度
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // The working ids are cleared here so they match the fresh labels; provinceId and cityId
        // are set again when a province or city is picked.
        provinceId = "";
        cityId = "";
        zoneId = "";
        //  加载省份数据
        resetSelection();
        bindListeners();
    }

    /**
     * Clears the saved ids before the first list loads, so the getters return empty strings until
     * the dialog commits a selection.
     */
    private void resetSelection() {
        savedProvinceId = "";
        savedCityId = "";
        savedZoneId = "";
        loadProvinces();
    }

    /**
     * Maps header labels back to display values: the province placeholder becomes a prompt shown
     * in a lighter color, and the city and zone placeholders become empty strings. For example,
     * dismissing after picking only a province leaves the city label at its placeholder, so the
     * bound city view is cleared and savedCityId receives the still-empty cityId.
     */
    private void commitSelection() {
        if ("省份".equals(provinceText.getText().toString())) {
            provinceName = "选择地区";
            selectedProvinceText.setTextColor(Color.parseColor("#B3B3B3"));
        } else {
            provinceName = provinceText.getText().toString();
            selectedProvinceText.setTextColor(Color.parseColor("#333333"));
        }

        if ("选择市".equals(cityText.getText().toString())) {
            cityName = "";
        } else {
            cityName = cityText.getText().toString();
        }
        if ("选择区/县".equals(zoneText.getText().toString())) {
            zoneName = "";
        } else {
            zoneName = zoneText.getText().toString();
        }

        selectedProvinceText.setText(provinceName);
        selectedCityText.setText(cityName);
        selectedZoneText.setText(zoneName);
        // Ids are copied as they stand; only loadCities, loadZones and a zone click change them.
        savedZoneId = zoneId;
        savedCityId = cityId;
        savedProvinceId = provinceId;
    }

    private void bindListeners() {
        // Tapping the province header hides the city and zone headers and reloads provinces; the
        // labels and working ids are left as they are.
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityLayout.setVisibility(View.GONE);
                zoneLayout.setVisibility(View.GONE);
                loadProvinces();
            }
        });
        // Tapping the city header hides the zone header and reloads cities for the province
        // currently named in the province label.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoneLayout.setVisibility(View.GONE);
                loadCities();

            }
        });
        // Tapping the zone header reloads zones for the city named in the city label.
        zoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadZones();
            }
        });

        // Marks only the tapped row as selected, then acts by level: levels 1 and 2 copy the row's
        // name into that header and fetch the next level; level 3 resolves the zone id, dismisses,
        // commits and posts the ids.
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < areaItems.size(); i++) {
                    if (position == i) {
                        areaItems.get(i).setSelect(true);
                    } else {
                        areaItems.get(i).setSelect(false);
                    }
                }
                if (level == 1) {
                    provinceText.setText(areaItems.get(position).getName());
                    loadCities();
                } else if (level == 2) {
                    cityText.setText(areaItems.get(position).getName());
                    loadZones();
                } else if (level == 3) {
                    zoneText.setText(areaItems.get(position).getName());
                    // The zone id is found by name; with duplicate names the last match wins, and
                    // with no match zoneId keeps its previous value.
                    for (int i = 0; i < zones.size(); i++) {
                        if (areaItems.get(position).getName().equals(zones.get(i).getName())) {
                            zoneId = zones.get(i).getId();
                        }
                    }
                    // The dismiss listener also runs commitSelection; both copy the same labels
                    // and ids.
                    dialog.dismiss();
                    commitSelection();

                    // The event carries the working ids, which equal the saved ids just committed.
                    SelectVersionEvent selectVersionEvent = new SelectVersionEvent();
                    selectVersionEvent.provinceId = provinceId;
                    selectVersionEvent.cityId = cityId;
                    selectVersionEvent.zoneId = zoneId;
                    EventBus.getDefault().post(selectVersionEvent);
                }
                // Redraws the selection marks; at levels 1 and 2 the next fetch replaces the
                // adapter once its list arrives.
                adapter.notifyDataSetChanged();
            }
        });

        // Runs on every dismissal, including a touch outside the dialog, so closing early still
        // commits whatever the headers show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                commitSelection();

                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
    }


    /**
     * Fetches provinces and shows them; a failed or unparsable response shows a network-error
     * toast and leaves the current rows in place.
     */
    private void loadProvinces() {
        fetchProvinces(new RegisterActivity.ProvinceListCallback() {

            @Override
            public void onSuccess(List<ProvinceBean> provinces) {
                showProvinces(provinces);
            }

            @Override
            public void onError() {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the city header, resolves provinceId by matching the province label against the stored
     * provinces (last match wins, no match keeps the old id), then fetches that province's cities.
     */
    private void loadCities() {
        cityLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < provinces.size(); i++) {
            if (provinceText.getText().toString().equals(provinces.get(i).getName())) {
                provinceId = provinces.get(i).getId();
            }
        }

        fetchCities(provinceId, new RegisterActivity.CityListCallback() {

            @Override
            public void onSuccess(List<CityBean> cities) {
                showCities(cities);
            }

            @Override
            public void onError() {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same pattern one level down: cityId is resolved from the city label against the stored
     * cities before the zone fetch.
     */
    private void loadZones() {
        zoneLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < cities.size(); i++) {
            if (cityText.getText().toString().equals(cities.get(i).getName())) {
                cityId = cities.get(i).getId();
            }
        }

        fetchZones(cityId, new RegisterActivity.ZoneListCallback() {

            @Override
            public void onSuccess(List<ZoneBean> zones) {
                showZones(zones);
            }

            @Override
            public void onError() {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets level 1 and shows only the province tab, then rebuilds the rows in Chinese collation
     * order, preselecting the row equal to the province label. A null or empty list shows the
     * toast instead and leaves rows, adapter and stored provinces unchanged, though level and tabs
     * have already switched.
     */
    private void showProvinces(List<ProvinceBean> provinces) {
        level = 1;
        provinceTab.setVisibility(View.VISIBLE);
        cityTab.setVisibility(View.GONE);
        zoneTab.setVisibility(View.GONE);
        if (provinces != null && provinces.size() > 0) {
            provinceNames.clear();
            for (int i = 0; i < provinces.size(); i++) {
                provinceNames.add(provinces.get(i).getName());
            }
            sortNames(provinceNames);
            areaItems.clear();
            for (int i = 0; i < provinceNames.size(); i++) {
                currentArea = new SelectAreaBean();
                if (provinceText.getText().toString().equals(provinceNames.get(i))) {
                    currentArea.setSelect(true);
                } else {
                    currentArea.setSelect(false);
                }
                currentArea.setName(provinceNames.get(i));
                areaItems.add(currentArea);
            }
            initials = buildInitials(areaItems);
            adapter = new SelectAreaListAdapter(context, areaItems, initials);
            areaListView.setAdapter(adapter);
            // Provinces are stored only on success, so later lookups in loadCities match names
            // against the list that is on screen.
            this.provinces.clear();
            this.provinces.addAll(provinces);
        } else {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like showProvinces at level 2, except an empty list is accepted and shows no rows; only null
     * triggers the toast.
     */
    private void showCities(List<CityBean> cities) {
        level = 2;
        provinceTab.setVisibility(View.GONE);
        cityTab.setVisibility(View.VISIBLE);
        zoneTab.setVisibility(View.GONE);
        if (cities != null) {
            cityNames.clear();
            for (int i = 0; i < cities.size(); i++) {
                cityNames.add(cities.get(i).getName());
            }
            sortNames(cityNames);
            areaItems.clear();
            for (int i = 0; i < cityNames.size(); i++) {
                currentArea = new SelectAreaBean();
                if (cityText.getText().toString().equals(cityNames.get(i))) {
                    currentArea.setSelect(true);
                } else {
                    currentArea.setSelect(false);
                }
                currentArea.setName(cityNames.get(i));
                areaItems.add(currentArea);
            }
            initials = buildInitials(areaItems);
            adapter = new SelectAreaListAdapter(context, areaItems, initials);
            areaListView.setAdapter(adapter);
            this.cities.clear();
            this.cities.addAll(cities);
        } else {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Zone rows all start unselected, since no zone label is matched here.
     */
    private void showZones(List<ZoneBean> zones) {
        level = 3;
        provinceTab.setVisibility(View.GONE);
        cityTab.setVisibility(View.GONE);
        zoneTab.setVisibility(View.VISIBLE);
        if (zones != null) {
            zoneNames.clear();
            for (int i = 0; i < zones.size(); i++) {
                zoneNames.add(zones.get(i).getName());
            }
            sortNames(zoneNames);
            areaItems.clear();
            for (int i = 0; i < zoneNames.size(); i++) {
                currentArea = new SelectAreaBean();
                currentArea.setSelect(false);
                currentArea.setName(zoneNames.get(i));
                areaItems.add(currentArea);
            }
            initials = buildInitials(areaItems);
            adapter = new SelectAreaListAdapter(context, areaItems, initials);
            areaListView.setAdapter(adapter);
            this.zones.clear();
            this.zones.addAll(zones);
        } else {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 按中文环境的排序规则排序
     */
    private void sortNames(List<String> data) {
        Collections.sort(data, Collator.getInstance(Locale.CHINA));
    }

    /**
     * Posts the province id and parses the body as a JSON array of CityBean. A null or empty body
     * calls neither callback; a parse exception or transport error calls onError; otherwise
     * onSuccess receives the parsed list.
     */
    public void fetchCities(String provinceId, final RegisterActivity.CityListCallback callback) {
        Map<String, Object> params = buildProvinceParams(provinceId);
        HttpUtils.postWithHeaders(UrlString.GET_CITY(), params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("result--->" + result);
                // Whitespace-only bodies pass this check and are trimmed before parsing.
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        // The anonymous TypeToken subclass keeps the generic List<CityBean> type
                        // so Gson builds CityBean elements.
                        Type type = new TypeToken<List<CityBean>>() {
                        }.getType();
                        List<CityBean> cities = new Gson().fromJson(result, type);
                        if (callback != null) {
                            callback.onSuccess(cities);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                }

            }

            @Override
            public void onFinished() {
                super.onFinished();


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (callback != null) {
                    callback.onError();
                }
            }

        });
    }

    /**
     * Same flow as fetchCities with no request parameters, parsing ProvinceBean items.
     */
    public void fetchProvinces(final RegisterActivity.ProvinceListCallback callback) {
        HttpUtils.postWithHeaders(UrlString.GET_PROVINCE(), null, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("result--->" + result);
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        Type type = new TypeToken<List<ProvinceBean>>() {
                        }.getType();
                        List<ProvinceBean> provinces = new Gson().fromJson(result, type);
                        if (callback != null) {
                            callback.onSuccess(provinces);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                }

            }

            @Override
            public void onFinished() {
                super.onFinished();


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (callback != null) {
                    callback.onError();
                }
            }

        });
    }

    /**
     * Same flow keyed by cityId, parsing ZoneBean items.
     */
    public void fetchZones(String cityId, final RegisterActivity.ZoneListCallback callback) {
        Map<String, Object> params = buildCityParams(cityId);
        HttpUtils.postWithHeaders(UrlString.GET_ZONE(), params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("result--->" + result);
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        Type type = new TypeToken<List<ZoneBean>>() {
                        }.getType();
                        List<ZoneBean> zones = new Gson().fromJson(result, type);
                        if (callback != null) {
                            callback.onSuccess(zones);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                }

            }

            @Override
            public void onFinished() {
                super.onFinished();


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (callback != null) {
                    callback.onError();
                }
            }

        });
    }

    /**
     * Single-entry map keyed provinceId; an empty id is sent as is.
     */
    public Map<String, Object> buildProvinceParams(String provinceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("provinceId", provinceId);
        return params;
    }

    public Map<String, Object> buildCityParams(String cityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", cityId);
        return params;
    }

    /**
     * Returns the uppercased first character when it is an ASCII letter, else "#"; for example
     * "bj" gives "B" and "1x" gives "#". The word must be non-empty, since substring(0, 1) throws
     * on an empty string.
     */
    public static String initialOf(String word) {
        String initial = word.substring(0, 1).toUpperCase();
        if(initial.matches("[A-Z]")) {
            return initial;

        }

        return "#";
    }

    /**
     * Builds one section label per row: the initial of the name's short pinyin when it differs
     * from the previous row's, otherwise "0". For sorted rows whose initials are A, B, B, F the
     * result is [A, B, 0, F]. A row whose conversion throws PinyinException adds no entry and
     * leaves previous unchanged.
     */
    private List<String> buildInitials(List<SelectAreaBean> data) {
        List<String> initialList = new ArrayList<>();
        String previous = "";
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                try {
                    String pairtialInitial = PinyinHelper.getShortPinyin(data.get(i).getName());
                    String initial = initialOf(pairtialInitial);
                    if (!previous.equals(initial)) {  // 与上一节数据不同
                        initialList.add(initial);
                    } else {
                        initialList.add("0");
                    }
                    previous = initial;

                } catch (PinyinException e) {
                    e.printStackTrace();
                }
            }
        }
        return initialList;
    }


}
