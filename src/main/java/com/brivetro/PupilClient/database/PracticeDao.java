/*
 * Looks up a learner's practice level, attempt count and right-answer count for a sentence or a
 * word or phrase in per-user level tables, and orders item lists by level. Each lookup returns a
 * new PracticeRecord whose three values are set to zero when no matching row exists.
 */
package com.brivetro.PupilClient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.Kwtx;
import com.brivetro.PupilClient.entity.PracticeRecord;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//练习
public class PracticeDao {
	private MyApplication app;
	private SQLiteDatabase database = null;
	public PracticeDao(Context context) {
		app = MyApplication.getInstance();
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 查询句子的熟练度
	 */
	public PracticeRecord getSentenceRecord(String txId){
		Log.d("info","get_txId:"+txId);
		PracticeRecord practiceRecord = new PracticeRecord();
		// Fetched on every call into the shared field.
		database = app.getWritableDatabase();
		//获得句子类型熟练度数据
		Cursor cursor = null;
		try {
			// Only rows with knowledge_type 7 are considered, and txId is bound as a parameter;
			// only the first matching row is read.
			cursor = database.rawQuery("select * from ts_personal_knowledge_level where knowledge_id = ? and knowledge_type = 7", new String[]{String.valueOf(txId)});
			if (cursor.moveToNext()) {
				practiceRecord.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
				practiceRecord.setPracticeTimes(cursor.getInt(cursor.getColumnIndex("practice_times")));
				practiceRecord.setRightTimes(cursor.getInt(cursor.getColumnIndex("right_times")));
			}else{
				practiceRecord.setLevel(0);
				practiceRecord.setPracticeTimes(0);
				practiceRecord.setRightTimes(0);
			}
		} catch (Exception e) {
			// If the query throws, the record is returned with whatever values had been set by
			// then, possibly none.
			Log.e("info", "查句子熟练度异常："+ e);
		}finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return practiceRecord;
	}

	/**
	 * 查询单词短语的熟练度
	 */
	public PracticeRecord getWordPhraseRecord(String wordId){
		Log.d("info","get_txId:"+wordId);
		PracticeRecord practiceRecord = new PracticeRecord();
		database = app.getWritableDatabase();
		Cursor cursor = null;
		try {
			// Reads the word-part table, restricted to item_order 11; wordId is concatenated into
			// the SQL text rather than bound.
			cursor = database.rawQuery("select * from ts_personal_wordpart_level where word_id = "+wordId+" and item_order = 11", null);
			if (cursor.moveToNext()) {
				practiceRecord.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
				practiceRecord.setPracticeTimes(cursor.getInt(cursor.getColumnIndex("practice_times")));
				practiceRecord.setRightTimes(cursor.getInt(cursor.getColumnIndex("right_times")));
			}else{
				practiceRecord.setLevel(0);
				practiceRecord.setPracticeTimes(0);
				practiceRecord.setRightTimes(0);
			}
		} catch (Exception e) {
			Log.e("info", "查单词短语熟练度异常："+ e);
		}finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return practiceRecord;
	}

	/*
	 *  按照熟练度排序，小的在前（sortStyle 不影响排序）
	 */
	public List<Kwtx> sortByLevel(List<Kwtx> kwtxList, final int sortStyle){
		// Collections.sort is stable and sorts in place, so the caller's own list is reordered and
		// returned, and items with equal levels keep their relative order: levels [40, 10, 40]
		// become [10, 40, 40].
		Collections.sort(kwtxList, new Comparator<Kwtx>() {
			@Override
			public int compare(Kwtx lhs, Kwtx rhs) {
				// 按照熟练度
				if(lhs.getLevel()<rhs.getLevel()){
					return -1;
				}else if(lhs.getLevel()>rhs.getLevel()){
					return 1;
				}else{
					return 0;
				}

			}
		});
		return kwtxList;
	}
	

}
