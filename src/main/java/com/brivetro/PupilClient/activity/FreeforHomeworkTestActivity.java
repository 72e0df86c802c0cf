/*
 * Shows a homework's title, time and score from intent extras, plus one upsell hint picked at
 * random from three modes: text only, text with a sample image, or text with a radar chart. In the
 * chart mode, the student's per-type average scores are fetched through JsonUtils, their labels
 * are looked up in the local SQLite table, and the results are passed to SpiderWebChart. Results
 * from the request pass through runOnUiThread before they touch views. The loading dialog is shown
 * before the fetch and dismissed on success, on error, on a thrown exception and in onDestroy.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ClassMainTypes;
import com.brivetro.PupilClient.entity.GradeMainTypes;
import com.brivetro.PupilClient.entity.PracticeMainTypeByIdAndTypeBean;
import com.brivetro.PupilClient.entity.TitleValueEntity;
import com.brivetro.PupilClient.entity.UserMainTypes;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.ShadowLayout;
import com.brivetro.PupilClient.view.SpiderWebChart;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeforHomeworkTestActivity extends ActivityManager {

    /**
     * These four fields are filled by readIntentExtras, using the same keys that putWorkExtras
     * writes.
     */
    private String workId;
    private String titleText;
    private String timeText;
    private String scoreText;
    private ProgressDialog loadingDialog;
    /**
     * Created only in hint mode 2; buildChartData writes to it, so it is reached only through that
     * mode's request.
     */
    private SpiderWebChart spiderChart;
    /**
     * Assigned in buildChartData before any queryTypeText call, since that method runs its query
     * on this database.
     */
    private SQLiteDatabase database;
    private TextView hintText;
    private LinearLayout chartContainer;

    /**
     * Created at most once; setCancelable(false) keeps the user from dismissing the dialog while
     * the data loads.
     */
    private void createLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setTitle("请稍等");
            loadingDialog.setMessage("数据加载中！");
            loadingDialog.setCancelable(false);
        }
    }

    private void initViews() {
        ImageView backButton = findViewById(R.id.forpay_back);
        TextView titleView = findViewById(R.id.freeforhomwork_title);
        TextView timeView = findViewById(R.id.freeforhomwork_time);
        TextView scoreView = findViewById(R.id.freeforhomwork_score);
        hintText = findViewById(R.id.freeforhomwork_time_hint);
        chartContainer = findViewById(R.id.container_raw);
        TextView closeButton = findViewById(R.id.companycenter_stupractice);
        final TextView practiceButton = findViewById(R.id.free_open_vip);

        titleView.setText(titleText);
        timeView.setText(timeText);
        scoreView.setText(scoreText);

        // A negative mode makes showHintForMode pick one of the three modes at random.
        showHintForMode(-1);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FreeforHomeworkTestActivity.this, PlanupActivity.class));
            }
        });
    }

    private void onLoadError(String errorMessage) {
        // runOnUiThread runs the body on the main thread, at once if the caller is already there,
        // so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Toast.makeText(FreeforHomeworkTestActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onDataLoaded(final List<UserMainTypes> mainTypes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // When the list is null or has fewer than two types, only the text of mode 0 is
                // shown; the empty chart view added in mode 2 stays in the container.
                if (mainTypes == null || mainTypes.size() < 2) {
                    showHintForMode(0);
                } else {
                    buildChartData(mainTypes);
                }
            }
        });
    }

    private void buildChartData(List<UserMainTypes> mainTypes) {
        database = MyApplication.getInstance().getDatabase();
        List<List<TitleValueEntity>> data = new ArrayList<>();
        // The default of 6 is used only when the list is null or empty; otherwise dim is set to
        // the list size.
        int dim = 6;
        if (mainTypes != null && mainTypes.size() > 0) {
            dim = mainTypes.size();
        }
        if (mainTypes != null && mainTypes.size() > 0) {
            data.add(buildTitleValues(mainTypes, 1));
        } else {
            data.add(CommonUtils.createTitleValueList(null, dim));
        }
        // The chart has a fixed 6 rings, and its spoke count equals the number of entries; for
        // example, 4 main types give 4 spokes.
        spiderChart.setLatitudeNum(6);
        spiderChart.setLongtitudeNum(data.get(0).size());
        spiderChart.setData(data);
        spiderChart.invalidate();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void putWorkExtras(Intent intent, String workId, String titleStr, String timeStr, String scoreStr) {
        intent.putExtra("workId", workId);
        intent.putExtra("titleStr", titleStr);
        intent.putExtra("timeStr", timeStr);
        intent.putExtra("scoreStr", scoreStr);
    }

    /**
     * Converts a score string to a 0–10 scale, e.g. "85" becomes 8.5 and "92.5" becomes 9.25; a
     * string that is neither form makes the parse throw NumberFormatException.
     */
    private float parseScore(String scoreText) {
        float score;
        if (scoreText.contains(".")) {
            score = Float.parseFloat(scoreText);
        } else {
            score = Integer.parseInt(scoreText);
        }
        score /= 10f;
        return score;
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showHintForMode(int mode) {
        // 0:仅提示文字   1:提示文字加示例图   2:提示文字加雷达图
        if (mode < 0) {
            // randomMode returns 0, 1 or 2.
            mode = randomMode();
        }
        switch (mode) {
            case 0:
                hintText.setText("免费用户只能查看第一次作业得分，付费后还可以使用\"智能\" - \"考场\" 模块进行强化训练！");
                break;
            case 1:
                hintText.setText("免费用户只能查看第一次作业得分，付费后还可以查看练习解析，如下图示例：");
                // Wraps the sample image in a ShadowLayout with a 10 shadow radius and square
                // corners, then adds it below the hint.
                ShadowLayout shadowLayout = new ShadowLayout(this);
                shadowLayout.setShadowRadius(10);
                shadowLayout.setCornerRadius(0);
                shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView demoImage = new ImageView(this);
                demoImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                demoImage.setBackgroundResource(R.drawable.znjx_zkxq);
                shadowLayout.addView(demoImage);
                chartContainer.addView(shadowLayout);
                break;
            case 2:
                // The dialog is shown before the request starts; every exit path of the request
                // dismisses it.
                showLoading();
                hintText.setText("免费用户只能查看第一次作业得分，付费后还可在\"作业\" - \"练习记录与提交\"中查看本份作业的其他小伙伴整体练习情况哦！");
                spiderChart = new SpiderWebChart(this);
                spiderChart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 200)));
                chartContainer.addView(spiderChart);
                try {
                    JsonUtils practiceWorkHelper = new JsonUtils(this);
                    // The student id is turned into a String by concatenation; the third argument
                    // is 1, and the callback passes the user's main types on to onDataLoaded.
                    practiceWorkHelper.fetchPracticeMainType(MyApplication.getStudentId() + "", workId, 1, new JsonUtils.PracticeMainTypeCallback() {
                        @Override
                        public void onSuccess(PracticeMainTypeByIdAndTypeBean practiceMainTypeByIdAndTypeBean) {
                            List<UserMainTypes> userMainTypes = practiceMainTypeByIdAndTypeBean.getUserMainTypes();
                            onDataLoaded(userMainTypes);
                        }

                        @Override
                        public void onError(String errMsg) {
                            onLoadError(errMsg);
                        }
                    });
                } catch (Exception e) {
                    dismissLoading();
                    showHintForMode(0);
                }
                break;
        }
    }

    /**
     * 将返回数据转化为本地数据
     *
     * @param list 服务端返回的数据
     * @param mode 1-使用用户数据生成雷达图   2-使用班级数据生成雷达图   3-使用年级数据生成雷达图
     * @param <T>  类型，取决于参数mode
     * @return 适用于视图的数据
     */
    private <T> List<TitleValueEntity> buildTitleValues(List<T> list, int mode) {
        // Each case casts the list to the element type that matches mode, so a mode that doesn't
        // match the list fails with ClassCastException while iterating. Any mode other than 1–3
        // returns an empty list.
        List<TitleValueEntity> result = new ArrayList<>();
        switch (mode) {
            case 1:
                for (UserMainTypes userMainTypes : (List<UserMainTypes>) list) {
                    // Each entry pairs the label looked up for the main type with its average
                    // score scaled by parseScore.
                    result.add(new TitleValueEntity(queryTypeText("" + userMainTypes.getMain_type()), parseScore(userMainTypes.getAverage_score())));
                }
                break;
            case 2:
                for (ClassMainTypes classMainTypes : (List<ClassMainTypes>) list) {
                    result.add(new TitleValueEntity(queryTypeText("" + classMainTypes.getMain_type()), parseScore(classMainTypes.getAverage_score())));
                }
                break;
            case 3:
                for (GradeMainTypes gradeMainTypes : (List<GradeMainTypes>) list) {
                    result.add(new TitleValueEntity(queryTypeText("" + gradeMainTypes.getMain_type()), parseScore(gradeMainTypes.getAverage_score())));
                }
                break;
        }
        return result;
    }

    /**
     * Runs the query with the main type as a bound argument and keeps the TypeText of the last
     * matching row; it returns "" when no row matches.
     */
    private String queryTypeText(String s) {
        String query = "select TypeText from ts_test_types_main where MainType = ?";
        String text = "";
        Cursor cursor = database.rawQuery(query, new String[]{s});
        while (cursor.moveToNext()) {
            text = cursor.getString(0);
        }
        return text;
    }

    private int randomMode() {
        // Math.random() lies in [0, 1), so multiplying by 3 and truncating gives 0, 1 or 2 with
        // equal chance.
        return (int) (Math.random() * 3);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        workId = intent.getStringExtra("workId");
        titleText = intent.getStringExtra("titleStr");
        timeText = intent.getStringExtra("timeStr");
        scoreText = intent.getStringExtra("scoreStr");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_user_examples);
        // Must come before initViews, which sets the three texts and may start a mode 2 request
        // that needs workId.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to a destroyed activity while the
        // request is still pending.
        dismissLoading();
    }

}
