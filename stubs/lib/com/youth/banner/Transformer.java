// Stand-in for com.youth.banner.Transformer of banner 1.x (not served by Maven Central): the page
// animations setBannerAnimation takes.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

public final class Transformer {
    /**
     * Only Default here; banner 1.x has more.
     */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    private Transformer() {
    }
}
