/*
 * Callback that ConfirmPopup invokes once its popup is dismissed and alpha restored.
 */
package com.brivetro.PupilClient.view;

public interface DismissListener {
    public void onDismiss();
}
