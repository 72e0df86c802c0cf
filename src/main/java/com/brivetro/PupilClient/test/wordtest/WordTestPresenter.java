/*
 * Holds the word list with the current position, and registers itself as presenter with the given
 * view on construction.
 */
package com.brivetro.PupilClient.test.wordtest;

import android.app.Activity;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.WordTestInfo;

import java.util.List;

public class WordTestPresenter implements AnswerListener {

    private List<WordTestInfo> words;
    private int index = 0;

    public WordTestPresenter(Activity activity, WordTestContract view, String workId) {
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void selectOption(int id) {
        // Stores the text of the chosen option as the answer of the word at index; ids other than
        // the three options, such as -1, leave it unchanged.
        WordTestInfo info = words.get(index);
        switch (id) {
            case R.id.option_a:
                info.setrAnswers(info.getrSelect1());
                break;
            case R.id.option_b:
                info.setrAnswers(info.getrSelect2());
                break;
            case R.id.option_c:
                info.setrAnswers(info.getrSelect3());
                break;
        }
    }
}
