/*
 * Writes the results of a word practice session to local storage through LocalStudyDao.
 * SavePracticeRecord stores the session row and reads it back, and SaveTestRecord then stores one
 * test row per word, linked by the session's localid. getTsTestRecordMap builds similar per-word
 * data as string maps without writing anything. submit_word_all_level recomputes a word's summary
 * row, the one with item_order "0", from that word's other rows.
 */
package com.brivetro.PupilClient.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.LocalStudyDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Recite_Practice_2_Assist {

    private LocalStudyDao localStudyDao;
    private SharedPreferences sharedPreferences;

    public Recite_Practice_2_Assist(Context context){
        localStudyDao = new LocalStudyDao(context);
    }


    /**
     * Inserts the record, then looks it up by practice id and completion time and returns what the
     * DAO finds. SaveTestRecord reads getLocalid() from the record it is given, so pass it the
     * object returned here.
     */
    public Ts_practice_record SavePracticeRecord(Ts_practice_record ts_practice_record) {
        localStudyDao.insertPracticeRecord(ts_practice_record);
        return localStudyDao.findPracticeRecord(ts_practice_record.getPractice_id(), ts_practice_record.getComplete_time());
    }


    /**
     * Each word yields one row with test type "3", qsnum "1" and ascore "100". A null answer or
     * mp3 is stored as an empty string, and an empty words_list writes nothing.
     */
    public void SaveTestRecord(Ts_practice_record ts_practice_record,List<Basis_recite_words> words_list,String item_order) {
        for (Basis_recite_words word : words_list)  {
            Ts_test_record ts_test_record = new Ts_test_record();
            ts_test_record.setPractice_record_localid(ts_practice_record.getLocalid());
            ts_test_record.setTest_type("3");
            ts_test_record.setItem_order(item_order);
            ts_test_record.setQsnum("1");
            ts_test_record.setTest_id(word.getWordId());
            String useranswer = word.getUseranswer();
            ts_test_record.setAnswer(useranswer == null ? "" : word.getUseranswer());
            ts_test_record.setScore(word.getScore() + "");
            ts_test_record.setAscore("100");
            ts_test_record.setUser_id(MyApplication.getStudentId()+"");
            ts_test_record.setMp3(word.getMp3() == null ? "" : word.getMp3());
            localStudyDao.insertTestRecord(ts_test_record);
        }
    }

    /**
     * Builds one map per word for the caller instead of inserting rows. Here test_type is "1",
     * localid is the fixed text "999" and Mp3 is always empty, which differs from the rows
     * SaveTestRecord writes.
     */
    public List<Map<String, String>> getTsTestRecordMap(List<Basis_recite_words> words_list,String item_order,String practice_record_localid){
        List<Map<String, String>> tsTestRecordMaps = new ArrayList<>();
        for (Basis_recite_words word : words_list) {
            Map<String,String> ts_test_record = new HashMap<>();
            ts_test_record.put("id","");
            ts_test_record.put("localid","999");
            ts_test_record.put("practice_record_localid",practice_record_localid);
            ts_test_record.put("practice_record_id","");
            ts_test_record.put("test_type","1");
            ts_test_record.put("qstype","");
            ts_test_record.put("item_order",item_order);
            ts_test_record.put("qsnum","1");
            ts_test_record.put("test_id",word.getWordId());
            ts_test_record.put("answer",word.getUseranswer() == null ? "" : word.getUseranswer());
            ts_test_record.put("score",word.getScore() + "");
            ts_test_record.put("ascore","100");
            ts_test_record.put("comment","");
            ts_test_record.put("Mp3","");
            ts_test_record.put("user_id",MyApplication.getStudentId()+"");
            tsTestRecordMaps.add(ts_test_record);
        }
        return tsTestRecordMaps;
    }

    /**
     * Every row returned for the word must hold item_order, practice_times, right_times and level,
     * the last three as integer strings; otherwise equals or parseInt throws.
     */
    public void submit_word_all_level(String wordId) {
        List<Map<String, String>> all_word_part = localStudyDao.queryWordpartLevelsByWord(wordId);
        int total_practice_times = 0;
        int total_right_times = 0;
        float total_level = 0;

        Map<String, String> word_all_level =null ;
        for (Map<String, String> map : all_word_part) {
            // The row with item_order "0" is the summary itself, so it is kept for updating and
            // left out of the sums. If several rows have "0", the last one is kept and none of
            // them is summed.
            if(map.get("item_order").equals("0")){
                word_all_level = map;
                continue;
            }
            total_practice_times += Integer.parseInt(map.get("practice_times"));
            total_right_times  += Integer.parseInt(map.get("right_times"));
            total_level += Integer.parseInt(map.get("level"));
        }
        if(word_all_level!=null){
            word_all_level.put("practice_times",total_practice_times+"");
            word_all_level.put("right_times",total_right_times+"");
            // Averages over the rows other than the summary. For example, with rows for item_order
            // 0, 1 and 2 at levels 3 and 4, the total of 7 divided by 2 gives 3.5, which truncates
            // to 3. If the summary is the only row, 0f/0 is NaN and the int cast gives 0.
            word_all_level.put("level",(int)(total_level/(all_word_part.size()-1))+"");
            word_all_level.put("last_time", CommonUtils.currentTimeString());
            localStudyDao.updateWordpartLevel(word_all_level);
        }else {
            Personal_Wordpart_Level personal_Wordpart_Level = new Personal_Wordpart_Level();
            personal_Wordpart_Level.setType("0");
            personal_Wordpart_Level.setWord_id(wordId);
            personal_Wordpart_Level.setItem_order("0");
            personal_Wordpart_Level.setUser_id(MyApplication.getStudentId()+"");
            personal_Wordpart_Level.setPractice_times(total_practice_times+"");
            personal_Wordpart_Level.setRight_time(total_right_times+"");
            // With no summary row, every row counts, so levels 3 and 4 give 7/2, which truncates
            // to 3. An empty list gives 0f/0, which is NaN and casts to 0.
            personal_Wordpart_Level.setLevel((int)(total_level/all_word_part.size())+"");
            personal_Wordpart_Level.setLast_time(CommonUtils.currentTimeString());
            localStudyDao.insertWordpartLevel(personal_Wordpart_Level);
        }
    }


}
