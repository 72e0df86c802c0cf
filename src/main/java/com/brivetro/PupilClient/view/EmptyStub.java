package com.brivetro.PupilClient.view;

/**
 * 占位
 */
public class EmptyStub {
}
