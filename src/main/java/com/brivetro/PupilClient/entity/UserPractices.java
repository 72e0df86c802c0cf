/*
 * Mutable holder of practice statistics for one main type, built empty and filled by setters or in
 * one step by the four-argument constructor; toString prints all four fields for logging.
 */
package com.brivetro.PupilClient.entity;

public class UserPractices {
    private int main_type;
    /**
     * 练习次数
     */
    private int test_practice_time;
    private int ascore;
    /**
     * 平均分
     */
    private float average_score;

    /**
     * Leaves every field at 0.
     */
    public UserPractices() {
    }


    public int getAscore() {
        return ascore;
    }

    public float getAverage_score() {
        return average_score;
    }

    public int getMain_type() {
        return main_type;
    }

    public int getTest_practice_time() {
        return test_practice_time;
    }

    public void setAscore(int ascore) {
        this.ascore = ascore;
    }

    public void setAverage_score(float average_score) {
        this.average_score = average_score;
    }

    public void setMain_type(int main_type) {
        this.main_type = main_type;
    }

    public void setTest_practice_time(int test_practice_time) {
        this.test_practice_time = test_practice_time;
    }

    @Override
    public String toString() {
        return "UserPractices [main_type=" + main_type + ", test_practice_time=" + test_practice_time + ", ascore="
                + ascore + ", average_score=" + average_score + "]";
    }

    /**
     * The average arrives as an int and is widened to float, so a fractional average such as 82.5
     * cannot be passed here; use setAverage_score instead.
     */
    public UserPractices(int main_type, int test_practice_time, int ascore, int averageScore) {
        this.main_type = main_type;
        this.test_practice_time = test_practice_time;
        this.ascore = ascore;
        this.average_score = averageScore;
    }


}
