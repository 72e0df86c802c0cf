/*
 * Carries one award record as eleven String fields, reached through plain getters and setters,
 * with a toString that prints them all. There are no @SerializedName tags, so a reflection mapper
 * would match JSON keys to the camelCase field names exactly, such as awardLevel rather than
 * award_level. equals and hashCode are not overridden, so two records with the same id stay
 * distinct in sets and maps.
 */
package com.brivetro.PupilClient.entity;

public class MatchAwardRecordBean {

    private String id;
    private String name;
    /**
     * Level, content and the status fields are free text rather than enums or numbers, so
     * comparisons must use String.equals and allow for null.
     */
    private String awardLevel;
    private String awardContent;
    private String expressStatus;
    private String expressInfo;
    private String deliveryAddress;
    private String certificateNumber;
    private String status;
    private String matchImageUrl;
    private String certificateImageUrl;

    public String getAwardContent() {
        return awardContent;
    }

    public String getAwardLevel() {
        return awardLevel;
    }

    public String getCertificateImageUrl() {
        return certificateImageUrl;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getExpressInfo() {
        return expressInfo;
    }

    public String getExpressStatus() {
        return expressStatus;
    }

    public String getId() {
        return id;
    }

    public String getMatchImageUrl() {
        return matchImageUrl;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setAwardContent(String awardContent) {
        this.awardContent = awardContent;
    }

    public void setAwardLevel(String awardLevel) {
        this.awardLevel = awardLevel;
    }

    public void setCertificateImageUrl(String certificateImageUrl) {
        this.certificateImageUrl = certificateImageUrl;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setExpressInfo(String expressInfo) {
        this.expressInfo = expressInfo;
    }

    public void setExpressStatus(String expressStatus) {
        this.expressStatus = expressStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMatchImageUrl(String matchImageUrl) {
        this.matchImageUrl = matchImageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Lists the fields in declaration order. A null field prints as null inside the quotes, as in
     * name='null', so the output cannot tell a null from the literal text null.
     */
    @Override
    public String toString() {
        return "MatchAwardRecordBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", awardLevel='" + awardLevel + '\'' +
                ", awardContent='" + awardContent + '\'' +
                ", expressStatus='" + expressStatus + '\'' +
                ", expressInfo='" + expressInfo + '\'' +
                ", deliveryAddress='" + deliveryAddress + '\'' +
                ", certificateNumber='" + certificateNumber + '\'' +
                ", status='" + status + '\'' +
                ", matchImageUrl='" + matchImageUrl + '\'' +
                ", certificateImageUrl='" + certificateImageUrl + '\'' +
                '}';
    }
}
