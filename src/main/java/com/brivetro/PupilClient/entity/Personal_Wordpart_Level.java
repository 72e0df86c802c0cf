/*
 * Holds one user's practice record for a word item, with its word, answer, counts, level and time
 * all kept as Strings plus an int score. Accessors store values unchanged, and toString writes the
 * record to the Android log.
 */
package com.brivetro.PupilClient.entity;

import android.util.Log;

public class Personal_Wordpart_Level {

    private String type;//单词类型
    private String id;
    private String word_id;
    private String item_order;//题目属性
    private String word_text;//单词文本
    /**
     * A count kept as text, so parse it before comparing it with practice_times.
     */
    private String right_time;//正确次数
    private String practice_times;//练习次数
    private String user_id;//用户
    private String answer;//答案
    /**
     * Held as text; no range or format is enforced here.
     */
    private String level;//熟练度
    private String last_time;//添加时间
    /**
     * The only non-String field; it stays 0 until setScore is called.
     */
    private int score;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }

    public String getItem_order() {
        return item_order;
    }

    public void setItem_order(String item_order) {
        this.item_order = item_order;
    }

    public String getWord_text() {
        return word_text;
    }

    public void setWord_text(String word_text) {
        this.word_text = word_text;
    }

    public String getRight_time() {
        return right_time;
    }

    public void setRight_time(String right_time) {
        this.right_time = right_time;
    }

    public String getPractice_times() {
        return practice_times;
    }

    public void setPractice_times(String practice_times) {
        this.practice_times = practice_times;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
    /**
     * Each call writes an info line under the tag Personal_Wordpart_Level, so string concatenation
     * that calls it also logs. The returned value is Object's class-name-and-hash string, not the
     * logged text, and the log leaves out id, word_text, answer and score.
     */
    @Override
    public String toString() {
        Log.i("Personal_Wordpart_Level",  "type单词类型："+type +"---word_id："+word_id+"---item_order题目属性："+item_order+"---user_id用户："+user_id +"---practice_times练习次数："+practice_times +"---right_time正确次数："+right_time
                +"---level熟练度："+level +"---last_time添加时间："+last_time);
     return super.toString();
    }
}
