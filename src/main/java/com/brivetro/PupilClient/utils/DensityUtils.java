/*
 * Converts dp to pixels and reads the screen size by delegating to ScreenUtils. All four
 * conversion names end up in dpToPx.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

/**
 * dp 与 px 的换算和屏幕尺寸，取自 ScreenUtils。dip2px、dipToPx、dp2px 和 dpToPx 是同一换算。
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * 屏幕宽高（px），[0] 为宽，[1] 为高。
     */
    public static int[] getScreenSize(Context context) {
        // Width and height come from two separate ScreenUtils calls.
        return new int[]{ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)};
    }
}
