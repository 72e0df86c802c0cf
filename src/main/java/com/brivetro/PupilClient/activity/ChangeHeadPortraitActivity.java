/*
 * Shows the avatar groups in a vertical list and passes the avatar picked on a follow-up screen
 * back to its own caller. Tapping a group opens ChangePortraitSelectActivity with the group's
 * adapter position. When that screen returns RESULT_OK, its "avatar" int is copied into this
 * screen's result and the screen closes.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.AvatarGroupAdapter;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.entity.AvatarGroupBean;

import java.util.List;

/**
* 描述：头像列表界面
*/
public class ChangeHeadPortraitActivity extends ActivityManager implements View.OnClickListener {
    private ImageView mReturnIv;
    private RecyclerView avatarList;

    /**
     * This entry point uses plain startActivity, so the starter receives no result from it.
     */
    public static void start(Context context){
        Intent it=new Intent(context,ChangeHeadPortraitActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_portrait);
        findViews();
        setListeners();
        initRecycler();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecycler() {
        // 获取头像列表数据
        List<AvatarGroupBean> groupList = loadAvatars();
        AvatarGroupAdapter adapter = new AvatarGroupAdapter(this,groupList);
        avatarList.setAdapter(adapter);
        adapter.setListener(new AvatarGroupAdapter.OnAvatarGroupClickListener() {
            @Override
            public void onGroupClick(int adapterPosition) {
                //跳转到头像选择界面
                Intent intent=new Intent(ChangeHeadPortraitActivity.this,ChangePortraitSelectActivity.class);
                // The adapter position, not the group id, is sent as key_data. Request code 11 is
                // not checked when the result comes back.
                intent.putExtra("key_data",adapterPosition);
                startActivityForResult(intent,11);
            }
        });
        avatarList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setListeners() {
        mReturnIv.setOnClickListener(this);
    }

    /**
     * 初始化头像分组列表
     */
    private List<AvatarGroupBean> loadAvatars(){
        List<AvatarGroupBean> mGroupList=new AvatarDao().loadAvatarGroups();
        int[] mGroupRes=new int[]{
                R.drawable.group_animal_head,
                R.drawable.group_true_head,
                R.drawable.group_anime_head,
                R.drawable.group_flower_head,
                R.drawable.group_painting_head,
                R.drawable.group_insect_head,
                R.drawable.group_landscape_head
        };
        // Attaches a cover drawable to at most seven groups, and only where a group's id equals
        // its index plus one. Example: the group at index 2 with id 3 gets the third drawable,
        // while a group with id 5 at index 2 gets none.
        int length=7;
        int len=mGroupList.size();
        if(len<=length){
            length=mGroupList.size();
        }
        for(int i=0;i<length;i++){
            AvatarGroupBean group_bean=mGroupList.get(i);
            if(i+1==group_bean.getId()){
                group_bean.setGroup_image(mGroupRes[i]);
            }
        }
        return mGroupList;
    }

    private void findViews() {
        mReturnIv = findViewById(R.id.group_return_iv);
        avatarList = findViewById(R.id.avatar_group_rv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection leaves this screen open. Only RESULT_OK is forwarded, with 0 if
        // the extra is missing.
        if(resultCode==RESULT_OK){
            int position=data.getIntExtra("avatar",0);
            Intent result=new Intent(this,PersonInfoChangeActivity.class);
            result.putExtra("avatar",position);
            setResult(RESULT_OK,result);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.group_return_iv:
                finish();
                break;

            default:
                break;
        }
    }
}
