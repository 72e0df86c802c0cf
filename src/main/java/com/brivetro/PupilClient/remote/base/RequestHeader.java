/*
 * Empty type that BaseRequestEntity uses as the type of its header field.
 */
package com.brivetro.PupilClient.remote.base;

public class RequestHeader {
}
