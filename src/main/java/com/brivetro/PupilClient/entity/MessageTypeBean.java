/*
 * Describes one message category for Gson: type id, name, logo URL, summary and time text, plus
 * flags stored as Integer. Most fields take snake_case keys through @SerializedName. eventType and
 * eventData are untagged, though, so their JSON keys are the camelCase names, unlike event_type
 * and event_data in MessageDetailBean.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

public class MessageTypeBean{

    @SerializedName("type_id")
    private Integer typeId;
    /**
     * Read from is_hidden as a number, not a boolean. It is null when the key is absent, so
     * unboxing getHidden() into an int would throw NullPointerException.
     */
    @SerializedName("is_hidden")
    private Integer hidden;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("type_name")
    private String typeName;
    /**
     * Same pattern as hidden: an Integer flag read from is_show_badge_num that may be null.
     */
    @SerializedName("is_show_badge_num")
    private Integer showBadgeNum;
    private Integer eventType;
    private String eventData;
    @SerializedName("deleted")
    private Integer deleted;
    @SerializedName("summary")
    private String summary;
    /**
     * Kept as the raw string from the time key; no parsing or time-zone handling happens here.
     */
    @SerializedName("time")
    private String time;

    public Integer getDeleted() {
        return deleted;
    }

    public String getEventData() {
        return eventData;
    }

    public Integer getEventType() {
        return eventType;
    }

    public Integer getHidden() {
        return hidden;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public Integer getShowBadgeNum() {
        return showBadgeNum;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public void setHidden(Integer hidden) {
        this.hidden = hidden;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setShowBadgeNum(Integer showBadgeNum) {
        this.showBadgeNum = showBadgeNum;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "MessageTypeBean{" +
                "typeId=" + typeId +
                ", hidden=" + hidden +
                ", logoUrl='" + logoUrl + '\'' +
                ", typeName='" + typeName + '\'' +
                ", showBadgeNum=" + showBadgeNum +
                ", eventType=" + eventType +
                ", eventData='" + eventData + '\'' +
                ", deleted=" + deleted +
                ", summary='" + summary + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
