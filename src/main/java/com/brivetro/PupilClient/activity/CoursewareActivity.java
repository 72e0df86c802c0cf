/*
 * Lists course materials passed in as a serialized List under the "courseware" extra. start packs
 * the list into a Bundle, and loadCourseware reads it back and hands it to a GenericListAdapter on
 * the ListView. onCreate runs bindViews before loadCourseware because the adapter is attached to
 * mListView. The back icon is the only control.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.GenericListAdapter;
import com.brivetro.PupilClient.entity.CourseMaterialBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoursewareActivity extends ActivityManager {

    private ImageView back;
    private ListView mListView;

    /**
     * The initial empty list is replaced in loadCourseware by whatever the extra holds.
     */
    private List<CourseMaterialBean> mWares = new ArrayList<CourseMaterialBean>();
    private GenericListAdapter<CourseMaterialBean> mCoursewareAdapter;

    private void loadCourseware() {
        if (getIntent() != null) {
            // Unchecked cast; the element type is only as reliable as the list passed to start.
            mWares = (List<CourseMaterialBean>) getIntent().getSerializableExtra("courseware");
            mCoursewareAdapter = new GenericListAdapter(this, mWares);
            mListView.setAdapter(mCoursewareAdapter);
        }
    }

    private void bindListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        back = (ImageView) findViewById(R.id.back);
        mListView = (ListView) findViewById(R.id.mListView);
    }

    public static void start(Context context, List<CourseMaterialBean> data) {
        Intent intent = new Intent(context, CoursewareActivity.class);
        Bundle bundle = new Bundle();
        // At runtime the list must be Serializable, as ArrayList is; otherwise this cast throws
        // ClassCastException.
        bundle.putSerializable("courseware", (Serializable) data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware);
        bindViews();
        loadCourseware();
        bindListeners();
    }
}
