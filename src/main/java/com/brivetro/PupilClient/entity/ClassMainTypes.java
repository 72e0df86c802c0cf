/*
 * Holds a class id, a practice id, an int main_type, a practice time and two score values. Every
 * field except main_type is a String, so the scores and time have no numeric type and callers must
 * parse them. ClassPaperInfomation holds a list of these.
 */
package com.brivetro.PupilClient.entity;

public class ClassMainTypes {

    private String class_id;
    private String practice_id;
    private int main_type;
    private String test_practice_time;
    private String ascore;
    private String average_score;

    public String getAscore() {
        return ascore;
    }

    public String getAverage_score() {
        return average_score;
    }

    public String getClass_id() {
        return class_id;
    }

    public int getMain_type() {
        return main_type;
    }

    public String getPractice_id() {
        return practice_id;
    }

    public String getTest_practice_time() {
        return test_practice_time;
    }

    public void setAscore(String ascore) {
        this.ascore = ascore;
    }

    public void setAverage_score(String average_score) {
        this.average_score = average_score;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setMain_type(int main_type) {
        this.main_type = main_type;
    }

    public void setPractice_id(String practice_id) {
        this.practice_id = practice_id;
    }

    public void setTest_practice_time(String test_practice_time) {
        this.test_practice_time = test_practice_time;
    }

    @Override
    public String toString() {
        return "ClassMainTypes [class_id=" + class_id + ", practice_id=" + practice_id + ", main_type=" + main_type
                + ", test_practice_time=" + test_practice_time + ", ascore=" + ascore + ", average_score="
                + average_score + "]";
    }

    /**
     * Five of the six parameters are Strings, set in the fixed order class id, practice id, main
     * type, time, ascore, average score. Swapping two String arguments still compiles but stores
     * the values in the wrong fields.
     */
    public ClassMainTypes(String classId, String practiceId, int mainType, String test_practice_time, String ascore,
                          String average_score) {
        super();
        this.class_id = classId;
        this.practice_id = practiceId;
        this.main_type = mainType;
        this.test_practice_time = test_practice_time;
        this.ascore = ascore;
        this.average_score = average_score;
    }

    /**
     * Leaves main_type at 0 and all Strings null.
     */
    public ClassMainTypes() {
        super();
    }

}
