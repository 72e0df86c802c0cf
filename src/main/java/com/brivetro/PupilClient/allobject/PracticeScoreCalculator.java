/*
 * Helper methods for scoring practice items. They check whether an answer array has any non-empty
 * entry and whether an item earned its full score. They also grade the share of answered items
 * into a level from 0 to 3 and test whether every item is answered. Both list methods rely on
 * hasAnyAnswer for each item's local answers. Only the constructor ties it to PracticeDataHelper.
 */
package com.brivetro.PupilClient.allobject;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.PupilClient.entity.PracticeAllObjectBean;
import com.brivetro.PupilClient.utils.PracticeDataHelper;

import java.util.List;

public class PracticeScoreCalculator extends PracticeDataHelper {

    public PracticeScoreCalculator(Context context) {
        super(context);
    }

    /**
     * Returns true at the first non-empty entry; a null or empty array, or one holding only null
     * or "" entries, gives false.
     */
    public boolean hasAnyAnswer(String[] localUserAnswer) {
        if (localUserAnswer != null && localUserAnswer.length > 0) {
            for (int i = 0; i < localUserAnswer.length ; i ++) {
                String answerable = localUserAnswer[i];
                if (!TextUtils.isEmpty(answerable)) {
                    return true;
                }
            }
        }
        return false;
    }


    public boolean hasAnyText(String speaking, String speakingContent) {
        return !TextUtils.isEmpty(speaking) || !TextUtils.isEmpty(speakingContent);
    }

    /**
     * Full marks means a positive full score equal to the user's score, so "5" and "5.0" count but
     * 0 against 0 does not; a null or unparsable string throws inside the try and gives false.
     */
    public boolean isFullyCorrect(PracticeAllObjectBean.TestArrBean.TestListBean itemList) {
        boolean isCorrect = false;
        try {
            float fullScore = Float.parseFloat(itemList.getScore());
            float userScore = Float.parseFloat(itemList.getUser_score());
            if (fullScore > 0 && userScore == fullScore) {
                isCorrect = true;
            }
        } catch (Exception e) {
            isCorrect = false;
        }
        return isCorrect;
    }

    /**
     * Null or empty lists give level 0; for example 1 of 4 answered (0.25) gives 1, 2 of 4 (0.5)
     * gives 2, and 4 of 4 gives 3.
     */
    public int getAnswerLevel(List<PracticeAllObjectBean.TestArrBean.TestListBean> list) {
        int level = 0;
        int i = 0;
        double solved = 0;
        double answeredFraction =0f;
        if (null!=list&&list.size() > 0) {
            int problemCount = list.size();
            for (i = 0;i < list.size(); i ++) {
                if (this.hasAnyAnswer(list.get(i).getLocalUserAnswer())) {
                    solved = solved + 1.0f;
                }
            }
            answeredFraction = solved / problemCount;
            if(solved==0){
                level= 0;
            }else if(answeredFraction<(1.0 / 3.0)){
                level= 1;
            }else if(answeredFraction>=(1.0 / 3.0) && answeredFraction<1){
                level= 2;
            }else if(answeredFraction==1){
                level= 3;
            }
        }

        return level;
    }

    /**
     * Returns false at the first unanswered item; an empty list gives true, and the list must not
     * be null.
     */
    public boolean allAnswered(List<PracticeAllObjectBean.TestArrBean.TestListBean> itemList) {
        boolean answered;
        for (int i = 0; i < itemList.size(); i++) {
            PracticeAllObjectBean.TestArrBean.TestListBean target = itemList.get(i);
            if (!this.hasAnyAnswer(target.getLocalUserAnswer())) {
                return false;
            }
        }
        answered = true;

        return answered;
    }
}
