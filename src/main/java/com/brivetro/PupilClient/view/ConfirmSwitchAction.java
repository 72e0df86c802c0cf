/*
 * Handles the "confirm" choice of the textbook-mismatch prompt built by SelectionObserver. It
 * saves the observer's grade and unit as the student's default book, sending the version id from
 * the popup's preferences and the app's version alias id. It then reports the same choice to the
 * popup's confirmListener.
 */
package com.brivetro.PupilClient.view;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.JsonUtils;

/**
 * 选择其他绑定教材
 */
class ConfirmSwitchAction implements ActionCallback {
    final SelectionObserver observer;

    ConfirmSwitchAction(SelectionObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onTrigger() {
        JsonUtils stuHttpManager = new JsonUtils(this.observer.host.context);
        stuHttpManager.changeDefaultBook(String.valueOf(MyApplication.getStudentId()),
                this.observer.host.prefs.getString("versionId"), String.valueOf(this.observer.gradeId),
                this.observer.unitId, MyApplication.getInstance().getVersionAliasId(), null);
        // confirmListener is optional; without one the default book still changes and nothing else
        // happens.
        if (this.observer.host.confirmListener != null) {
            this.observer.host.confirmListener.onConfirm(this.observer.gradeId, this.observer.unitId,
                    this.observer.examWindowType, this.observer.examWindowDivide);
        }
    }
}
