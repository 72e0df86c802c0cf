/*
 * Holds read-only file and url strings, with getters only; reflection fills them.
 */
package com.brivetro.PupilClient.entity;

public class UploadAnswerImgBean {

    private String file;
    private String url;

    public String getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }
}
