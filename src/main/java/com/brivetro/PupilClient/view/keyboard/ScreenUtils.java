/*
 * Static helpers for display measures: dp and sp to pixel conversion, cached density and screen
 * size, and the navigation bar's height. getNavigationBarHeight reports the system dimension only
 * when hasNavigationBar and isNavigationBarVisible both say a bar exists and is shown, and
 * getContentHeight subtracts that from the real display height. Density and screen size are cached
 * in static fields on the first call, so width and height keep their first values even after
 * rotation.
 */
package com.brivetro.PupilClient.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

public class ScreenUtils
{
    /**
     * -1 means not read yet. The getters treat any value of zero or less as unset.
     */
    private static float density = -1F;
    private static int screenHeight = -1;
    private static int screenWidth = -1;

    /**
     * On API 17 and later, a bar is assumed when the real display exceeds the app's usable area in
     * either direction. For example, a real height of 2340 against 2210 usable returns true.
     */
    private static boolean hasNavigationBar(Activity activity)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            int realHeight = realMetrics.heightPixels;
            int realWidth = realMetrics.widthPixels;
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            return realWidth - width > 0 || realHeight - height > 0;
        }
        // Before API 17, the framework's boolean resource decides, and the system property below
        // can override it.
        Resources resources = activity.getResources();
        int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasBar;
        if(resId > 0)
            hasBar = resources.getBoolean(resId);
        else
            hasBar = false;
        // If the reflective lookup fails, the answer from the resource stands.
        try
        {
            // qemu.hw.mainkeys 为 "1" 时没有导航栏，为 "0" 时有导航栏
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // The static get method ignores the receiver passed to invoke.
            String mainKeys = (String)systemProperties.getMethod("get", String.class).invoke(systemProperties, "qemu.hw.mainkeys");
            if("1".equals(mainKeys))
                hasBar = false;
            else if("0".equals(mainKeys))
                hasBar = true;
        }
        catch(Exception exception) { }
        return hasBar;
    }

    public static int dpToPx(Context context, float f)
    {
        // Adds 0.5 and truncates to round. For example, 10 dp at density 2.75 gives 27.5 + 0.5,
        // which is 28.
        return (int)(0.5F + f * getDensity(context));
    }

    public static int getContentHeight(Activity activity)
    {
        // The real height includes system bars, so only the navigation bar is removed.
        return getRealHeight(activity) - getNavigationBarHeight(activity);
    }

    public static int getNavigationBarHeight(Activity activity)
    {
        int height;
        Resources resources;
        String name;
        height = 0;
        resources = activity.getResources();
        // Portrait and landscape bars use separate framework dimensions.
        if(isPortrait(activity))
            name = "navigation_bar_height";
        else
            name = "navigation_bar_height_landscape";
        // getIdentifier returns 0 when the resource is missing, which leaves the height at 0.
        int resId = resources.getIdentifier(name, "dimen", "android");
        if(resId > 0 && hasNavigationBar(activity) && isNavigationBarVisible(activity))
            height = resources.getDimensionPixelSize(resId);
        return height;
    }

    public static float getDensity(Context context)
    {
        if(density <= 0.0F)
            density = context.getResources().getDisplayMetrics().density;
        return density;
    }

    public static int getRealHeight(Activity activity)
    {
        DisplayMetrics displaymetrics;
        int height;
        if(activity == null)
        {
            // A null activity gives 0 instead of throwing.
            height = 0;
        } else
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            displaymetrics = new DisplayMetrics();
            display.getRealMetrics(displaymetrics);
            height = displaymetrics.heightPixels;
        }
        return height;
    }

    public static int getScreenHeight(Context context)
    {
        // The context is consulted only on the first call or while the cached value is unset.
        if(screenHeight <= 0)
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    public static int getScreenWidth(Context context)
    {
        if(screenWidth <= 0)
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    /**
     * Below API 17 this returns false, so getNavigationBarHeight reports 0 there.
     */
    private static boolean isNavigationBarVisible(Activity activity)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            View decorView = activity.getWindow().getDecorView();
            // In landscape the bar counts as hidden when the content spans the full real width.
            if(Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation)
            {
                View view = decorView.findViewById(android.R.id.content);
                if(point.x == view.getWidth())
                    return false;
            } else
            {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // In portrait, a visible frame that reaches the real screen's bottom means nothing
                // covers the bottom edge.
                if(rect.bottom == point.y)
                    return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isPortrait(Context context)
    {
        boolean portrait;
        // Any other orientation value counts as not portrait.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            portrait = true;
        else
            portrait = false;
        return portrait;
    }

    public static int spToPx(Context context, float f)
    {
        // scaledDensity includes the user's font scale, so results grow with larger system text.
        return (int)(0.5F + f * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
