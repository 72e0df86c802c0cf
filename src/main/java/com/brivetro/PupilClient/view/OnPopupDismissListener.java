/*
 * Called after an ActionPopupBuilder popup closes, once the host window alpha is back to 1.
 */
package com.brivetro.PupilClient.view;

public interface OnPopupDismissListener {

	public void onDismiss();

}
