/*
 * Read-only upload parameters held as strings: accessid, expire, host, key, policy and signature,
 * each with a getter and no setter.
 */
package com.brivetro.PupilClient.entity;

public class UploadCompetitionPhotoBean {

    private String accessid;
    /**
     * expire is kept as a string, so parse it before comparing it with a time.
     */
    private String expire;
    private String host;
    private String key;
    private String policy;
    private String signature;

    public String getAccessid() {
        return accessid;
    }

    public String getExpire() {
        return expire;
    }

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }
}
