/*
 * Runs a three-page intro pager with a row of indicator dots, in which the disabled dot marks the
 * current page. Swiping and dot clicks both keep the dots, the next button's background and the
 * visibility of the next and start buttons in step. currentPage remembers which dot to re-enable
 * on the next change. Both the next and start buttons check the stored privacy agreement flag and
 * open LoginActivity or PrivacyActivity before finishing.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.PageListAdapter;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.StatusBarTinter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends ActivityManager implements View.OnClickListener {

    private ViewPager pager;
    /**
     * The length of this array sets the dot array's size and which page counts as the last;
     * indicatorLayout must have at least this many ImageView children in the same order.
     */
    private static final int[] pageImages = new int[]{R.drawable.first, R.drawable.second, R.drawable.third};
    private List<View> pageViews;
    private LinearLayout indicatorLayout;
    private ImageView[] indicatorDots;
    private PageListAdapter pagerAdapter;
    private int currentPage = 0;
    private ImageView startButton;
    private ImageView nextButton;

    /**
     * Re-enables the previous dot and disables the new one; for example, moving from page 0 to
     * page 2 enables dot 0, disables dot 2 and sets currentPage to 2.
     */
    private void selectPage(int pageIndex) {
        indicatorDots[currentPage].setEnabled(true);
        indicatorDots[pageIndex].setEnabled(false);
        currentPage = pageIndex;
    }

    private void initPages() {
        pageViews = new ArrayList<>();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pageImages.length; i++) {
            ImageView item = new ImageView(this);
            item.setLayoutParams(layoutParams);
            item.setImageResource(pageImages[i]);
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(item);
        }
        pagerAdapter = new PageListAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // The first page starts with a gray next button, the same as onPageSelected sets for
        // position 0.
        nextButton.setBackgroundResource(R.drawable.gray);
        nextButton.setVisibility(View.VISIBLE);
        // dots
        for (int i = 0; i < pageImages.length; i++) {
            // The dots are taken by child index, so the layout's child order must match the page
            // order.
            indicatorDots[i] = (ImageView) indicatorLayout.getChildAt(i);
            if (i == 0) {
                // Only the first dot starts disabled, which matches currentPage's initial value of
                // 0.
                indicatorDots[i].setEnabled(false);
            }
            indicatorDots[i].setOnClickListener(this);
        }
    }

    private void setupListeners() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        nextButton.setBackgroundResource(R.drawable.gray);
                        selectPage(0);
                        break;
                    case 1:
                        nextButton.setBackgroundResource(R.drawable.orange);
                        selectPage(1);
                        break;
                    // Page 2 keeps the button's background as it was, because the check below
                    // hides the next button on the last page.
                    case 2:
                        selectPage(2);
                        break;
                }
                // On the last page the start button replaces the next button; any other page
                // reverses this.
                if (position == pageImages.length - 1) {
                    if (startButton.getVisibility() == View.GONE) {
                        startButton.setVisibility(View.VISIBLE);
                    }
                    nextButton.setVisibility(View.GONE);
                } else {
                    if (startButton.getVisibility() == View.VISIBLE) {
                        startButton.setVisibility(View.GONE);
                    }
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        startButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void findViews() {
        pager = findViewById(R.id.guidePages);
        indicatorLayout = findViewById(R.id.guideIndicator);
        indicatorDots = new ImageView[pageImages.length];
        startButton = findViewById(R.id.enterButton);
        nextButton = findViewById(R.id.nextButton);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Dot clicks also change the pager's page; if the page actually changes,
            // onPageSelected then runs selectPage and updates the buttons as well.
            case R.id.guideImage0:
                nextButton.setBackgroundResource(R.drawable.gray);
                nextButton.setVisibility(View.VISIBLE);
                pager.setCurrentItem(0);
                break;
            case R.id.guideImage1:
                nextButton.setBackgroundResource(R.drawable.orange);
                nextButton.setVisibility(View.VISIBLE);
                pager.setCurrentItem(1);
                break;
            case R.id.guideImage2:
                nextButton.setVisibility(View.GONE);
                pager.setCurrentItem(2);
                break;
            case R.id.nextButton:
            case R.id.enterButton:
                // Reads "is_privacy_agree" from the "Sp_1" prefs, with false as the default; true
                // goes to login and false goes to the privacy screen.
                SharedPrefsHelper sp = new SharedPrefsHelper(this, "Sp_1");
                boolean bool = sp.getBoolean2("is_privacy_agree", false);
                if (bool) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, PrivacyActivity.class);
                    startActivity(intent);
                    finish();
                }
                finish();
                break;
        }
        // Runs after every click: only the last dot's click shows the start button, and any other
        // click hides it.
        if (view.getId() == R.id.guideImage2) {
            if (startButton.getVisibility() == View.GONE) {
                startButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (startButton.getVisibility() == View.VISIBLE) {
                startButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Makes the navigation bar transparent before the views are found and the pages are built.
        StatusBarTinter.StatusBarBuilder statusBarBuilder = StatusBarTinter.newBuilder();
        statusBarBuilder.setNavTransparent(true);
        statusBarBuilder.attachTo(this).apply();
        findViews();
        initPages();
        setupListeners();
    }

}
