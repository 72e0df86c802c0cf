/*
 * Runs on the UI thread, posted by CompetitionFloatView.updateVisibility, and defers the add or
 * remove to parentView's queue; without a parent nothing happens.
 */
package com.brivetro.PupilClient.view;

class FloatVisibilityTask implements Runnable {
    final CompetitionFloatView view;
    final boolean visible;

    FloatVisibilityTask(CompetitionFloatView view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    public void run() {
        if (view.parentView != null) {
            view.parentView.post(new FloatVisibilityUpdater(this));
        }
    }
}
