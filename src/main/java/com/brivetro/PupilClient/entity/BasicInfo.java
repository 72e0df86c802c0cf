/*
 * Serializable knowledge-point record with ids (knowledgeId, testId, versionId), a name, preview
 * text, a current and an earlier level and a selected flag. Every field is read and written
 * through plain accessors with no checks, so levels can take any int and strings may be null.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

/**
 * Serializable, so a whole instance can be put into an Android Bundle or Intent extra; every field
 * must stay serializable, as String, int and boolean are.
 */
public class BasicInfo implements Serializable {

    private String knowledgeId;
    private int level;
    private String name;
    /**
     * Separate from level: setLevel never touches it, so any copy between the two is up to the
     * caller.
     */
    private int oldLevel;
    private String previewText;
    private boolean selected;
    private String testId;
    private String versionId;

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public String getPreviewText() {
        return previewText;
    }

    public String getTestId() {
        return testId;
    }

    public String getVersionId() {
        return versionId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldLevel(int oldLevel) {
        this.oldLevel = oldLevel;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
