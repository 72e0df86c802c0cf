/*
 * Lets the user pick a school from a list fetched for a zone and school type, then hands the
 * choice back to the caller. onCreate binds views, reads the current school, zone and type from
 * the launching intent, starts the asynchronous fetch and wires the listeners. The adapter only
 * exists after the fetch callback has run. Tapping a row copies that row's name and id, plus the
 * prefix value delivered with the list, into a RESULT_OK result and closes the screen. The back
 * image closes it without setting a result.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SchoolListAdapter;
import com.brivetro.PupilClient.entity.SchoolBean;
import com.brivetro.PupilClient.request.SchoolRequest;

import java.util.ArrayList;
import java.util.List;

public class EditSchoolActivity extends ActivityManager {
    private ImageView img_back;
    private ListView lv_school;
    private TextView tv_school_select;
    private SchoolListAdapter mSchoolListAdapter;
    /**
     * Name of the selected school. It starts empty, is replaced by the intent extra in initInput,
     * and is replaced again by the tapped row.
     */
    private String school = "";
    private String zoneId;
    private String[] strings;
    private String schoolId;
    /**
     * Backing list shared with the adapter. onItemClick indexes it by row position, so it must
     * hold the rows in the order they are shown.
     */
    private List<SchoolBean> list = new ArrayList<>();
    /**
     * Defaults to "1" until the fetch callback overwrites it with the value returned alongside the
     * list. It is sent back with the result.
     */
    private String school_refix = "1";
    private String schoolType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editschool);

        bindViews();

        // Must run after bindViews, because it writes to tv_school_select and later sets the
        // adapter on lv_school.
        initInput();

        setListeners();
    }
    private void bindViews() {
        this.img_back = (ImageView) findViewById(R.id.img_back);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        this.lv_school = (ListView)findViewById(R.id.lv_school);
        this.tv_school_select = (TextView)findViewById(R.id.tv_school_select);
    }

    private void setListeners() {
        this.img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into list, which holds because the adapter was built
                // over this same list object.
                school = list.get(position).getName();
                schoolId = list.get(position).getId();
                tv_school_select.setText(school);
                mSchoolListAdapter.notifyDataSetChanged();
                // The target class does not route the result: setResult delivers this intent's
                // extras to whichever activity started this one for a result.
                Intent resultIntent = new Intent(EditSchoolActivity.this, PersonInfomationActivity.class);
                resultIntent.putExtra("school", school);
                resultIntent.putExtra("schoolId", schoolId);
                resultIntent.putExtra("school_refix", school_refix);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }
    private void initInput() {
        // getStringExtra returns null when the caller did not supply the extra.
        school = getIntent().getStringExtra("school");
        zoneId = getIntent().getStringExtra("zoneId");
        schoolType = getIntent().getStringExtra("schoolType");
        tv_school_select.setText(school);
        new SchoolRequest(this)
                .fetchSchools(zoneId, schoolType, new SchoolRequest.SchoolListener() {
                    @Override
                    public void onSchoolsLoaded(List<SchoolBean> schoolList,String refix) {
                        school_refix = refix;
                        strings = new String[schoolList.size()];
                        for (int i = 0; i < schoolList.size(); i++) {
                            strings[i] = schoolList.get(i).getName();
                        }
                        // Clearing and refilling keeps the same list object, so the click handler
                        // and the adapter read the same data.
                        list.clear();
                        list.addAll(schoolList);
                        mSchoolListAdapter = new SchoolListAdapter(EditSchoolActivity.this, list, school, lv_school);
                        lv_school.setAdapter(mSchoolListAdapter);
                    }

                    @Override
                    public void onError() {
                        // On failure no adapter is set, the list stays empty and there is nothing
                        // to tap.
                        return;
                    }
                });

    }
}
