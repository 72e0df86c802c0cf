/*
 * Grid of six eye-protection images with one marked as chosen, whose index is persisted under
 * "image_position". initData builds items named "iv_eye_1" to "iv_eye_6", marks the stored index
 * as selected (or index 0 when nothing is stored) and hands the list to EyeImageAdapter. A tap
 * moves the mark, saves the index and redraws the grid. A long press on any item except the first
 * opens ShowEyeImageActivity with that index, and every long press also stores the index.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.EyeImageAdapter;
import com.brivetro.PupilClient.entity.EyeImageBean;
import com.brivetro.PupilClient.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:  护眼图片
 */
public class ProtectEyeImageActivity extends ActivityManager {
    private ImageView backButton;
    private GridView gridView;
    private EyeImageAdapter adapter;
    private List<EyeImageBean> eyeImages;
    private EyeImageBean currentImage;
    private UserPreferences preferences;
    private String positionKey = "image_position";
    private int savedPosition;  //选中图片的角标
    /**
     * Starts at -1 and is replaced in initData by the stored index, or by 0.
     */
    private int selectedPosition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_eye_image);

        // bindViews must run first because initData sets the adapter on gridView.
        bindViews();
        initData();
        setListeners();
    }

    private void initData(){
        preferences = new UserPreferences(ProtectEyeImageActivity.this);
           /*--初始化数据--*/
        selectedPosition = preferences.readInt(positionKey, -1);
        // With no stored value the first image is marked. A stored index outside 0 to 5 matches no
        // loop step, so no item is marked.
        if(selectedPosition == -1){
            selectedPosition = 0;
        }
        eyeImages = new ArrayList<>();//添加数据源

        for (int i = 0; i < 6; i++) {
            currentImage = new EyeImageBean();
            // Names are 1-based while indexes are 0-based: i = 0 gives "iv_eye_1" and i = 5 gives
            // "iv_eye_6".
            currentImage.setName("iv_eye_" + (i+1));
            if (i == selectedPosition) {
                currentImage.setSelect(true);
            } else {
                currentImage.setSelect(false);
            }
            eyeImages.add(currentImage);
        }
        adapter = new EyeImageAdapter(eyeImages, ProtectEyeImageActivity.this);
        gridView.setAdapter(adapter);
        savedPosition = preferences.readInt(positionKey, -1);
        if (savedPosition == -1) {
            savedPosition = 127;
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.img_back_pupilClient_image);
        gridView = (GridView) findViewById(R.id.gridView_image_pupilClient_protectEye);

    }

    private void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After this loop exactly one item is selected, the tapped one. The index is saved
                // before notifyDataSetChanged redraws the marks.
                for (int i = 0; i < eyeImages.size(); i++) {
                    if (position == i) {
                        eyeImages.get(i).setSelect(true);
                    }else {
                        eyeImages.get(i).setSelect(false);
                    }
                }
                preferences.writeInt(positionKey, position);
                adapter.notifyDataSetChanged();
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 opens no preview. For another item, for example index 3, the intent
                // carries position 3.
                if (position != 0) {
                    //长按预览
                    Intent intent = new Intent(ProtectEyeImageActivity.this, ShowEyeImageActivity.class);
                    intent.putExtra("position",position);
                    startActivity(intent);
                }
                preferences.writeInt(positionKey, position);
                // Returning false does not mark the long press as consumed.
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
