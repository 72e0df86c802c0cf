/*
 * Loads the words for the currently selected version, grade and unit off the main thread and
 * delivers them, sorted, to a Notifier. loadWordList runs an AsyncTask in three stages.
 * onPreExecute shows a progress dialog, and doInBackground fetches the words through the inherited
 * getWordInfos and applyLevelsToList, then sorts them. onPostExecute dismisses the dialog and
 * passes the list to notifyList with 0.
 */
package com.brivetro.PupilClient.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.entity.WordInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WordListLoader extends WordPartLevelHelper {
    private Context context;
    private Notifier resultCallback;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; each loadWordList call replaces it.
     */
    private ProgressDialog progressDialog;

    public WordListLoader(Context context, Notifier resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
    }

    public void loadWordList() {
        new AsyncTask<Void, Integer, List<WordInfoBean>>() {
            @Override
            protected List<WordInfoBean> doInBackground(Void... voids) {
                List<WordInfoBean> resultList = new ArrayList<>();
                String versionId = MyApplication.getVersionId();
                String gradeId = MyApplication.getGradeId();
                String unitId = MyApplication.getUnitId();
                // The selection is read from MyApplication when the task runs, not when
                // loadWordList is called.
                List<WordInfoBean> wordList = getWordInfos(versionId, gradeId, unitId);
                applyLevelsToList(wordList);
                resultList.addAll(wordList);
                sortWordList(resultList);
                return resultList;
            }

            @Override
            protected void onPostExecute(List<WordInfoBean> wordInfoBeanList) {
                super.onPostExecute(wordInfoBeanList);
                CommonUtils.dismissIfShowing(progressDialog);
                // Runs on the main thread, so the callback may update the UI directly.
                resultCallback.notifyList(wordInfoBeanList, 0);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(context);
                CommonUtils.showProgressDialog(progressDialog, "", "单词数据查询中...");
            }
        }.execute();
    }

    /**
     * Sorts in place in ascending order of the sum of the four skill values, so a word scoring
     * 1+0+2+0=3 comes before one scoring 2+2+1+1=6. Collections.sort is stable, so ties keep their
     * query order.
     */
    public void sortWordList(List<WordInfoBean> wordInfoBeanList) {
        Collections.sort(wordInfoBeanList, new Comparator<WordInfoBean>() {
            @Override
            public int compare(WordInfoBean wordInfoBean1, WordInfoBean wordInfoBean2) {
                int score1 = wordInfoBean1.getWordListen() +
                        wordInfoBean1.getWordRead() +
                        wordInfoBean1.getWordSpeak() +
                        wordInfoBean1.getWordWrite();
                int score2 = wordInfoBean2.getWordListen() +
                        wordInfoBean2.getWordRead() +
                        wordInfoBean2.getWordSpeak() +
                        wordInfoBean2.getWordWrite();
                return score1 - score2;
            }
        });
    }
}
