// Stand-in for xUtils3's org.xutils.common.util.DensityUtil (not served by Maven Central): dp to px
// and the screen width, from the display metrics of the application given to x.Ext.init.
package org.xutils.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.xutils.x;

public final class DensityUtil {

    private DensityUtil() {
    }

    private static DisplayMetrics metrics() {
        Resources res = x.app() != null ? x.app().getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
