/*
 * Serializable wrapper around a single GroupBean that holds name, kfUrl and qrUrl strings.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

public class UserClassApplyQrcodeBean implements Serializable {

    private GroupBean group;

    public GroupBean getGroup() {
        return group;
    }

    /**
     * Must also implement Serializable, or serializing the outer bean fails on its group field.
     */
    public static class GroupBean implements Serializable {

        private String kfUrl;
        private String name;
        private String qrUrl;

        public String getKfUrl() {
            return kfUrl;
        }

        public String getName() {
            return name;
        }

        public String getQrUrl() {
            return qrUrl;
        }
    }
}
