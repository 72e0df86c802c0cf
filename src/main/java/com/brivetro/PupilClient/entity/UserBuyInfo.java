/*
 * Serializable, read-only holder of the needPayPrompt and trail flags plus one message string.
 */
package com.brivetro.PupilClient.entity;

public class UserBuyInfo implements java.io.Serializable {

    /**
     * Unlike the other fields, this name starts with a capital letter; reflection-based mapping
     * uses it exactly as written.
     */
    private String AppAfterSummerTimeMsg;
    private boolean needPayPrompt;
    private boolean trail;

    public String getAppAfterSummerTimeMsg() {
        return AppAfterSummerTimeMsg;
    }

    public boolean isNeedPayPrompt() {
        return needPayPrompt;
    }

    public boolean isTrail() {
        return trail;
    }
}
