/*
 * Applies a requested visibility by adding floatView to parentView at the right edge, vertically
 * centred, or by removing it; isAttached makes repeated requests for the same state do nothing.
 */
package com.brivetro.PupilClient.view;

import android.widget.RelativeLayout;

class FloatVisibilityUpdater implements Runnable {
    final FloatVisibilityTask task;

    FloatVisibilityUpdater(FloatVisibilityTask task) {
        this.task = task;
    }

    public void run() {
        if (task.visible && !task.view.isAttached) {
            // WRAP_CONTENT lets the view take the image size set in onResourceReady.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 右对齐
            params.addRule(RelativeLayout.CENTER_VERTICAL);  // 垂直居中
            task.view.parentView.addView(task.view.floatView, params);
            task.view.isAttached = true;
        } else if (!task.visible && task.view.isAttached) {
            task.view.parentView.removeView(task.view.floatView);
            task.view.isAttached = false;
        }
    }
}
