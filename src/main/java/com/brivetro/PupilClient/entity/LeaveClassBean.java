package com.brivetro.PupilClient.entity;

/** The reply to leaving a class: the same class applications as a join's reply. */
public class LeaveClassBean extends JoinClassBean {
}
