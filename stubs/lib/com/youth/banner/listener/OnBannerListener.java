// Stand-in for com.youth.banner.listener.OnBannerListener of banner 1.x (not served by Maven Central).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index of the clicked image in the list given to setImages. */
    void OnBannerClick(int position);
}
