/*
 * Declares a single no-argument callback that a caller implements to react to a trigger.
 */
package com.brivetro.PupilClient.view;

public interface ActionCallback {
    void onTrigger();
}
