/*
 * Shows the classes of one school grade and returns the one the user taps. initData reads the
 * school prefix, school id, grade id and current class name from the launching intent, shows that
 * name and requests the class list. The load callback fills classes and attaches a new
 * ClassListAdapter that is given the current name. A tap in the list, wired in initEvent, reads
 * the class at that position, sends its name and id back as the result and closes the screen.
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
import com.brivetro.PupilClient.adapter.ClassListAdapter;
import com.brivetro.PupilClient.entity.ClassBean;
import com.brivetro.PupilClient.request.ClassRequest;

import java.util.ArrayList;
import java.util.List;

public class EditClassActivity extends ActivityManager{

    private ImageView img_back;
    private ListView listView;

    private ClassListAdapter mAdapter;


    private String mClass = "";
    private String school_id;
    private List<ClassBean> classes = new ArrayList<>();
    private String classId;
    private String gradeId;

    /**
     * The initial value is replaced in initData by the intent's school_refix extra.
     */
    private String school_refix = "1";
    private TextView mClass_txt;

    private void initView() {
        img_back = (ImageView) findViewById(R.id.image_back);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        listView = (ListView)findViewById(R.id.lv_class);
        mClass_txt = (TextView) findViewById(R.id.mclass_txt);

    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes classes, the same list the adapter was built from, so each
                // row maps directly to its bean.
                ClassBean classBean = classes.get(i);
                mClass =classBean.getName();
                classId = classBean.getId();

                mClass_txt.setText(mClass);
                mAdapter.notifyDataSetChanged();

                Intent data = new Intent(EditClassActivity.this, PersonInfomationActivity.class);
                data.putExtra("mClass", mClass);
                data.putExtra("classId", classId);
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }


    private void initData() {
        mClass = getIntent().getStringExtra("mClass");
        school_id = getIntent().getStringExtra("schoolId");
        gradeId = getIntent().getStringExtra("gradeId");
        school_refix = getIntent().getStringExtra("school_refix");

        mClass_txt.setText(mClass);

        ClassRequest classRequest = new ClassRequest(this);
        classRequest.fetchClasses(school_refix, school_id, gradeId, new ClassRequest.ClassListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onClassesLoaded(List<ClassBean> data) {
                // Each successful load replaces the list contents and builds a fresh adapter.
                // Until then the list has no adapter and no rows to tap.
                classes.clear();
                classes.addAll(data);

                mAdapter =new ClassListAdapter(EditClassActivity.this, classes,mClass);

                listView.setAdapter(mAdapter);

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_class);

        // initView must run before initData, which writes to mClass_txt and the list.
        initView();
        initData();
        initEvent();
    }
}
