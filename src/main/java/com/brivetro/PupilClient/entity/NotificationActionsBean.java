package com.brivetro.PupilClient.entity;

/**
 * 通知里 actions 的一项
 */
public class NotificationActionsBean {
}
