/*
 * Holds one course material's id, name, url and property as strings. They are set through a
 * three-argument constructor and setters, and toString prints them.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

public class CourseMaterialBean implements Serializable{

    private String id;
    private String materialName;
    private String materialUrl;
    /**
     * The constructor does not set it, so it stays null until setMaterialProperty is called.
     */
    private String materialProperty;

    /**
     * There is no no-argument constructor, so code creating this bean must supply id, name and
     * url, any of which may be null.
     */
    public CourseMaterialBean(String id, String materialName, String materialUrl) {
        this.id = id;
        this.materialName = materialName;
        this.materialUrl = materialUrl;
    }

    public String getId() {
        return id;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialProperty() {
        return materialProperty;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialProperty(String materialProperty) {
        this.materialProperty = materialProperty;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside quotes. For example, new
        // CourseMaterialBean("1", "Intro", "u").toString() gives CourseMaterialBean{id='1',
        // materialName='Intro', materialUrl='u', materialProperty='null'}.
        return "CourseMaterialBean{" +
                "id='" + id + '\'' +
                ", materialName='" + materialName + '\'' +
                ", materialUrl='" + materialUrl + '\'' +
                ", materialProperty='" + materialProperty + '\'' +
                '}';
    }
}
