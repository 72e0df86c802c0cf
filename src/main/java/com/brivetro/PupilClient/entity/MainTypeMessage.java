/*
 * Groups three practice lists (user, class, grade) with two counts and server/ip strings into one
 * object. It is filled either field by field through setters or all at once through the
 * seven-argument constructor. There are no @SerializedName tags, so a reflection mapper such as
 * Gson would match keys to the field names themselves, underscores included, such as _server and
 * _ip.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class MainTypeMessage {
    private String _server;
    private String _ip;
    private List<UserPractices> userPractices;
    private List<ClassPractices> classPractices;
    private List<GradePractices> gradePractices;
    /**
     * The counts are stored apart from the lists. Nothing here keeps userPracticeNum equal to
     * userPractices.size(), and gradePractices has no count field.
     */
    private int userPracticeNum;
    private int classPracticeNum;

    /**
     * Leaves the lists null and the counts 0, for callers that fill the object through setters
     * afterwards.
     */
    public MainTypeMessage() {
    }

    public int getClassPracticeNum() {
        return classPracticeNum;
    }

    public List<ClassPractices> getClassPractices() {
        return classPractices;
    }

    public List<GradePractices> getGradePractices() {
        return gradePractices;
    }

    public int getUserPracticeNum() {
        return userPracticeNum;
    }

    public List<UserPractices> getUserPractices() {
        return userPractices;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setClassPracticeNum(int classPracticeNum) {
        this.classPracticeNum = classPracticeNum;
    }

    public void setClassPractices(List<ClassPractices> classPractices) {
        this.classPractices = classPractices;
    }

    public void setGradePractices(List<GradePractices> gradePractices) {
        this.gradePractices = gradePractices;
    }

    public void setUserPracticeNum(int userPracticeNum) {
        this.userPracticeNum = userPracticeNum;
    }

    public void setUserPractices(List<UserPractices> userPractices) {
        this.userPractices = userPractices;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    @Override
    public String toString() {
        return "MainTypeMessage [_server=" + _server + ", _ip=" + _ip + ", userPractices=" + userPractices
                + ", classPractices=" + classPractices + ", gradePractices=" + gradePractices + ", userPracticeNum="
                + userPracticeNum + ", classPracticeNum=" + classPracticeNum + "]";
    }

    public MainTypeMessage(String _server, String _ip, List<UserPractices> userPractices,
                           List<ClassPractices> classPractices, List<GradePractices> gradePractices,
                           int userPracticeNum, int classPracticeNum) {
        // Stores the list references as passed, so later changes to a caller's list show through
        // the getters.
        this._server = _server;
        this._ip = _ip;
        this.userPractices = userPractices;
        this.classPractices = classPractices;
        this.gradePractices = gradePractices;
        this.userPracticeNum = userPracticeNum;
        this.classPracticeNum = classPracticeNum;
    }

}
