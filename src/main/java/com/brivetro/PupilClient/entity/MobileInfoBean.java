/*
 * Wraps one nested mobile object whose mobile string holds the number; either level may be null if
 * unassigned.
 */
package com.brivetro.PupilClient.entity;

public class MobileInfoBean {

    private MobileBean mobile;

    public MobileBean getMobile() {
        return mobile;
    }

    public static class MobileBean {

        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
