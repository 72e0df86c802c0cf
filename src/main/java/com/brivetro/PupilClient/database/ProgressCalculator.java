/*
 * Computes what percentage of the current unit's grammar and word items the learner has mastered,
 * and reports it through a callback. startCalculate stores the listener and starts an AsyncTask.
 * The task reads version, grade and unit from MyApplication and gathers grammar ids and word ids.
 * It then fetches personal levels for those ids and counts the ones above 69. The percentage and
 * the item count go back to the listener on the main thread.
 */
package com.brivetro.PupilClient.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ProgressCalculator {
    private final static String TAG = "e";
    /**
     * Set by calculateMasteryPercent on the worker thread and returned in the same result array,
     * so onProgress gets the count that belongs to its score.
     */
    private int totalCount = 0;
    /**
     * Replaced on every startCalculate call, so a task still running from an earlier call reports
     * to the newest listener.
     */
    private ProgressListener listener;

    public interface ProgressListener {
        void onProgress(int score, int totalCount);
    }

    private class ScoreTask extends AsyncTask<Void, Void, int[]> {

        @Override
        protected int[] doInBackground(Void... params) {
            // Array elements are evaluated left to right, so totalCount is read only after
            // calculateMasteryPercent has set it. Version, grade and unit are read from
            // MyApplication when the task runs, not when it is started.
            return new int[]{calculateMasteryPercent(MyApplication.getVersionId(), MyApplication.getGradeId(), MyApplication.getUnitId()), totalCount};
        }

        @Override
        protected void onPostExecute(int[] integers) {
            super.onPostExecute(integers);
            // onPostExecute runs on the main thread; with no listener set, the result is dropped.
            if (listener != null) {
                listener.onProgress(integers[0], integers[1]);
            }
        }
    }
    /**
     * unitID is matched against GradeId and courseID against Unit. Only courseID is a bound
     * argument; the other two are concatenated into the SQL.
     */
    public List<Integer> queryGrammaIds(String versionID, String unitID, String courseID) {
        SQLiteDatabase db = MyApplication.getInstance().getDatabase();
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT GrammaId FROM ts_xxgramma where VersionId=" + versionID + " AND GradeId=" + unitID + " AND Unit=?", new String[]{String.valueOf(courseID)});
        try {
            // Yields an empty list when nothing matches or the read throws.
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndex("GrammaId")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
    /**
     * The listener is stored before the task starts, so the task can find it when it finishes.
     */
    public void startCalculate(ProgressListener listener) {
        this.listener = listener;
        new ScoreTask().execute();
    }


    /**
     * For [5, 9, 12] this yields "5,9,12"; null or empty input yields the empty string.
     */
    private String joinIds(List<Integer> ids) {
        if (ids != null && ids.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                builder.append(String.valueOf(ids.get(i)) + ",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            Log.i(TAG, "getIds: " + builder.toString());
            return builder.toString();
        }
        return "";
    }
    public int calculateMasteryPercent(String versionID, String unitID, String courseID) {
        List<Integer> grammaIds = queryGrammaIds(versionID, unitID, courseID);
        List<Integer> wordIds = queryWordIds(versionID, unitID, courseID);
        int masterCount = 0;
        if (grammaIds != null && wordIds != null) {
            grammaIds.addAll(wordIds);
            // Grammar and word ids share one list, so a unit with 8 grammar ids and 12 word ids
            // has totalCount 20.
            totalCount = grammaIds.size();
            String ids = joinIds(grammaIds);
            // Levels come back one per matching row, so an id with no row in
            // ts_personal_knowledge_level adds nothing and counts as not mastered.
            List<Integer> levels = queryKnowledgeLevels(ids);
            for (int i = 0; i < levels.size(); i++) {
                // A level of 70 or more counts as mastered.
                if (levels.get(i) > 69) {
                    masterCount++;
                }
            }
        }
        // masterCount can only be above zero when ids were found, so this early return also keeps
        // the division below from running with totalCount 0.
        if (masterCount == 0) {
            return 0;
        }
        // Integer division truncates: 7 mastered of 20 gives 35, and 2 of 3 gives 66.
        return (masterCount * 100 / totalCount);
    }

    public List<Integer> queryKnowledgeLevels(String ids) {
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        List<Integer> levels = new ArrayList<>();
        // ids goes straight into the IN list, so it must be in the comma-separated form that
        // joinIds produces.
        Cursor cursor = db.rawQuery("SELECT level FROM ts_personal_knowledge_level WHERE knowledge_id in(" + ids + ")", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    levels.add(cursor.getInt(cursor.getColumnIndex("level")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return levels;
    }

    /**
     * Follows the same pattern as queryGrammaIds, against ts_word_index, with gradeId matched to
     * GradeId and only unitID bound, to Unit.
     */
    public List<Integer> queryWordIds(String versionID, String gradeId, String unitID) {
        SQLiteDatabase db = MyApplication.getInstance().getDatabase();
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT WordId FROM ts_word_index where VersionId=" + versionID + " AND GradeId=" + gradeId + " AND Unit=?", new String[]{String.valueOf(unitID)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndex("WordId")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
}
