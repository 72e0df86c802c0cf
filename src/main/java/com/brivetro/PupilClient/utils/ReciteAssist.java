/*
 * Drives one vocabulary recitation practice from loading to submission, reporting each stage back
 * to a ListEditListener as a payload plus an integer slot. Words are built from server word ids
 * and either the supplied word data or local DAO rows, then de-duplicated, shuffled and given
 * distractor meanings. After answering, results are saved locally, ability levels are updated per
 * item and as a merged row, and the record is uploaded. The upload stores recordId, which
 * submitHomework later sends, so upload must succeed first. The shared progressDialog is replaced
 * by whichever operation started last.
 */
package com.brivetro.PupilClient.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.ListEditListener;
import com.brivetro.PupilClient.entity.Basis_recite_words;
import com.brivetro.PupilClient.entity.NewTestsRecordByPracticeIdsBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.Recite_Practice_2_Assist;
import com.brivetro.PupilClient.entity.Recite_WordsBasic;
import com.brivetro.PupilClient.entity.TestsRecordByPracticeidsBean;
import com.brivetro.PupilClient.entity.Ts_practice_record;
import com.brivetro.PupilClient.entity.Ts_test_record;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReciteAssist {

    private Context context;
    /**
     * Receives every result: addAllAt for word lists, replaceAt with slot 0 after the level
     * update, 1 with the saved record, 2 with score lines, 3 on homework success and 4 for status
     * messages.
     */
    private ListEditListener listener;//监听答题进度
    /**
     * Only the second and third constructors create it; buildPracticeRecordWithConfig reads
     * version, grade and unit from it.
     */
    private SharedPrefsHelper prefsHelper;
    private LocalStudyDao dbHelper;
    /**
     * Public and shared: each async step assigns a new dialog here, so when two steps overlap only
     * the later dialog is reachable for dismissal.
     */
    public ProgressDialog progressDialog;//等待框
    /**
     * When non-null, word details and levels come from this server list instead of the DAO, and
     * buildWordItemMaps can produce upload entries.
     */
    private ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordDataList;//单词数组data
    /**
     * Null until uploadPracticeRecord succeeds and parses the first returned record;
     * submitHomework sends whatever value it holds.
     */
    private String recordId;//在线提交时生成的记录id

    /**
     * Creates only the DAO; context, listener and prefsHelper stay null, so this instance suits
     * only methods that touch none of them, such as the level and rate helpers.
     */
    public ReciteAssist(Context context) {
        dbHelper = new LocalStudyDao();
    }

    /**
     * Variant for courseware recitation, where the given word data feeds buildWordsFromIds and
     * buildWordItemMaps.
     */
    public ReciteAssist(Context context, ListEditListener listener, ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordDataList) {

        this.context = context;
        dbHelper = new LocalStudyDao();
        prefsHelper = new SharedPrefsHelper(context);
        this.listener = listener;
        this.wordDataList = wordDataList;

    }

    /**
     * Variant without word data, so words and levels are read from the local DAO.
     */
    public ReciteAssist(Context context, ListEditListener listener) {
        this.context = context;
        this.listener = listener;
        dbHelper = new LocalStudyDao();
        prefsHelper = new SharedPrefsHelper(context);
    }

    /**
     * 防错题集合
     *
     * @param wordList
     */
    private void setupInterferenceAnswers(List<Basis_recite_words> wordList) {
        // 1. 填充防错题
        if (wordList != null && wordList.size() > 0) {
            // Each word gets its own random wrong meanings from the DAO, keyed by its text, so
            // answer choices differ per word.
            for (Basis_recite_words index : wordList) {
                String wordText = index.getWordText();
                index.setInterferenceAnswerList(dbHelper.queryRandomMeanings(wordText));
            }
        }

        // Dispatch happens even when nothing was filled, always into listener slot 0.
        dispatchWordList(wordList, 0);
    }

    /**
     * 过滤单词数组
     *
     * @param wordList
     */
    private void removeDuplicateWords(List<Basis_recite_words> wordList) {
        // 需要删除的单词map和list
        Map<String, Integer> dupliWords = new HashMap<>();// 单词和出现的次数
        // A word that appears n times is added n-1 times here; the map count is used only to
        // detect the second and later occurrences.
        List<String> deleteWords = new ArrayList<>();// 需要删除的单词

        // 2. 删除异常数据-删除题集合中重复的单词
        // 先拿出重复单词
        for (int i = 0; i < wordList.size(); i++) {
            if (dupliWords.get(wordList.get(i).getWordText()) == null) {// 不存在
                dupliWords.put(wordList.get(i).getWordText(), 1);
            } else {// 存在重复单词
                int count = dupliWords.get(wordList.get(i).getWordText());// 当前个数
                dupliWords.put(wordList.get(i).getWordText(), count + 1);
                deleteWords.add(wordList.get(i).getWordText());
            }
        }

        // 3. 删除重复data数据
        if (deleteWords.size() > 0) {
            // 删除重复数据
            CommonUtils.removeDuplicates(deleteWords);

            // Handling the same text twice is harmless, since removeDuplicateEntries always keeps
            // the first occurrence, e.g. "cat, dog, cat, cat" becomes "cat, dog".
            for (String index : deleteWords) {
                removeDuplicateEntries(wordList, index);
            }
        }

    }

    // 删除重复
    private void removeDuplicateEntries(List<Basis_recite_words> wordList, String text) {
        // Marks that the first match was seen, so that match is kept and only later ones are
        // queued for removal.
        boolean hasSame = false;
        // 需要删除的entry
        List<Basis_recite_words> deleteWordList = new ArrayList<>();
        for (Basis_recite_words index : wordList) {
            if (text.equals(index.getWordText())) {
                if (hasSame) {
                    deleteWordList.add(index);
                } else {
                    hasSame = true;
                }
            }
        }

        // Removal runs after the scan because removing inside the for-each loop over wordList
        // would throw ConcurrentModificationException.
        for (Basis_recite_words index : deleteWordList) {
            wordList.remove(index);
        }
    }

    //更新Wordpart_ability_level练习记录
    private void updatePracticeStats(List<Basis_recite_words> answerList, String itemOrderId) {
        // For each answered word, updates or creates its row of type "0" for this item order, then
        // rebuilds the merged item_order "0" row from all rows of that word.
        for (Basis_recite_words index : answerList) {
            Map<String, String> map = dbHelper.findWordpartLevel(index.getWordId(), itemOrderId, "0");

            // A non-empty map means a row exists; otherwise the same empty map is filled and
            // inserted as a new row.
            if (map.size() > 0) {
                // Example: practice_times "4", right_times "2", old level 2.0, new level 3.0 gives
                // practice_times "5", right_times "3", level "3"; if the level did not rise,
                // right_times stays "2".
                map.put("practice_times", (Integer.parseInt(map.get("practice_times")) + 1) + "");
                map.put("right_times", index.getQuestionLevel() > index.getQuestionoldLevel()
                        ?
                        (Integer.parseInt(map.get("right_times")) + 1) + ""
                        :
                        Integer.parseInt(map.get("right_times")) + "");
                // The float level is truncated, so 2.9 is stored as "2".
                map.put("level", (int) index.getQuestionLevel() + "");
                map.put("last_time", CommonUtils.currentTimeString());

                dbHelper.updateWordpartLevelPractice(map);
            } else {
                map.put("id", "");
                map.put("type", "0");
                map.put("word_id", index.getWordId());
                map.put("item_order", itemOrderId);
                map.put("user_id", MyApplication.getStudentId() + "");
                map.put("practice_times", "1");
                // A first practice counts as right only when the level rose above the initial
                // value set in buildWordsFromIds.
                map.put("right_times", index.getQuestionLevel() > index.getQuestionoldLevel() ?
                        1 + "" : 0 + "");
                map.put("level", (int) index.getQuestionLevel() + "");
                map.put("last_time", CommonUtils.currentTimeString());
                map.put("temp1", "");
                map.put("temp2", "");
                map.put("temp3", "");

                dbHelper.insertWordpartLevelFromMap(map);
            }

            // Runs after the row is written, so the merged total already includes this practice.
            saveMergedWordRecord(index.getWordId(), "0");
        }
    }

    /**
     * Keeps one row per word and type with item_order "0" that holds totals over every other item
     * order's row, updating it if present or inserting it if not.
     */
    private void saveMergedWordRecord(String wordId, String type) {
        List<Map<String, String>> levelList = dbHelper.queryWordpartLevelsByWordAndType(wordId, type);

        // With no rows at all, a zeroed merged row is inserted so the word still has one.
        if (levelList != null && levelList.size() > 0) {
            // item_order=0 为合并后单词记录
            Map<String, String> levelMap = null;
            // 从中取出合并记录
            for (Map<String, String> index : levelList) {
                if (index.get("item_order").equals("0")) {
                    levelMap = index;
                    // The break is required: continuing the for-each after removing from levelList
                    // would throw ConcurrentModificationException. Removing the merged row keeps
                    // it out of its own totals.
                    levelList.remove(index);
                    break;
                }
            }

            if (levelMap != null && levelMap.size() > 0) {// 存在合并对象
                // Overwrites the merged row's counts, level and time in place while keeping its
                // id, so the update targets the same row.
                aggregateRecords(levelList, levelMap);

                // 更新
                dbHelper.updateWordpartLevelPractice(levelMap);
            } else {// 不存在合并对象
                // A new map is built when no merged row exists; the identity fields are filled
                // after aggregation.
                Map<String, String> _levelMap = new HashMap<>();
                aggregateRecords(levelList, _levelMap);

                _levelMap.put("id", "");
                _levelMap.put("type", type);
                _levelMap.put("word_id", wordId);
                _levelMap.put("item_order", "0");
                _levelMap.put("user_id", MyApplication.getStudentId() + "");
                _levelMap.put("temp1", "");
                _levelMap.put("temp2", "");
                _levelMap.put("temp3", "");

                // 插入
                dbHelper.insertWordpartLevelFromMap(_levelMap);
            }
        } else {// 空记录
            Map<String, String> emptyMap = new HashMap<>();
            emptyMap.put("id", "");
            emptyMap.put("type", type);
            emptyMap.put("word_id", wordId);
            emptyMap.put("item_order", "0");
            emptyMap.put("user_id", MyApplication.getStudentId() + "");
            emptyMap.put("practice_times", 0 + "");
            emptyMap.put("right_times", 0 + "");
            emptyMap.put("level", 0 + "");
            emptyMap.put("last_time", CommonUtils.currentTimeString());
            emptyMap.put("temp1", "");
            emptyMap.put("temp2", "");
            emptyMap.put("temp3", "");

            // 插入
            dbHelper.insertWordpartLevelFromMap(emptyMap);
        }
    }

    // 汇总记录
    private void aggregateRecords(List<Map<String, String>> levelList, Map<String, String> levelMap) {
        // Sums practice and right counts and levels over all given rows and writes the totals into
        // levelMap; an empty list gives zeros. Parsing throws if a row lacks a numeric value.
        float count = 0;
        int practiceCount = 0;
        int rightCount = 0;

        for (Map<String, String> index : levelList) {
            count += Float.parseFloat(index.get("level"));
            practiceCount += Integer.parseInt(index.get("practice_times"));
            rightCount += Integer.parseInt(index.get("right_times"));
        }

        levelMap.put("practice_times", practiceCount + "");
        levelMap.put("right_times", rightCount + "");
        // The level sum is divided by 11 and truncated, e.g. levels 5 and 6 sum to 11 and give 1,
        // while a single level 10 gives 0.
        levelMap.put("level", (int) (count / 11f) + "");
        levelMap.put("last_time", CommonUtils.currentTimeString());
    }

    /**
     * 步骤1：根据练习类型获取分项练习切换标签
     *
     * @param practiceType
     */
    public List<String> getModeLabels(int practiceType) {
        // Type 1 yields two mode labels and type 2 yields five; any other type yields an empty
        // list.
        List<String> result = new ArrayList<>();

        if (practiceType == 1) {
            result.add("自动播放");
            result.add("手动播放");
        } else if (practiceType == 2) {
            result.add("中译英");
            result.add("英译中");
            result.add("看音标写单词");
            result.add("单词跟读");
            result.add("智慧练习");
        }

        return result;
    }

    /**
     * 步骤2：获取作业题目列表
     */

    public void fetchPracticeTests(String practiceId) {
        // Filled in the success callback, in the order the server returns the words.
        final List<String> serverWordIds = new ArrayList<>();
        progressDialog = CommonUtils.createProgressDialog(context, "请稍等", "正在查询题目中...");
        PracticeRequestParams params = new PracticeRequestParams();
        // The request parameters come from buildTypeParams with fixed values around practiceId;
        // the response is parsed into PracticeTestsBean.
        RetrofitClient.getApiService()
                .getPracticeTests(params.buildTypeParams("1", practiceId, "0", null))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean t) {
                        // A response without info or tests still dismisses the dialog, but the
                        // listener gets nothing.
                        if (t != null && t.getInfo() != null && t.getInfo().getTests() != null) {
                            List<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordDataBeans = t.getInfo().getTests().getWordData();
                            if (wordDataBeans != null && wordDataBeans.size() > 0) {
                                for (int i = 0; i < wordDataBeans.size(); i++) {
                                    serverWordIds.add(wordDataBeans.get(i).getId());
                                }
                            }
                            // Words are built under item order "30", the same order used when
                            // saving levels and test records.
                            List<Basis_recite_words> answerList = buildWordsFromIds(serverWordIds, "30");
                            List<Basis_recite_words> list = new ArrayList<>();
                            for (int i = 0; i < answerList.size(); i++) {
                                // Words without a voice path are dropped here, so the listener may
                                // receive fewer words than the server listed.
                                if (answerList.get(i).getVoicepath() != null) {
                                    list.add(answerList.get(i));
                                }
                            }

                            if (listener != null)
                                listener.addAllAt(list, 0);
                        }
                        CommonUtils.dismissDialog(progressDialog);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        CommonUtils.dismissDialog(progressDialog);
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        // Registers the subscription under a fixed key so the DisposableManager
                        // can dispose of it later.
                        DisposableManager.getInstance().add("getPracticeTests", d);
                    }
                });
    }

    /**
     * 步骤3：上传练习记录
     *
     * @param record
     */
    public void uploadPracticeRecord(Ts_practice_record record, List<Basis_recite_words> answerList, Context context) {

        // Uses the context parameter, not the field, for the dialog and both submitters.
        progressDialog = CommonUtils.createProgressDialog(context, "请稍等", "正在上传练习记录");

        String localId = record.getLocalid();

        // A record that was never saved locally has no local id, so nothing is uploaded and the
        // listener is not told.
        if (TextUtils.isEmpty(localId)) {
            CommonUtils.dismissDialog(progressDialog);
            return;
        }

        // The practice and test rows are re-read from local storage by local id, so
        // saveRecordsAsync must have finished first.
        Map<String, String> practiceRecord = new PracticeRecordSubmitter(context).getPracticeRecord(localId);

        if (practiceRecord.isEmpty()) {
            CommonUtils.dismissDialog(progressDialog);
            return;
        }

        List<Map<String, String>> testRecord = new PracticeRecordSubmitter(context).getTestRecords(localId);

        // 提交测试记录
        List<Map<String, String>> wordpartMaps = buildWordItemMaps(answerList);
        JsonArray jsonArray = new JsonArray();

        for (Map<String, String> index : wordpartMaps) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("word_id", index.get("word_id"));
            jsonObject.addProperty("item_order", index.get("item_order"));
            jsonObject.addProperty("level", index.get("level"));
            jsonArray.add(jsonObject);
        }

        // The fixed argument 1 selects the upload type inside HomeworkSubmitter; the two nulls
        // fill optional inputs.
        new HomeworkSubmitter(context).uploadPracticeRecordWithType(
                practiceRecord,
                testRecord,
                jsonArray,
                null,
                null,
                1,
                new HomeworkSubmitter.UploadCallback() {
                    @Override
                    public void onSuccess(UploadPracticeRecordBean response) {
                        try {
                            // If the response has no record list the exception is swallowed and
                            // recordId keeps its earlier value.
                            recordId = response.getTs_practice_record().get(0).getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonUtils.dismissDialog(progressDialog);
                        // Slot 4 gets the status text first; submitAnswerList then sends the score
                        // lines to slot 2.
                        listener.replaceAt("练习记录保存成功", 4);

                        submitAnswerList(answerList);
                    }

                    @Override
                    public void onError(String msg) {
                        CommonUtils.dismissDialog(progressDialog);
                        if (!TextUtils.isEmpty(msg)) {
                            listener.replaceAt(msg, 4);
                        }
                    }
                });
    }

    /**
     * 提交答题成绩
     */
    public void submitAnswerList(List<Basis_recite_words> answerList) {

        // Builds one line per word: text, score, new level and old level joined by the separator
        // token, levels truncated. E.g. "cat", 85, 3.0, 2.0 gives cat, 85, 3 and 2 separated by
        // the token.
        List<String> allScoreList = new ArrayList<>();
        for (Basis_recite_words index : answerList) {
            int score = 0;
            // A word with no answer is forced to score 0, which also changes the score stored on
            // the word object.
            if (index.getUseranswer() == null) {
                index.setScore(0);
            }
            score = index.getScore();

            String describe = index.getWordText() + "C123SFFS321C" + score + "C123SFFS321C"
                    + (int) index.getQuestionLevel() + "C123SFFS321C" + (int) index.getQuestionoldLevel();
            allScoreList.add(describe);
        }

        listener.replaceAt(allScoreList, 2);
    }

    /**
     * Public entry for preparing words: adds distractors, removes duplicates, shuffles and sends
     * the list to slot 0.
     */
    public void prepareWords(List<Basis_recite_words> wordList) {
        setupInterferenceAnswers(wordList);
    }

    public void updateStatsAsync(final List<Basis_recite_words> resultWordList) {
        // The dialog is created on the UI thread in onPreExecute, the DAO work runs in the
        // background, and onPostExecute dismisses it and signals slot 0.
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // 保存单词等级
                updatePracticeStats(resultWordList, "30");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CommonUtils.dismissDialog(progressDialog);
                listener.replaceAt(null, 0);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = CommonUtils.createProgressDialog(context, "请稍等", "正在提交本次练习记录...");
            }
        }.execute();

    }

    // 本地保存练习记录及题目记录
    public void saveRecordsAsync(final List<Basis_recite_words> answerList, final String practiceId, final String sumDuration, final String submitTime) {
        // Saves the practice record, then its test records under item order "30", in the
        // background; the record returned by SavePracticeRecord is the one the test records attach
        // to and the one sent to slot 1.
        new AsyncTask<Void, Integer, Ts_practice_record>() {
            @Override
            protected Ts_practice_record doInBackground(Void... voids) {
                Recite_Practice_2_Assist assist = new Recite_Practice_2_Assist(context);
                Ts_practice_record record = assist.SavePracticeRecord(
                        buildPracticeRecordWithConfig(answerList, practiceId, sumDuration, submitTime));
                assist.SaveTestRecord(record, answerList, "30");
                return record;
            }

            @Override
            protected void onPostExecute(Ts_practice_record record) {
                super.onPostExecute(record);
                CommonUtils.dismissDialog(progressDialog);
                listener.replaceAt(record, 1);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = CommonUtils.createProgressDialog(context, "请稍等", "正在提交本次练习记录...");
            }
        }.execute();
    }

    public void loadTests(String type) {

        // The argument is passed on as the practice id.
        fetchPracticeTests(type);

    }

    /**
     * Maps a score to a level: above 89 gives 1, 70 to 89 gives 2, below 70 gives 3. E.g. 89.5
     * gives 1, 89 gives 2, 69.9 gives 3. NaN matches no branch and gives 0.
     */
    public int getLevelFromScore(float score) {
        int level = 0;

        if (score > 89) {
            level = 1;
        } else if (score >= 70 && score <= 89) {
            level = 2;
        } else if (score < 70) {
            level = 3;
        }

        return level;
    }

    /**
     * 评分规则
     *
     * @param percent
     * @return
     */
    public int getLevelFromPercent(int percent) {
        // Above 80 gives 1, below 60 gives 3, and 60 to 80 inclusive gives 2.
        if (percent > 80) {
            return 1;
        } else if (percent < 60) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * 步骤3 配置上传数据
     *
     * @param answerList
     * @param practiceId
     * @param sumDuration
     * @param submitTime
     * @param _practiceType 为0时练习类型为10，否则为30
     * @return
     */
    public Ts_practice_record buildPracticeRecord(List<Basis_recite_words> answerList, String practiceId, String sumDuration, String submitTime, int _practiceType) {

        // The score is the percentage of words with level 1 or 2 under getLevelFromScore, using
        // integer division: 7 of 9 gives 77. Words scoring 0 never count.
        int basisScore = 0;
        int rightNum = 0;

        for (Basis_recite_words index : answerList) {
            if (index.getScore() != 0) {
                int practiceLevel = getLevelFromScore(index.getScore());

                if (practiceLevel == 1 || practiceLevel == 2) {
                    rightNum += 1;
                }
            }
        }

        // 计算本次作业分数
        if (answerList != null && answerList.size() > 0) {
            basisScore = (rightNum * 100) / (answerList.size());
        }

        Ts_practice_record record = new Ts_practice_record();

        // Every field is set inside the loop over answerList, so an empty list returns a record
        // with none of them set; each pass writes the same values.
        for (Basis_recite_words index : answerList) {
            record.setLocalid("0");
            record.setId("0");
            // Type 0 stores practice type "10"; any other value stores "30".
            if (_practiceType == 0) {
                record.setPractice_type("10");
            } else {
                record.setPractice_type("30");
            }
            record.setPractice_id(practiceId);
            record.setComplete_time(submitTime);
            record.setDuration_time(sumDuration);
            record.setScore(basisScore + "");
            record.setAscore("100");
            record.setVersion_id(MyApplication.getVersionId());
            record.setGrade_id(MyApplication.getGradeId());
            record.setUnit(MyApplication.getUnitId());
            record.setUser_id(MyApplication.getStudentId() + "");
            // Submit time is a fixed value; the real time is given as complete_time.
            record.setSubmit_time("1970-01-01 00:00:00");
            record.setIscomment("0");
            record.setComment("0");
        }

        return record;
    }

    /**
     * 分项答案分析
     *
     * @param correctRateList 作业正确率
     * @return
     */
    public int calcCorrectRate(List<String> correctRateList) {
        // Returns the percentage of lines whose second field passes getLevelFromScore at level 1
        // or 2; null or empty input returns 0.
        int correctNum = 0;

        if (correctRateList != null && correctRateList.size() != 0) {
            for (String index : correctRateList) {

                if(!TextUtils.isEmpty(index)){
                    // Field 1 is the score both in submitAnswerList lines and in collectScoreLines
                    // lines, so either format works here.
                    float level = Float.parseFloat(index.split("C123SFFS321C")[1]);

                    if (getLevelFromScore(level) == 1 || getLevelFromScore(level) == 2) {
                        correctNum += 1;
                    }
                }

            }
        } else {
            return 0;
        }

        // Empty lines are skipped but still count in the divisor, e.g. 2 passing of 3 lines gives
        // 66.
        return (correctNum * 100) / (correctRateList.size());
    }

    public void dispatchWordList(List<Basis_recite_words> answerList, int _itemorder) {
        CommonUtils.logInfo("Assist_listen_and_repeat.Class", answerList.toString());
        // Works on the caller's list in place, so the caller sees the de-duplicated list too.
        removeDuplicateWords(answerList);//去掉重复的单词
        CommonUtils.logInfo("Assist_listen_and_repeat.Class", answerList.toString());

        List<Basis_recite_words> RadomAnswerList = new ArrayList<>();

        //将answerList里陈列的数据随机存入RadomAnswerList
        List<Integer> numbers = CommonUtils.randomOrFirstNumbers(answerList.size() - 1, answerList.size());

        // The list sent on is in the order of the returned indices, holding the same word objects,
        // not copies.
        for (int i = 0; i < numbers.size(); i++) {
            RadomAnswerList.add(answerList.get(numbers.get(i)));
        }
        listener.addAllAt(RadomAnswerList, _itemorder);
    }

    /**
     * 步骤4，完成作业
     *
     * @param practiceId
     * @param shouldFill
     */
    public void submitHomework(String practiceId, boolean shouldFill) {

        // recordId comes from the last successful uploadPracticeRecord; shouldFill is passed
        // through unchanged.
        progressDialog = CommonUtils.createProgressDialog(context, "请稍等", "正在提交作业");

        new HomeworkSubmitter(context).submitHomework(
                practiceId,
                recordId,
                shouldFill,
                new HomeworkSubmitter.SubmitCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        CommonUtils.dismissDialog(progressDialog);
                        // On success the message goes to slot 3 and a CountEvent with code 101 is
                        // posted on the default EventBus.
                        listener.replaceAt(msg, 3);

                        EventBus.getDefault().post(new CountEvent(101));
                    }

                    @Override
                    public void onError(String msg) {
                        CommonUtils.dismissDialog(progressDialog);
                        // Errors use addAt at slot 4, while upload errors use replaceAt.
                        listener.addAt(msg, 4);
                    }
                });
    }

    /**
     * Builds one word per id, in id order. With wordDataList set, details and level come from the
     * matching server entry; otherwise from the DAO, which also supplies distractors and the saved
     * level for this item order and type "0".
     */
    public List<Basis_recite_words> buildWordsFromIds(List<String> ids, String itemOrderId) {
        List<Basis_recite_words> result = new ArrayList<>();

        for (String index : ids) {

            if (wordDataList != null) {// 课件背诵单词检查
                Recite_WordsBasic basic = dbHelper.findWordBasicInList(index, wordDataList);
                Basis_recite_words words = new Basis_recite_words()
                        .WordId(index)
                        .WordText(basic.getWordText())
                        .PhoneticAm(basic.getPhoneticAm())
                        .PhoneticEn(basic.getPhoneticEn())
                        .Meaningtext(basic.getMeaning())
                        .Voicepath(basic.getVoicePath());

                // Appending to an empty string turns a null level into "null", so the null check
                // is what guards the parse.
                String level_ = basic.getLevel() + "";

                // 初始化单词等级
                if (basic.getLevel() != null && level_.length() > 0) {
                    // Old and new level start equal, so updatePracticeStats can tell later whether
                    // the level rose.
                    words.setQuestionoldLevel(Float.parseFloat(level_));
                    words.setQuestionLevel(Float.parseFloat(level_));
                } else {
                    words.setQuestionoldLevel(0);
                    words.setQuestionLevel(0);
                }

                result.add(words);
            } else {
                Recite_WordsBasic x = dbHelper.findWordBasic(index);
                Basis_recite_words TempAnswerWordsParcel = new Basis_recite_words()
                        .WordId(index)
                        .WordText(x.getWordText())
                        .PhoneticAm(x.getPhoneticAm())
                        .PhoneticEn(x.getPhoneticEn())
                        .Meaningtext(x.getMeaning())
                        .Voicepath(x.getVoicePath());

                // 防错题
                TempAnswerWordsParcel.setInterferenceAnswerList(dbHelper.queryRandomMeanings(x.getWordText()));

                Map<String, String> map = dbHelper.findWordpartLevel(index, itemOrderId, "0");
                String level_ = map.get("level");

                // 初始化单词等级
                if (level_ != null && level_.length() > 0) {
                    TempAnswerWordsParcel.setQuestionoldLevel(Float.parseFloat(level_));
                    TempAnswerWordsParcel.setQuestionLevel(Float.parseFloat(level_));
                } else {
                    TempAnswerWordsParcel.setQuestionoldLevel(0);
                    TempAnswerWordsParcel.setQuestionLevel(0);
                }

                result.add(TempAnswerWordsParcel);
            }
        }

        return result;
    }

    public Map<String, Integer> mapWordOldLevels(List<Basis_recite_words> answerList) {
        // Maps word id to its truncated starting level; for a repeated id the last entry wins.
        Map<String, Integer> result = new HashMap<>();

        for (Basis_recite_words index : answerList) {
            result.put(index.getWordId(), (int) index.getQuestionoldLevel());
        }

        return result;
    }

    public List<Map<String, String>> buildWordItemMaps(List<Basis_recite_words> answerList) {
        List<Map<String, String>> result = new ArrayList<>();
        try {
            // Emits one entry per pair of answered word and server word with the same id, so a
            // repeated server id yields repeated entries. Any exception is swallowed and returns
            // the entries built so far.
            if (answerList != null && answerList.size() > 0) {
                if (wordDataList != null && wordDataList.size() > 0) {
                    for (int i = 0; i < answerList.size(); i++) {
                        for (int j = 0; j < wordDataList.size(); j++) {
                            if (answerList.get(i).getWordId().equals(wordDataList.get(j).getId())) {
                                Map<String, String> wordMap = new HashMap<>();
                                wordMap.put("word_id", wordDataList.get(j).getId());
                                // The item order is fixed at "30", matching fetchPracticeTests and
                                // updateStatsAsync.
                                wordMap.put("item_order", "30");
                                wordMap.put("level", wordDataList.get(j).getLevel() + "");
                                result.add(wordMap);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 构建本地记录
     *
     * @param practiceRecord
     * @param answerList
     * @param itemOrderId
     * @return
     */
    public List<Ts_test_record> buildTestRecords(Ts_practice_record practiceRecord, List<Basis_recite_words> answerList, String itemOrderId) {
        // One test record per answered word, with fixed question and type fields and the score out
        // of 100.
        List<Ts_test_record> testRecords = new ArrayList<>();

        for (Basis_recite_words index : answerList) {
            Ts_test_record test = new Ts_test_record();
            test.setLocalid("1");
            test.setQstype("1");
            test.setId("0");
            // The practice id of the record is stored as the parent record id, next to the
            // record's local id.
            test.setPractice_record_id(practiceRecord.getPractice_id());
            test.setPractice_record_localid(practiceRecord.getLocalid());
            test.setTest_type("0");
            test.setItem_order(itemOrderId);
            test.setQsnum("1");
            test.setTest_id(index.getWordId());
            // Missing answer or recording becomes an empty string so each map value is a string.
            test.setAnswer(index.getUseranswer() == null ? "" : index.getUseranswer());
            test.setScore(index.getScore() + "");
            test.setAscore("100");
            test.setUser_id(MyApplication.getStudentId() + "");
            test.setMp3(index.getMp3() != null ? index.getMp3() : "");
            test.setComment("0");

            testRecords.add(test);
        }

        return testRecords;
    }

    public Ts_practice_record buildPracticeRecordWithConfig(List<Basis_recite_words> answerList, String practiceId, String sumDuration, String submitTime) {

        // Same score rule as buildPracticeRecord: e.g. 3 passing of 4 words gives 75.
        int basisScore = 0;
        int rightNum = 0;

        for (Basis_recite_words index : answerList) {
            if (index.getScore() != 0) {
                int practiceLevel = getLevelFromScore(index.getScore());

                if (practiceLevel == 1 || practiceLevel == 2) {
                    rightNum += 1;
                }
            }
        }

        // 计算本次作业分数
        if (answerList != null && answerList.size() > 0) {
            basisScore = (rightNum * 100) / (answerList.size());
        }

        String config = "";
        JsonObject jsonObject = new JsonObject();
        // The config always carries is_cal_level set to 1.
        jsonObject.addProperty("is_cal_level", 1);
        config = jsonObject.toString();

        // config的设置
        Ts_practice_record record = new Ts_practice_record();
        record.setId("0");
        // Practice type is "1" here, unlike "10" or "30" in buildPracticeRecord; the local id is
        // left for the save step.
        record.setPractice_type("1");
        record.setPractice_id(practiceId);
        record.setComplete_time(submitTime);
        record.setDuration_time(sumDuration);
        record.setScore(basisScore + "");
        record.setAscore("100");
        // Version, grade and unit come from saved preferences, where buildPracticeRecord reads
        // them from MyApplication.
        record.setVersion_id(prefsHelper.getString2("versionId"));
        record.setGrade_id(prefsHelper.getString2("gradeId"));
        record.setUnit(prefsHelper.getString2("unitId"));
        record.setUser_id(MyApplication.getStudentId() + "");
        record.setSubmit_time("1970-01-01 00:00:00");
        record.setIscomment("0");
        record.setConfig(config);

        return record;
    }

    public Map<String, Object> buildRecordSummary(PracticeTestsBean practiceTestsBean, TestsRecordByPracticeidsBean practiceRecord) {
        // Delegates entirely to the DAO.
        return dbHelper.summarizePracticeResults(practiceTestsBean, practiceRecord);
    }

    public List<String> collectScoreLines(PracticeTestsBean practiceTestsBean, NewTestsRecordByPracticeIdsBean bean) {
        List<String> scoreList = new ArrayList<>();
        List<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> testList = new ArrayList<>();
        // Read before the try block, so a null bean is not caught by it.
        List<NewTestsRecordByPracticeIdsBean.TsTestRecord> testRecordList = bean.getTsTestRecord();

        try {
            // Missing info or tests is caught and leaves testList empty, so the result is empty.
            testList = practiceTestsBean.getInfo().getTests().getWordData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (testList != null && testList.size() > 0 && testRecordList != null
                && testRecordList.size() > 0) {
            // Output follows server word order; each matching record adds one line of word text
            // and score joined by the separator token, so a word with two records gives two lines.
            for (PracticeTestsBean.InfoBean.TestsBean.WordDataBean index : testList) {
                for (NewTestsRecordByPracticeIdsBean.TsTestRecord record : testRecordList) {
                    if (!TextUtils.isEmpty(index.getId()) && !TextUtils.isEmpty(record.getTestId())
                            && index.getId().equals(record.getTestId())) {

                        StringBuffer sb = new StringBuffer();
                        sb.append(index.getText() + "C123SFFS321C" + record.getScore());
                        scoreList.add(sb.toString());
                    }
                }
            }
        }

        return scoreList;
    }

    public Map<String, String> practiceRecordToMap(Ts_practice_record record) {
        Map<String, String> result = new HashMap<>();
        // Flattens the record into column-keyed strings; the comment flag is stored under
        // "is_comment".
        result.put("localid", record.getLocalid());
        result.put("id", record.getId());
        result.put("practice_type", record.getPractice_type());
        result.put("practice_id", record.getPractice_id());
        result.put("grade_id", record.getGrade_id());
        result.put("version_id", record.getVersion_id());
        result.put("unit", record.getUnit());
        result.put("complete_time", record.getComplete_time());
        result.put("duration_time", record.getDuration_time());
        result.put("submit_time", record.getSubmit_time());
        result.put("score", record.getScore());
        result.put("ascore", record.getAscore());
        result.put("comment", record.getComment());
        result.put("is_comment", record.getIscomment());
        result.put("user_id", record.getUser_id());
        // The config always has is_cal_level set to 1 on the way out.
        result.put("config", addCalLevelFlag(record.getConfig()));

        return result;
    }

    public String addCalLevelFlag(String config) {

        // Adds or overwrites is_cal_level in the given JSON, e.g. {"a":2} becomes
        // {"a":2,"is_cal_level":1}; empty input gives a new object holding only the flag.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                jsonObject.put("is_cal_level", 1);

                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("is_cal_level", 1);

                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached only when parsing or building fails, e.g. for config that is not valid JSON.
        return "";
    }

    public List<Map<String, String>> testRecordsToMaps(List<Ts_test_record> list) {
        List<Map<String, String>> result = new ArrayList<>();

        try {
            // Only the first record's local id is checked; if it is empty the whole list gives
            // null, not an empty list.
            if (TextUtils.isEmpty(list.get(0).getLocalid())) {
                return null;
            }

            for (int i = 0; i < list.size(); i++) {
                Ts_test_record item = list.get(i);
                Map<String, String> map = new HashMap<>();
                map.put("id", item.getId());
                map.put("localid", item.getLocalid());
                map.put("practice_record_localid", item.getPractice_record_localid());
                map.put("practice_record_id", item.getPractice_record_id());
                map.put("test_type", item.getTest_type());
                map.put("qstype", item.getQstype());
                map.put("item_order", item.getItem_order());
                map.put("qsnum", item.getQsnum());
                map.put("test_id", item.getTest_id());//题目id
                map.put("answer", item.getAnswer());
                map.put("score", item.getScore());
                map.put("ascore", item.getAscore());
                map.put("comment", item.getComment());
                // The recording is keyed "Mp3" with a capital M, and ocr_image is always empty.
                map.put("Mp3", item.getMp3());
                map.put("user_id", item.getUser_id());
                map.put("ocr_image", "");

                result.add(map);
            }
        } catch (Exception e) {
            Log.e("info", e.toString());
        }

        return result;
    }

    public List<String> getScoreLines(PracticeTestsBean practiceTestsBean, NewTestsRecordByPracticeIdsBean bean) {
        // Same result as collectScoreLines; this is only a second public name.
        return collectScoreLines(practiceTestsBean, bean);
    }
}
