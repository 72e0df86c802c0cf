/*
 * A no-argument callback for an ActionPopupBuilder button, run before the popup closes.
 */
package com.brivetro.PupilClient.view;

public interface OnButtonClickListener {

	public void onClick();

}
