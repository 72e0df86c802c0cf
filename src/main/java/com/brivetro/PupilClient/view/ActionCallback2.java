/*
 * Declares a single callback, onAction, with no arguments and no result, for callers to implement.
 */
package com.brivetro.PupilClient.view;

public interface ActionCallback2 {
    void onAction();
}
