/*
 * Holds one practice result in numeric fields: main_type, test_practice_time and ascore as ints,
 * and average_score as a float. ClassMainTypes keeps the same kinds of values as Strings.
 */
package com.brivetro.PupilClient.entity;

public class ClassPractices {

    private int main_type;
    private int test_practice_time;
    private int ascore;
    private float average_score;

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
        return "ClassPractices [main_type=" + main_type + ", test_practice_time=" + test_practice_time + ", ascore="
                + ascore + ", average_score=" + average_score + "]";
    }

    /**
     * averageScore is taken as an int and widened to float, so this constructor cannot set a
     * fractional average. new ClassPractices(1, 30, 90, 85) stores 85.0 and prints
     * average_score=85.0; use setAverage_score for a value like 85.5.
     */
    public ClassPractices(int mainType, int test_practice_time, int ascore, int averageScore) {
        super();
        this.main_type = mainType;
        this.test_practice_time = test_practice_time;
        this.ascore = ascore;
        this.average_score = averageScore;
    }

    /**
     * Leaves the ints at 0 and average_score at 0.0.
     */
    public ClassPractices() {
        super();
    }

}
