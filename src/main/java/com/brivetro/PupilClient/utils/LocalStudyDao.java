/*
 * Reads and writes the app's local SQLite study data, and turns downloaded practice beans into
 * local word objects. Database methods get a handle from the MyApplication singleton when called
 * and store it in readDb or writeDb. Each runs one statement, copies the first row or every row of
 * the cursor into an entity, a string or a map keyed by column name, then closes the cursor; the
 * database itself stays open. Insert and update methods bind values by position, so each argument
 * array must follow its statement's placeholder order. A few methods work only on in-memory beans:
 * summarizePracticeResults joins downloaded words with answer records into marker-separated
 * strings and counts, and findWordBasicInList copies one downloaded word through copyWordData.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.Personal_Wordpart_Level;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.Recite_WordsBasic;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.TestsRecordByPracticeidsBean;
import com.brivetro.PupilClient.entity.TsCourseAuthClass;
import com.brivetro.PupilClient.entity.Ts_practice_record;
import com.brivetro.PupilClient.entity.Ts_test_record;
import com.brivetro.PupilClient.entity.XmlParseText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地学习数据的数据库操作
 */
public class LocalStudyDao {

	/**
	 * Handle from app.getDatabase(), reassigned at the start of each method that reads through it;
	 * nothing a later call depends on is kept here.
	 */
	private SQLiteDatabase readDb;
	/**
	 * Handle from app.getWritableDatabase(), reassigned before every insert and update and also
	 * used by most queries.
	 */
	private SQLiteDatabase writeDb;

	/**
	 * Application singleton that supplies both database handles; both constructors set it, so
	 * every database method depends on one of them having run.
	 */
	private MyApplication app = null;
	
	/**
	 * Only picks up the singleton; no database is fetched until a method asks for one.
	 */
	public LocalStudyDao() {
		app = MyApplication.getInstance();
	}

	/**
	 * Copies entry i of wordData onto wordsbasic field by field, so i must be a valid index;
	 * fields this method does not set keep whatever wordsbasic already holds.
	 */
	private void copyWordData(
			ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordData,
			int i, Recite_WordsBasic wordsbasic) {
		// 所有主键单词id为wordid,类型为String
		wordsbasic.setMeaning(wordData.get(i).getMeaning());
		wordsbasic.setVoicePath(wordData.get(i).getVoicePath());
		PracticeTestsBean.InfoBean.TestsBean.WordDataBean wordDataBean = wordData.get(i);
		wordsbasic.setWordId(wordDataBean.getId());
		wordsbasic.setWordText(wordDataBean.getText());
		wordsbasic.setCateGoryId(wordDataBean.getCategoryId());
		// If getPhoneticEn yields null, String.valueOf stores the text "null" instead of null.
		wordsbasic.setPhoneticEn(String.valueOf(wordDataBean.getPhoneticEn()));
		wordsbasic.setCompareContent(wordDataBean.getCompareContent());
		// The practice type is stored as the word order, turned into text by concatenating an
		// empty string.
		wordsbasic.setWordOrder(wordDataBean.getPracticeType()+"");
		wordsbasic.setAnswer(wordDataBean.getAnswer());
		if(!TextUtils.isEmpty(String.valueOf(wordDataBean.getLevel()))){
            wordsbasic.setLevel(wordDataBean.getLevel());

		}
		// Last time and American phonetic are copied only when non-empty, so an empty source value
		// leaves the target's existing value in place.
		if(!TextUtils.isEmpty(wordDataBean.getLastTime())){
            wordsbasic.setLastTime(wordDataBean.getLastTime());
		}
		if(!TextUtils.isEmpty(wordDataBean.getPhoneticAm())){
            wordsbasic.setPhoneticAm(wordDataBean.getPhoneticAm());
		}
		
		
		// copy选择题的数据

		List<Recite_WordsBasic.ChoiceListBean> choiceList = new ArrayList<>();
		// Every source choice becomes a fresh ChoiceListBean carrying id, category, English
		// phonetic, text and compare content, so the target never shares the source list.
		List<PracticeTestsBean.InfoBean.TestsBean.WordDataBean.ChoiceListBean> sourceChoices = wordDataBean.getChoiceList();
		if (sourceChoices != null && !sourceChoices.isEmpty()) {
			if (sourceChoices.size() > 0) {
				for (PracticeTestsBean.InfoBean.TestsBean.WordDataBean.ChoiceListBean choiceListBean : sourceChoices) {
					Recite_WordsBasic.ChoiceListBean choiceCopy = new Recite_WordsBasic.ChoiceListBean();
					choiceCopy.setId(choiceListBean.getId());
					choiceCopy.setCategoryId(choiceListBean.getCategoryId());
					choiceCopy.setPhoneticEn(choiceListBean.getPhoneticEn());
					choiceCopy.setText(choiceListBean.getText());
					choiceCopy.setCompareContent(choiceListBean.getCompareContent());
					choiceList.add(choiceCopy);
				}
			}
		}
		// Set even when there were no choices, so the word then has an empty list rather than
		// null.
		wordsbasic.setChoiceList(choiceList);
	}

	/**
	 * Returns a map with three keys: "info", a String array with one entry per word id; "score",
	 * the number of matched answer records with full marks; and "ascore", the number of answer
	 * records matched to any word. Example: word id 7 with text apple and two records for test_id
	 * 7, item_order 1 with score 2 and ascore 2, then item_order 2 with score 0 and ascore 2,
	 * gives "appleC123SFFS321C1C1SFFS1CtC123SFFS321C2C1SFFS1CfC123SFFS321C", score 1 and ascore 2.
	 */
	public  Map<String, Object> summarizePracticeResults(PracticeTestsBean practiceTestsBean, TestsRecordByPracticeidsBean testsRecordByPracticeidsBean) {
		/*
		 * 先拿到本次练习的所有单词Id,再在所有答题记录中找出test_id相同的记录拼接,得到该单词的所有记录,
		 * 格式为 "单词C123SFFS321C题号C1SFFS1C结果C123SFFS321C题号C1SFFS1C结果C123SFFS321C...",
		 * 结果为t(答对)、f(答错)或空
		 */

		// 先拿到所有单词ID
		List<String> ids = new ArrayList<>();
		List<String> wordNumbers = new ArrayList<>();
		Map<String, PracticeTestsBean.InfoBean.TestsBean.WordsBean> words = new HashMap<>();
		// If any getter in the chain throws, words keeps the empty map assigned above, so the
		// result holds an empty info array and both counts at zero.
		try {
			words = practiceTestsBean.getInfo().getTests().getWords();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getWords may also return null without throwing; that case likewise yields no ids.
		if (words != null) {
			// Info entries follow this key set's iteration order, not the order of wordData.
			for (String wordId : words.keySet()) {
				ids.add(wordId);
			}
		}

		//单词内容
		String wordText ="";
		// 答对的次数
		int score = 0;
        // Counts every matched record whatever its result, so ascore minus score is the number of
        // records without full marks.
        int ascore = 0;
		for (int i = 0; i < ids.size(); i++) {
			//获取单词内容
			if (practiceTestsBean != null && practiceTestsBean.getInfo() != null && practiceTestsBean.getInfo().getTests() != null && practiceTestsBean.getInfo().getTests().getWordData() != null && practiceTestsBean.getInfo().getTests().getWordData().size() > 0){
				List<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordData = practiceTestsBean.getInfo().getTests().getWordData();

				// Scans all of wordData without stopping, so when several entries share an id the
				// last one's text is used.
				for (int j = 0; j < wordData.size(); j++ ){
					if (wordData.get(j).getId().equals(ids.get(i))){
						wordText = wordData.get(j).getText();
					}
				}
			}
			// A new buffer per word; the text and its marker are always written, even if no record
			// matches.
			StringBuffer sb = new StringBuffer();
			sb.append(wordText + "C123SFFS321C");//添加单词内容当前标志位

			// 取到所有的答题记录
			List<Map<String, Object>> tests_record = testsRecordByPracticeidsBean.getTs_test_record();
			// 遍历所有的记录所有的id,拼接该id的所有记录
			for (int j = 0; j < tests_record.size(); j++) {
				// The record list is scanned once per word, so the work grows as words times
				// records; testsRecordByPracticeidsBean and its record list must be non-null.
				String wordID = ids.get(i);
				// test_id must be stored as a String, since any other type throws
				// ClassCastException here; a missing key gives null, which never equals a word id.
				String itemID = (String) tests_record.get(j).get("test_id");
				// 如果单词id和所有记录中的id相同,就遍历拼接
				if (wordID.equals(itemID)) {
                    ascore++;
					// Values are turned into text and parsed, so they may be stored as numbers or
					// numeric strings; a missing key becomes "null" and parseInt throws
					// NumberFormatException.
					int itemOrder = Integer.parseInt(tests_record.get(j).get("item_order") + "");
					int scoreValue = Integer.parseInt(tests_record.get(j).get("score") + "");
					int ascoreValue = Integer.parseInt(tests_record.get(j).get("ascore") + "");
					sb.append(itemOrder + "C1SFFS1C");
					// t needs score equal to ascore with ascore above zero, e.g. 2 of 2; f needs
					// score 0 with ascore above zero; a partial score such as 1 of 2, or an ascore
					// of 0, leaves the result empty between the markers.
					if (scoreValue == ascoreValue && ascoreValue > 0) {
						score++;
						sb.append("t");
					} else if (scoreValue == 0 && ascoreValue > 0) {
						sb.append("f");
					}
					sb.append("C123SFFS321C");
				}
			}
			// Added once per word id, so info has the same length as ids and the same order.
			wordNumbers.add(sb.toString());
		}
		// The list is copied into an array, so the "info" value is a String[] that callers must
		// cast back.
		String[] infos = wordNumbers.toArray(new String[wordNumbers.size()]);
		Map<String, Object> map = new HashMap<>();
		map.put("info", infos);
		map.put("score", score);
        map.put("ascore",ascore);
		return map;
	}

    /**
     * Copies the four question fields of a TestInfo into a new XmlParseText; any other
     * XmlParseText fields stay unset.
     */
    public XmlParseText toXmlParseText(TestInfo info) {
        XmlParseText xmlParseText = new XmlParseText();
        xmlParseText.setQsContent(info.getQsContent());
        xmlParseText.setHintText(info.getHintText());
        xmlParseText.setMainIdea(info.getMainIdea());
        xmlParseText.setSubType(info.getSubType()+""); // int转String
        return xmlParseText;
    }

    /**
     * 从表中查询三条随机单词意思(除去正确答案)
     */
    public List<String > queryRandomMeanings(String wordText) {
        readDb = app.getDatabase();
        List<String > ChoiceList = new ArrayList<>();
        // Skips rows whose WordText equals the given word, keeps meanings of at most 10
        // characters, shuffles with random() and returns at most three, so a small table can give
        // fewer and the list is empty when nothing qualifies.
        Cursor cursor = readDb.rawQuery("select Meaning from ts_word_basic where WordText != ? and length(Meaning) <= 10 order by random() limit 3",
                new String[]{wordText});
        if(cursor != null){
            if (cursor.moveToFirst()) {
                do {
                    String meaning = cursor.getString(cursor.getColumnIndex("Meaning"));
                    ChoiceList.add(meaning);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return ChoiceList;
    }

	/**
	 * 根据单词ID获取本地单词基础信息对象并放回
	 */
	public Recite_WordsBasic findWordBasic(String WordId) {
		// Returns a new object in every case: with no matching row all fields stay unset, and with
		// several rows only the first is read.
		readDb = app.getDatabase();
		Recite_WordsBasic wordsbasic = new Recite_WordsBasic();
		Cursor cursor = readDb.rawQuery("select * from ts_word_basic where WordId = ?",
				new String[] { String.valueOf(WordId) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				wordsbasic.setWordId(cursor.getString(cursor
						.getColumnIndex("WordId")));
				wordsbasic.setWordText(cursor.getString(cursor
						.getColumnIndex("WordText")));
				wordsbasic.setCateGoryId(cursor.getString(cursor
						.getColumnIndex("CategoryId")));
				wordsbasic.setPhoneticEn(cursor.getString(cursor
						.getColumnIndex("PhoneticEn")));
				wordsbasic.setPhoneticAm(cursor.getString(cursor
						.getColumnIndex("PhoneticAm")));
				wordsbasic.setMeaning(cursor.getString(cursor
						.getColumnIndex("Meaning")));
				wordsbasic.setMnemonic(cursor.getString(cursor
						.getColumnIndex("Mnemonic")));
				wordsbasic.setPlural(cursor.getString(cursor
						.getColumnIndex("Plural")));
				wordsbasic.setRoot(cursor.getString(cursor
						.getColumnIndex("Root")));
				wordsbasic.setPrefix(cursor.getString(cursor
						.getColumnIndex("Prefix")));
				wordsbasic.setSuffix(cursor.getString(cursor
						.getColumnIndex("Suffix")));
				wordsbasic.setPast(cursor.getString(cursor
						.getColumnIndex("Past")));
				wordsbasic.setPastParticiple(cursor.getString(cursor
						.getColumnIndex("PastParticiple")));
				wordsbasic.setPresentParticiple(cursor.getString(cursor
						.getColumnIndex("PresentParticiple")));
				wordsbasic.setMore(cursor.getString(cursor
						.getColumnIndex("More")));
				wordsbasic.setMost(cursor.getString(cursor
						.getColumnIndex("Most")));
				wordsbasic.setSame(cursor.getString(cursor
						.getColumnIndex("Same")));
				wordsbasic.setAgaint(cursor.getString(cursor
						.getColumnIndex("Against")));
				wordsbasic.setDerive(cursor.getString(cursor
						.getColumnIndex("Derive")));
				wordsbasic.setDiscriminate(cursor.getString(cursor
						.getColumnIndex("Discriminate")));
				wordsbasic.setMethod(cursor.getString(cursor
						.getColumnIndex("Method")));
				wordsbasic.setChunk(cursor.getString(cursor
						.getColumnIndex("Chunk")));
				wordsbasic.setThreeSingle(cursor.getString(cursor
						.getColumnIndex("ThreeSingle")));
				wordsbasic.setVoicePath(cursor.getString(cursor
						.getColumnIndex("VoicePath")));
			}
		}
		cursor.close();
		return wordsbasic;
	}

	
	/**
	 * 根据单词ID获取单词基础信息对象并放回,这里不用游标,从数据源实体类中取
	 */
	public Recite_WordsBasic findWordBasicInList(String WordId,  ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean>wordData) {
			// Copies each entry whose id matches, so with duplicates the later one overwrites the
			// earlier; with no match a blank object is returned. WordId must be non-null.
			Recite_WordsBasic wordsbasic = new Recite_WordsBasic();
			for (int i = 0; i < wordData.size(); i++) {
				if (WordId.equals(wordData.get(i).getId())) {
					copyWordData(wordData, i, wordsbasic);
				}
			}

			return wordsbasic;
	}

	/**
	 * Calls getDatabase only for its side effect and builds a PracticeDataHelper without keeping
	 * it; readDb and writeDb stay null until a method sets them.
	 */
	public LocalStudyDao(Context context) {
		app = MyApplication.getInstance();
		app.getDatabase();

		new PracticeDataHelper(context);
	}

	/***
	 * 添加一条练习记录
	 */
	public void insertPracticeRecord(Ts_practice_record practice_record) {
		// id, comment, config and temp1 to temp3 are written as empty strings; the twelve
		// placeholders are bound in array order, practice_type through ascore, then is_comment,
		// then user_id.
		writeDb = app.getWritableDatabase();

		String sql = "insert into " + "ts_practice_record"
				+ " (id,"
				+ "practice_type,"
				+ "practice_id,"
				+ "grade_id,"
				+ "version_id,"
				+ "unit,"
				+ "complete_time,"
				+ "duration_time,"
				+ "submit_time,"
				+ "score,"
				+ "ascore,"
				+ "comment,"
				+ "is_comment,"
				+ "user_id,"
				+ "config,"
				+ "temp1,"
				+ "temp2,"
				+ "temp3)"
				+ " values ("
				+ "'',"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "'',"
				+ "?,"
				+ "?,"
				+ "'',"
				+ "'',"
				+ "'',"
				+ "''"
				+ ")";
		// Every value passes through String.valueOf, so a null field is stored as the text "null".
		writeDb.execSQL(sql, new Object[] {
				String.valueOf(practice_record.getPractice_type()),
				String.valueOf(practice_record.getPractice_id()),
				String.valueOf(practice_record.getGrade_id()),
				String.valueOf(practice_record.getVersion_id()),
				String.valueOf(practice_record.getUnit()),
				String.valueOf(practice_record.getComplete_time()),
				String.valueOf(practice_record.getDuration_time()),
				String.valueOf(practice_record.getSubmit_time()),
				String.valueOf(practice_record.getScore()),
				String.valueOf(practice_record.getAscore()),
				String.valueOf(practice_record.getIscomment()),
				String.valueOf(practice_record.getUser_id()) });
	}

	/***
	 * 添加一条答题记录
	 */
	public void insertTestRecord(Ts_test_record test_record) {
		// id, practice_record_id, qstype, comment and temp1 to temp3 are written as empty strings;
		// ten values fill the placeholders.
		writeDb = app.getWritableDatabase();
		String sql = "insert into " + "ts_test_record"
				+ " (id,"
				+ "practice_record_localid,"
				+ "practice_record_id,"
				+ "test_type,"
				+ "qstype,"
				+ "item_order,"
				+ "qsnum,"
				+ "test_id,"
				+ "answer,"
				+ "score,"
				+ "ascore,"
				+ "comment,"
				+ "Mp3,"
				+ "user_id,"
				+ "temp1,"
				+ "temp2,"
				+ "temp3)"
				+ " values "
				+ " ("
				+ "'',"
				+ "?,"
				+ "'',"
				+ "?,"
				+ "'',"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "'',"
				+ "?,"
				+ "?," + "'','','')";

		// Values are bound as they come, without String.valueOf, so their Java types decide how
		// they are bound; the order must be local practice id, test type, item order, qsnum, test
		// id, answer, score, ascore, Mp3, user id.
		writeDb.execSQL(sql, new Object[] {
		        test_record.getPractice_record_localid(),
				test_record.getTest_type(),
				test_record.getItem_order(),
				test_record.getQsnum(),
				test_record.getTest_id(),
				test_record.getAnswer(),
				test_record.getScore(),
				test_record.getAscore(),
				test_record.getMp3(),
				test_record.getUser_id(),
		});
	}

	/***
	 * 添加一条个人序列等级
	 */
	public void insertWordpartLevel(Personal_Wordpart_Level person_level) {
		// id and temp1 to temp3 are written as empty strings; the eight placeholders take type,
		// word id, item order, user id, practice times, right times, level and last time, in that
		// order.
		writeDb = app.getWritableDatabase();
		String sql = "insert into " + "ts_personal_wordpart_level"
				+ " (id,"
				+ "type,"
				+ "word_id,"
				+ "item_order,"
				+ "user_id,"
				+ "practice_times,"
				+ "right_times,"
				+ "level,"
				+ "last_time,"
				+ "temp1,"
				+ "temp2,"
				+ "temp3)"
				+ " values "
				+ " ("
				+ "'',"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "?,"
				+ "''," + "''," + "''" + ")";

		// String.valueOf turns a null field into the text "null" before binding.
		writeDb.execSQL(sql, new Object[] {
				String.valueOf(person_level.getType()),
				String.valueOf(person_level.getWord_id()),
				String.valueOf(person_level.getItem_order()),
				String.valueOf(person_level.getUser_id()),
				String.valueOf(person_level.getPractice_times()),
				String.valueOf(person_level.getRight_time()),
				String.valueOf(person_level.getLevel()),
				String.valueOf(person_level.getLast_time()) });
	}

	/***
	 * 查找课程是否存在
	 */
	public boolean hasCourseBook(int course_id, String version_id,
								 String grade_id){
		// Reads at most the first matching row into a map only to test whether it exists, so the
		// result is true exactly when at least one row matches.
		List<Map<String,String>> list =new ArrayList<Map<String,String>>();
		writeDb = app.getWritableDatabase();
		String sql;
		// Course id 1 matches any school_type; every other course id also requires school_type 1.
		if (course_id == 1) {
			sql = "SELECT id,course_id,version_id,grade_id,real_grade_id,book_id,school_type FROM ts_course_book WHERE course_id = ? AND version_id = ? AND grade_id = ?";
		}else{
			// The concatenation yields the literal AND school_type = '1'; only the first three
			// conditions are bound.
			sql = "SELECT id,course_id,version_id,grade_id,real_grade_id,book_id,school_type FROM ts_course_book WHERE course_id = ? AND version_id = ? AND grade_id = ?"+" AND school_type = '" + 1 +"'";
		}
		Cursor cursor = writeDb.rawQuery(sql, new String[] {
				String.valueOf(course_id), version_id, grade_id});
		if (cursor != null) {
			if(cursor.moveToFirst())
			{
				Map<String,String> map =new HashMap<String,String>();
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("course_id",
						cursor.getString(cursor.getColumnIndex("course_id")));
				map.put("version_id",
						cursor.getString(cursor.getColumnIndex("version_id")));
				map.put("grade_id",
						cursor.getString(cursor.getColumnIndex("grade_id")));
				map.put("real_grade_id",
						cursor.getString(cursor.getColumnIndex("real_grade_id")));
				map.put("book_id",
						cursor.getString(cursor.getColumnIndex("book_id")));
				map.put("school_type",
						cursor.getString(cursor.getColumnIndex("school_type")));
				list.add(map);
			}
			}
		cursor.close();
		if(list.size()<=0){
			return false;
		}else{
			return true;
		}
	}


	/***
	 * 查找一条练习记录
	 */
	public Ts_practice_record findPracticeRecord(String practice_id,
			String complete_time) {
		// Matches practice_id and complete_time together and fills the record from the first row
		// only; with no match it returns a new empty record, never null. localid is read here
		// though insertPracticeRecord never supplies it.
		Ts_practice_record practice_record = new Ts_practice_record();

		writeDb = app.getWritableDatabase();
		String sql = "select * from " + "ts_practice_record"
				+ " where practice_id = ? and "
				+ "complete_time" + " = ?";
		Cursor cursor = writeDb.rawQuery(sql, new String[] {
				String.valueOf(practice_id), String.valueOf(complete_time) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				practice_record
						.setLocalid(cursor.getString(cursor
								.getColumnIndex("localid")));
				practice_record.setId((cursor.getString(cursor
						.getColumnIndex("id"))));
				practice_record.setPractice_type(cursor.getString(cursor
						.getColumnIndex("practice_type")));
				practice_record.setPractice_id(cursor.getString(cursor
						.getColumnIndex("practice_id")));
				practice_record.setGrade_id((cursor.getString(cursor
						.getColumnIndex("grade_id"))));
				practice_record.setVersion_id((cursor.getString(cursor
						.getColumnIndex("version_id"))));
				practice_record.setUnit((cursor.getString(cursor
						.getColumnIndex("unit"))));
				practice_record.setComplete_time((cursor.getString(cursor
						.getColumnIndex("complete_time"))));
				practice_record.setDuration_time((cursor.getString(cursor
						.getColumnIndex("duration_time"))));
				practice_record.setSubmit_time((cursor.getString(cursor
						.getColumnIndex("submit_time"))));
				practice_record.setScore((cursor.getString(cursor
						.getColumnIndex("score"))));
				practice_record.setAscore((cursor.getString(cursor
						.getColumnIndex("ascore"))));
				practice_record.setComment((cursor.getString(cursor
						.getColumnIndex("comment"))));
				practice_record.setIscomment((cursor.getString(cursor
						.getColumnIndex("is_comment"))));
				practice_record.setUser_id((cursor.getString(cursor
						.getColumnIndex("user_id"))));
				practice_record
						.setConfig((cursor.getString(cursor
								.getColumnIndex("config"))));
				practice_record.setTemp1((cursor.getString(cursor
						.getColumnIndex("temp1"))));
				practice_record.setTemp2((cursor.getString(cursor
						.getColumnIndex("temp2"))));
				practice_record.setTemp3((cursor.getString(cursor
						.getColumnIndex("temp3"))));
			}
		}
		cursor.close();
		return practice_record;
	}

	/***
	 * 查找用户所有课程(包括过期的)
	 */
	public List<Map<String, String>> queryUserCourses(int user_id) {
		// Joins each user-course row to its course by id and keeps every status; each map is keyed
		// by the selected column names without table prefixes.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		writeDb = app.getWritableDatabase();
		String sql = "SELECT "
				+ "ts_user_course.course_id,"
				+ "ts_user_course.user_id,"
				+ "ts_user_course.course_type,"
				+ "ts_user_course.status,"
				+ "ts_course.name,"
				+ "ts_course.school_type,"
				+ "ts_course.version_id,"
				+ "ts_course.yingkao,"
				+ "ts_course.grade_type,"
				+ "ts_course.description"
				+ " FROM ts_course,ts_user_course"
				+ " WHERE ts_course.id = ts_user_course.course_id"
				+ " AND ts_user_course.user_id = '" + user_id + "'";
		// The int user id is written into the SQL as a quoted literal, so no bind arguments are
		// passed.
		Cursor cursor = writeDb.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Map<String, String> map = new HashMap<String, String>();

				map.put("course_id", cursor.getString(cursor.getColumnIndex("course_id")));
				map.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
				map.put("course_type", cursor.getString(cursor.getColumnIndex("course_type")));
				map.put("status", cursor.getString(cursor.getColumnIndex("status")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("school_type", cursor.getString(cursor.getColumnIndex("school_type")));
				map.put("version_id", cursor.getString(cursor.getColumnIndex("version_id")));
				map.put("yingkao", cursor.getString(cursor.getColumnIndex("yingkao")));
				map.put("grade_type", cursor.getString(cursor.getColumnIndex("grade_type")));
				map.put("description", cursor.getString(cursor.getColumnIndex("description")));

				list.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/*** 查找用户 激活 的课程 */
	public List<Map<String, String>> queryActiveUserCourses(int user_id) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String sql;
		writeDb = app.getWritableDatabase();
		sql = "SELECT "
				+ "ts_user_course.course_id,"
				+ "ts_user_course.user_id,"
				+ "ts_user_course.course_type,"
				+ "ts_user_course.status,"
				+ "ts_course.name,"
				+ "ts_course.school_type,"
				+ "ts_course.version_id,"
				+ "ts_course.yingkao,"
				+ "ts_course.grade_type,"
				+ "ts_course.description"
				+ " FROM ts_course,ts_user_course"
				+ " WHERE ts_course.id = ts_user_course.course_id"
				+ " AND ts_user_course.user_id = ? AND ts_user_course.status = '1'";
		Cursor cursor = writeDb.rawQuery(sql, new String[] { String.valueOf(user_id) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Map<String, String> map = new HashMap<String, String>();

					map.put("course_id",
							cursor.getString(cursor.getColumnIndex("course_id")));
					map.put("user_id",
							cursor.getString(cursor.getColumnIndex("user_id")));
					map.put("course_type", cursor.getString(cursor.getColumnIndex("course_type")));
					map.put("status", cursor.getString(cursor.getColumnIndex("status")));
					map.put("name", cursor.getString(cursor.getColumnIndex("name")));
					map.put("school_type", cursor.getString(cursor.getColumnIndex("school_type")));
					map.put("version_id",
							cursor.getString(cursor.getColumnIndex("version_id")));
					map.put("yingkao",
							cursor.getString(cursor.getColumnIndex("yingkao")));
					map.put("grade_type",
							cursor.getString(cursor.getColumnIndex("grade_type")));
					map.put("description", cursor.getString(cursor
							.getColumnIndex("description")));
					list.add(map);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return list;
	}

	/*** 查找课程权限 */
	public List<TsCourseAuthClass> queryCourseAuth(int authLevel, int course_id,
			int module_id, int oper_id, String version_id, String grade_id,
			String unit_id) {
		String sql = null;
		String args[] = null;
		if (authLevel == 1) {
			// 根据“课程id” “模块id” “操作类型id” 查询本单元内权限
			sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ? AND version_id = ? AND grade_id = ? AND unit_id = ?";
			args = new String[] { String.valueOf(course_id),
					String.valueOf(module_id), String.valueOf(oper_id),
					version_id, grade_id, unit_id };
		} else if (authLevel == 2) {
			// 根据“课程id” “模块id” “操作类型id” 查询同年级内权限
			sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ? AND version_id = ? AND grade_id = ?";
			args = new String[] { String.valueOf(course_id),
					String.valueOf(module_id), String.valueOf(oper_id),
					version_id, grade_id };
		} else if (authLevel == 3) {
			// 根据“课程id” “模块id” “操作类型id” 查询同册内权限
			sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ? AND version_id = ?";
			args = new String[] { String.valueOf(course_id),
					String.valueOf(module_id), String.valueOf(oper_id),
					version_id };
		} else if (authLevel == 4) {
			// 根据“课程id” “模块id” “操作类型id” 查询全课程权限
			sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ?";
			args = new String[] { String.valueOf(course_id),
					String.valueOf(module_id), String.valueOf(oper_id) };
		}
		return runCourseAuthQuery(sql, args);
	}

	/**
	 * Runs the given query and maps each row into a TsCourseAuthClass, so the query must select
	 * every column read below.
	 */
	public List<TsCourseAuthClass> runCourseAuthQuery(String sql, String[] args) {
		List<TsCourseAuthClass> list = new ArrayList<TsCourseAuthClass>();
		writeDb = app.getWritableDatabase();
		Cursor cursor = writeDb.rawQuery(sql, args);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				TsCourseAuthClass ca = new TsCourseAuthClass();

				ca.setId(cursor.getInt(cursor.getColumnIndex("id")));
				ca.setCourse_id(cursor.getInt(cursor.getColumnIndex("course_id")));
				ca.setSchool_type(cursor.getInt(cursor.getColumnIndex("school_type")));
				ca.setVersion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
				ca.setGrade_id(cursor.getInt(cursor.getColumnIndex("grade_id")));
				// unit_id is read as text, while the other columns are read as ints.
				ca.setUnit_id((cursor.getString(cursor.getColumnIndex("unit_id"))));
				ca.setModule_id(cursor.getInt(cursor.getColumnIndex("module_id")));
				ca.setOper_id(cursor.getInt(cursor.getColumnIndex("oper_id")));
				ca.setScope(cursor.getInt(cursor.getColumnIndex("scope")));
				ca.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				ca.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
				ca.setData_type(cursor.getInt(cursor.getColumnIndex("data_type")));
				// A continue inside do-while jumps to the moveToNext condition, so rows whose
				// school_type is not 1 are skipped while the loop still advances; the list can be
				// empty even when rows matched.
				int school_type=ca.getSchool_type();
				if (school_type != 1) {
					continue;
				}
				list.add(ca);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/*** 查找课程历史 */
	public List<Map<String, String>> queryCourseHistory(int user_id) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		writeDb = app.getWritableDatabase();
		String sql = "SELECT DISTINCT "
				+ "ts_user_course.course_id,"
				+ "ts_user_course.user_id,"
				+ "ts_user_course.course_type,"
				+ "ts_user_course.status,"
				+ "ts_course_history.alias"
				+ " FROM ts_course_history,ts_user_course"
				+ " WHERE ts_course_history.course_id = ts_user_course.course_id"
				+ " AND ts_course_history.user_id = '" + user_id + "'";
		Cursor cursor = writeDb.rawQuery(sql, null);
		// Any exception while reading is printed and the rows gathered so far are returned;
		// finally closes the cursor on both paths.
		try {
			if (cursor.moveToFirst()) {
				do {
					Map<String, String> map = new HashMap<String, String>();

					map.put("course_id",cursor.getString(cursor.getColumnIndex("course_id")));
					map.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
					map.put("course_type",cursor.getString(cursor.getColumnIndex("course_type")));
					map.put("status", cursor.getString(cursor.getColumnIndex("status")));
					map.put("alias", cursor.getString(cursor.getColumnIndex("alias")));

					list.add(map);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/*** 根据模块id和操作id查模块操作对象 */
	public Map<String, String> findModuleOperation(int module_id, int oper_id) {
		// Joins the module table, the module-operation link and the operation table, renaming
		// columns with AS so the map keys stay distinct; returns an empty map when nothing
		// matches, otherwise reads only the first row.
		Map<String, String> map = new HashMap<String, String>();

		writeDb = app.getWritableDatabase();
		String sql = "SELECT ts_course_module.id AS module_id,"
				+ "ts_course_module.name AS module_name,"
				+ "ts_course_module.yingkao,"
				+ "ts_course_module.scope AS module_scope,"
				+ "ts_course_module.sort AS module_sort,"
				+ "ts_course_module_oper.scope AS module_oper_scope,"
				+ "ts_course_module_oper.sort AS module_oper_sort,"
				+ "ts_course_oper.id AS oper_id,"
				+ "ts_course_oper.name AS oper_name"
				+ " FROM ts_course_module,ts_course_module_oper,ts_course_oper"
				+ " WHERE ts_course_module.id = ts_course_module_oper.module_id"
				+ " AND ts_course_module_oper.oper_id = ts_course_oper.id"
				+ " AND ts_course_module.id = ? and oper_id = ?";
		Cursor cursor = writeDb.rawQuery(sql, new String[] {
				String.valueOf(module_id), String.valueOf(oper_id) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				map.put("module_id",
						cursor.getString(cursor.getColumnIndex("module_id")));
				map.put("module_name",
						cursor.getString(cursor.getColumnIndex("module_name")));
				map.put("yingkao",
						cursor.getString(cursor.getColumnIndex("yingkao")));
				map.put("module_scope",
						cursor.getString(cursor.getColumnIndex("module_scope")));
				map.put("module_sort",
						cursor.getString(cursor.getColumnIndex("module_sort")));
				map.put("module_oper_scope",
						cursor.getString(cursor
								.getColumnIndex("module_oper_scope")));
				map.put("module_oper_sort",
						cursor.getString(cursor
								.getColumnIndex("module_oper_sort")));
				map.put("oper_id",
						cursor.getString(cursor.getColumnIndex("oper_id")));
				map.put("oper_name",
						cursor.getString(cursor.getColumnIndex("oper_name")));
			}
		}
		cursor.close();
		return map;
	}

	/** 根据单词id查找个人序列等级 */
	public List<Map<String, String>> queryWordpartLevelsByWord(String word_id) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		writeDb = app.getWritableDatabase();
		String sql = "select * from ts_personal_wordpart_level where word_id = ?";
		Cursor cursor = writeDb.rawQuery(sql, new String[] { String.valueOf(word_id) });
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Map<String, String> map = new HashMap<String, String>();

				map.put("localid",
						cursor.getString(cursor.getColumnIndex("localid")));
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("type", cursor.getString(cursor.getColumnIndex("type")));
				map.put("word_id",
						cursor.getString(cursor.getColumnIndex("word_id")));
				map.put("item_order",
						cursor.getString(cursor.getColumnIndex("item_order")));
				map.put("user_id",
						cursor.getString(cursor.getColumnIndex("user_id")));
				map.put("practice_times", cursor.getString(cursor
						.getColumnIndex("practice_times")));
				map.put("right_times",
						cursor.getString(cursor.getColumnIndex("right_times")));
				map.put("level",
						cursor.getString(cursor.getColumnIndex("level")));
				map.put("last_time",
						cursor.getString(cursor.getColumnIndex("last_time")));
				map.put("temp1",
						cursor.getString(cursor.getColumnIndex("temp1")));
				map.put("temp2",
						cursor.getString(cursor.getColumnIndex("temp2")));
				map.put("temp3",
						cursor.getString(cursor.getColumnIndex("temp3")));

				list.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/*** 添加一条个人序列等级 */
	public void insertWordpartLevelFromMap(Map<String, String> map) {
		writeDb = app.getWritableDatabase();
		String sql = "insert into " + "ts_personal_wordpart_level"
				+ " (id,type,word_id,item_order,user_id,"
				+ "practice_times,right_times,level,last_time,"
				+ "temp1,temp2,temp3)" + " values (?,?,?,?,?,?,?,?,?,?,?,?)";
		writeDb.execSQL(sql, new Object[] { String.valueOf(map.get("id")),
				String.valueOf(map.get("type")), String.valueOf(map.get("word_id")),
				String.valueOf(map.get("item_order")), String.valueOf(map.get("user_id")),
				String.valueOf(map.get("practice_times")), String.valueOf(map.get("right_times")),
				String.valueOf(map.get("level")), String.valueOf(map.get("last_time")),
				String.valueOf(map.get("temp1")), String.valueOf(map.get("temp2")),
				String.valueOf(map.get("temp3")) });
	}

	/** 根据单词id和类型查找个人序列等级 */
	public List<Map<String, String>> queryWordpartLevelsByWordAndType(
			String word_id, String type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		writeDb = app.getWritableDatabase();
		String sql = "select localid,id,type,word_id,item_order,user_id,practice_times,right_times,level,last_time,temp1,temp2,temp3 from ts_personal_wordpart_level where word_id = ? and type = ?";
		Cursor cursor = writeDb.rawQuery(sql, new String[] {
				String.valueOf(word_id), String.valueOf(type) });
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Map<String, String> map = new HashMap<String, String>();

				map.put("localid",
						cursor.getString(cursor.getColumnIndex("localid")));
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("type", cursor.getString(cursor.getColumnIndex("type")));
				map.put("word_id",
						cursor.getString(cursor.getColumnIndex("word_id")));
				map.put("item_order",
						cursor.getString(cursor.getColumnIndex("item_order")));
				map.put("user_id",
						cursor.getString(cursor.getColumnIndex("user_id")));
				map.put("practice_times", cursor.getString(cursor
						.getColumnIndex("practice_times")));
				map.put("right_times",
						cursor.getString(cursor.getColumnIndex("right_times")));
				map.put("level",
						cursor.getString(cursor.getColumnIndex("level")));
				map.put("last_time",
						cursor.getString(cursor.getColumnIndex("last_time")));
				map.put("temp1",
						cursor.getString(cursor.getColumnIndex("temp1")));
				map.put("temp2",
						cursor.getString(cursor.getColumnIndex("temp2")));
				map.put("temp3",
						cursor.getString(cursor.getColumnIndex("temp3")));

				list.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/** 根据单词id、练习id、类型查找个人序列等级 */
	public Map<String, String> findWordpartLevel(String word_id,
			String item_order, String type) {
		Map<String, String> map = new HashMap<String, String>();

		writeDb = app.getWritableDatabase();
		String sql = "select localid,id,type,word_id,item_order,user_id,practice_times,right_times,level,last_time,temp1,temp2,temp3 from ts_personal_wordpart_level where word_id = ?"
				+ " and item_order = ?"
				+ " and type = ?";
		Cursor cursor = writeDb.rawQuery(sql, new String[] {
				String.valueOf(word_id), String.valueOf(item_order),
				String.valueOf(type) });
		if (cursor != null && cursor.moveToFirst()) {
			map.put("localid", cursor.getString(cursor.getColumnIndex("localid")));
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("type", cursor.getString(cursor.getColumnIndex("type")));
			map.put("word_id", cursor.getString(cursor.getColumnIndex("word_id")));
			map.put("item_order",
					cursor.getString(cursor.getColumnIndex("item_order")));
			map.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
			map.put("practice_times",
					cursor.getString(cursor.getColumnIndex("practice_times")));
			map.put("right_times",
					cursor.getString(cursor.getColumnIndex("right_times")));
			map.put("level", cursor.getString(cursor.getColumnIndex("level")));
			map.put("last_time",
					cursor.getString(cursor.getColumnIndex("last_time")));
			map.put("temp1", cursor.getString(cursor.getColumnIndex("temp1")));
			map.put("temp2", cursor.getString(cursor.getColumnIndex("temp2")));
			map.put("temp3", cursor.getString(cursor.getColumnIndex("temp3")));
		}
		cursor.close();
		return map;
	}

	/** 更新一条个人序列等级 */
	public void updateWordpartLevelPractice(Map<String, String> map) {
		writeDb = app.getWritableDatabase();
		String sql = "update " + "ts_personal_wordpart_level"
				+ " set practice_times = ?,"
				+ "right_times = ? ,level=?,last_time=?"
				+ " where " + "localid" + " = ?";

		writeDb.execSQL(sql, new Object[] {
				String.valueOf(map.get("practice_times")),
				String.valueOf(map.get("right_times")),
				String.valueOf(map.get("level")),
				String.valueOf(map.get("last_time")),
				String.valueOf(map.get("localid")) });
	}

	/** 更新一条个人序列等级 */
	public void updateWordpartLevel(Map<String, String> map) {
		writeDb = app.getWritableDatabase();

		String sql = "update "
				+ "ts_personal_wordpart_level"
				+ " set id = ?,"
				+ "type = ?,"
				+ "word_id = ?,"
				+ "item_order = ?,"
				+ "user_id = ?,"
				+ "practice_times = ?,"
				+ "right_times = ?,"
				+ "level = ?,"
				+ "last_time = ?,"
				+ "temp1 = ?,"
				+ "temp2 = ?,"
				+ "temp3 = ?"
				+ " where "
				+ "localid" + " = ?";
		writeDb.execSQL(sql, new Object[] { map.get("id"),
				map.get("type"), map.get("word_id"), map.get("item_order"),
				map.get("user_id"), map.get("practice_times"),
				map.get("right_times"), map.get("level"),
				map.get("last_time"), map.get("temp1"), map.get("temp2"),
				map.get("temp3"), map.get("localid") });
	}
}
