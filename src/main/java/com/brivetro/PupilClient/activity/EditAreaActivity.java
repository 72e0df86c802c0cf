/*
 * Lets the user pick a province, then a city, then a zone, each from a list fetched over the
 * network, and returns the combined area text with the three ids as the activity result. Each
 * label click starts a request whose callback fills a name array and the matching bean list. The
 * callback then calls showPicker, which opens a dialog over those names. The dialog handlers store
 * the chosen name and id and rebuild the et_area text, which fires the text watcher that shows or
 * hides the save button. Picking a new province clears the city and zone, and picking a new city
 * clears the zone.
 */
package com.brivetro.PupilClient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.database.PersonDao;
import com.brivetro.PupilClient.entity.CityBean;
import com.brivetro.PupilClient.entity.ProvinceBean;
import com.brivetro.PupilClient.entity.ZoneBean;
import com.brivetro.PupilClient.request.CityRequest;
import com.brivetro.PupilClient.request.ProvinceRequest;
import com.brivetro.PupilClient.request.ZoneRequest;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class EditAreaActivity extends ActivityManager{
    private ImageView img_back, img_del;
    private TextView et_area, tv_save;

    private TextView tv_province, tv_city, tv_zone;
    private AlertDialog.Builder builder;
    private String [] provinceNames;
    private String [] cityNames;
    private String [] zoneNames;
    /**
     * The names last chosen in the three dialogs. They start empty so the equals checks in
     * showPicker work before any pick, and they are joined to build the et_area text.
     */
    private String provinceName = "";
    private String cityName = "";
    private String zoneName = "";
    /**
     * Area text passed in by the caller. The watcher hides the save button while the trimmed text
     * equals it or is empty.
     */
    private String oldArea = "";

    /**
     * Ids of the chosen province, city and zone. Null means not chosen yet, and save refuses to
     * finish until all three are set.
     */
    private String citySelect_id ;
    private String provinceSelect_id;
    private String zoneSelect_id;
    /**
     * Beans from the latest fetch of each level, used to map a picked name back to its id. Each
     * load callback replaces a list's contents rather than appending.
     */
    private List<ProvinceBean> provinceBeans = new ArrayList<>();
    private List<CityBean> cityBeans = new ArrayList<>();
    private List<ZoneBean> zoneBeans = new ArrayList<>();
    private SharedPrefsHelper preferencesHelper;

    private void initView() {
        img_back = (ImageView) findViewById(R.id.image_back);
        img_del = findViewById(R.id.image_area_delete);
        et_area = (TextView) findViewById(R.id.et_area);
        tv_save = findViewById(R.id.tv_save);
        tv_province = findViewById(R.id.tv_province);
        tv_city = findViewById(R.id.tv_city);
        tv_zone = findViewById(R.id.tv_zone);
        new PersonDao(this);

    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_area.setText("");
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new PersonDao(EditAreaActivity.this);

                // Only a full three-level choice is returned. With any id still null the user gets
                // a toast and stays on this screen.
                if (provinceSelect_id != null && citySelect_id != null && zoneSelect_id != null ){
                Intent data = new Intent();

                // The caller receives the shown area text, trimmed, together with all three ids,
                // while only the province and city ids are written to shared preferences.
                data.putExtra("area", et_area.getText().toString().trim());
                data.putExtra("provinceId", provinceSelect_id);
                data.putExtra("cityId", citySelect_id);
                data.putExtra("zoneId",zoneSelect_id);

                preferencesHelper.putString2("provinceId", provinceSelect_id);
                preferencesHelper.putString2("cityId", citySelect_id);


                setResult(RESULT_OK, data);

                finish();} else {
                    Toast.makeText(EditAreaActivity.this,"请选择完整的地区信息",Toast.LENGTH_SHORT).show();
            }
        }});

        et_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with oldArea "A B C", picking zone D sets the text to "A B D", which
                // differs and is non-empty, so save appears; picking C again hides it.
                if (!oldArea.equals(et_area.getText().toString().trim()) && !"".equals(et_area.getText().toString().trim()) ) {
                    tv_save.setVisibility(View.VISIBLE);
                } else {
                    tv_save.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A new request runs on every click, so the province list is fetched again each
               // time the dialog is opened.
               ProvinceRequest provinceRequest = new ProvinceRequest(EditAreaActivity.this);
               provinceRequest.fetchProvinces(new ProvinceRequest.ProvinceListener() {
                   @Override
                   public void onError() {
                       Toast.makeText(EditAreaActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                   }

                   @Override
                   public void onProvincesLoaded(List<ProvinceBean> data) {
                       // A null or empty list is handled like a network failure: a toast is shown
                       // and no dialog opens.
                       if (data != null && data.size() > 0){
                           provinceNames = new String[data.size()];
                           for (int i=0;i<data.size();i++){
                               provinceNames[i]=data.get(i).getName();
                           }

                           provinceBeans.clear();
                           provinceBeans.addAll(data);

                           showPicker(0,provinceNames);
                       } else {
                           Toast.makeText(EditAreaActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                       }
                   }
               });
            }
        });

        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city step is blocked while the province label still reads the 选择省 text.
                if ("选择省".equals(tv_province.getText().toString())){
                    Toast.makeText(EditAreaActivity.this,"请先选择省份",Toast.LENGTH_SHORT).show();

                }else {
                    // Re-derive the province id from the label text by name. The loop does not
                    // stop at a match, so with duplicate names the last one wins.
                    for(int i=0;i<provinceBeans.size();i++){
                        if(tv_province.getText().toString().equals(provinceBeans.get(i).getName())){
                            provinceSelect_id=provinceBeans.get(i).getId();
                        }
                    }

                    CityRequest cityRequest = new CityRequest(EditAreaActivity.this);
                    cityRequest.fetchCities(provinceSelect_id, new CityRequest.CityListener() {
                        @Override
                        public void onError() {
                            Toast.makeText(EditAreaActivity.this,"网络异常",Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onCitiesLoaded(List<CityBean> data) {
                            // Unlike the province callback, an empty list here still opens a
                            // dialog, with no items in it.
                            if (data != null){
                                cityNames = new String[data.size()];
                                for (int i=0;i<data.size();i++){
                                    cityNames[i]=data.get(i).getName();
                                }

                                cityBeans.clear();
                                cityBeans.addAll(data);
                                showPicker(1,cityNames);

                            } else {
                                Toast.makeText(EditAreaActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

            }
        });

        tv_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The zone step needs a city. 选择市 is the text case 0 writes back to tv_city when
                // the province changes, so a new province blocks this step until a city is picked.
                if ("选择市".equals(tv_city.getText().toString())){
                    Toast.makeText(EditAreaActivity.this,"请先选择城市",Toast.LENGTH_SHORT).show();
                }else {
                    // Same name-to-id lookup as for the province, giving the id that the zone
                    // request is made with.
                    for(int i=0;i<cityBeans.size();i++){
                        if(tv_city.getText().toString().equals(cityBeans.get(i).getName())){
                            citySelect_id=cityBeans.get(i).getId();

                        }
                    }

                    ZoneRequest zoneRequest = new ZoneRequest(EditAreaActivity.this);
                    zoneRequest.fetchZones(citySelect_id, new ZoneRequest.ZoneListener() {
                        @Override
                        public void onError() {
                            Toast.makeText(EditAreaActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onZonesLoaded(List<ZoneBean> data) {
                            if (data != null) {
                                zoneNames = new String[data.size()];
                                for(int i=0;i<data.size();i++){
                                    zoneNames[i]=data.get(i).getName();
                                }

                                zoneBeans.clear();
                                zoneBeans.addAll(data);

                                showPicker(2,zoneNames);
                            } else {
                                Toast.makeText(EditAreaActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

            }
        });
    }

    /**
     * Opens a list dialog for the level given by which: 0 province, 1 city, 2 zone. Case 0 reads
     * its names from s, while cases 1 and 2 read the cityNames and zoneNames fields, which the
     * callbacks set to the same arrays just before calling.
     */
    private void showPicker(int which, String[] s) {
        switch (which){
            case 0:
                builder= new AlertDialog.Builder(EditAreaActivity.this);
                builder.setTitle("选择省");
                builder.setItems(s, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing a different province makes the lower levels invalid. The city
                        // and zone labels go back to their placeholder text and their names and
                        // ids are cleared. Choosing the same province again keeps them.
                        if (!provinceName.equals(s[which]) ){
                            tv_city.setText("选择市");
                            tv_zone.setText("选择区");
                            cityName = "";
                            zoneName = "";
                            citySelect_id = null;
                            zoneSelect_id = null;
                        }
                        tv_province.setText(s[which]);
                        provinceName = s[which];


                        // The province id is looked up by the picked name in the beans from the
                        // latest fetch.
                        for(int i=0;i<provinceBeans.size();i++){
                            if(provinceName.equals(provinceBeans.get(i).getName())){
                                provinceSelect_id = provinceBeans.get(i).getId();
                            }
                        }
                        // The area text keeps the full selection while a zone is still chosen.
                        // Otherwise it is cut back to the province alone, for example "A ".
                        et_area.setText(zoneSelect_id != null ? provinceName+" "+cityName+" "+zoneName : provinceName+" ");

                    }
                });
                builder.setCancelable(true);
                builder.show();

                break;
            case 1:

                builder= new AlertDialog.Builder(EditAreaActivity.this);
                builder.setTitle("选择市");
                builder.setItems(cityNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A different city clears only the zone. The province choice stays.
                        if (!cityName.equals(cityNames[which]) ){
                            tv_zone.setText("选择区");
                            zoneName = "";
                            zoneSelect_id = null;
                        }
                        tv_city.setText(cityNames[which]);
                        cityName = cityNames[which];

                        for(int i=0;i<cityBeans.size();i++){
                            if(cityName.equals(cityBeans.get(i).getName())){
                                citySelect_id=cityBeans.get(i).getId();
                            }
                        }
                        // Example: province A and city B with no zone gives "A B ", with a
                        // trailing space. Picking the same city again while zone C is set keeps "A
                        // B C".
                        et_area.setText(zoneSelect_id != null ? provinceName+" "+cityName+" "+zoneName : provinceName+" "+cityName+" ");

                    }
                });
                builder.setCancelable(true);
                builder.show();

                break;
            case 2:

                builder= new AlertDialog.Builder(EditAreaActivity.this);
                builder.setTitle("选择区");
                builder.setItems(zoneNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // No reset is needed here because the zone is the lowest level.
                        tv_zone.setText(zoneNames[which]);
                        zoneName = zoneNames[which];

                        for(int i=0;i<zoneBeans.size();i++){
                            if(zoneName.equals(zoneBeans.get(i).getName())){
                                zoneSelect_id =zoneBeans.get(i).getId();
                            }
                        }
                        // All three names are joined by single spaces, for example "A B C".
                        et_area.setText(provinceName+" "+cityName+" "+zoneName);

                    }
                });
                builder.setCancelable(true);
                builder.show();

                break;
        }
    }

    private void initData() {
        // The original area both fills the field and serves as the watcher's baseline for showing
        // save.
        oldArea = getIntent().getStringExtra("area");
        preferencesHelper = new SharedPrefsHelper(this);

        et_area.setText(oldArea);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_area);

        // initView must run first because the later steps use the looked-up views. initData sets
        // the text before initEvent adds the watcher, so loading the original area does not change
        // the save button's visibility.
        initView();
        initData();
        initEvent();
    }
}
