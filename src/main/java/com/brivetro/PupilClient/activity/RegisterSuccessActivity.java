/*
 * After registration, this screen shows the username, an avatar picked at random and sent to the
 * server, and a class-group or customer-service QR image taken from the bean passed in. The
 * intent's mode chooses the QR. Mode 0 prefers the group QR and falls back to the customer-service
 * one; mode 1 shows only the customer-service one. onCreate runs findViews, initData and
 * setListeners in that order, because initData fills views and starts the avatar request. A long
 * press on either QR image copies the picture from the view and passes it to WeChat image sharing.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.entity.UserClassApplyQrcodeBean;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.view.CircleImageView;

import java.util.Random;

public class RegisterSuccessActivity extends ActivityManager implements View.OnClickListener{
    private CircleImageView avatarImage;
    private ImageView closeButton,groupQrImage,kfQrImage;
    private TextView usernameText,doneButton,joinHintText;
    private JsonUtils qrcodeApi;
    private AvatarDao avatarManager;
    private LinearLayout groupQrLayout,kfLayout;
    private String username;
    private UserClassApplyQrcodeBean applyBean;
    private int mode;
    private void loadAvatar(){
        // The chosen avatar is shown right away, before the server answers. If the change fails, a
        // toast appears but the image stays.
        int avatarId = randomAvatarIndex();
        int resourceId = AvatarDao.getPortraitResId(this,avatarId);
        avatarImage.setImageResource(resourceId);
        qrcodeApi.changeAvatar(avatarId, new JsonUtils.AvatarCallback() {
            @Override
            public void onError(String msg) {
                Toast.makeText(RegisterSuccessActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String msg) {
                // The avatar id and its preference are stored only after the server accepts the
                // change, so a failed request leaves the stored values as they were.
                AvatarDao manager = new AvatarDao();
                manager.saveAvatarId(avatarId);
                manager.saveAvatarPref(RegisterSuccessActivity.this,avatarId);
            }
        });
    }
    private int randomAvatarIndex(){
        Random random = new Random();
        // nextInt(50) returns 0 to 49, so the index is 1 to 50. For example, 0 becomes 1 and 49
        // becomes 50.
        int index = random.nextInt(50)+1;
        return index;
    }
    private void initData(){
        avatarManager = new AvatarDao();
        qrcodeApi = new JsonUtils(this);
        Intent intent = getIntent();
        username=intent.getStringExtra("username");
        // Without a "bean" extra, applyBean stays null. In mode 0 this method then changes no
        // layout visibility.
        if(intent.getSerializableExtra("bean")!=null){
            applyBean = (UserClassApplyQrcodeBean) intent.getSerializableExtra("bean");
        }
        // A missing mode defaults to 0. Any value other than 0 or 1 skips all QR setup.
        mode = intent.getIntExtra("mode",0);
        if(!TextUtils.isEmpty(username)){
            usernameText.setText(username);
        }
        if(mode==0){
            if(applyBean!=null){
                // A non-empty group QR URL shows the group layout and hides the customer-service
                // layout.
                if(applyBean.getGroup().getQrUrl()!=null && !TextUtils.isEmpty(applyBean.getGroup().getQrUrl())){
                   // The join hint is set only when the group has a non-empty name; otherwise the
                   // view keeps the text from its layout.
                   if(applyBean.getGroup().getName()!=null && !TextUtils.isEmpty(applyBean.getGroup().getName())){
                       // Html.fromHtml renders this as a grey prefix followed by the group name in
                       // red.
                       String hintText = "<font color=\"#333333\">已自动申请加入</font><font color=\"#FF5048\">"+applyBean.getGroup().getName()+"</font>";
                       joinHintText.setText(Html.fromHtml(hintText));
                   }
                    Glide.with(this).load(applyBean.getGroup().getQrUrl()).into(groupQrImage);
                    groupQrLayout.setVisibility(View.VISIBLE);
                    kfLayout.setVisibility(View.GONE);
                }else {
                    groupQrLayout.setVisibility(View.GONE);
                    if(applyBean.getGroup().getKfUrl()!=null && !TextUtils.isEmpty(applyBean.getGroup().getKfUrl())){
                        Glide.with(this).load(applyBean.getGroup().getKfUrl()).into(kfQrImage);
                        kfLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else if(mode==1){
            groupQrLayout.setVisibility(View.GONE);
            if(applyBean!=null && applyBean.getGroup().getKfUrl()!=null && !TextUtils.isEmpty(applyBean.getGroup().getKfUrl())){
                Glide.with(this).load(applyBean.getGroup().getKfUrl()).into(kfQrImage);
                kfLayout.setVisibility(View.VISIBLE);
            }
        }
        // This must run after qrcodeApi is created at the top of initData, because loadAvatar
        // sends its request through it.
        loadAvatar();
    }
    private void findViews(){
        closeButton=(ImageView)findViewById(R.id.btn_close);
        avatarImage =(CircleImageView)findViewById(R.id.civ_avatar);
        usernameText=(TextView) findViewById(R.id.RegisterSuccess_username);
        doneButton =(TextView)findViewById(R.id.RegisterSuccess_done_button);
        groupQrLayout=(LinearLayout) findViewById(R.id.ll_group_qr);
        kfLayout =(LinearLayout) findViewById(R.id.ll_group_qr_two);
        groupQrImage=(ImageView) findViewById(R.id.img_group_qr);
        joinHintText =(TextView)findViewById(R.id.tv_join_hint);
        kfQrImage=(ImageView) findViewById(R.id.civ_group_qr_two);
    }
    private void setListeners(){
        closeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        kfQrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                saveKfQr();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        groupQrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                saveGroupQr();
                return false;
            }
        });
    }
    private void saveGroupQr(){
        WeChatShare wechatShare = new WeChatShare(this);
        // The drawing cache is turned on only for this capture. createBitmap copies it before it
        // is turned off, because turning it off destroys the cached bitmap.
        groupQrImage.setDrawingCacheEnabled(true);
        Bitmap resultBitmap = Bitmap.createBitmap(groupQrImage.getDrawingCache());
        groupQrImage.setDrawingCacheEnabled(false);
        wechatShare.shareImageBitmap(resultBitmap);
    }
    private void saveKfQr(){
        WeChatShare wechatShare = new WeChatShare(this);
        kfQrImage.setDrawingCacheEnabled(true);
        Bitmap resultBitmap = Bitmap.createBitmap(kfQrImage.getDrawingCache());
        kfQrImage.setDrawingCacheEnabled(false);
        wechatShare.shareImageBitmap(resultBitmap);
    }
    /**
     * The bean travels as a Serializable extra under "bean", which initData reads back.
     */
    public static void launch(Context context, String username, UserClassApplyQrcodeBean bean, int mode) {
        Intent intent = new Intent(context, RegisterSuccessActivity.class);
        intent.putExtra("username",username);
        intent.putExtra("bean", bean);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        // The close and done buttons both just finish the screen.
        switch (view.getId()){
            case R.id.btn_close:
            case R.id.RegisterSuccess_done_button:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_success);
        findViews();
        initData();
        setListeners();
    }
}
