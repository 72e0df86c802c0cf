/*
 * Holds one composition test record as String fields with getters and setters, plus the _ip and
 * _server values mapped to ip and server. Nothing is parsed or checked, so ids, times, flags and
 * types are all kept as the strings the JSON carries. title, mainIdea, hint and answer each come
 * in a group of three, the text plus fields with matching _img and _type keys, and no code here
 * keeps a group consistent. There is no serialVersionUID, so changing the fields changes the
 * derived one and breaks reading back copies serialized earlier.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Composition test details. Each field carries a SerializedName key in snake_case or with a
 * leading underscore, such as updateTime with "update_time" and ip with "_ip". Renaming a Java field
 * leaves its key unchanged.
 */
public class CompositionTestInfoBean implements Serializable{

    /**
     * Being a String, an id sent as a JSON number such as 42 is still accepted by Gson and stored
     * as "42".
     */
    @SerializedName("id")
    private String id;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("type")
    private String type;
    @SerializedName("status")
    private String status;
    /**
     * create_time and update_time are raw strings. Nothing orders them or converts them to a date
     * type, so they must be parsed before any comparison by time.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("update_time")
    private String updateTime;
    /**
     * A String, not a boolean. Boolean.parseBoolean on a value such as "1" gives false, so test it
     * against the exact expected string.
     */
    @SerializedName("is_publish")
    private String isPublish;
    @SerializedName("title")
    private String title;
    @SerializedName("title_img")
    private String titleImg;
    @SerializedName("title_type")
    private String titleType;
    @SerializedName("main_idea")
    private String mainIdea;
    @SerializedName("main_idea_img")
    private String mainIdeaImg;
    @SerializedName("main_idea_type")
    private String mainIdeaType;
    @SerializedName("hint")
    private String hint;
    @SerializedName("hint_img")
    private String hintImg;
    @SerializedName("hint_type")
    private String hintType;
    @SerializedName("answer")
    private String answer;
    @SerializedName("answer_img")
    private String answerImg;
    @SerializedName("answer_type")
    private String answerType;
    /**
     * ip and server carry the keys with the leading underscore, the same pairing
     * CompositionHomeworkPracticeListBean uses. CompositionStatusBean instead keeps _ip and
     * _server as field names.
     */
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;

    /**
     * Each getter returns its field as stored: null when the key was absent, with no fallback to
     * an empty string.
     */
    public String getAnswer() {
        return answer;
    }

    public String getAnswerImg() {
        return answerImg;
    }

    public String getAnswerType() {
        return answerType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHint() {
        return hint;
    }

    public String getHintImg() {
        return hintImg;
    }

    public String getHintType() {
        return hintType;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public String getMainIdea() {
        return mainIdea;
    }

    public String getMainIdeaImg() {
        return mainIdeaImg;
    }

    public String getMainIdeaType() {
        return mainIdeaType;
    }

    public String getServer() {
        return server;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getTitleType() {
        return titleType;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters assign without checks, so null or empty strings are stored as given.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerImg(String answerImg) {
        this.answerImg = answerImg;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintImg(String hintImg) {
        this.hintImg = hintImg;
    }

    public void setHintType(String hintType) {
        this.hintType = hintType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setMainIdea(String mainIdea) {
        this.mainIdea = mainIdea;
    }

    public void setMainIdeaImg(String mainIdeaImg) {
        this.mainIdeaImg = mainIdeaImg;
    }

    public void setMainIdeaType(String mainIdeaType) {
        this.mainIdeaType = mainIdeaType;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
