/*
 * Screen with two tabs in a RadioGroup. Each tab replaces the content of id_recreation_container
 * with a new fragment: ToggleFragment for the first tab and RecreationSecondFragment for the
 * second. onCreate binds the views and the tab listener, wires the back button to finish, and then
 * shows tab 0. Every tab change creates a fresh fragment instance and drops the reference to the
 * other one.
 */
package com.brivetro.PupilClient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.dialog.toggle.RecreationSecondFragment;
import com.brivetro.PupilClient.dialog.toggle.ToggleFragment;

/**
 * Description :课间游戏界面
 */
public class RecreationActivity extends ActivityManager implements View.OnClickListener {

    private ImageView backButton;
    private RadioGroup tabGroup;
    /*Fragment*/
    private FragmentManager fragmentManager;
    private ToggleFragment firstFragment;
    private RecreationSecondFragment secondFragment;
    private FragmentTransaction transaction;

    /**
     * 碎片切换事务*
     * @param index
     */
    private void showFragment(int index) {
        // Each call opens a new transaction. An index other than 0 or 1 commits an empty one, and
        // the current fragment stays.
        transaction = fragmentManager.beginTransaction();
        switch (index){
            case 0:
                firstFragment = new ToggleFragment();
                secondFragment = null;
                transaction.replace(R.id.id_recreation_container,firstFragment);
                break;
            case 1:
                secondFragment = new RecreationSecondFragment();
                firstFragment = null;
                transaction.replace(R.id.id_recreation_container,secondFragment);
                break;

        }
        // commit() throws IllegalStateException if this runs after the activity has saved its
        // state, unlike commitAllowingStateLoss.
        transaction.commit();
    }
    /**
     * 碎片管理器，绑定默认初始视图
     */
    private void initDefaultTab() {
          /*fragment管理器*/
        fragmentManager = getSupportFragmentManager();
        // The first tab is shown directly, because setting the listener does not fire it for
        // whatever button is already checked.
        showFragment(0);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }
    /**
     * 关联视图
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.backButton_toolbar);
        tabGroup = (RadioGroup) findViewById(R.id.rootView_tabGroup_recreationGame);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id is ignored, leaving the current fragment in place.
                switch (checkedId){
                    case R.id.tab_gameContent_recreationGame:
                        showFragment(0);
                        break;
                    case R.id.tab_gameHelp_recreationGame:
                        showFragment(1);
                        break;
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        switch (v.getId()){
            case R.id.backButton_toolbar:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_toggle_activity);

        /*初始化视图*/
        bindViews();
        /*绑定监听*/
        bindListeners();
        /*初始化获取fragment*/
        initDefaultTab();
    }
}
