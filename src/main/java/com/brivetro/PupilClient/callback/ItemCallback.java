/*
 * Single-method callback that receives a selected item's position and its string value.
 */
package com.brivetro.PupilClient.callback;

public interface ItemCallback {
    void onItemSelected(int position, String item);
}
