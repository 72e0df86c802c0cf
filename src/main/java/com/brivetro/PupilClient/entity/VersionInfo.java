/*
 * Mutable version entry with an int id, a name and three flags; only versionId and versionName can
 * be read back.
 */
package com.brivetro.PupilClient.entity;

public class VersionInfo {

    private boolean canSelected;
    private boolean selected;
    private int versionId;
    private String versionName;
    private boolean vip;

    public int getVersionId() {
        return versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * canSelected, selected and vip have setters but no getters here, and each stays false until
     * set.
     */
    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
