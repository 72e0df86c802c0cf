/*
 * Wraps one test item: it copies the test info, picks an HTML renderer by type id (2900 or 3100)
 * and refreshes it at construction. Later calls read the renderer's options, base URL and content
 * to build per-question result strings and JavaScript arrays for the page. Answer strings use
 * "#!#" to separate fields; the first field is a check result and the third is the user's input,
 * and the "##SFFS##" marker fills in for a missing answer. Methods that cast the renderer to one
 * concrete class rely on the test having been built with the matching type id.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.callback.BaseHtmlRenderer;
import com.brivetro.PupilClient.entity.TestInfo;

import java.util.ArrayList;
import java.util.List;

public class TestSessionHelper {
    private TestInfo testInfo;
    private BaseHtmlRenderer handler;

    public TestSessionHelper(Context context,TestInfo testInfo, boolean isHideMode) {
        // Works on a copy, so setting the question index inside it leaves the caller's object
        // unchanged.
        this.testInfo = copyTestInfo(testInfo);
        // Only type ids 2900 and 3100 create a renderer; for any other id handler stays null.
        switch (this.testInfo.getTypeId()) {
            case 2900: {
                handler = new Type2900HtmlBuilder(context,this.testInfo,isHideMode);
                handler.refresh();
                break;
            }
            case 3100: {
                handler = new GrammarTestHandler(context,this.testInfo,isHideMode);
                handler.refresh();
                break;
            }
        }
    }

    private TestInfo copyTestInfo(TestInfo testInfo) {
        TestInfo test = new TestInfo();
        test.setTestId(testInfo.getTestId());
        test.setTypeId(testInfo.getTypeId());
        test.setSubType(testInfo.getSubType());
        test.setQsNum(testInfo.getQsNum());
        test.setScore(testInfo.getScore());
        test.setScoreList(testInfo.getScoreList());
        test.setTestIndex(testInfo.getTestIndex());
        test.setFirstIndex(testInfo.getFirstIndex());
        // The question index starts at the first index, not at the source object's question index.
        test.setQuestionIndex(testInfo.getFirstIndex());
        test.setLevelList(testInfo.getLevelList());
        test.setLevel(testInfo.getLevel());
        test.setHintText(testInfo.getHintText());
        test.setMainIdea(testInfo.getMainIdea());
        test.setTypeText(testInfo.getTypeText());
        test.setSubDes(testInfo.getSubDes());
        test.setQuestionDescribe(testInfo.getQuestionDescribe());
        test.setQsContent(testInfo.getQsContent());
        return test;
    }

    /**
     * Turns the renderer's per-question check values into "flag#!#score#!#input" strings, one for
     * each entry in the check result list.
     */
    public List<String> buildCorrectResults(List<String> scoreList, String sc,List<Type2900HtmlBuilder.Type2900Bean> items) {
        List<String> correctResults = new ArrayList<>();
        List<Integer> result;
        // The base URL tells the renderer type apart: "2900" means the word builder, anything else
        // is treated as the grammar handler.
        if ("2900".equals(handler.getBaseUrl())) {
             result = ((Type2900HtmlBuilder)handler).calcCheckResults(scoreList, sc,items);
        }else {
             result = ((GrammarTestHandler)handler).calcCheckResults(scoreList);
        }

        for (int i = 0; i < result.size(); i++) {
            StringBuffer resBuild = new StringBuffer();
            if (result.get(i) == 0) {
                // A score of 0 falls back to the first entry of the score list; with score 5 and
                // input "a", a 0 result gives "0#!#5#!#a".
                if (testInfo.getScore() != 0) {
                    resBuild.append("0#!#" + testInfo.getScore() + "#!#" +
                            (scoreList.size() > i ? scoreList.get(i) : "##SFFS##"));
                } else {
                    resBuild.append("0#!#" + testInfo.getScoreList().get(0) + "#!#" +
                            (scoreList.size() > i ? scoreList.get(i) : "##SFFS##"));
                }
            } else {
                // Any nonzero check value becomes "1#!#0#!#" plus the input, or plus the marker
                // when scoreList has no entry at that index.
                resBuild.append("1#!#0#!#" + (scoreList.size() > i ? scoreList.get(i) : "##SFFS##"));
            }
            correctResults.add(resBuild.toString());
        }

        CommonUtils.logInfo("Html_Creat.classCorrect", correctResults.toString());
        return correctResults;
    }
    /**
     * 由answer 获取第i项的答案信息
     */
    public List<String> getAnswerItem(String[] answer,int i){
        // Returns three strings: the check flag, the user input and the option at index i.
        List<String> item = new ArrayList<>();
        List<String> options = handler.getOptions();
        if (answer!=null&&answer.length>i&&answer[i]!=null){
            // The -1 limit keeps trailing empty fields, so "0#!#5#!#" still has an empty third
            // field at index 2.
            String[] data = answer[i].split("#!#", -1);
            item.add(data[0]);
            item.add(data[2]);
        }else {
            item.add("1");
            item.add("##SFFS##");
        }
        // Index i must be within the renderer's options, whether or not an answer exists.
        item.add(options.get(i));
        return item;
    }

    public List<String> buildHtmlLists( String[] paramsAnswer) {
        List<String> result = new ArrayList<>();
        List<String> checkResults = new ArrayList<>();
        List<String> userInputs = new ArrayList<>();
        List<String> options = handler.getOptions();

        // Without answers every option is marked "1" with the marker as input, so all three arrays
        // have the same length.
        if (paramsAnswer == null) {
            for (int i = 0; i < options.size(); i++) {
                checkResults.add("1");
                userInputs.add("##SFFS##");
            }
        } else {
            for (int i = 0; i < options.size(); i++) {
                if (paramsAnswer.length > i && paramsAnswer[i] != null) {
                    // Without a limit, trailing empty fields are dropped: "0#!#5#!#" splits into
                    // two parts, so the input is stored as "".
                    String[] split = paramsAnswer[i].split("#!#");
                    if (split.length == 3) {
                        checkResults.add(split[0]);
                        userInputs.add(split[2]);
                    } else {
                        checkResults.add(split[0]);
                        userInputs.add("");
                    }

                } else {
                    checkResults.add("1");
                    userInputs.add("##SFFS##");
                }
            }
        }
        List<String>  isCorrects;
        // Only the grammar type converts the raw check flags; other types pass them through
        // unchanged.
        if ("3100".equals(handler.getBaseUrl())) {
            isCorrects = ((GrammarTestHandler)handler).convertCheckResults(checkResults);
        } else {
            isCorrects = checkResults;
        }
        // Result order is check results, then user inputs, then options, each as a JavaScript
        // array string.
        result.add(CommonUtils.toJsArrayAndLog(isCorrects));
        result.add(CommonUtils.toJsArrayAndLog(userInputs));
        result.add(CommonUtils.toJsArrayAndLog(options));
        return result;
    }

    public List<Type2900HtmlBuilder.Type2900Bean> getWordItems() {
        // Valid only for type 2900 tests, since the renderer is cast to the word builder.
        return ((Type2900HtmlBuilder)handler).getQuestions();
    }

    public String getTypeName() {
        return handler.getContent();
    }

    /**
     * A null entry becomes the marker, and an entry with fewer than three fields is skipped, so
     * the result can be shorter than the input array.
     */
    public List<String> extractThirdParts(String[] sc){
        List<String> params = new ArrayList<>();
        for (String s : sc) {
            if (s==null){
                params.add("##SFFS##");
            }else if (s.split("#!#", -1).length>2){
                params.add(s.split("#!#", -1)[2]);
            }

        }
        return params;
    }

}
