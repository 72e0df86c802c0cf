/*
 * Styles an activity's status and navigation bars. Callers get a StatusBarBuilder from newBuilder,
 * may set navTransparent, call attachTo(activity) to create the tinter, and then call apply. apply
 * chooses a routine from the int mode: mode 5, which the constructor sets, runs setLightStatusBar
 * for immersive full screen, and modes 1 to 4 pass one config object's colours and alphas to one
 * of three tint routines. Each tint routine branches on API level. From Lollipop it sets the
 * window's bar colours directly. On KitKat it makes the bars translucent and adds plain coloured
 * Views, sized to the system bar heights, to the decor view.
 */
package com.brivetro.PupilClient.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarTinter {
    private Activity activity;
    private int mode;
    private ColorTintConfig colorTintConfig;
    private BarTintConfig config;
    private ImmersiveConfig immersiveConfig;
    private LightBarConfig lightBarConfig;
    private StatusBarBuilder builder;

    /**
     * A full-width View as tall as the platform navigation bar and pinned to the bottom by
     * FrameLayout gravity. On KitKat it paints the area behind a translucent navigation bar.
     */
    private View createNavigationBarView(Context context, int navigationViewColor) {
        View navigationView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getNavBarHeight(context));
        params.gravity = Gravity.BOTTOM;
        navigationView.setLayoutParams(params);
        navigationView.setBackgroundColor(navigationViewColor);
        return navigationView;
    }

    /**
     * Same as the navigation view, but pinned to the top and sized to the status bar.
     */
    private View createStatusBarView(Context context, int statusViewColor) {
        View statusView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
        params.gravity = Gravity.TOP;
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(statusViewColor);
        return statusView;
    }

    /**
     * Looks the height up by name in the framework's own "android" dimension resources, so it
     * matches the device's bar rather than a fixed value.
     */
    private int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(
                resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Compares the full display size with the size available to the app; a gap in either dimension
     * is taken to be an on-screen navigation bar. Below Jelly Bean MR1 the real metrics are never
     * filled, so both real sizes stay 0, no difference is positive, and the result is false.
     */
    private boolean hasNavigationBar(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Fixing mode at 5 here means apply runs setLightStatusBar with the builder's navTransparent
     * flag.
     */
    private StatusBarTinter(Activity activity, StatusBarBuilder builder) {
        this.activity = activity;
        mode = 5;
        this.builder = builder;
    }

    public static StatusBarBuilder newBuilder() {
        return new StatusBarBuilder();
    }

    /**
     * Here alpha darkens rather than fades: a non-zero alpha blends the colour toward black
     * through blendColor. On Lollipop the window is told to draw its own bar backgrounds, and the
     * translucent flags are cleared because they would override the set colours. On KitKat the
     * status bar becomes translucent and a coloured View is added behind it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyTransparentTint(int statusViewColor, int statusViewAlpha, boolean navigationViewTintEnable, int navigationViewColor, int navigationViewAlpha) {
        int statusTargetColor = statusViewColor;
        int statusTargetAlpha = clampAlpha(statusViewAlpha);
        if (statusTargetAlpha != 0) {
            statusTargetColor = blendColor(statusViewColor, statusTargetAlpha);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusTargetColor);
            if (navigationViewTintEnable) {
                int navTargetColor = navigationViewColor;
                int navTargetAlpha = clampAlpha(navigationViewAlpha);
                if (navTargetAlpha != 0) {
                    navTargetColor = blendColor(navigationViewColor, navTargetAlpha);
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setNavigationBarColor(navTargetColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (statusTargetAlpha != 0) {
                statusViewColor = blendColor(statusViewColor, statusTargetAlpha);
            }
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBarView = createStatusBarView(activity, statusViewColor);
            decorView.addView(statusBarView);
            // On KitKat the navigation view is added only when hasNavigationBar finds a bar,
            // whereas the Lollipop branch sets the colour whenever navigation tinting is enabled.
            if (navigationViewTintEnable && hasNavigationBar(activity)) {
                if (clampAlpha(navigationViewAlpha) != 0) {
                    navigationViewColor = blendColor(navigationViewColor, clampAlpha(navigationViewAlpha));
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                View navigationBarView = createNavigationBarView(activity, navigationViewColor);
                decorView.addView(navigationBarView);
            }
            // Without this, content would be laid out under the translucent status bar and the
            // added view, instead of padded below them.
            setChildrenFitWindow(activity, true);
        }
    }

    /**
     * Lays content out behind the bars and paints them with added Views at decor indices 0 and 1,
     * so the views sit under the decor's other children. On Lollipop the window's own bar colours
     * are made transparent so only these views show through. Alpha darkens the colour through
     * blendColor, as in the transparent tint.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyImmersiveTint(int statusViewColor, int statusViewAlpha, boolean navigationViewTintEnable, int navigationViewColor, int navigationViewAlpha) {
        int statusTargetColor = statusViewColor;
        int statusTargetAlpha = clampAlpha(statusViewAlpha);
        if (statusTargetAlpha != 0) {
            statusTargetColor = blendColor(statusViewColor, statusTargetAlpha);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();
            ViewGroup decorView = (ViewGroup) window.getDecorView();

            window.setStatusBarColor(Color.TRANSPARENT);
            int systemUi = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            View statusBarView = createStatusBarView(activity, statusTargetColor);
            // Index 0 is first in drawing order, so the decor's existing content is drawn over
            // this view.
            decorView.addView(statusBarView, 0);

            if (navigationViewTintEnable && hasNavigationBar(activity)) {
                window.setNavigationBarColor(Color.TRANSPARENT);
                int navTargetColor = navigationViewColor;
                navTargetColor = clampAlpha(navigationViewAlpha) != 0 ? blendColor(navigationViewColor, clampAlpha(navigationViewAlpha)) : navTargetColor;
                View navigationBarView = createNavigationBarView(activity, navTargetColor);
                decorView.addView(navigationBarView, 1);
                // LAYOUT_HIDE_NAVIGATION is added only when a navigation view was added, so
                // content extends under the navigation bar, which stays visible.
                systemUi |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(systemUi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            statusViewColor = statusTargetAlpha != 0 ? blendColor(statusViewColor, statusTargetAlpha) : statusViewColor;
            View statusBarView = createStatusBarView(activity, statusViewColor);
            decorView.addView(statusBarView, 0);

            if (navigationViewTintEnable && hasNavigationBar(activity)) {
                navigationViewAlpha = clampAlpha(navigationViewAlpha);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                navigationViewColor = navigationViewAlpha != 0 ? blendColor(navigationViewColor, clampAlpha(navigationViewAlpha)) : navigationViewColor;
                View navigationBarView = createNavigationBarView(activity, navigationViewColor);
                decorView.addView(navigationBarView, 1);
            }
        }
    }


    // 沉浸式全屏；dark 为 true 时同时隐藏导航栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setLightStatusBar(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = activity.getWindow().getDecorView();
            // IMMERSIVE_STICKY makes bars revealed by a swipe hide again on their own, and
            // FULLSCREEN hides the status bar whatever dark is.
            int vis = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            int bits = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (dark) {
                vis |= bits;
            }
            view.setSystemUiVisibility(vis);
        }
    }


    /**
     * Affects only the direct children of android.R.id.content that are ViewGroups.
     * Clip-to-padding follows the same flag, so with fits true those children are drawn inside the
     * inset padding.
     */
    private void setChildrenFitWindow(Activity activity, boolean fits) {

        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            View viewChild = viewGroup.getChildAt(i);
            if (viewChild instanceof ViewGroup) {
                viewChild.setFitsSystemWindows(fits);
                ((ViewGroup) viewChild).setClipToPadding(fits);
            }
        }
    }

    /**
     * Unlike the other two routines, alpha here replaces the colour's own alpha channel, so it
     * sets transparency instead of darkening. Example: 0xFF3366CC with alpha 128 becomes
     * 0x803366CC. A colour of 0 stays 0, fully transparent, whatever the alpha. On Lollipop,
     * navigation tinting also adds LAYOUT_HIDE_NAVIGATION so content extends beneath the tinted
     * navigation bar.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyColorTint(int statusViewColor, int statusViewAlpha, boolean navigationViewTintEnable, int navigationViewColor, int navigationViewAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int systemUi = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            int statusTargetColor = statusViewColor != 0 ? Color.argb(clampAlpha(statusViewAlpha), Color.red(statusViewColor), Color.green(statusViewColor), Color.blue(statusViewColor)) : 0;
            window.setStatusBarColor(statusTargetColor);
            if (navigationViewTintEnable) {
                int navTargetColor = navigationViewColor != 0 ? Color.argb(clampAlpha(navigationViewAlpha), Color.red(navigationViewColor), Color.green(navigationViewColor), Color.blue(navigationViewColor)) : 0;
                window.setNavigationBarColor(navTargetColor);
                systemUi |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(systemUi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            int statusTargetColor = statusViewColor != 0 ? Color.argb(clampAlpha(statusViewAlpha), Color.red(statusViewColor), Color.green(statusViewColor), Color.blue(statusViewColor)) : 0;
            View statusBarView = createStatusBarView(activity, statusTargetColor);
            decorView.addView(statusBarView);
            if (navigationViewTintEnable && hasNavigationBar(activity)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                int navTargetColor = navigationViewColor != 0 ? Color.argb(clampAlpha(navigationViewAlpha), Color.red(navigationViewColor), Color.green(navigationViewColor), Color.blue(navigationViewColor)) : 0;
                View navigationBarView = createNavigationBarView(activity, navTargetColor);
                decorView.addView(navigationBarView);
            }
        }
    }


    public void apply() {
        if (mode == 1) {
            applyTransparentTint(config.statusColor, config.statusAlpha, config.navTinted, config.navColor, config.navAlpha);
        } else if (mode == 2) {
            applyColorTint(colorTintConfig.statusColor, colorTintConfig.statusAlpha, colorTintConfig.navTinted, colorTintConfig.navColor, colorTintConfig.navAlpha);
        } else if (mode == 3) {
            // Mode 3 passes colour 0, so the bars become fully transparent; lightBar decides only
            // whether the navigation bar is included.
            applyColorTint(0, 0, lightBarConfig.lightBar, 0, 0);
        } else if (mode == 4){
            applyImmersiveTint(immersiveConfig.statusColor,immersiveConfig.statusAlpha,immersiveConfig.navTinted,immersiveConfig.navColor,immersiveConfig.navAlpha);
        } else if (mode == 5){
            setLightStatusBar(builder.navTransparent);
        }
    }

    /**
     * Scales each RGB channel by 1 - alpha/255 with rounding, which is the same as laying black
     * over it at that alpha. The input's own alpha byte is dropped and the result is made fully
     * opaque. Example: 0xFF3366CC with alpha 128 gives f = 127/255. Red 51 becomes 25, green 102
     * becomes 51 and blue 204 becomes 102, so the result is 0xFF193366.
     */
    private int blendColor(int color, int alpha) {
        float f = 1.0F - (float) alpha / 255.0F;
        int red = color >> 16 & 255;
        int green = color >> 8 & 255;
        int blue = color & 255;
        red = (int) ((float) red * f + 0.5D);
        green = (int) ((float) green * f + 0.5D);
        blue = (int) ((float) blue * f + 0.5D);
        return -16777216 | red << 16 | green << 8 | blue;
    }

    /**
     * Limits alpha to 0..255; for example -5 becomes 0 and 300 becomes 255.
     */
    private int clampAlpha(int alpha) {
        if (alpha < 0) {
            return 0;
        } else {
            return alpha > 255 ? 255 : alpha;
        }
    }


    /**
     * Read by apply in mode 3 only.
     */
    public static class LightBarConfig {
        private boolean lightBar;
    }

    /**
     * Read by apply in mode 2, where alpha sets the bar colours' transparency.
     */
    public static class ColorTintConfig {
        private int statusColor;
        private int statusAlpha;
        private boolean navTinted;
        private int navColor;
        private int navAlpha;
    }

    /**
     * Read by apply in mode 1, where alpha darkens the colours.
     */
    public static class BarTintConfig {
        private int statusColor;
        private int statusAlpha;
        private boolean navTinted;
        private int navColor;
        private int navAlpha;
    }


    /**
     * Read by apply in mode 4, the immersive tint.
     */
    public static class ImmersiveConfig {
        private int statusColor;
        private int statusAlpha;
        private boolean navTinted;
        private int navColor;
        private int navAlpha;
    }


    /**
     * navTransparent is read by apply in mode 5, where true also hides the navigation bar.
     */
    public static class StatusBarBuilder {
        private boolean navTransparent;

        public StatusBarBuilder() {
        }

        public StatusBarBuilder setNavTransparent(boolean isTransparent){
            this.navTransparent = isTransparent;
            return this;
        }

        /**
         * Each call makes a new tinter that holds this same builder, so a later setNavTransparent
         * also changes what that tinter's apply does.
         */
        public StatusBarTinter attachTo(Activity activity) {
            return new StatusBarTinter(activity, this);
        }

    }


}
