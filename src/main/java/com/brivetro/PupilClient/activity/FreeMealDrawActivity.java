/*
 * Runs a three-step flow for claiming a free meal: a bind prompt, a course list, then a success
 * panel, with each step's show method hiding the other two. The meal comes in through the intent
 * bundle built by start(). The check-bind button fetches it again from the server and only moves
 * on to the course list when the family is bound. A course tap stores selectedPosition and enables
 * the receive button, and receiveMeal sends that course's id. On success, only the relogin button
 * is left, and it logs the user out.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.CourseAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.TrailMealBean;
import com.brivetro.PupilClient.request.TrailCourseRequest;
import com.brivetro.PupilClient.request.TrialCourseRequest;
import com.brivetro.PupilClient.utils.QrCodeDialog;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.view.MyListView;

public class FreeMealDrawActivity extends ActivityManager implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout bindPromptLayout;
    private TextView bindPromptText;
    private ImageView posterImage;
    private TextView checkBindButton;
    private LinearLayout courseSelectLayout;
    private MyListView courseListView;
    private TextView receiveButton;
    private LinearLayout successLayout;
    private TextView successText;
    private TextView reloginButton;
    private CourseAdapter courseAdapter;
    /**
     * -1 means no course is chosen yet; receiveMeal indexes the course list with this value, so it
     * must hold a real position by the time the receive button is clicked.
     */
    private int selectedPosition = -1;
    /**
     * Read from the intent in initData and replaced by the server response on each check-bind
     * click; showBindPrompt, showCourseSelect and receiveMeal all read whichever instance is
     * current.
     */
    private TrailMealBean meal;
    private WeChatShare imageSaver;
    private QrCodeDialog shareHelper;

    /**
     * Also hides the back button; since back presses are ignored too, the relogin button becomes
     * the only way out of this screen.
     */
    private void showSuccess() {
        backButton.setVisibility(View.GONE);
        bindPromptLayout.setVisibility(View.GONE);
        courseSelectLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        // Html.fromHtml turns the font tags into spans, so the middle phrase is drawn in a
        // different color from the text around it.
        successText.setText(Html.fromHtml("<font color=\"#333333\">尊敬的用户，您已成功领取学习资源，请至</font><font color=\"#338EEC\">“我的-我的套餐”</font><font color=\"#333333\">中查看详情！</font>"));
    }

    /**
     * Must run after findViews, because showBindPrompt writes to views and reads meal.days.
     */
    private void initData() {
        imageSaver = new WeChatShare(this);
        shareHelper = new QrCodeDialog(this);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            // Reads the same nested bundle and key that start() writes; the Serializable is cast
            // back to TrailMealBean.
            meal = (TrailMealBean) bundle.get("mealInfo");
        }
        showBindPrompt();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        posterImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The banner drawable is decoded again on every long press.
                Bitmap draw = BitmapFactory.decodeResource(getResources(), R.drawable.shanghubanner);
                // When imageSaver reports timeline support, the bitmap is shared directly;
                // otherwise shareHelper shows it in its QR dialog.
                if (imageSaver.isTimelineSupported()) {
                    imageSaver.shareImageBitmap(draw);
                } else {
                    shareHelper.showQrCode("", draw, shareHelper);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        checkBindButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        reloginButton.setOnClickListener(this);
    }

    private void findViews() {
        backButton = findViewById(R.id.back_iv);
        bindPromptLayout = findViewById(R.id.firstLayout);
        bindPromptText = findViewById(R.id.pay_info);
        posterImage = findViewById(R.id.help_img);
        checkBindButton = findViewById(R.id.pay);
        courseSelectLayout = findViewById(R.id.secondLayout);
        courseListView = findViewById(R.id.courses);
        receiveButton = findViewById(R.id.ok);
        successLayout = findViewById(R.id.thirdLayout);
        successText = findViewById(R.id.receive_ok_info);
        reloginButton = findViewById(R.id.receive_exit);
    }

    /**
     * Wraps the bean in a Bundle under "bundle" and the key "mealInfo"; initData reads exactly
     * these keys, so both places must change together.
     */
    public static void start(Context context, TrailMealBean mealBean) {
        Intent intent = new Intent(context, FreeMealDrawActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mealInfo", mealBean);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    private void receiveMeal() {
        // Despite its name, pos holds the selected course's id, not its list position.
        int pos = meal.getCourses().get(selectedPosition).getId();
        TrialCourseRequest request = new TrialCourseRequest(FreeMealDrawActivity.this);
        // Success moves to the success panel; an error only shows a toast and leaves the selection
        // as it was, so the user can press receive again.
        request.storeTrialCourse(pos, new TrialCourseRequest.TrialCourseCallback() {
            @Override
            public void onError(int code, String errorMsg) {
                Toast.makeText(FreeMealDrawActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                showSuccess();
            }
        });
    }

    private void showBindPrompt() {
        bindPromptLayout.setVisibility(View.VISIBLE);
        // The day count comes from the meal, e.g. days = 7 puts 7 between the two parts of the
        // prompt.
        bindPromptText.setText("家长首次绑定微信即可领取免费VIP" + meal.getDays() + "天适用套餐");
        courseSelectLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    private void showCourseSelect() {
        bindPromptLayout.setVisibility(View.GONE);
        courseSelectLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        // The receive button starts disabled even when selectedPosition still holds an earlier
        // choice, so the user has to tap a course again.
        receiveButton.setEnabled(false);
        // A new adapter is built from the current meal every time this panel is shown, which
        // happens after each successful check-bind.
        courseAdapter = new CourseAdapter(this, meal.getCourses(), meal.getDays());
        courseAdapter.setOnItemClickListener(new CourseAdapter.CourseClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is kept in the activity for receiveMeal and in the adapter for the
                // highlight; notifyDataSetChanged redraws the rows so the highlight moves.
                selectedPosition = position;
                courseAdapter.setSelectedPosition(position);
                courseAdapter.notifyDataSetChanged();
                receiveButton.setEnabled(true);
            }
        });
        courseAdapter.setSelectedPosition(selectedPosition);
        courseListView.setAdapter(courseAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.pay:
                // Meal data is fetched again here instead of reusing the intent copy, so that
                // bound_family reflects the state at the time of the click.
                TrailCourseRequest request = new TrailCourseRequest(this);
                request.requestTrail(new TrailCourseRequest.TrailListener() {
                    @Override
                    public void onTrailLoaded(TrailMealBean mealBean) {
                        meal = mealBean;
                        // A value of 0 keeps the user on the bind prompt with a toast asking them
                        // to follow the account and bind; any other value opens the course list.
                        if (meal.getBound_family() == 0) {
                            Toast.makeText(FreeMealDrawActivity.this, "请关注公众号绑定家长微信！", Toast.LENGTH_SHORT).show();
                        } else {
                            showCourseSelect();
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        Toast.makeText(FreeMealDrawActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.ok:
                receiveMeal();
                break;
            case R.id.receive_exit:
                Toast.makeText(this, "领取成功,请重新登录！", Toast.LENGTH_SHORT).show();
                // Sends the user back to the login screen with the logout flag set to true.
                LoginActivity.startWithLogout(this, true);
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define every id that findViews looks up.
        if (MyApplication.getInstance().isTablet()) {
            setContentView(R.layout.activity_meal_draw_tablet);
        } else {
            setContentView(R.layout.activity_meal_draw);
        }
        // The order matters: views are found first, then initData fills them and reads the meal,
        // and only then are listeners attached.
        findViews();
        initData();
        bindListeners();
    }

}
