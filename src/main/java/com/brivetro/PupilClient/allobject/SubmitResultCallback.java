/*
 * Handles the final submit reply: success clears the loading dialog and opens the result screen
 * with the listener's record id and submit type; error clears the dialog and toasts any message.
 */
package com.brivetro.PupilClient.allobject;

import android.text.TextUtils;

class SubmitResultCallback implements PupilApi.SubmitCallback {
    final SubmitDialogListener owner;

    SubmitResultCallback(SubmitDialogListener listener) {
        owner = listener;
    }

    @Override
    public void onSuccess() {
        owner.host.dismissDialog(owner.host.loadingDialog);
        owner.host.openResult(owner.recordId, owner.submitType);
    }

    @Override
    public void onError(String msg) {
        owner.host.dismissDialog(owner.host.loadingDialog);
        if (!TextUtils.isEmpty(msg)) {
            owner.host.showToast(msg);
        }
    }
}
