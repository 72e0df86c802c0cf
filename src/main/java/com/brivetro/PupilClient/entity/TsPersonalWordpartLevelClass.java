/*
 * Holds one row of per-user word-part progress as a mutable bean: plain getters and setters over
 * int counters and String fields, with no validation, and a toString that prints every field in
 * declaration order. No constructor is declared, so a new instance starts with every int at 0 and
 * every String at null until setters fill it.
 */
package com.brivetro.PupilClient.entity;

public class TsPersonalWordpartLevelClass {
    /**
     * Two ids, localid and id, are kept side by side and set separately; nothing here derives one
     * from the other.
     */
    private int localid;
    private int id;
    private int type;
    private String wordId;
    private int item_order;
    private int userId;
    /**
     * practice_times and right_times are independent ints, and no setter checks that right_times
     * stays at or below practice_times or that either stays non-negative.
     */
    private int practice_times;
    private int right_times;
    private int level;
    /**
     * last_time is raw text, so its format is whatever the caller stores; nothing here parses or
     * checks it.
     */
    private String last_time;
    private String temp1;
    private String temp2;
    private String temp3;

    public int getId() {
        return id;
    }

    public int getItem_order() {
        return item_order;
    }

    public String getLast_time()
    {
        return last_time;
    }

    public int getLevel() {
        return level;
    }

    public int getLocalid() {
        return localid;
    }

    public int getPractice_times() {
        return practice_times;
    }

    public int getRight_times() {
        return right_times;
    }

    public String getTemp1() {
        return temp1;
    }

    public String getTemp2() {
        return temp2;
    }

    public String getTemp3() {
        return temp3;
    }



    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public String getWordId() {
        return wordId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem_order(int item_order) {
        this.item_order = item_order;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocalid(int localid) {
        this.localid = localid;
    }

    public void setPractice_times(int practice_times) {
        this.practice_times = practice_times;
    }

    public void setRight_times(int right_times) {
        this.right_times = right_times;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public void setTemp2(String temp2) {
        this.temp2 = temp2;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    @Override
    public String toString() {

        // String fields are wrapped in single quotes and ints are not, and a null String still
        // appends as the text null. A fresh instance therefore prints {localid=0, id=0, type=0,
        // wordId='null', item_order=0, ...} through to temp3='null'}.
        StringBuilder  builder = new StringBuilder();
        builder.append("{localid=");
        builder.append(localid);
        builder.append(", id=");
        builder.append(id);
        builder.append(", type=");
        builder.append(type);
        builder.append(", wordId='");
        builder.append(wordId);
        builder.append("', item_order=");
        builder.append(item_order);
        builder.append(", userId=");
        builder.append(userId);
        builder.append(", practice_times=");
        builder.append(practice_times);
        builder.append(", right_times=");
        builder.append(right_times);
        builder.append(", level=");
        builder.append(level);
        builder.append(", last_time='");
        builder.append(last_time);
        builder.append("', temp1='");
        builder.append(temp1);
        builder.append("', temp2='");
        builder.append(temp2);
        builder.append("', temp3='");
        builder.append(temp3);
        builder.append("'}");

        return builder.toString();
    }
}
