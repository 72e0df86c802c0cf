/*
 * Reads study data from two SQLite databases supplied by the application object and turns each
 * result row into a map or an entity object. Course, course-book and personal level queries use
 * the handle from getWritableDatabase(), while grammar, word and module content comes from
 * getDatabase(). Every method opens a cursor, copies the columns of each row, closes the cursor
 * and returns what it collected. getModuleList is the one method that uses both databases: each
 * module row from the content database triggers a second query on the user database for that
 * module's level.
 */
package com.brivetro.PupilClient.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.TsPersonalWordpartLevelClass;
import com.brivetro.PupilClient.entity.Ts_xxgramma_class;
import com.brivetro.PupilClient.entity.WordInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * function:本地查询数据库
 * */
public class LocalDbQuery {
	/**
	 * Content database handle, fetched again from the application at the start of each method that
	 * reads grammar, words or modules, so no call relies on a value left by an earlier one.
	 */
	private SQLiteDatabase wordDatabase;
	/**
	 * User database handle, fetched again at the start of each method that reads courses or
	 * personal levels, and also in getModuleList.
	 */
	private SQLiteDatabase userDatabase;
	private MyApplication app = MyApplication.getInstance();

	public LocalDbQuery() {
	}

	/**
	 * 获取课程
	 * 
	 * @param user_id
	 * @return
	 */
	public List<Map<String, String>> getCourseList(int user_id) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		userDatabase = app.getWritableDatabase();
		// Joins each of this user's ts_user_course rows to its ts_course row by course id; the
		// user id goes into the text as a quoted literal, not as a bound argument.
		String sql = "SELECT ts_user_course.course_id,ts_user_course.user_id,ts_user_course.course_type,ts_user_course.status,ts_course.name,ts_course.school_type,ts_course.version_id,ts_course.yingkao,ts_course.grade_type,ts_course.description FROM ts_course,ts_user_course WHERE ts_course.id = ts_user_course.course_id AND ts_user_course.user_id = '"
				+ user_id + "'";
		Cursor cursor = userDatabase.rawQuery(sql, null);
		// With no matching rows the loop is skipped and an empty list is returned, never null.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Map<String, String> map = new HashMap<String, String>();
				map.put("course_id",
						cursor.getString(cursor.getColumnIndex("course_id")));
				map.put("user_id",
						cursor.getString(cursor.getColumnIndex("user_id")));
				map.put("course_type",
						cursor.getString(cursor.getColumnIndex("course_type")));
				map.put("status",
						cursor.getString(cursor.getColumnIndex("status")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("school_type",
						cursor.getString(cursor.getColumnIndex("school_type")));
				map.put("version_id",
						cursor.getString(cursor.getColumnIndex("version_id")));
				map.put("yingkao",
						cursor.getString(cursor.getColumnIndex("yingkao")));
				map.put("grade_type",
						cursor.getString(cursor.getColumnIndex("grade_type")));
				map.put("description", cursor.getString(cursor
						.getColumnIndex("description")));
				// Every column, numeric ones included, is stored as a String, so callers must
				// parse ids and types themselves.
				result.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result;
	}

	/**
	 * 根据课程id获取对应書的版本和年级的对应关系
	 * 
	 * @param courseId
	 * @return
	 */
	public List<Map<String, String>> getCourseBooks(int courseId) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		userDatabase = app.getWritableDatabase();
		// Only rows whose school_type is '1' come back; the course id is bound as a parameter.
		Cursor cursor = userDatabase
				.rawQuery(
						"SELECT id,course_id,version_id,grade_id,real_grade_id,book_id,school_type FROM ts_course_book WHERE course_id = ? AND school_type = '1'",
						new String[] { String.valueOf(courseId) });
		// Unlike the other queries, any exception while reading rows makes this method return null
		// instead of a partial list, so callers must check for null; the finally block still
		// closes the cursor.
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id",
							cursor.getString(cursor.getColumnIndex("id")));
					map.put("course_id", cursor.getString(cursor
							.getColumnIndex("course_id")));
					map.put("version_id", cursor.getString(cursor
							.getColumnIndex("version_id")));
					map.put("grade_id", cursor.getString(cursor
							.getColumnIndex("grade_id")));
					map.put("real_grade_id", cursor.getString(cursor
							.getColumnIndex("real_grade_id")));
					map.put("book_id",
							cursor.getString(cursor.getColumnIndex("book_id")));
					map.put("school_type", cursor.getString(cursor
							.getColumnIndex("school_type")));
					result.add(map);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 获取每个知识点下的知识水平实体 Map集合
	 * 
	 * @param knowledge_id
	 * @param knowledge_type
	 * @return
	 */
	public Map<String, Object> getKnowledgeLevel(String knowledge_id,
			String knowledge_type) {
		// One map serves for every row, so with several matches each row overwrites the same keys
		// and the last row wins; with no match the map stays empty.
		Map<String, Object> map = new HashMap<String, Object>();
		userDatabase = app.getWritableDatabase();
		String sql = "SELECT * FROM ts_personal_knowledge_level WHERE knowledge_type = ? AND knowledge_id = ?";
		// Argument order matches the placeholders, type first and id second; String.valueOf turns
		// a null argument into the text "null" rather than an SQL NULL.
		String[] selectionArgs = { String.valueOf(knowledge_type),
				String.valueOf(knowledge_id) };
		Cursor cursor = userDatabase.rawQuery(sql, selectionArgs);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				map.put("localid",
						cursor.getString(cursor.getColumnIndex("localid")));
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("knowledge_type", cursor.getString(cursor
						.getColumnIndex("knowledge_type")));
				map.put("knowledge_id", cursor.getString(cursor
						.getColumnIndex("knowledge_id")));
				map.put("user_id",
						cursor.getString(cursor.getColumnIndex("user_id")));
				// practice_times, right_times and level are stored as Integer and the other
				// columns as String, so callers must cast each key to the matching type.
				map.put("practice_times", cursor.getInt(cursor
						.getColumnIndex("practice_times")));
				map.put("right_times", cursor.getInt(cursor
						.getColumnIndex("right_times")));
				map.put("level",
						cursor.getInt(cursor.getColumnIndex("level")));
				map.put("last_time", cursor.getString(cursor
						.getColumnIndex("last_time")));
				map.put("temp1",
						cursor.getString(cursor.getColumnIndex("temp1")));
				map.put("temp2",
						cursor.getString(cursor.getColumnIndex("temp2")));
				map.put("temp3",
						cursor.getString(cursor.getColumnIndex("temp3")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return map;
	}

	/**
	 * 获取单词的练习次数和正确次数
	 */
	public List<TsPersonalWordpartLevelClass> getWordpartLevels(String word_id,
			int user_id) {
		List<TsPersonalWordpartLevelClass> list = new ArrayList<TsPersonalWordpartLevelClass>();
		userDatabase = app.getWritableDatabase();
		String sql = "SELECT localid,id,type,word_id,item_order,user_id,practice_times,right_times,level,last_time,temp1,temp2,temp3 FROM ts_personal_wordpart_level WHERE word_id = ? AND type = ?";
		// Rows are limited to the given word and to type "0".
		String[] selectionArgs = { word_id, "0" };
		Cursor cursor = userDatabase.rawQuery(sql, selectionArgs);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Each matching row becomes its own entity, so a word with several part rows
				// yields several entries.
				TsPersonalWordpartLevelClass tpwlc = new TsPersonalWordpartLevelClass();
				tpwlc.setLocalid(cursor.getInt(cursor.getColumnIndex("localid")));
				tpwlc.setId(cursor.getInt(cursor.getColumnIndex("id")));
				tpwlc.setType(cursor.getInt(cursor.getColumnIndex("type")));
				tpwlc.setWordId(cursor.getString(cursor
						.getColumnIndex("word_id")));
				tpwlc.setItem_order(cursor.getInt(cursor
						.getColumnIndex("item_order")));
				tpwlc.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				tpwlc.setPractice_times(cursor.getInt(cursor
						.getColumnIndex("practice_times")));
				tpwlc.setRight_times(cursor.getInt(cursor
						.getColumnIndex("right_times")));
				tpwlc.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
				tpwlc.setLast_time(cursor.getString(cursor
						.getColumnIndex("last_time")));
				tpwlc.setTemp1(cursor.getString(cursor.getColumnIndex("temp1")));
				tpwlc.setTemp2(cursor.getString(cursor.getColumnIndex("temp2")));
				tpwlc.setTemp3(cursor.getString(cursor.getColumnIndex("temp3")));
				list.add(tpwlc);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	
	
	/**
	 * 获取语法内容
	 * @param grammaId
	 * @return
	 */
	public Ts_xxgramma_class getGrammar(String grammaId) {
		// The returned object is never null; with no match its fields keep their defaults, and
		// with several matches the last row's values remain.
		Ts_xxgramma_class tsXxgrammaClass = new Ts_xxgramma_class();
		wordDatabase = app.getDatabase();
		String sql = "SELECT Id,GrammaId,Gramma,Meaning,GrammaText,VersionId,GradeId,Unit FROM ts_xxgramma WHERE GrammaId = ?";
		String[] selectionArgs = { grammaId };
		Cursor cursor = wordDatabase.rawQuery(sql, selectionArgs);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// The setters return the object, which lets every column be copied in one chained
				// statement.
				tsXxgrammaClass
						.setId(cursor.getInt(cursor.getColumnIndex("Id")))
						.setGrammaId(
								cursor.getString(cursor
										.getColumnIndex("GrammaId")))
						.setGramma(
								cursor.getString(cursor.getColumnIndex("Gramma")))
						.setMeaning(
								cursor.getString(cursor
										.getColumnIndex("Meaning")))
						.setGrammaText(
								cursor.getString(cursor
										.getColumnIndex("GrammaText")))
						.setVersionId(
								cursor.getInt(cursor.getColumnIndex("VersionId")))
						.setGradeId(
								cursor.getInt(cursor.getColumnIndex("GradeId")))
						.setUnit(cursor.getString(cursor.getColumnIndex("Unit")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tsXxgrammaClass;
	}
	
	/**
	 * 查询单词相关详细信息
	 */
	public List<WordInfoBean> getWordInfos(String versionId,String gradeId,String unitId){
		List<WordInfoBean> list = new ArrayList<WordInfoBean>();
		wordDatabase = app.getDatabase();
		// DISTINCT removes duplicate rows produced by the joins; because the WHERE clause tests
		// ts_word_index columns, a word with no matching index row is excluded despite the LEFT
		// JOIN.
		String sql = "SELECT DISTINCT " +
				"ts_word_basic.WordId," +
				"ts_word_basic.WordText," +
				"ts_word_basic.Level," +
				"ts_word_basic.Meaning," +
				"ts_word_basic.PhoneticAm," +
				"ts_word_basic.PhoneticEn," +
				"ts_word_basic.PicturePath," +
				"ts_word_basic.VoicePath," +
				"ts_word_index.SampleCh," +
				"ts_word_index.SampleEn," +
				"ts_word_index.VoicePath AS SampleVoicePath," +
				"ts_category.CategoryText " +
				"FROM ts_word_basic " +
				"LEFT JOIN ts_word_index ON ts_word_basic.WordId = ts_word_index.WordId " +
				"LEFT JOIN ts_category ON ts_word_basic.CategoryId = ts_category.CategoryId " +
				"WHERE ts_word_index.VersionId = ? AND ts_word_index.GradeId = ? AND ts_word_index.Unit = ?";
		String[] selectionArgs = {versionId,gradeId,unitId};
		Cursor cursor = wordDatabase.rawQuery(sql, selectionArgs);
		if (cursor != null && cursor.moveToFirst()) {
			do{
				WordInfoBean wordInfo = new WordInfoBean();
				// Every bean built here gets type 0.
				wordInfo.setType(0);
				wordInfo.setId(cursor.getString(cursor.getColumnIndex("WordId")));
				wordInfo.setText(cursor.getString(cursor.getColumnIndex("WordText")));
				// Level is read as a float, so a stored value such as 2.5 keeps its fraction.
				wordInfo.setLevel(cursor.getFloat(cursor.getColumnIndex("Level")));
				wordInfo.setMeaning(cursor.getString(cursor.getColumnIndex("Meaning")));
				wordInfo.setPhoneticAm(cursor.getString(cursor.getColumnIndex("PhoneticAm")));
				wordInfo.setPhoneticEn(cursor.getString(cursor.getColumnIndex("PhoneticEn")));
				wordInfo.setPicture(cursor.getString(cursor.getColumnIndex("PicturePath")));
				wordInfo.setVoicePath(cursor.getString(cursor.getColumnIndex("VoicePath")));
				wordInfo.setSampleCh(cursor.getString(cursor.getColumnIndex("SampleCh")));
				wordInfo.setSampleEn(cursor.getString(cursor.getColumnIndex("SampleEn")));
				// Both ts_word_basic and ts_word_index have a VoicePath column; the alias keeps
				// the sample sentence audio separate from the word's own audio.
				wordInfo.setSampleVoicePath(cursor.getString(cursor.getColumnIndex("SampleVoicePath")));
				wordInfo.setCategoryText(cursor.getString(cursor.getColumnIndex("CategoryText")));
				list.add(wordInfo);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取模块列表
	 * @param versionId
	 * @param gradeId
	 * @param unitId
	 * @return
	 */
	public List<Map<String, Object>> getModuleList(String versionId,
			String gradeId, String unitId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		wordDatabase = app.getDatabase();
		// The user database is needed for the per-module level lookup inside the loop.
		userDatabase = app.getWritableDatabase();


		// Modules come back in Module_Order; the LEFT JOIN keeps a module even when no article row
		// matches, and its QsContent is then null.
		String sql = "SELECT ts_module_index.Id,ts_module_index.ModuleId,ts_module_index.Module_Order,ts_module_index.ArticleId,ts_xxkw_article.QsContent " +
				"FROM ts_module_index  " +
				"LEFT JOIN ts_xxkw_article " +
				"ON ts_module_index.ArticleId = ts_xxkw_article.Id " +
				"WHERE ts_module_index.VersionId = ? " +
				"AND ts_module_index.GradeId = ? " +
				"AND ts_module_index.UnitId = ? " +
				"ORDER BY ts_module_index.Module_Order";
		String[] selectionArgs = { versionId, gradeId, unitId };
		Cursor cursor = wordDatabase.rawQuery(sql, selectionArgs);
		Cursor levelCursor = null;

		// Declared outside the loop, so its value carries over from one module to the next until
		// it is reset at the end of each pass.
		String level = null;
		try {
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Id", cursor.getInt(cursor.getColumnIndex("Id")));
				map.put("ModuleId",cursor.getInt(cursor.getColumnIndex("ModuleId")));
				map.put("Module_Order",cursor.getInt(cursor.getColumnIndex("Module_Order")));
				map.put("ArticleId",cursor.getString(cursor.getColumnIndex("ArticleId")));
				String articleId = cursor.getString(cursor.getColumnIndex("ArticleId"));

				//查询模块的级别
				String levelSql = "SELECT level from ts_personal_test_level where item_order = 0 AND test_id= ?";
				String[] levelArgs = { articleId };
				// A new level cursor is opened for each module row and closed in the inner finally
				// before the next row is read.
				levelCursor = userDatabase.rawQuery(levelSql,levelArgs);
				try {
				// Each level row overwrites the "level" entry, so the last row decides; a
				// non-numeric, non-empty value makes Integer.parseInt throw, and both finally
				// blocks still close their cursors.
				if (levelCursor!=null && levelCursor.moveToFirst()){
					do {
						level = levelCursor.getString(levelCursor.getColumnIndex("level"));
						if (level != null && level.length() > 0 && !"0".equals(level)) {
							map.put("level", Integer.parseInt(level));
						} else {
							map.put("level", 0);
						}
					} while (levelCursor.moveToNext());
				}
				} finally {
					if (levelCursor != null) {
						levelCursor.close();
					}
				}
				// Handles a module with no level row: level is still null for the first module or
				// "0" from the previous reset, so the entry is set to 0 instead of being left out.
				if (level == null || level.length() <= 0 || "0".equals(level)) {
					map.put("level", 0);
				}
				// QsContent is null when the module's ArticleId matched no article.
				map.put("QsContent",cursor.getString(cursor.getColumnIndex("QsContent")));
				list.add(map);
				// 下一个模块的级别从 "0" 开始
				level = "0";
			} while (cursor.moveToNext());
		}
		} finally {
			// The outer cursor is closed even when reading a level throws.
			cursor.close();
		}
		return list;
	}
}
