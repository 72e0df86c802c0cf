/*
 * Holds a FloatView and the requested visibility, and posts a VisibilityApplier to the parent
 * view; without a parentView the request is dropped.
 */
package com.brivetro.PupilClient.view;

class VisibilityUpdater implements Runnable {
    final FloatView view;
    final boolean visible;

    VisibilityUpdater(FloatView view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (view.parentView != null) {
            view.parentView.post(new VisibilityApplier(this));
        }
    }
}
