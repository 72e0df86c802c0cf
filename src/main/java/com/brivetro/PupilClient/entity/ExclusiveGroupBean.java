/*
 * Wrapper for one group object that carries two link strings, kf_url and qr_url.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

public class ExclusiveGroupBean {

    private GroupBean group;

    public GroupBean getGroup() {
        return group;
    }

    /**
     * Only this inner class is Serializable, so it can go into a Bundle alone while the outer
     * wrapper cannot.
     */
    public static class GroupBean implements Serializable {

        private String kf_url;
        private String qr_url;

        public String getKf_url() {
            return kf_url;
        }

        public String getQr_url() {
            return qr_url;
        }
    }
}
