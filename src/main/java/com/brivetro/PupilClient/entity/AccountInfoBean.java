/*
 * Read-only holder of one username string; nothing in the class sets it.
 */
package com.brivetro.PupilClient.entity;

/**
 * 找回账号时的账号信息（info 里的 user）
 */
public class AccountInfoBean {

    private String username;

    public String getUsername() {
        return username;
    }
}
