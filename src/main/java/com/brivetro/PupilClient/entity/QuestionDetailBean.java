/*
 * Holds one answer record: a current and a previous float level, an int is_right value and two
 * string ids, stored and returned without any checks.
 */
package com.brivetro.PupilClient.entity;

public class QuestionDetailBean {

    /**
     * Primitive fields default to 0 and 0.0f, so an unset value cannot be told apart from a real
     * zero.
     */
    private float questionLevel;
    private int is_right;
    private String word_id;
    private String item_order;
    private float questionoldLevel;

    public int getIs_right() {
        return is_right;
    }

    public String getItem_order() {
        return item_order;
    }

    public float getQuestionLevel() {
        return questionLevel;
    }

    public float getQuestionoldLevel() {
        return questionoldLevel;
    }

    /**
     * Returns the word_id field. The accessor is spelled WorkId while the field is word_id, so
     * searching for one name alone misses the other.
     */
    public String getWorkId() {
        return word_id;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public void setItem_order(String item_order) {
        this.item_order = item_order;
    }

    public void setQuestionLevel(float questionLevel) {
        this.questionLevel = questionLevel;
    }

    public void setQuestionoldLevel(float questionoldLevel) {
        this.questionoldLevel = questionoldLevel;
    }

    public void setWorkId(String word_id) {
        this.word_id = word_id;
    }
}
