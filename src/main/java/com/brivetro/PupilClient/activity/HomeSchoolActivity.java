/*
 * Lets the pupil bind a parent's WeChat account and their own. onCreate finds the views, builds
 * coloured prompt texts and the WeChatShare and RoleChecker helpers, and wires the clicks. Each
 * onResume asks RoleChecker for both bind states, and the callbacks set the static flags and each
 * button's label and background. Clicking an unbound button builds a WeChat OAuth authorize
 * address carrying the student id and a state value, then shares it with WeChatShare; a bound
 * button only shows a toast. The flags are static, so every instance of the screen shares them
 * until the next check.
 */
package com.brivetro.PupilClient.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.RoleChecker;
import com.brivetro.PupilClient.utils.share.WeChatShare;

//家校互联界面

public class HomeSchoolActivity extends ActivityManager implements View.OnClickListener{
    private ImageView avatarView;
    private TextView parentBindButton;
    private TextView studentBindButton;
    private TextView parentBindText;
    private TextView studentBindText;
    private String parentBindUrl;
    private String studentBindUrl;

    //标记是否绑定了学生微信
    private static boolean studentBound=false;
    //标记是否绑定了家长微信
    private static boolean parentBound=false;
    private WeChatShare bindHelper;
    private RoleChecker bindManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_school);
        findViews();
        initBindTexts();
        bindClicks();
    }

    /**
     * Fills the template by replacing $user_id with the student id and $type with the state value.
     * For student id 123 the address contains user_id=123 and
     * state=weixinbase_app_bound_family#wechat_redirect.
     */
    private void buildParentBindUrl(){
        String temp="https://open.weixin.qq.com/connect/oauth2/authorize" +
                "?appid=YOUR_WECHAT_APP_ID" +
                "&redirect_uri=http%3A%2F%2Fwww.school-portal.example%2Flogin%2Fby%2Fboundaccount.html?" +
                "user_id=$user_id" +
                "&response_type=code" +
                "&scope=snsapi_base" +
                "&state=$type#wechat_redirect";
        parentBindUrl=temp.replace("$user_id",MyApplication.getStudentId()+"")
                .replace("$type","weixinbase_app_bound_family");
    }

    /**
     * Same template as buildParentBindUrl; only the state value, weixinbase_app_bound_student,
     * differs.
     */
    private void buildStudentBindUrl(){

        String temp="https://open.weixin.qq.com/connect/oauth2/authorize?" +
                "appid=YOUR_WECHAT_APP_ID" +
                "&redirect_uri=http%3A%2F%2Fwww.school-portal.example%2Flogin%2Fby%2Fboundaccount.html?" +
                "user_id=$user_id" +
                "&response_type=code" +
                "&scope=snsapi_base" +
                "&state=$type#wechat_redirect";
        studentBindUrl=temp.replace("$user_id",MyApplication.getStudentId()+"")
                .replace("$type","weixinbase_app_bound_student");
    }

    /**
     * Must run in onCreate, before onResume, because registerBindCallbacks uses the bindManager
     * created here. Html.fromHtml renders the highlighted words in a different colour from the
     * surrounding text.
     */
    private void initBindTexts() {
        new JsonUtils(this);
        bindHelper=new WeChatShare(this);
        bindManager = RoleChecker.create(this);
        parentBindText.setText(Html.fromHtml("<font color=\"#333333\">绑定</font>"+
                "<font color=\"#D6AA5D\">家长微信</font>" +
                "<font color=\"#333333\">，您的家长可以随时了解您的作业情况和学习数据。</font>"));
        studentBindText.setText(Html.fromHtml("<font color=\"#333333\">绑定</font>"+
                "<font color=\"#5E9BD5\">学生微信</font>" +
                "<font color=\"#333333\">，您可以及时收到作业提醒，还能在线竞赛赢取丰富的奖励。</font>"));
    }

    private void bindClicks() {
        avatarView.setOnClickListener(this);
        parentBindButton.setOnClickListener(this);
        studentBindButton.setOnClickListener(this);
    }

    private void findViews() {
        avatarView=findViewById(R.id.icon_share_finish);
        //利用id_text_bind获取两个范围较大的父布局。
        RelativeLayout student=findViewById(R.id.id_text_bind0);
        RelativeLayout parent=findViewById(R.id.id_text_bind1);
        parentBindButton=findViewById(R.id.share_friend_bind_0);
        studentBindButton=findViewById(R.id.share_friend_bind_1);
        parentBindText=findViewById(R.id.text_content_bind0);
        studentBindText=findViewById(R.id.text_content_bind1);

    }

    /**
     * Queries both bind states. Each result callback sets the matching flag and switches the
     * button between the bound label with the pink background and the unbound label with the
     * default background; onClick relies on those flags.
     */
    private void registerBindCallbacks() {
        bindManager.checkParent(new RoleChecker.RoleCallback() {
            @Override
            public void onFailure(String msg) {
                studentBound=false;
                studentBindButton.setText("去绑定");
                studentBindButton.setBackgroundResource(R.drawable.press_share_finish);
                Toast.makeText(HomeSchoolActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResult(boolean result) {
                if(result){
                    parentBound=true;
                    parentBindButton.setText("已绑定");
                    parentBindButton.setBackgroundResource(R.drawable.press_share_finish_pink);
                }else{
                    parentBound=false;
                    parentBindButton.setText("去绑定");
                    parentBindButton.setBackgroundResource(R.drawable.press_share_finish);
                }
            }
        });
        bindManager.checkStudent(new RoleChecker.RoleCallback() {
            @Override
            public void onFailure(String msg) {
                studentBound=false;
                studentBindButton.setText("去绑定");
                studentBindButton.setBackgroundResource(R.drawable.press_share_finish);
                Toast.makeText(HomeSchoolActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResult(boolean result) {
                //根据是否绑定微信，更改状态信息。
                if(result){
                    studentBound=true;
                    studentBindButton.setText("已绑定");
                    studentBindButton.setBackgroundResource(R.drawable.press_share_finish_pink);

                }else{
                    studentBound=false;
                    studentBindButton.setText("去绑定");
                    studentBindButton.setBackgroundResource(R.drawable.press_share_finish);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks each time the screen returns to the foreground, so a binding finished elsewhere
        // appears without restarting the screen.
        registerBindCallbacks();
    }

    /**
     * Only unbound buttons share a link; the back icon finishes the screen.
     */
    @Override
    public void onClick(View v) {
        Bitmap thumb;
        switch (v.getId()){
            case R.id.icon_share_finish:
                finish();
                break;
            case R.id.share_friend_bind_0:
                //绑定家长微信
                if(parentBound){
                    Toast.makeText(HomeSchoolActivity.this, "您已绑定家长微信！", Toast.LENGTH_SHORT).show();
                }else{
                    // Rebuilds the address on each click so it uses the current student id; the
                    // launcher icon serves as the share thumbnail.
                    buildParentBindUrl();
                    String url=parentBindUrl;
                    thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    bindHelper=new WeChatShare(this);
                    bindHelper.shareWebpageWithFallback(url,"绑定家长微信",
                            "就差一步，畅享免费功能！还可以给孩子发作业哦~",thumb);
                }
                break;
            case R.id.share_friend_bind_1:
                if(studentBound){
                    Toast.makeText(HomeSchoolActivity.this, "您已绑定微信！", Toast.LENGTH_SHORT).show();
                }else{
                    buildStudentBindUrl();
                    String url=studentBindUrl;
                    thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    bindHelper=new WeChatShare(this);
                    bindHelper.shareWebpageWithFallback(url,"绑定学生微信",
                            "就差一步，畅享免费功能！",thumb);
                }
                break;
        }
    }
}
