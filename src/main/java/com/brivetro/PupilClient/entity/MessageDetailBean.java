/*
 * Models one message item as Gson reads it. @SerializedName tags map snake_case keys (message_id,
 * have_read, event_data and others) onto camelCase fields, while subType and deleted carry no tag
 * and match keys spelled the same way. The numeric fields are boxed Integer, so a key missing from
 * the JSON leaves null rather than 0, and callers that unbox one into an int must check for null
 * first. The six public int constants are not read anywhere inside this class.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

public class MessageDetailBean {

    /**
     * static final int values are compile-time constants, so other classes copy them into their
     * own compiled code. A change here reaches those classes only after they are recompiled.
     */
    public static final int ACCOUNT_MODEL = 1310;
    public static final int NOTIF_MODEL = 1310;
    public static final int WORK_MODEL = 1310;
    public static final int MOCRO_LESSON_MODEL = 1530;
    public static final int COMPETITION_MODEL = 1530;
    public static final int ARTICLE_MODEL = 1120;

    @SerializedName("message_id")
    private Integer messageId;
    @SerializedName("message_original_id")
    private Integer messageOriginalId;
    @SerializedName("message_type")
    private Integer messageType;
    /**
     * The only numeric field without a tag, so Gson looks for the key subType itself, not
     * sub_type.
     */
    private Integer subType;
    @SerializedName("title")
    private String title;
    @SerializedName("summary")
    private String summary;
    /**
     * Times stay as raw strings here, unlike the Date fields in LiveListBean. Any ordering or
     * comparison needs the caller to parse them first.
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("expire_time")
    private String expireTime;
    /**
     * An Integer rather than a boolean: the read flag comes through as a number, and null means
     * the key was absent.
     */
    @SerializedName("have_read")
    private Integer haveRead;
    @SerializedName("event_type")
    private Integer eventType;
    /**
     * Kept as an unparsed string; any structure inside it is left to the code that reads it.
     */
    @SerializedName("event_data")
    private String eventData;

    @SerializedName("alert_type")
    private Integer alertType;
    @SerializedName("alert_category")
    private Integer alertCategory;
    @SerializedName("model_num")
    private Integer modelNum;
    /**
     * Untagged like subType, so it is matched by the key deleted.
     */
    private Integer deleted;

    @SerializedName("image_url")
    private String imageUrl;


    public Integer getAlertCategory() {
        return alertCategory;
    }

    public Integer getAlertType() {
        return alertType;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public String getEventData() {
        return eventData;
    }

    public Integer getEventType() {
        return eventType;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public Integer getHaveRead() {
        return haveRead;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public Integer getMessageOriginalId() {
        return messageOriginalId;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public Integer getModelNum() {
        return modelNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public Integer getSubType() {
        return subType;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setAlertCategory(Integer alertCategory) {
        this.alertCategory = alertCategory;
    }

    public void setAlertType(Integer alertType) {
        this.alertType = alertType;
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

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setHaveRead(Integer haveRead) {
        this.haveRead = haveRead;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public void setMessageOriginalId(Integer messageOriginalId) {
        this.messageOriginalId = messageOriginalId;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public void setModelNum(Integer modelNum) {
        this.modelNum = modelNum;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints imageUrl before deleted, the reverse of their field order, and puts quotes only
        // around the String fields.
        return "MessageDetailBean{" +
                "messageId=" + messageId +
                ", messageOriginalId=" + messageOriginalId +
                ", messageType=" + messageType +
                ", subType=" + subType +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", startTime='" + startTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", haveRead=" + haveRead +
                ", eventType=" + eventType +
                ", eventData='" + eventData + '\'' +
                ", alertType=" + alertType +
                ", alertCategory=" + alertCategory +
                ", modelNum=" + modelNum +
                ", imageUrl='" + imageUrl + '\'' +
                ", deleted=" + deleted +
                '}';
    }
}
