/*
 * Turns the score popup's buttons into actions on AllObjectTestActivity, carrying the saved record
 * id and submit type.
 */
package com.brivetro.PupilClient.allobject;

import com.brivetro.PupilClient.utils.HomeworkResultPopup;

class SubmitDialogListener implements HomeworkResultPopup.SubmitListener {
    final AllObjectTestActivity host;

    SubmitDialogListener(AllObjectTestActivity activity, String recordId, String submitType) {
        host = activity;
        this.recordId = recordId;
        this.submitType = submitType;
    }

    final String recordId;

    final String submitType;

    @Override
    public void cancel() {
        // Closes the popup and finishes without any final submission.
        host.scoreDialog.dismiss();
        host.loadingDialog = host.showProgress("请稍等", "正在退出练习");
        host.finish();
    }

    @Override
    public void onSubmit(boolean flag) {
        host.loadingDialog = host.showProgress("请稍等", "数据加载中");
        host.allObjectApi.submitHomework(host.imageName, recordId, host.hwMode, flag, new SubmitResultCallback(this));
    }
}
