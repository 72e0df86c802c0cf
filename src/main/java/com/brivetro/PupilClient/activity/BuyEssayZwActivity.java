/*
 * A screen that lists essay-correction packages in a grid and offers their purchase. initData
 * reads the intent options, shows a blocking progress dialog and requests the packages from
 * CompositionService; when typesChoose is "1" it uses a different request. Both callbacks hide the
 * dialog, and a successful one fills the grid through bindCompositionGrid, which preselects one
 * package and keeps exactly one selected on tap. The back button opens LoginActivity first when
 * typesChoose is "1", and the buy button calls CompositionStatusLoader.setProgress(3, 0) only when
 * WeChat is installed.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.CompositionCourseAdapter;
import com.brivetro.PupilClient.entity.CompositionCourseBean;
import com.brivetro.PupilClient.utils.CompositionService;
import com.brivetro.PupilClient.utils.CompositionStatusLoader;
import com.brivetro.PupilClient.utils.PracticeController;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.view.MyGridView;

import org.xutils.common.util.DensityUtil;

public class BuyEssayZwActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView buyText, contrastText;

    // ================ 网络初始化 ===================
    // 智能批改选项接口
    private CompositionService essayApi;

    /**
     * Correction mode sent with the package request; initData falls back to "3" when the intent
     * has no "correct_mode".
     */
    private String correctMode = "3";
    private boolean uploadImage = false;

    /**
     * "1" when the intent asks for image upload, otherwise "0"; it is sent as the first argument
     * of getCompositionCourse.
     */
    private String uploadFlag = "0";

    // 进入来源，"1"时返回键跳转登录页
    private String typesChoose = "0";

    // ========================== 布局 ===========================
    // 网格布局
    private MyGridView mGridView;
    private CompositionCourseAdapter mAdapter;

    private CompositionCourseBean mComposition;
    /**
     * Grid position of the last tapped package.
     */
    private int mSelectedIndex;
    private float mSelectePrice;// 选择了具体哪个科目之后的价格保存

    // Progress
    private void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private ProgressDialog progressDialog = null;

    private void createProgressDialog() {
        // The dialog is built once and cannot be cancelled, so it stays until a request callback
        // hides it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void bindCompositionGrid(final CompositionCourseBean composition) {

        int columnWidth, gridViewWidth;

        // gridView列宽
        columnWidth = DensityUtil.dip2px(140);
        int horizontalWidth = DensityUtil.dip2px(10);
        // The grid is made wide enough for four columns plus spacing; at density 2 that is (280 +
        // 20) * 4 = 1200 px.
        gridViewWidth = (columnWidth + horizontalWidth) * 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                gridViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mGridView.setLayoutParams(layoutParams);

        mGridView.setColumnWidth(columnWidth);
        mGridView.setHorizontalSpacing(10);

        // With a null or empty list no adapter is set and the grid stays empty.
        if (composition.getCompositionList() != null
                && composition.getCompositionList().size() > 0) {

            // 初始化选中
            int initialIndex = composition.getCompositionList().size() > 1 ? 1 : 0;
            composition.getCompositionList().get(initialIndex).setSelected(true);
            Float.parseFloat(composition.getCompositionList().get(initialIndex).getPrice());

            mAdapter = new CompositionCourseAdapter(BuyEssayZwActivity.this,
                    composition.getCompositionList());
            mGridView.setAdapter(mAdapter);
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // All flags are cleared before the tapped one is set, so exactly one package is
                // selected after any tap.
                for (int i = 0; i < composition.getCompositionList().size(); i++) {
                    composition.getCompositionList().get(i).setSelected(false);
                }
                composition.getCompositionList().get(position)
                        .setSelected(true);
                mSelectedIndex = position;
                //刷新页面
                mAdapter.notifyDataSetChanged();
                // The price string is parsed to a float, for example "19.90" gives 19.9f; a
                // non-numeric price throws NumberFormatException.
                mSelectePrice = Float.parseFloat(composition.getCompositionList().get(position).getPrice());
            }
        });
    }

    private void loadCompositions() {
        essayApi.getCompositionCourse(uploadFlag, correctMode, new CompositionService.CourseCallback() {
            @Override
            public void onSuccess(CompositionCourseBean composition) {
                // The dialog is hidden before the grid is bound, on both success and error.
                hideProgress();
                mComposition = composition;
                bindCompositionGrid(composition);
            }

            @Override
            public void onError(String msg) {
                hideProgress();
                Toast.makeText(BuyEssayZwActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initData() {

        essayApi = new CompositionService(this);
        new PracticeController(this);
        new CompositionStatusLoader(this);

        uploadImage = false;
        Intent intent = getIntent();
        correctMode = intent.getStringExtra("correct_mode");
        uploadImage = intent.getBooleanExtra("isUploadImg", false);
        //记录次数
        intent.getIntExtra("last_num", -1);
        //记录类型
        intent.getIntExtra("type", -1);
        typesChoose = intent.getStringExtra("typesChoose");
        // 是否上传图片
        if (uploadImage) {
            uploadFlag = "1";
        } else {
            uploadFlag = "0";
        }

        if (correctMode != null) {
            correctMode = intent.getStringExtra("correct_mode");
        } else {
            correctMode = "3";
        }

        // The dialog is shown before either request starts, and each callback below hides it.
        createProgressDialog();
        showProgress();
        // "1"时加载的内容与其他入口不同
        if (typesChoose != null) {
            if (typesChoose.equals("1")) {
                // This entry asks getCompositionCourse2 with "0" and uses neither uploadFlag nor
                // correctMode.
                essayApi.getCompositionCourse2("0", new CompositionService.CourseV2Callback() {
                    @Override
                    public void onSuccess(CompositionCourseBean composition) {
                        hideProgress();
                        mComposition = composition;
                        bindCompositionGrid(composition);
                    }

                    @Override
                    public void onError(String msg) {
                        hideProgress();
                        Toast.makeText(BuyEssayZwActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // 获取作文批改请求
                loadCompositions();

            }
        } else {
            // 获取作文批改请求
            loadCompositions();
        }

    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // =====购买页面点击返回进入登录页=======
                if (typesChoose != null && typesChoose.equals("1")) {
                    Intent intent = new Intent(BuyEssayZwActivity.this, LoginActivity.class);
                    BuyEssayZwActivity.this.startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        // 批改示例
        contrastText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyEssayZwActivity.this, EssayContrastActivity.class);
                startActivity(intent);
            }
        });

        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatShare wechatHelper = new WeChatShare(BuyEssayZwActivity.this);
                // Without WeChat installed, the purchase step is skipped and only a hint is shown.
                if (wechatHelper.isWeChatInstalled()) {
                    new CompositionStatusLoader(BuyEssayZwActivity.this).setProgress(3, 0);
                } else {
                    Toast.makeText(BuyEssayZwActivity.this, "请到微信端购买", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_essaycorrect);

        // Views are looked up first, because the load callbacks and the click listeners use them.
        findViews();
        initData();
        bindClickListeners();
    }

    private void findViews() {
        buyText = (TextView) findViewById(R.id.buy_text_vip);
        contrastText = (TextView) findViewById(R.id.contrast_text_id);
        mGridView = (MyGridView) findViewById(R.id.gridview_composition_course);

        backButton = (ImageView) findViewById(R.id.correct_back_wifi);//左上角返回键
    }

}
