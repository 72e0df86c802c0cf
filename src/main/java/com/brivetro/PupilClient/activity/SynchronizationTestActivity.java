/*
 * Two-tab screen whose ViewPager holds a PracticeQuestionFragment and a PaperListFragment2. A
 * RadioGroup is kept in step with the pager in both directions: checking a radio button moves the
 * pager, and swiping checks the matching button. The activity listens on EventBus while it is
 * alive. A CountEvent whose count is 1 installs a new adapter over the same fragment list and goes
 * back to the first page.
 */
package com.brivetro.PupilClient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.fragment.practice.PaperListFragment2;
import com.brivetro.PupilClient.fragment.practice.PracticeQuestionFragment;
import com.brivetro.PupilClient.utils.CountEvent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SynchronizationTestActivity extends ActivityManager implements RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;
    private ImageView backButton;
    private RadioGroup tabGroup;
    private RadioButton firstTab;
    private RadioButton secondTab;
    /**
     * The same list instance is shared with every TabPagerAdapter; index 0 backs the first tab and
     * index 1 the second.
     */
    private List<Fragment> fragments;
    private PracticeQuestionFragment firstFragment;
    private PaperListFragment2 secondFragment;

    private void setupPagerAdapter() {
        fragments = new ArrayList<>();
        firstFragment = new PracticeQuestionFragment();
        fragments.add(firstFragment);
        secondFragment = new PaperListFragment2();
        fragments.add(secondFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages' fragments attached while they are off screen, so neither
        // page is rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_test);
        backButton = (ImageView) findViewById(R.id.iv_test_back);
        tabGroup = (RadioGroup) findViewById(R.id.rg_test_tab);
        firstTab = (RadioButton) findViewById(R.id.rb_test_first);
        secondTab = (RadioButton) findViewById(R.id.rb_test_second);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SynchronizationTestActivity.this.finish();
            }
        });
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button fires onCheckedChanged, which calls setCurrentItem with the
                // page already shown, so the two listeners stop after one round.
                if (position == 0) {
                    firstTab.setChecked(true);
                } else if (position == 1) {
                    secondTab.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids of other buttons are ignored; the two tab ids map to pages 0 and 1.
        switch (checkedId) {
            case R.id.rb_test_first:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_test_second:
                viewPager.setCurrentItem(1);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sychronization_test);
        EventBus.getDefault().register(this);
        bindViews();
        setupPagerAdapter();
        // Checking the first tab after the adapter is set shows page 0 and gives the RadioGroup
        // its initial state.
        firstTab.setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counts other than 1 are ignored. A count of 1 sets a fresh adapter over the unchanged
     * fragment list and shows the first page.
     */
    public void onEventMainThread(CountEvent event) {
        if (event.getCount() == 1) {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Adapter over a fixed fragment list: getItem returns the fragment at the given index, and
     * getCount returns the list size.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the list passed in by reference, so it sees any change made to the activity's
         * list.
         */
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
