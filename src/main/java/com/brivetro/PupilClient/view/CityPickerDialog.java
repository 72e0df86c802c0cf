/*
 * Shows a bottom-anchored dialog where the user picks a province, then a city, then a zone, each
 * listed in Chinese-collation order with a first-letter index. showWithSelection builds the views,
 * then initSelection starts at the province list, or goes straight to the zone list when none of
 * the three given names equals its fixed label string. Each load method asks RegionDataLoader for
 * one level, and its callback hands the beans to a show method. The show method rebuilds the
 * shared items rows, installs a new adapter and sets level so an item click knows which step comes
 * next. Picking a zone copies the working ids into the result fields, dismisses the dialog and
 * reports the three names to the listener.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.brivetro.PupilClient.adapter.SelectAreaListAdapter;
import com.brivetro.PupilClient.entity.CityBean;
import com.brivetro.PupilClient.entity.ProvinceBean;
import com.brivetro.PupilClient.entity.SelectAreaBean;
import com.brivetro.PupilClient.entity.ZoneBean;
import com.brivetro.PupilClient.utils.RegionDataLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;

public class CityPickerDialog extends Dialog
{
    private Context context;
    private RegionDataLoader areaApi;
    private ImageView closeButton;
    private RadioGroup tabGroup;
    private RadioButton provinceTab;
    private RadioButton cityTab;
    private RadioButton zoneTab;
    private ListView listView;
    private String province;
    private String city;
    private String zone;
    private SelectAreaListAdapter adapter;
    /**
     * Beans from the last successful load of each level, kept so that a chosen name can be mapped
     * back to its id in loadCities, loadZones and the zone click.
     */
    private List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
    private List<CityBean> cities = new ArrayList<CityBean>();
    private List<ZoneBean> zones = new ArrayList<ZoneBean>();
    /**
     * Names for each level, sorted in place before the rows are built from them.
     */
    private List<String> provinceNames = new ArrayList<String>();
    private List<String> cityNames = new ArrayList<String>();
    private List<String> zoneNames = new ArrayList<String>();
    /**
     * Rows behind the current adapter, holding one level at a time; every show method rebuilds it
     * and loadCities empties it before its request.
     */
    private List<SelectAreaBean> items = new ArrayList<SelectAreaBean>();
    private SelectAreaBean currentItem;
    /**
     * Working ids, updated while the user picks. The show methods set them to null when the
     * matching name is empty, and setProvinceId, setCityId and setZoneId can seed them.
     */
    private String provinceId = "";
    private String cityId = "";
    private String zoneId = "";
    /**
     * Set to 1, 2 or 3 by showProvinces, showCities or showZones. While it is still 0, an item
     * click only moves the selection mark and changes no names.
     */
    private int level = 0;
    /**
     * Written only by notifySelected, so the getters report the last completed pick and not one
     * that is still in progress.
     */
    private String resultZoneId = "";
    private String resultCityId = "";
    private String resultProvinceId = "";
    private List<String> pinyinLetters = new ArrayList<String>();
    public OnAreaSelectedListener listener;
    
    /**
     * Upper-cases the first character and returns it if it is a letter A to Z, otherwise "#". For
     * example "bj" gives "B" and "3x" gives "#". The string needs at least one character for
     * substring(0, 1).
     */
    public static String firstLetter(String s) {
        s = s.substring(0, 1).toUpperCase();
        if (s.matches("[A-Z]")) {
            return s;
        }
        return "#";
    }
    
    /**
     * Resolves the city name to an id by scanning the cached cities; the last match wins, and if
     * nothing matches cityId keeps its previous value. On success the beans go to showZones; on
     * failure only a toast appears and the current rows stay as they are.
     */
    private void loadZones() {
        for (int i = 0; i < cities.size(); ++i) {
            if (city.equals(cities.get(i).getName())) {
                cityId = cities.get(i).getId();
            }
        }
        areaApi.loadZones(cityId, new RegionDataLoader.ZoneCallback() {
            @Override
            public void onSuccess(List<ZoneBean> beans) {
                showZones(beans);
            }
            
            @Override
            public void onFailure() {
                Toast.makeText(context, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public CityPickerDialog(final Context context) {
        // Falls back to a fixed theme resource id.
        this(context, 2131821067);
    }

    public CityPickerDialog(final Context context, final int themeResId) {
        super(context, themeResId);
        this.context = context;
        // One loader serves every level's request for the life of the dialog.
        this.areaApi = new RegionDataLoader(context);
    }

    /**
     * Sets the tab labels from the names passed to showWithSelection. The else branch skips the
     * province and city lists. On a first show the cities cache is still empty, so loadZones keeps
     * whatever id setCityId supplied.
     */
    private void initSelection() {
        this.provinceTab.setText(this.province);
        this.cityTab.setText(this.city);
        this.zoneTab.setText(this.zone);
        if ("\u9009\u62e9\u7701".equals(this.province) || "\u9009\u62e9\u5e02".equals(this.city) || "\u9009\u62e9\u533a/\u53bf".equals(this.zone)) {
            this.provinceTab.setChecked(true);
            this.loadProvinces();
        } else {
            this.provinceTab.setText(this.province);
            this.cityTab.setText(this.city);
            this.zoneTab.setText(this.zone);
            this.zoneTab.setChecked(true);
            this.loadZones();
        }
    }

    /**
     * The result ids are copied before the listener runs, so getProvinceId, getCityId and
     * getZoneId already return the new ids inside onSelected.
     */
    private void notifySelected() {
        this.resultZoneId = this.zoneId;
        this.resultCityId = this.cityId;
        this.resultProvinceId = this.provinceId;
        if (this.listener != null) {
            this.listener.onSelected(this.province, this.city, this.zone);
        }
    }

    private void bindListeners() {
        // Reloads the level that matches the checked tab's view id; these are the same ids the
        // tabs are found by in showWithSelection. The setChecked calls made by the item click land
        // here too whenever they change the checked tab.
        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                switch (checkedId) {
                    default: {
                        break;
                    }
                    case 2131297526: {
                        CityPickerDialog.this.provinceTab.setChecked(true);
                        CityPickerDialog.this.loadProvinces();
                        break;
                    }
                    case 2131297523: {
                        CityPickerDialog.this.cityTab.setChecked(true);
                        CityPickerDialog.this.loadCities();
                        break;
                    }
                    case 2131297530: {
                        CityPickerDialog.this.zoneTab.setChecked(true);
                        CityPickerDialog.this.loadZones();
                        break;
                    }
                }
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Leaves exactly one row marked, the one that was clicked.
                for (int i = 0; i < CityPickerDialog.this.items.size(); ++i) {
                    if (position == i) {
                        CityPickerDialog.this.items.get(i).setSelect(true);
                    } else {
                        CityPickerDialog.this.items.get(i).setSelect(false);
                    }
                }
                // Level 1: choosing a province resets city and zone to their fixed labels and
                // hides both lower tabs. showCities makes the city tab visible again once the
                // cities arrive.
                if (CityPickerDialog.this.level == 1) {
                    CityPickerDialog.this.provinceTab.setText(CityPickerDialog.this.items.get(position).getName());
                    CityPickerDialog.this.province = CityPickerDialog.this.items.get(position).getName();
                    CityPickerDialog.this.city = "\u9009\u62e9\u5e02";
                    CityPickerDialog.this.zone = "\u9009\u62e9\u533a/\u53bf";
                    CityPickerDialog.this.cityTab.setText(CityPickerDialog.this.city);
                    CityPickerDialog.this.zoneTab.setText(CityPickerDialog.this.zone);
                    CityPickerDialog.this.cityTab.setVisibility(View.GONE);
                    CityPickerDialog.this.zoneTab.setVisibility(View.GONE);
                    CityPickerDialog.this.cityTab.setChecked(true);
                    CityPickerDialog.this.loadCities();
                } else if (CityPickerDialog.this.level == 2) {
                    CityPickerDialog.this.city = CityPickerDialog.this.items.get(position).getName();
                    CityPickerDialog.this.cityTab.setText(CityPickerDialog.this.city);
                    CityPickerDialog.this.zone = "\u9009\u62e9\u533a/\u53bf";
                    CityPickerDialog.this.zoneTab.setText(CityPickerDialog.this.zone);
                    CityPickerDialog.this.zoneTab.setVisibility(View.GONE);
                    CityPickerDialog.this.zoneTab.setChecked(true);
                    CityPickerDialog.this.loadZones();
                } else if (CityPickerDialog.this.level == 3) {
                    CityPickerDialog.this.zone = CityPickerDialog.this.items.get(position).getName();
                    CityPickerDialog.this.zoneTab.setText(CityPickerDialog.this.zone);
                    for (int i = 0; i < CityPickerDialog.this.zones.size(); ++i) {
                        if (CityPickerDialog.this.zone.equals(CityPickerDialog.this.zones.get(i).getName())) {
                            CityPickerDialog.this.zoneId = CityPickerDialog.this.zones.get(i).getId();
                        }
                    }
                    // The dialog is closed first, and the listener then receives the final names
                    // and ids.
                    CityPickerDialog.this.dismiss();
                    CityPickerDialog.this.notifySelected();
                }
                // Redraws the selection marks in whichever adapter is installed at this point.
                CityPickerDialog.this.adapter.notifyDataSetChanged();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                CityPickerDialog.this.dismiss();
            }
        });
    }

    /**
     * Level 2 view of the loaded cities. An empty city name clears cityId and zoneId and hides the
     * zone tab. A null list only shows the toast and leaves the rows untouched; an empty list
     * produces an empty list view.
     */
    private void showCities(final List<CityBean> cities) {
        this.level = 2;
        this.cityTab.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(this.city)) {
            this.cityId = null;
            this.zoneTab.setVisibility(View.GONE);
            this.zoneId = null;
        } else {
            this.cityTab.setText(this.city);
        }
        if (cities != null) {
            this.cityNames.clear();
            for (int i = 0; i < cities.size(); ++i) {
                this.cityNames.add(cities.get(i).getName());
            }
            this.sortByPinyin(this.cityNames);
            this.items.clear();
            for (int i = 0; i < this.cityNames.size(); ++i) {
                this.currentItem = new SelectAreaBean();
                // The row matching the current name starts marked, so returning to a level
                // highlights the earlier pick.
                if (this.city.equals(this.cityNames.get(i))) {
                    this.currentItem.setSelect(true);
                } else {
                    this.currentItem.setSelect(false);
                }
                this.currentItem.setName(this.cityNames.get(i));
                this.items.add(this.currentItem);
            }
            // The letter list is built fresh for each level so the adapter's index matches the new
            // rows.
            this.pinyinLetters = this.buildLetterIndex(this.items);
            this.adapter = new SelectAreaListAdapter(this.context, this.items, this.pinyinLetters);
            this.listView.setAdapter(this.adapter);
            // The cache is replaced only on success, so the id lookups always use the list that
            // was last shown.
            this.cities.clear();
            this.cities.addAll(cities);
        } else {
            Toast.makeText(this.context, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like showCities at level 1, with two differences. An empty province name nulls all
     * three ids and hides both lower tabs. An empty list is handled like null and only shows the
     * toast.
     */
    private void showProvinces(final List<ProvinceBean> provinces) {
        this.level = 1;
        this.provinceTab.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(this.province)) {
            this.provinceId = null;
            this.cityTab.setVisibility(View.GONE);
            this.cityId = null;
            this.zoneTab.setVisibility(View.GONE);
            this.zoneId = null;
        } else {
            this.provinceTab.setText(this.province);
        }
        if (provinces != null && provinces.size() > 0) {
            this.provinceNames.clear();
            for (int i = 0; i < provinces.size(); ++i) {
                this.provinceNames.add(provinces.get(i).getName());
            }
            this.sortByPinyin(this.provinceNames);
            this.items.clear();
            for (int i = 0; i < this.provinceNames.size(); ++i) {
                this.currentItem = new SelectAreaBean();
                if (this.province.equals(this.provinceNames.get(i))) {
                    this.currentItem.setSelect(true);
                } else {
                    this.currentItem.setSelect(false);
                }
                this.currentItem.setName(this.provinceNames.get(i));
                this.items.add(this.currentItem);
            }
            this.pinyinLetters = this.buildLetterIndex(this.items);
            this.adapter = new SelectAreaListAdapter(this.context, this.items, this.pinyinLetters);
            this.listView.setAdapter(this.adapter);
            this.provinces.clear();
            this.provinces.addAll(provinces);
        } else {
            Toast.makeText(this.context, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Level 3 makes all three tabs visible, and an empty zone name clears only zoneId. The rows
     * are built, sorted, marked and cached the same way as for cities.
     */
    private void showZones(final List<ZoneBean> zones) {
        this.level = 3;
        this.provinceTab.setVisibility(View.VISIBLE);
        this.cityTab.setVisibility(View.VISIBLE);
        this.zoneTab.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(this.zone)) {
            this.zoneId = null;
        }
        if (zones != null) {
            this.zoneNames.clear();
            for (int i = 0; i < zones.size(); ++i) {
                this.zoneNames.add(zones.get(i).getName());
            }
            this.sortByPinyin(this.zoneNames);
            this.items.clear();
            for (int i = 0; i < this.zoneNames.size(); ++i) {
                this.currentItem = new SelectAreaBean();
                if (this.zone.equals(this.zoneNames.get(i))) {
                    this.currentItem.setSelect(true);
                } else {
                    this.currentItem.setSelect(false);
                }
                this.currentItem.setName(this.zoneNames.get(i));
                this.items.add(this.currentItem);
            }
            this.pinyinLetters = this.buildLetterIndex(this.items);
            this.adapter = new SelectAreaListAdapter(this.context, this.items, this.pinyinLetters);
            this.listView.setAdapter(this.adapter);
            this.zones.clear();
            this.zones.addAll(zones);
        } else {
            Toast.makeText(this.context, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sorts the list in place with a Collator for Locale.CHINA instead of by raw char order.
     */
    private void sortByPinyin(final List<String> items) {
        Collections.sort(items, Collator.getInstance(Locale.CHINA));
    }

    /**
     * Empties the rows, then resolves the province name to provinceId from the cached provinces.
     * The last match wins, and the id is unchanged if nothing matches. The cities for that id are
     * then requested.
     */
    private void loadCities() {
        this.items.clear();
        for (int i = 0; i < this.provinces.size(); ++i) {
            if (this.province.equals(this.provinces.get(i).getName())) {
                this.provinceId = this.provinces.get(i).getId();
            }
        }
        this.areaApi.loadCities(this.provinceId, new RegionDataLoader.CityCallback() {
            @Override
            public void onSuccess(final List<CityBean> cities) {
                showCities(cities);
            }

            @Override
            public void onFailure() {
                Toast.makeText(CityPickerDialog.this.context, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // "0" marks an item whose initial letter matches the previous item's
    private List<String> buildLetterIndex(final List<SelectAreaBean> items) {
        // Adds one entry per name that converts to pinyin: its first letter, "#" if that is not A
        // to Z, or "0" when it repeats. For example, names whose pinyin starts b, b, c give "B",
        // "0", "C". A name that throws PinyinException adds no entry, and the previous letter
        // stays in use for the next comparison.
        final List<String> indexList = new ArrayList<String>();
        if (items != null && items.size() > 0) {
            String previousLetter = "";
            for (int i = 0; i < items.size(); ++i) {
                try {
                    final String letter = firstLetter(PinyinHelper.getShortPinyin(items.get(i).getName()));
                    if (previousLetter.equals(letter)) {
                        indexList.add("0");
                    }
                    else {
                        indexList.add(letter);
                    }
                    previousLetter = letter;
                }
                catch (PinyinException e) {
                    e.printStackTrace();
                }
            }
        }
        return indexList;
    }

    private void loadProvinces() {
        // Provinces are the top level, so no id is passed.
        this.areaApi.loadProvinces(new RegionDataLoader.ProvinceCallback() {
            @Override
            public void onSuccess(final List<ProvinceBean> provinces) {
                showProvinces(provinces);
            }

            @Override
            public void onFailure() {
                Toast.makeText(CityPickerDialog.this.context, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empty until the first zone is picked; after that it holds the zone id of the last pick.
     */
    public String getZoneId() {
        return this.resultZoneId;
    }

    public void setOnAreaSelectedListener(final OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Seeds only the working id. It reaches getCityId after a zone pick, and loadZones keeps it
     * when no cached city matches the name.
     */
    public void setCityId(final String cityId) {
        this.cityId = cityId;
    }

    public void setProvinceId(final String provinceId) {
        this.provinceId = provinceId;
    }

    public void setZoneId(final String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Every view field is assigned here, so this method must be what shows the dialog:
     * initSelection and bindListeners both use those fields. The window is moved to the bottom and
     * stretched to the screen width after show().
     */
    public void showWithSelection(final String province, final String city, final String zone) {
        this.province = province;
        this.city = city;
        this.zone = zone;
        final View contentView = LayoutInflater.from(this.context).inflate(2131493307, null);
        this.closeButton = (ImageView)contentView.findViewById(2131297105);
        this.tabGroup = (RadioGroup)contentView.findViewById(2131297642);
        this.provinceTab = (RadioButton)contentView.findViewById(2131297526);
        this.cityTab = (RadioButton)contentView.findViewById(2131297523);
        this.zoneTab = (RadioButton)contentView.findViewById(2131297530);
        this.listView = (ListView)contentView.findViewById(2131297279);
        this.setContentView(contentView);
        this.show();
        final Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            final WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtil.getScreenWidth();
            params.y = 0;
            window.setAttributes(params);
        }
        // Listeners are bound after initSelection, so the setChecked calls inside it do not fire
        // the tab listener and start a second load.
        this.initSelection();
        this.bindListeners();
    }

    public String getCityId() {
        return this.resultCityId;
    }

    public String getProvinceId() {
        return this.resultProvinceId;
    }

    /**
     * Receives only the three chosen names; the matching ids are read from the dialog's getters.
     */
    public interface OnAreaSelectedListener
    {
        void onSelected(final String province, final String city, final String zone);
    }
}
