/*
 * Holds four numeric values: main_type, test_practice_time and ascore as int, and average_score as
 * float. It has setters, a toString, and both an empty and a full constructor.
 */
package com.brivetro.PupilClient.entity;

public class GradePractices {
    private int main_type;
    private int test_practice_time;
    private int ascore;
    private float average_score;

    public GradePractices() {
        super();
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
        return "GradePractices [main_type=" + main_type
                + ", test_practice_time=" + test_practice_time + ", ascore="
                + ascore + ", average_score=" + average_score + "]";
    }

    /**
     * averageScore arrives as an int and widens to float, so this constructor can only store whole
     * numbers: passing 87 gives 87.0, and toString shows "87.0". A score such as 87.5 must be set
     * through setAverage_score.
     */
    public GradePractices(int main_type, int test_practice_time, int ascore,
                          int averageScore) {
        super();
        this.main_type = main_type;
        this.test_practice_time = test_practice_time;
        this.ascore = ascore;
        this.average_score = averageScore;
    }


}
