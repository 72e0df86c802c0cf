/*
 * Reads words from the local SQLite tables ts_word_basic, ts_category and ts_word_index. A prefix
 * search merges each word's rows into one entry and returns at most ten entries, and an exact
 * lookup builds one detail object per row. Both public queries call the private helpers once per
 * row, and each helper runs its own query, so one lookup opens several cursors in turn. Every
 * method first fetches the database from the MyApplication singleton into the shared field, closes
 * its cursor in finally, and on any exception logs it and returns what it has gathered so far.
 */
package com.brivetro.PupilClient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.WordDetail;
import com.brivetro.PupilClient.entity.WordSearch;

import java.util.ArrayList;
import java.util.List;

public class WordDao {
    private MyApplication application;
    private SQLiteDatabase database;
    public WordDao(Context context){
        application = MyApplication.getInstance();
    }

    /**
     * Rows are read in database order, with no ORDER BY, and merging relies on a word's rows being
     * adjacent. Example: rows apple/A, apple/B, apply/C give "apple" with meaning "catA A catB B "
     * and "apply" with "catC C ", where each catX is looked up per row by getCategoryText.
     */
    public List<WordSearch> searchWordsByPrefix(String str){
        database = application.getDatabase();
        List<WordSearch> wordSearchList = new ArrayList<WordSearch>();
        Cursor cursor = null;

        //查询数据
        String sql = "select * from ts_word_basic where WordText like ?";
        try {
            // The appended % makes LIKE match every word that starts with str, and an empty str
            // matches all rows.
            cursor = database.rawQuery(sql, new String[]{str + "%"});
            WordSearch wordSearch = null;
            String categories = "";//词性及释义
            String word = "";
            boolean findResult = false;
            while (cursor.moveToNext()){
                // The finished word is flushed only when the text changes and an earlier entry
                // exists, so nothing is added on the first row, while wordSearch is still null.
                if (!word.equals(cursor.getString(cursor.getColumnIndex("WordText"))) && wordSearch != null){
                    wordSearch.setMeaning(categories);
                    wordSearchList.add(wordSearch);
                    // The loop stops at the tenth entry, the current row is dropped, and the check
                    // after the loop then skips adding anything more.
                    if(wordSearchList.size() >= 10){
                        break;
                    }
                    categories = "";
                }
                // A new object is built for each row, and only the one from a word's last row is
                // kept, carrying that word's accumulated categories.
                wordSearch = new WordSearch();
                wordSearch.setWord(cursor.getString(cursor.getColumnIndex("WordText")));
                word = cursor.getString(cursor.getColumnIndex("WordText"));
                categories = categories + getCategoryText(cursor.getInt(cursor.getColumnIndex("CategoryId")))+" "+
                        cursor.getString(cursor.getColumnIndex("Meaning"))+" ";
                findResult = true;
            }
            //最后一个单词在循环中未加入列表，未满10个时补上
            if (findResult && wordSearchList.size() < 10){
                wordSearch.setMeaning(categories);
                wordSearchList.add(wordSearch);
            }
        }  catch (Exception e) {
            Log.e("info", "模糊查询单词异常：" + e);
            return wordSearchList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return wordSearchList;
    }

    /**
     * 查询该单词的详细信息
     * @param wordstr  单词字符
     * @return 单词详情列表，查询不到返回空列表
     */
    public List<WordDetail> findWordDetails(String wordstr){
        database = application.getDatabase();
        List<WordDetail> wordDetails = new ArrayList<WordDetail>();
        Cursor cursor = null;
        //查询数据
        String sql = "select * from ts_word_basic where WordText = ?";
        try {
            // One detail is built per matching row, so a word stored under several categories
            // yields several entries.
            cursor = database.rawQuery(sql, new String[]{wordstr});
            while (cursor.moveToNext()){
                WordDetail wordDetail = new WordDetail();
                wordDetail.setWordId(cursor.getString(cursor.getColumnIndex("WordId")));
                wordDetail.setWord(cursor.getString(cursor.getColumnIndex("WordText")));

                String phoneticEn = cursor.getString(cursor.getColumnIndex("PhoneticEn"));
                String phoneticAm = cursor.getString(cursor.getColumnIndex("PhoneticAm"));
                //获取发音
                String enphonetic = "[" + phoneticEn.substring(phoneticEn.indexOf("/")+1,phoneticEn.lastIndexOf("/")) + "]";
                String amphonetic = "[" + phoneticAm.substring(phoneticAm.indexOf("/")+1,phoneticAm.lastIndexOf("/")) + "]";
                //朗读
                wordDetail.setRead("英: "+enphonetic+"   美: "+amphonetic);
                //词性
                String categoryText = getCategoryText(cursor.getInt(cursor.getColumnIndex("CategoryId")));
                wordDetail.setCategory(categoryText);
                //释义
                wordDetail.setMeaning(cursor.getString(cursor.getColumnIndex("Meaning")));

                // The helper returns "" or "English#!#Chinese", so "Hi#!#Hao" splits into "Hi" and
                // "Hao", and the +3 skips the separator. On "" both sample fields stay unset.
                String sentence = getSampleSentence(cursor.getString(cursor.getColumnIndex("WordId")));
                if(!"".equals(sentence)){
                    wordDetail.setSampleEn(sentence.substring(0,sentence.indexOf("#!#")));
                    wordDetail.setSampleCh(sentence.substring((sentence.indexOf("#!#")+3)));
                }
                wordDetail.setWordUrl(cursor.getString(cursor.getColumnIndex("VoicePath")));
                wordDetails.add(wordDetail);
            }
        }  catch (Exception e) {
            Log.e("info", "查询单词异常：" + e);
            return wordDetails;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return wordDetails;
    }

    /**
     * 根据词性Id查询词性文本
     * @param categoryId  词性Id
     * @return 词性文本，查询不到返回""
     */
    private String getCategoryText(int categoryId){
        database = application.getDatabase();
        String categoryText = "";
        // Only the first matching row is read, and if none matches the callers get "" as the
        // category text.
        String sql = "select CategoryText from ts_category where CategoryId = " + categoryId;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                categoryText = cursor.getString(cursor.getColumnIndex("CategoryText"));
            }
        } catch (Exception e) {
            Log.e("info", "查询单词属性异常:" + e);
            return categoryText;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return categoryText;
    }

    //返回 英文例句#!#中文例句，查询不到返回""
    private String getSampleSentence(String wordId){
        database = application.getDatabase();
        String sampleSentence = "";
        // Only the first matching row is used, and its two samples are joined with "#!#", the
        // separator findWordDetails splits on.
        String sql = "select SampleEn,SampleCh from ts_word_index where WordId = " + wordId;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                sampleSentence = cursor.getString(cursor.getColumnIndex("SampleEn"))+"#!#";
                sampleSentence = sampleSentence + cursor.getString(cursor.getColumnIndex("SampleCh"));
            }
        } catch (Exception e) {
            Log.e("info", "查询例句异常:" + e);
            return sampleSentence;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sampleSentence;
    }
}
