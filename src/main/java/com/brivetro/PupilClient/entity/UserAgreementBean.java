/*
 * Holds read-only url and versionId strings, with getters only and no setters.
 */
package com.brivetro.PupilClient.entity;

public class UserAgreementBean {

    private String url;
    private String versionId;

    public String getUrl() {
        return url;
    }

    public String getVersionId() {
        return versionId;
    }
}
