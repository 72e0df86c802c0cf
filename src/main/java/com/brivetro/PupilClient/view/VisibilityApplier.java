/*
 * Carries out the actual show or hide of a FloatView from the parent's message queue. Showing adds
 * rootView to parentView, aligned right with a 48 dp top margin; hiding removes it. attached
 * prevents a second add and prevents removing a view that is not attached.
 */
package com.brivetro.PupilClient.view;

import android.widget.RelativeLayout;

import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

class VisibilityApplier implements Runnable {
    final VisibilityUpdater updater;

    VisibilityApplier(VisibilityUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        if (updater.visible) {
            if (!updater.view.attached) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.topMargin= ScreenUtils.dpToPx(updater.view.context, 48.0F);

                updater.view.parentView.addView(updater.view.rootView, lp);
                updater.view.attached = true;
            }
        } else {
            if (!updater.visible && updater.view.attached) {
                updater.view.parentView.removeView(updater.view.rootView);
                updater.view.attached = false;
            }
        }
    }
}
