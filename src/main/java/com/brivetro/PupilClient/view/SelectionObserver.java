/*
 * Receives, on the main thread, the value emitted by ExamSelectPopup.submitSelection along with
 * the choice that was submitted. On -1 it saves the choice as the student's default book, tells
 * confirmListener, and closes the popup. Any other value closes the popup and asks the user
 * through ConfirmPopup: its second button runs ConfirmSwitchAction and its first runs
 * ReloadSelectionAction. Because the popup's dismissedByConfirm flag is already set, these
 * dismisses do not roll back the grid; onError restores it itself first.
 */
package com.brivetro.PupilClient.view;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.JsonUtils;

class SelectionObserver implements io.reactivex.SingleObserver<Integer> {
    /**
     * The popup whose fields are read and changed here and by the two prompt actions.
     */
    final ExamSelectPopup host;
    final int gradeId;
    final String unitId;
    final String examWindowType;
    final String examWindowDivide;

    SelectionObserver(ExamSelectPopup host, int gradeId, String unitId, String examWindowType, String examWindowDivide) {
        this.host = host;
        this.gradeId = gradeId;
        this.unitId = unitId;
        this.examWindowType = examWindowType;
        this.examWindowDivide = examWindowDivide;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {

    }

    @Override
    public void onSuccess(Integer s) {
        // submitSelection always emits -1, so this branch is the one that runs.
        if (s == -1) {
            // 调用接口切换默认教材
            JsonUtils stuHttpManager = new JsonUtils(this.host.context);
            stuHttpManager.changeDefaultBook(String.valueOf(MyApplication.getStudentId()),
                    host.prefs.getString("versionId"),
                    String.valueOf(this.gradeId),
                    this.unitId,
                    MyApplication.getInstance().getVersionAliasId(),
                    null);
            if (this.host.confirmListener != null) {
                this.host.confirmListener.onConfirm(this.gradeId, this.unitId,
                        this.examWindowType, this.examWindowDivide);
            }
            // The popup is closed only after the listener runs; with dismissedByConfirm set,
            // closing keeps the grid's new selection.
            if (this.host.popup != null && this.host.popup.isShowing()) {
                this.host.popup.dismiss();
            }
        } else {
            // Closed before the prompt opens; the grid keeps the submitted choice until the
            // prompt's cancel action restores the snapshot.
            if (this.host.popup != null && this.host.popup.isShowing()) {
                this.host.popup.dismiss();
            }
            ConfirmPopup confirmPopup = new ConfirmPopup(this.host.context);
            confirmPopup.setTitle("您选择的适用教材和套餐不匹配");
            confirmPopup.setMessage("可能影响某些功能的正常使用，确定切换到该适用教材吗？");
            confirmPopup.setFirstButtonText("取消");
            confirmPopup.setSecondButtonText("确定");
            confirmPopup.setSecondListener(new ConfirmSwitchAction(this));
            confirmPopup.setFirstListener(new ReloadSelectionAction(this));
            confirmPopup.build();
            confirmPopup.show();
        }
    }

    @Override
    public void onError(
            Throwable e) {
        // The flag was set, so the dismiss keeps the grid as it is: the grid goes back to the
        // show-time selection first, as ReloadSelectionAction does.
        this.host.restoreSelection(this.host.pendingGradeId, this.host.pendingUnitId);
        if (this.host.popup != null && this.host.popup.isShowing()) {
            this.host.popup.dismiss();
        }
    }
}
