package com.brivetro.PupilClient.entity;

/**
 * editUser 的返回，调用方只关心是否成功
 */
public class EditUserBean {
}
