/*
 * Callback that PopupDialogBuilder calls once its popup window has been dismissed.
 */
package com.brivetro.PupilClient.view;

public interface DismissListener2 {
    void onDismiss();
}
