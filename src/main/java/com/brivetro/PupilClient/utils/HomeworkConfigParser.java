/*
 * Reads single flags from a homework's JSON config string. Each isX method parses the string,
 * reads one key with optString and maps it to a boolean, falling back to a fixed default when the
 * input is empty, the key is missing or the JSON does not parse. The ById methods first load the
 * config column from the ts_homework table for an id, using the database handle taken from the
 * application when the parser is created, and then pass it to the matching parser.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.PracticeRecordDao;

import org.json.JSONObject;

/**
 * 解析作业配置信息（JSON）的工具类
 */
public class HomeworkConfigParser {

    /**
     * Taken from the application when the instance is created and shared by the three ById
     * lookups.
     */
    private SQLiteDatabase database = MyApplication.getInstance().getWritableDatabase();

    public HomeworkConfigParser(Context context) {
        new PracticeRecordDao(context);
    }

    public boolean isWritten(String paramStr) {
        boolean isWritten = false;
        // Empty or null input skips parsing and returns false; malformed JSON is swallowed and
        // also gives false.
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                // optString returns an empty string for a missing key and converts numbers to
                // text, so both {"isWritten":1} and {"isWritten":"1"} give true.
                String isWrittenStr = jsonObject.optString("isWritten");
                if(!TextUtils.isEmpty(isWrittenStr)) {
                    if (isWrittenStr.equals("1"))
                        isWritten = true;
                }

            } catch (Exception ignored) {
            }
        }
        return isWritten;
    }

    /**
     * Same pattern as isWritten for the endTimeSubmit key: only the value "1" (string or number)
     * gives true.
     */
    public boolean isEndTimeSubmit(String paramStr) {
        boolean isEndTimeSubmit = false;
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                String endTimeSubmit = jsonObject.optString("endTimeSubmit");
                if(!TextUtils.isEmpty(endTimeSubmit)) {
                    if (endTimeSubmit.equals("1"))
                        isEndTimeSubmit = true;
                }
            } catch (Exception ignored) {
            }
        }
        return isEndTimeSubmit;
    }

    /**
     * Same pattern for the no_img key: only "1" gives true; anything else, including parse
     * failure, gives false.
     */
    public boolean isNoImg(String paramStr) {
        boolean no_img = false;
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                String noImgStr = jsonObject.optString("no_img");
                if(!TextUtils.isEmpty(noImgStr)) {
                    if (noImgStr.equals("1"))
                        no_img = true;
                }
            } catch (Exception ignored) {
            }
        }
        return no_img;
    }

    /**
     * Same pattern for the selfCorrect key: only "1" gives true.
     */
    public boolean isSelfCorrect(String paramStr) {
        boolean selfCorrect = false;
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                String selfCorrectStr = jsonObject.optString("selfCorrect");
                if(!TextUtils.isEmpty(selfCorrectStr)) {
                    if (selfCorrectStr.equals("1"))
                        selfCorrect = true;
                }
            } catch (Exception ignored) {
            }
        }
        return selfCorrect;
    }

    public boolean isScoreDisplayed(String paramStr) {
        // Defaults to true, the opposite of the other flags, so a missing key or a bad config
        // still shows the score.
        boolean scoreDisplay = true;
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                String scoreDisplayStr = jsonObject.optString("scoreDisplay");
                if(!TextUtils.isEmpty(scoreDisplayStr)) {
                    // Only "0" hides the score: {"scoreDisplay":0} gives false, while
                    // {"scoreDisplay":false} gives true because optString yields "false".
                    if (scoreDisplayStr.equals("0"))
                        scoreDisplay = false;
                }
            } catch (Exception ignored) {
            }
        }
        return scoreDisplay;
    }

    /**
     * Reads the same scoreDisplay key as isScoreDisplayed but in boolean form:
     * {"scoreDisplay":false} gives false, while {"scoreDisplay":0} gives true.
     */
    public boolean isScoreDisplayedFlag(String paramStr) {
        boolean flag = true;
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                String scoreDisplayStr = jsonObject.optString("scoreDisplay");
                if(!TextUtils.isEmpty(scoreDisplayStr)) {
                    if (scoreDisplayStr.equals("false"))
                        flag = false;
                }
            } catch (Exception ignored) {
            }
        }
        return flag;
    }

    /**
     * Same pattern for the is_advance key: only "1" gives true.
     */
    public boolean isAdvance(String paramStr) {
        boolean isAdvance = false;
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                String isAdvanceStr = jsonObject.optString("is_advance");
                if(!TextUtils.isEmpty(isAdvanceStr)) {
                    if (isAdvanceStr.equals("1"))
                        isAdvance = true;
                }
            } catch (Exception ignored) {
            }
        }
        return isAdvance;
    }

    /**
     * Same pattern for the yancheng key: only "1" gives true.
     */
    public boolean isYancheng(String paramStr) {
        boolean isyancheng = false;
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                String yancheng = jsonObject.optString("yancheng");
                if(!TextUtils.isEmpty(yancheng)) {
                    if (yancheng.equals("1"))
                        isyancheng = true;
                }
            } catch (Exception ignored) {
            }
        }
        return isyancheng;
    }

    public boolean isScoreDisplayedById(String id)
    {
        String sql = "select distinct config from ts_homework where id =? ";
        // The id is bound as a query argument rather than joined into the SQL text.
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        String config = "";
        // If several distinct configs match, the last row read wins. If none match, or the column
        // is NULL, config stays empty or becomes null, and isScoreDisplayed returns its default of
        // true.
        while (cursor.moveToNext()) {
            config = cursor.getString(0);
        }
        cursor.close();
        return isScoreDisplayed(config);
    }
    /**
     * Same lookup as isScoreDisplayedById; an unknown id gives false through isSelfCorrect's
     * default.
     */
    public boolean isSelfCorrectById(String id)
    {
        String sql = "select distinct config from ts_homework where id =? ";
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        String config = "";
        while (cursor.moveToNext()) {
            config = cursor.getString(0);
        }
        cursor.close();
        return isSelfCorrect(config);
    }
    /**
     * Same lookup; an unknown id gives false through isWritten's default.
     */
    public boolean isWrittenById(String id)
    {
        String sql = "select distinct config from ts_homework where id =? ";
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        String config = "";
        while (cursor.moveToNext()) {
            config = cursor.getString(0);
        }
        cursor.close();
        return isWritten(config);
    }
}
