// Stand-in for com.youth.banner.transformer.DefaultTransformer of banner 1.x (not served by Maven
// Central): the plain slide, pages left as the pager places them.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0);
        page.setAlpha(1);
        page.setScaleX(1);
        page.setScaleY(1);
    }
}
