/*
 * Lists the user's courses from a ProfileCourseListBean passed in the "KEY_SN_COURSE" extra. Each
 * course becomes a UserSnInfo row for UserSnAdapter in a vertical RecyclerView. Tapping the school
 * query text requests school types through SchoolTypeRequest2, with this activity as the callback.
 * A result opens BoundSnActivity with the returned bean and an error shows a toast; both callbacks
 * set the query text clickable. The instructions button opens SnInstructionsActivity.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.UserSnAdapter;
import com.brivetro.PupilClient.entity.ProfileCourseListBean;
import com.brivetro.PupilClient.entity.SchoolTypeAndVersionBean;
import com.brivetro.PupilClient.entity.UserSnInfo;
import com.brivetro.PupilClient.request.SchoolTypeRequest2;

import java.util.ArrayList;
import java.util.List;

public class SnInfoDisplayActivity extends ActivityManager implements View.OnClickListener, SchoolTypeRequest2.SchoolTypeCallback {

    private TextView schoolQueryText;
    private RecyclerView courseList;
    private Button instructionsButton;
    private ImageView backButton;

    /**
     * Copies each course's fields one by one, taking the display name from the alias. Returns null
     * rather than an empty list when the bean is null or has no courses, so UserSnAdapter receives
     * null in that case.
     */
    private List<UserSnInfo> toUserSnInfos(ProfileCourseListBean bean) {
        List<UserSnInfo> list = null;
        if (bean != null) {
            List<ProfileCourseListBean.coursesBean> courses = bean.getCourses();
            if (courses != null && courses.size() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < courses.size(); i++) {
                    ProfileCourseListBean.coursesBean courseBean = courses.get(i);
                    UserSnInfo sn = new UserSnInfo();
                    sn.setName(courseBean.getAlias());
                    sn.setPayStatus(courseBean.getPay_status());
                    sn.setSn(courseBean.getSn());
                    sn.setStartTime(courseBean.getStart_time());
                    sn.setEndTime(courseBean.getEnd_time());
                    sn.setCourse_type(courseBean.getCourse_type());
                    sn.setStatus(courseBean.getStatus());
                    sn.setTermValidity(courseBean.getTerm_of_validity());
                    list.add(sn);
                }
            }
        }
        return list;
    }

    private void showCourses() {
        // Reads getExtras() directly, so the intent must carry extras; start supplies them under
        // the same key.
        ProfileCourseListBean bean = (ProfileCourseListBean) getIntent().getExtras().get("KEY_SN_COURSE");
        List<UserSnInfo> data = toUserSnInfos(bean);
        UserSnAdapter adapter = new UserSnAdapter(this, data);
        courseList.setLayoutManager(new LinearLayoutManager(this));
        courseList.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        schoolQueryText.setOnClickListener(this);
        instructionsButton.setOnClickListener(this);
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_sninfo_Back);
        schoolQueryText = (TextView) findViewById(R.id.tv_school_query);
        courseList = (RecyclerView) findViewById(R.id.courselist);
        instructionsButton = (Button) findViewById(R.id.bt_courses_instructions);
    }

    /**
     * Stores the bean under "KEY_SN_COURSE", the key that showCourses reads.
     */
    public static void start(Context context, ProfileCourseListBean bean) {
        Intent intent = new Intent(context, SnInfoDisplayActivity.class);
        intent.putExtra("KEY_SN_COURSE", bean);
        context.startActivity(intent);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        schoolQueryText.setClickable(true);
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSchoolTypes(SchoolTypeAndVersionBean bean) {
        schoolQueryText.setClickable(true);
        BoundSnActivity.start(this, bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sninfo_Back:
                finish();
                break;
            case R.id.tv_school_query:
                // A new request is created on each tap, with this activity as both the context and
                // the callback.
                SchoolTypeRequest2 request = new SchoolTypeRequest2(this);
                request.getSchoolTypes(this);
                break;
            case R.id.bt_courses_instructions:
                startActivity(new Intent(this, SnInstructionsActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sn_info_display);
        bindViews();
        // Views are bound first because showCourses configures courseList.
        showCourses();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
