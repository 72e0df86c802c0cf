// Stand-in for com.youth.banner.BannerConfig of banner 1.x (not served by Maven Central): values for
// setBannerStyle and setIndicatorGravity.
package com.youth.banner;

public final class BannerConfig {
    /** setBannerStyle: no indicator drawn by the banner. */
    public static final int NOT_INDICATOR = 0;
    /** setIndicatorGravity: centred. */
    public static final int CENTER = 6;

    private BannerConfig() {
    }
}
