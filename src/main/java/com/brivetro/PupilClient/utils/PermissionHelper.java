/*
 * Declares the permission callback type under this package so that callers can import it from
 * here.
 */
package com.brivetro.PupilClient.utils;

/**
 * Holds the callback type under the name its callers import; the requests themselves go through
 * ActivityManager and utils.permission.PermissionRequester.
 */
public class PermissionHelper {

    /**
     * Adds no methods of its own; it is only the permission package's callback under this name.
     */
    public interface PermissionCallback extends com.brivetro.PupilClient.utils.permission.PermissionCallback {
    }
}
