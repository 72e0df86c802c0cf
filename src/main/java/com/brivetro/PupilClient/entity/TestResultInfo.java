/*
 * Records one answer's outcome: whether it was correct, the answer text and its score. The boolean
 * uses isTrue() and setTrue(), so bean tools see a property named true.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

public class TestResultInfo implements Serializable{
    private boolean  isTrue;
    private String userAnswer;
    private float questiobScore;

    public float getQuestiobScore() {
        return questiobScore;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setQuestiobScore(float questiobScore) {
        this.questiobScore = questiobScore;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
