/*
 * Tracks a learner's practice progress across two SQLite databases. The writable user database
 * holds practice records, per-test, per-knowledge and per-word-part levels, and saved questions;
 * the content database holds tests, paper structures and knowledge links. Papers become an ordered
 * TestInfo list, numbered questions (SmartTestInfo) and titled outline sections (ListViewInfo),
 * built from an INI paper structure, a server PracticeTestsBean or word data; totalScore2 collects
 * the full mark along the way. submitPractice writes the practice record first and updates levels
 * only if that succeeds. Other methods compute 0–100 levels and mastery summaries in memory and
 * return them as maps or JSON.
 */
package com.brivetro.PupilClient.progress;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.CiHuiDetailBean;
import com.brivetro.PupilClient.entity.CiHuiDetailBean.Detail.FourCan;
import com.brivetro.PupilClient.entity.CiHuiDetailBean.Detail.Tests;
import com.brivetro.PupilClient.entity.KnowlegesBean;
import com.brivetro.PupilClient.entity.ListViewInfo;
import com.brivetro.PupilClient.entity.MyKnowlegesBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean.InfoBean.TestsBean.TestParent;
import com.brivetro.PupilClient.entity.PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild;
import com.brivetro.PupilClient.entity.PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Ctrl;
import com.brivetro.PupilClient.entity.PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Knowledges;
import com.brivetro.PupilClient.entity.PracticeTestsBean.InfoBean.TestsBean.WordDataBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean.InfoBean.TestsBean.WordDataBean.TestsBeans;
import com.brivetro.PupilClient.entity.SmartSpecialtyBean;
import com.brivetro.PupilClient.entity.SmartTestInfo;
import com.brivetro.PupilClient.entity.TestCtrlInfos;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.TestOrderInfo;
import com.brivetro.PupilClient.entity.TestResultInfo;
import com.brivetro.PupilClient.entity.WordLevelsBean;
import com.brivetro.PupilClient.utils.PracticeDataHelper;
import com.brivetro.PupilClient.utils.StorageUtils;
import com.brivetro.PupilClient.utils.UnitLevelSqlBuilder;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dtools.ini.BasicIniFile;
import org.dtools.ini.IniFile;
import org.dtools.ini.IniFileReader;

public class PracticeProgressStore extends PracticeDataHelper {
   /**
    * Built on the first call to getRecentWordTests and reused afterwards.
    */
   private UnitLevelSqlBuilder queryBuilder;
   /**
    * Running full mark of the paper being built, returned by getTotalScore. loadTestDetail,
    * fillFromCiHui, parseTestOrder and buildPracticeOrder add to it. Each single word builder
    * overwrites it with that item's score, and buildWordTests then replaces it with the sum of
    * those scores.
    */
   private float totalScore2;
   /**
    * Local id of the practice record inserted last, one more than the table's previous
    * max(localid); getLocalIdText returns it as text.
    */
   private int localId;
   /**
    * Set once by the constructors (0 for the one-argument form). It decides whether the practice
    * id is stored, the question type used for score ratios, and the type written into new
    * test-level rows.
    */
   private final int practiceType;
   /**
    * fillTestInfo reads the INI structure when this is 1 and uses fillTestDetail for any other
    * value.
    */
   private int displayMode;
   /**
    * Filled by loadIniFile; fillFromIni reads section 0 and the numbered sections from it, so
    * loadIniFile must run before fillFromIni.
    */
   private IniFile iniFile;
   /**
    * Per-user data: practice and test records, personal levels, saved questions and homework. The
    * level updates run inside transactions on this handle.
    */
   private SQLiteDatabase userDb = MyApplication.getInstance().getWritableDatabase();
   /**
    * Shared content: tests, paper structures, knowledge links, words and unit level tables.
    * updateTestLevels also writes copied levels into this database.
    */
   private SQLiteDatabase contentDb = MyApplication.getInstance().getDatabase();
   /**
    * Used to find the storage folder in loadIniFile and to create the helper store inside
    * buildSpecialtySummary.
    */
   private Context context;

   /**
    * Returns count plus one when correct, else count unchanged (4 and true give 5). The word-part
    * counters use it with the first result's isTrue.
    */
   private int incrementIfTrue(int count, boolean correct) {
      if (correct) {
         count++;
      }

      return count;
   }

   /**
    * Same rule as incrementIfTrue; the test and knowledge level updates pass allCorrect(results),
    * so right_times only grows when every question was right.
    */
   private int incrementIfCorrect(int count, boolean correct) {
      if (correct) {
         count++;
      }

      return count;
   }

   /**
    * Keeps at most one type-1 saved-question row per test when saving, and removes the test's rows
    * when not saving.
    */
   private void updatePersonalQuestion(String testId, int mainType, String saveTime, int practiceMode, boolean save) {
      int userId = this.getUserId();
      String unit = this.getBookId();
      String grade = this.getGradeId();
      // The loop keeps the last matching id; an empty savedId means no type-1 row exists for this
      // test.
      Cursor cursor = this.userDb.rawQuery("select distinct testid from ts_personal_question where type = 1 and testid = ?", new String[]{String.valueOf(testId)});
      String savedId = "";
      while (cursor.moveToNext()) {
         savedId = cursor.getString(0);
      }

      cursor.close();
      // Inserting only when no row was found prevents a duplicate saved row for the same test.
      if (save) {
         if (TextUtils.isEmpty(savedId)) {
            // The row stores the current user, book and grade with the given time, practice mode
            // and main type; id is left as an empty string.
            this.userDb.execSQL("insert into ts_personal_question (id,type,testid,savereason,savetime,SaveUnit,SaveGrade,user_id,PracticeType,MainType) values (?,?,?,?,?,?,?,?,?,?)",
                  new Object[]{"", 1, testId, "学生APP", saveTime, unit, grade, userId, practiceMode, mainType});
         }
      } else if (!TextUtils.isEmpty(savedId)) {
         // The delete has no type filter, so rows of every type for this test id are removed.
         this.userDb.execSQL("delete from ts_personal_question where testid = ?", new Object[]{testId});
      }

   }

   /**
    * Gives the share of marks earned, from 0 to 1. Mode 0 sums every result: three results worth 2
    * each earning 2, 1 and 0 give 3/6 = 0.5. Mode 1 looks only at results[index]: question type 2
    * divides its earned score by score (1.5 of 2 gives 0.75), other types give 1 when it is
    * correct and 0 otherwise. Any other mode returns 0.
    */
   private float questionScoreRatio(List<TestResultInfo> results, int index, float score, int mode, int typeId, int subType) {
      int questionType = this.getQuestionType(typeId, subType, this.practiceType);
      float ratio = 0.0F;
      if (mode != 0) {
         if (mode == 1) {
            if (questionType == 2) {
               // An index past the end of results leaves the ratio at 0 rather than failing.
               if (index < results.size()) {
                  ratio = results.get(index).getQuestiobScore() / score;
               }
            } else if (index < results.size() && results.get(index).isTrue()) {
               ratio = 1.0F;
            }
         }
      } else {
         // total grows by score once per result, so it equals score times the number of results.
         float total = 0.0F;
         for (int i = 0; i < results.size(); i++) {
            total += score;
            ratio += results.get(i).getQuestiobScore();
         }

         ratio /= total;
      }

      return ratio;
   }

   // Mixes the previous level, weighted by the days since the last practice, with the current score ratio.
   private int calcTimeWeightedScore(String lastTime, String nowTime, int level, float ratio) {
      // Dates use the same yyyy-MM-dd HH:mm:ss form that submitPractice and the summary builders
      // write as nowTime and last_time.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      float weight = 0.0F;
      // A lastTime of "0" marks a never-practised item; the weight stays 0 and only the new ratio
      // counts.
      if (!lastTime.equals("0")) {
         try {
            Date last = format.parse(lastTime);
            // Whole days elapsed, by integer division of milliseconds by 86400000; 36 hours count
            // as 1 day.
            float days = Float.parseFloat(String.valueOf((format.parse(nowTime).getTime() - last.getTime()) / 86400000L));
            // Within a year the weight drops by 1/365 per day (73 days give 0.8); beyond 365 days
            // it is set to 1.0. A parse failure in the try keeps the weight at 0.
            weight = days > 365.0F ? 1.0F : (float) (1.0 - days / 365.0);
         } catch (Exception e) {
         }
      }

      // Worked case: level 80, weight 0.8, ratio 0.5 gives 80*0.3*0.8 + 0.5*70 = 19.2 + 35 = 54.2,
      // cast down to 54.
      int result = (int) (level * 0.3 * weight + ratio * 100.0F * 0.7);
      // Results of 99 or more are reported as 100, so near-perfect work counts as full mastery.
      return result >= 99 ? 100 : result;
   }

   /**
    * Builds the question description for one test; of the text fields only typeText can change,
    * and the others are written back as they were read.
    */
   private void fillTestDetail(TestInfo info) {
      int typeId = info.getTypeId();
      info.getTestId();
      String qsContent = info.getQsContent();
      String hintText = info.getHintText();
      String mainIdea = info.getMainIdea();
      String typeText = info.getTypeText();
      String subDes = info.getSubDes();
      // Main type 3300 always gets this fixed type label, whatever typeText held.
      if (typeId == 3300) {
         typeText = "阅读理解";
      }

      int qsNum = info.getQsNum();
      float score = info.getScore();
      // Tests scored per question carry score 0, so the first entry of scoreList stands in as the
      // per-question mark in the description.
      if (score == 0.0F) {
         List<Float> scoreList = info.getScoreList();
         if (scoreList != null && scoreList.size() > 0) {
            score = info.getScoreList().get(0);
         }
      }

      // The description combines the test's position, its question count, the per-question mark
      // and their product.
      String describe = this.buildQuestionDescribe(info.getTestIndex(), qsNum, score);
      info.setQsContent(qsContent);
      info.setHintText(hintText);
      info.setMainIdea(mainIdea);
      info.setTypeText(typeText);
      info.setSubDes(subDes);
      info.setQuestionDescribe(describe);
   }

   /**
    * Writes one practice record and its per-test records in a single user-db transaction,
    * returning false and rolling back if any step throws.
    */
   private boolean insertPracticeRecord(String startTime, String duration, String practiceId, List<TestInfo> tests, String unitId, int mode, float score) {
      int type = this.practiceType;
      // Only practice types 1, 2 and 3 keep the caller's practice id; every other type records
      // "0".
      String recordPracticeId = type == 2 || type == 1 || type == 3 ? practiceId : "0";
      this.userDb.beginTransaction();
      try {
         this.localId = 0;
         // The new local id is the current maximum plus one, read inside the transaction before
         // the insert.
         Cursor cursor = this.userDb.rawQuery("SELECT max(localid) FROM ts_practice_record ", null);
         while (cursor.moveToNext()) {
            this.localId = cursor.getInt(0);
         }

         cursor.close();
         this.localId++;
         // Rounds to two decimals: 87.456 becomes 8745.6, rounds to 8746, then 87.46.
         float roundedScore = Math.round(score * 100.0F) / 100.0F;
         float correctScore = this.sumResultScores(tests);
         // The helper's map supplies every column value for the insert below, keyed by column
         // name, with the localid text in the id slot.
         Map record = this.buildUploadMap("", "" + this.localId, startTime, roundedScore, correctScore, type, recordPracticeId, unitId);
         List<Map<String, String>> testRecords = this.buildTestRecords(type, tests, "" + this.localId);
         this.userDb.execSQL("insert into ts_practice_record (id,practice_type,practice_id,grade_id,version_id,unit,complete_time,duration_time,submit_time,score,ascore,comment,is_comment,user_id,config) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
               new Object[]{record.get("id"), record.get("practice_type"), record.get("practice_id"), record.get("grade_id"),
               record.get("version_id"), record.get("unit"), record.get("complete_time"), record.get("duration_time"),
               record.get("submit_time"), record.get("score"), record.get("ascore"), record.get("comment"),
               record.get("is_comment"), record.get("user_id"), record.get("config")});

         // Test records are written after the practice record, inside the same transaction.
         for (int i = 0; i < testRecords.size(); i++) {
            this.insertTestRecord(testRecords.get(i));
         }

         // Without this call endTransaction rolls everything back, so it must stay the last step
         // of the try block.
         this.userDb.setTransactionSuccessful();
      } catch (Exception e) {
         // The exception is reported to the crash service, and the finally block ends the
         // transaction without success, which undoes the inserts.
         CrashReport.postCatchedException(e);
         return false;
      } finally {
         this.userDb.endTransaction();
      }

      return true;
   }

   /**
    * Applies a finished practice to the stored levels. Knowledge levels come first for every test;
    * then each test that has results updates its word-part level, its own level and its
    * saved-question state.
    */
   private boolean updateTestLevels(String nowTime, List<TestInfo> tests, SimpleDateFormat format) {
      int type = this.practiceType;
      this.userDb.beginTransaction();

      try {
         // Runs over every test before the per-test loop; tests without results are skipped inside
         // it as well.
         this.updateKnowledgeLevels(tests, nowTime);

         for (int i = 0; i < tests.size(); i++) {
            TestInfo info = tests.get(i);
            String testId = info.getTestId();
            float score = info.getScore();
            List<Float> scoreList = info.getScoreList();
            int typeId = info.getTypeId();
            info.getSubType();
            List<TestResultInfo> results = info.getResultList();
            // Tests without results keep their stored levels and their levelList untouched.
            if (results != null && results.size() > 0) {
               this.updateWordPartLevel(this.practiceType, info, results, nowTime, format);
               int level = this.updateTestLevel(testId, results, score, scoreList, nowTime, type);
               this.updateQuestionSave(results, testId, typeId, nowTime, type);
               // The new level is copied into the three unit level tables of the content database;
               // these writes are not part of the userDb transaction.
               this.contentDb.execSQL("update ts_test_unit_level_local set Level = ? where TestId = ?", new Object[]{level, tests.get(i).getTestId()});
               this.contentDb.execSQL("update ts_test_unit_level_cities set Level = ? where TestId = ?", new Object[]{level, tests.get(i).getTestId()});
               this.contentDb.execSQL("update ts_test_unit_level_classic set Level = ? where TestId = ?", new Object[]{level, tests.get(i).getTestId()});
               // Every per-question level in the TestInfo is set to the new test level so the
               // caller sees the updated values.
               this.fillLevelList(info, level);
            }
         }

         // Reached only if every write above succeeded; any exception returns false instead.
         this.userDb.setTransactionSuccessful();
      } catch (Exception e) {
         CrashReport.postCatchedException(e);
         return false;
      } finally {
         this.userDb.endTransaction();
      }

      return true;
   }

   /**
    * Uses the same blend as calcTimeWeightedScore but with the caller's formatter. For a first
    * practice ("0", level 0) the result is ratio*70, so a fully correct answer scores 70.
    */
   private int calcLevelFromDates(String lastTime, String nowTime, int level, float ratio, SimpleDateFormat format) {
      float weight = 0.0F;
      if (!lastTime.equals("0")) {
         try {
            Date last = format.parse(lastTime);
            float days = Float.parseFloat(String.valueOf((format.parse(nowTime).getTime() - last.getTime()) / 86400000L));
            weight = days > 365.0F ? 1.0F : (float) (1.0 - days / 365.0);
         } catch (Exception e) {
         }
      }

      int result = (int) (level * 0.3 * weight + ratio * 100.0F * 0.7);
      return result >= 99 ? 100 : result;
   }

   /**
    * For testIndex 2, qsNum 5 and score 2.0 it appends the converted index, 5, 2.0 and 10.0; float
    * values print with a decimal part.
    */
   private String buildQuestionDescribe(int testIndex, int qsNum, float score) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.toChineseNumber(testIndex));
      builder.append("、计");
      builder.append(qsNum);
      builder.append("小题，每小题");
      builder.append(score);
      builder.append("分，共");
      builder.append(score * qsNum);
      builder.append("分");
      return builder.toString();
   }

   /**
    * Adds tests from rows of (TestId, TypeId, Level) to the list until it holds limit entries or
    * the cursor ends.
    */
   private void loadTests(List<TestInfo> tests, String sql, String[] sqlArgs, int limit) {
      Cursor cursor = this.contentDb.rawQuery(sql, sqlArgs);
      String loadedIds = "";
      while (cursor.moveToNext()) {
         int level = 0;
         String testId = cursor.getString(0);
         int typeId = cursor.getInt(1);
         int rawLevel = cursor.getInt(2);
         // Negative stored levels are treated as 0.
         if (rawLevel >= 0) {
            level = rawLevel;
         }

         // A test id whose text already appears in the comma-separated loadedIds is skipped, so
         // each test is added once.
         if (loadedIds.indexOf(testId) < 0) {
            TestInfo info = new TestInfo();
            info.setTestId(testId);
            info.setLevel(level);
            info.setTypeId(typeId);
            this.loadTestDetail(info);
            tests.add(info);
            loadedIds = loadedIds + testId + ",";
         }

         // The size check follows each row, so tests already in the list count toward the limit.
         if (tests.size() == limit) {
            break;
         }
      }

      cursor.close();
   }

   /**
    * Fills the question count, subtype, per-question score, saved flag and per-question levels for
    * one test whose id and level are already set.
    */
   private void loadTestDetail(TestInfo info) {
      String testId = info.getTestId();
      int level = info.getLevel();
      // Joins the test to its main and sub type to read the per-question score; if several rows
      // match, the last one wins.
      Cursor cursor = this.contentDb.rawQuery("select ts_test.QsNum,ts_test.SubType,ts_test_types_sub.Score from ts_test,ts_test_types_sub where ts_test.TestId = ? and ts_test.TypeId = ts_test_types_sub.MainType and ts_test.SubType = ts_test_types_sub.SubType",
            new String[]{String.valueOf(testId)});
      float score = 0.0F;
      int qsNum = 0;
      int subType = 0;
      while (cursor.moveToNext()) {
         qsNum = cursor.getInt(0);
         subType = cursor.getInt(1);
         // The score column is read as an integer, so fractional scores are cut (2.5 becomes 2).
         score = cursor.getInt(2);
      }

      cursor.close();
      // Adds this test's full mark to the running paper total: 4 questions at 2 points add 8.
      this.totalScore2 += qsNum * score;
      info.setTestId(testId);
      info.setQsNum(qsNum);
      info.setSubType(subType);
      info.setScore(score);
      info.setStore(false);
      // The test is marked as saved when any type-0 saved-question row exists for it.
      Cursor storeCursor = this.userDb.rawQuery("select testid from ts_personal_question where testid = ? and type = 0", new String[]{String.valueOf(testId)});
      while (storeCursor.moveToNext()) {
         info.setStore(true);
      }

      storeCursor.close();
      List<Integer> levels = new ArrayList<>();
      // Single-question tests reuse the test level already on the info.
      if (qsNum == 1) {
         levels.add(level);
      } else {
         Cursor levelCursor = this.userDb.rawQuery("select level,item_order from ts_personal_test_level where test_id = ? order by item_order", new String[]{String.valueOf(testId)});
         while (levelCursor.moveToNext()) {
            // Rows with item_order 0 hold the whole-test level and are skipped; the rest are
            // per-question levels in item order.
            if (levelCursor.getInt(levelCursor.getColumnIndex("item_order")) != 0) {
               levels.add(levelCursor.getInt(0));
            }
         }

         levelCursor.close();
         // With no stored per-question levels, a 3-question test gets [0, 0, 0].
         if (levels.size() == 0) {
            for (int i = 0; i < qsNum; i++) {
               levels.add(0);
            }
         }
      }

      info.setLevelList(levels);
   }

   /**
    * Does the same job as loadTestDetail, but reads the counts, score and levels from the server
    * word bean instead of the content database.
    */
   private void fillFromCiHui(TestInfo info, Tests tests, CiHuiDetailBean bean) {
      String testId = info.getTestId();
      int level = info.getLevel();
      // Question count and subtype arrive as text and are parsed; non-numeric text throws
      // NumberFormatException.
      int qsNum = Integer.valueOf(tests.getQuestionNum());
      int subType = Integer.valueOf(tests.getSubType());
      // The score is the first knowledge entry's score cut to an integer, then stored as a float.
      float score = tests.getKnowledge().get(0).getScore().intValue();
      this.totalScore2 += qsNum * score;
      info.setTestId(testId);
      info.setQsNum(qsNum);
      info.setSubType(subType);
      info.setScore(score);
      info.setStore(false);
      Cursor cursor = this.userDb.rawQuery("select testid from ts_personal_question where testid = ? and type = 0", new String[]{String.valueOf(testId)});
      while (cursor.moveToNext()) {
         info.setStore(true);
      }

      cursor.close();
      List<Integer> levels = new ArrayList<>();
      // For several questions, one level is taken from the first knowledge entry of each test in
      // the bean's detail list, in that list's order.
      if (qsNum == 1) {
         levels.add(level);
      } else {
         for (Tests detailTests : bean.getDetail().getTests()) {
            levels.add(detailTests.getKnowledge().get(0).getLevel());
         }

         if (levels.size() == 0) {
            for (int i = 0; i < qsNum; i++) {
               levels.add(0);
            }
         }
      }

      info.setLevelList(levels);
   }

   /**
    * Gives every question of the test the same new level.
    */
   private void fillLevelList(TestInfo info, int level) {
      List<Integer> levelList = info.getLevelList();
      List<Integer> newLevels;
      // An existing list is updated in place, so other holders of that list see the new values
      // too.
      if (levelList != null && info.getLevelList().size() > 0) {
         newLevels = info.getLevelList();
         for (int i = 0; i < newLevels.size(); i++) {
            newLevels.set(i, level);
         }
      } else {
         // With no list yet, qsNum copies are made: qsNum 3 and level 70 give [70, 70, 70].
         newLevels = new ArrayList<>();
         for (int i = 0; i < info.getQsNum(); i++) {
            newLevels.add(level);
         }
      }

      info.setLevelList(newLevels);
   }

   /**
    * Column values are looked up by column name; a missing key inserts null for that column.
    */
   private void insertTestRecord(Map<String, String> record) {
      this.userDb.execSQL("insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
            new Object[]{record.get("id"), record.get("practice_record_localid"), record.get("practice_record_id"),
            record.get("test_type"), record.get("qstype"), record.get("item_order"), record.get("qsnum"), record.get("test_id"),
            record.get("answer"), record.get("score"), record.get("ascore"), record.get("comment"), record.get("Mp3"),
            record.get("user_id")});
   }

   /**
    * Null or empty results count as not all correct; otherwise a single wrong result makes it
    * false.
    */
   private boolean allCorrect(List<TestResultInfo> results) {
      if (results != null && results.size() > 0) {
         for (int i = 0; i < results.size(); i++) {
            if (!results.get(i).isTrue()) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   /**
    * Decides whether a wrong answer to this main type is kept in the saved-question list.
    */
   private boolean isTrackedKind(String mainType) {
      if (TextUtils.isEmpty(mainType)) {
         return false;
      }

      // Main type 2700 is excluded before any database lookup.
      if (mainType.equals("2700")) {
         return false;
      }

      Cursor cursor = this.contentDb.rawQuery("select distinct kind from ts_test_types_main where MainType = ?", new String[]{mainType});
      boolean tracked = false;
      while (cursor.moveToNext()) {
         // The type is tracked if any kind row differs from 2; with no row for the main type it is
         // not tracked.
         if (cursor.getInt(0) != 2) {
            tracked = true;
         }
      }

      cursor.close();
      return tracked;
   }

   /**
    * Uses practice type 0, which stores practice id "0" in insertPracticeRecord and writes type 0
    * into new test-level rows.
    */
   public PracticeProgressStore(Context context) {
      super(context);
      this.context = context;
      this.practiceType = 0;
   }

   /**
    * The practice type is fixed for the life of the instance because the field is final.
    */
   public PracticeProgressStore(Context context, int practiceType) {
      super(context);
      this.context = context;
      this.practiceType = practiceType;
   }

   /**
    * Must run before fillFromIni, which reads the parsed file from the iniFile field.
    */
   public void loadIniFile() {
      String path = StorageUtils.getStoragePath(this.context, "html");
      BasicIniFile file = new BasicIniFile();
      this.iniFile = file;
      // The file name is appended directly to the storage path returned for "html".
      IniFileReader reader = new IniFileReader(file, new File(path + "iniText.ini"));

      try {
         // A read failure is only printed; iniFile keeps whatever was read, and fillFromIni can
         // then fail on missing items.
         reader.read();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns marks earned over marks possible, from 0 to 1, and 0 for null or empty results.
    */
   public float calcScoreRatio(List<TestResultInfo> results, float score, List<Float> scoreList) {
      float ratio = 0.0F;
      if (results != null && results.size() > 0) {
         float total = 0.0F;
         float earned = 0.0F;

         for (int i = 0; i < results.size(); i++) {
            float questionScore = score;
            // With a zero test score, each question's mark comes from scoreList by position, and
            // questions beyond its end use the first entry. For score 0, scoreList [2, 3] and
            // results earning 2, 1 and 2, total is 2+3+2 = 7 and the ratio is 5/7 ≈ 0.71.
            if (score == 0.0F && scoreList != null && scoreList.size() > 0) {
               if (i < scoreList.size()) {
                  questionScore = scoreList.get(i);
               } else {
                  questionScore = scoreList.get(0);
               }
            }

            total += questionScore;
            earned += results.get(i).getQuestiobScore();
         }

         // A zero total keeps the ratio at 0 instead of dividing by zero.
         if (total != 0.0F) {
            ratio = earned / total;
         }
      }

      return ratio;
   }

   /**
    * Orders locally chosen tests by a fixed paper structure for the textbook version: the INI text
    * is written to dir/iniText.ini, read back, and each section collects tests whose subtype
    * equals its MainType. Returns null for a null or empty list.
    */
   public TestOrderInfo buildTestOrder(List<TestInfo> tests, String dir, String versionId) {
      if (tests != null && tests.size() > 0) {
         TestOrderInfo order = new TestOrderInfo();
         List<ListViewInfo> sections = new ArrayList<>();
         List<TestInfo> orderedTests = new ArrayList<>();
         List<SmartTestInfo> smartTests = new ArrayList<>();
         String version;
         // An empty version id falls back to the application's current version.
         if (TextUtils.isEmpty(versionId)) {
            version = MyApplication.getVersionId();
         } else {
            version = versionId;
         }

         String iniText = "";
         String structId;
         // Each supported version maps to one paper structure id; any other version queries with
         // an empty id.
         switch (version) {
            case "29":
               structId = "9";
               break;
            case "30":
               structId = "23";
               break;
            case "31":
               structId = "28";
               break;
            case "32":
               structId = "18";
               break;
            default:
               structId = "";
               break;
         }

         // The last matching row wins; with no row iniText stays empty and an empty file is
         // written.
         Cursor cursor = this.contentDb.rawQuery("select distinct iniText from ts_paper_structs where PaperStructId = ?", new String[]{structId});
         while (cursor.moveToNext()) {
            iniText = cursor.getString(0);
         }

         cursor.close();
         // The INI text round-trips through a file because IniFileReader reads from a File.
         this.writeTextFile(iniText, dir, "iniText.ini");
         IniFile ini = new BasicIniFile();
         IniFileReader reader = new IniFileReader(ini, new File(dir + "iniText.ini"));

         try {
            reader.read();
         } catch (IOException e) {
            e.printStackTrace();
         }

         // Section 0 holds ItemNum, the number of numbered sections that follow.
         int itemNum = Integer.parseInt(ini.getSection(0).getItem("ItemNum").getValue());
         int questionIndex = 1;
         int testIndex = 0;
         // Sections are visited in INI order, so the final test order follows the structure rather
         // than the input list.
         for (int section = 1; section < itemNum + 1; section++) {
            int mainType = Integer.parseInt(ini.getSection(section).getItem("MainType").getValue());
            String treeName = ini.getSection(section).getItem("TreeName").getValue();
            ListViewInfo sectionInfo = new ListViewInfo();
            List<Integer> smartIndexes = new ArrayList<>();

            for (int t = 0; t < tests.size(); t++) {
               TestInfo info = tests.get(t);
               // The section's MainType is compared with each test's subtype; tests matching no
               // section are left out of the result.
               if (mainType == info.getSubType()) {
                  info.setFirstIndex(questionIndex);
                  info.setQuestionIndex(questionIndex);
                  info.setTestIndex(testIndex);
                  int qsNum = info.getQsNum();
                  orderedTests.add(info);

                  // Questions are numbered from 1 across the paper. Tests of 3 and 2 questions
                  // give numbers 1–3 with bigIndex 0 and numbers 4–5 with bigIndex 1.
                  for (int q = questionIndex; q < questionIndex + qsNum; q++) {
                     smartIndexes.add(q);
                     SmartTestInfo smartTest = new SmartTestInfo();
                     smartTest.setBigIndex(testIndex);
                     smartTest.setSmartIndex(q);
                     smartTest.setSign(false);
                     smartTest.setTest(false);
                     smartTests.add(smartTest);
                  }

                  testIndex++;
                  questionIndex += qsNum;
               }
            }

            // Sections that matched no test are not added to the outline.
            if (smartIndexes.size() > 0) {
               sectionInfo.setTitle(treeName);
               sectionInfo.setSmartIndexList(smartIndexes);
               sections.add(sectionInfo);
            }
         }

         order.setMlistList(sections);
         order.setTestList(orderedTests);
         order.setSmartTestList(smartTests);
         return order;
      }

      return null;
   }

   /**
    * Reads a homework's stored status, returning 0 when no homework row has this id.
    */
   @Override
   public int getHomeworkStatus(String homeworkId) {
      Cursor cursor = this.userDb.rawQuery("select distinct status from ts_homework where id = ?", new String[]{String.valueOf(homeworkId)});
      int status = 0;

      while (cursor.moveToNext()) {
         status = cursor.getInt(0);
      }

      cursor.close();
      return status;
   }

   /**
    * Mode 1 sets each section's earned score from the results; mode 0 fills an empty full mark
    * (aScore) from the tests' scores; other modes change nothing.
    */
   public void aggregateListScores(List<ListViewInfo> sections, List<SmartTestInfo> smartTests, List<TestInfo> tests, int mode) {
      String countedIds = "";

      // countedIds is shared across all sections, so a test reached from two sections is counted
      // only in the first.
      for (int i = 0; i < sections.size(); i++) {
         ListViewInfo section = sections.get(i);
         float score = 0.0F;
         if (mode != 0) {
            if (mode == 1) {
               List smartIndexList = section.getSmartIndexList();
               if (smartIndexList != null && smartIndexList.size() > 0) {
                  for (int k = 0; k < smartIndexList.size(); k++) {
                     // Question numbers are 1-based, so number minus one indexes smartTests, whose
                     // bigIndex then picks the test.
                     TestInfo info = tests.get(smartTests.get(((Integer) smartIndexList.get(k)).intValue() - 1).getBigIndex());
                     String testId = info.getTestId();
                     // A test with several questions is met once per question; the id check adds
                     // its results only once.
                     if (!countedIds.contains(testId)) {
                        List<TestResultInfo> results = info.getResultList();
                        if (results != null && results.size() > 0) {
                           for (int r = 0; r < results.size(); r++) {
                              score += results.get(r).getQuestiobScore();
                           }
                        }

                        countedIds = countedIds + testId + ",";
                     }
                  }
               }

               section.setScore(score);
            }
         } else {
            // A section whose full mark is already set, such as one from parseTestOrder, keeps it.
            float aScore = section.getaScore();
            if (aScore == 0.0F) {
               List smartIndexList = section.getSmartIndexList();
               if (smartIndexList != null && smartIndexList.size() > 0) {
                  for (int k = 0; k < smartIndexList.size(); k++) {
                     TestInfo info = tests.get(smartTests.get(((Integer) smartIndexList.get(k)).intValue() - 1).getBigIndex());
                     String testId = info.getTestId();
                     if (!countedIds.contains(testId)) {
                        float testScore = info.getScore();
                        // Score 0 means per-question marks, which are summed; a positive score is
                        // multiplied by the question count, so 2 points times 5 questions gives
                        // 10.
                        if (testScore == 0.0F) {
                           List<Float> scoreList = info.getScoreList();
                           if (scoreList != null && scoreList.size() > 0) {
                              for (int s = 0; s < scoreList.size(); s++) {
                                 aScore += scoreList.get(s).floatValue();
                              }
                           }
                        } else if (testScore > 0.0F) {
                           aScore += testScore * info.getQsNum();
                        }

                        countedIds = countedIds + testId + ",";
                     }
                  }
               }
            }

            section.setaScore(aScore);
         }
      }

   }

   /**
    * Loads up to 10 tests for the current version, grade and book, in the order given by the
    * builder's query.
    */
   public List<TestInfo> getRecentWordTests() {
      ArrayList<TestInfo> tests = new ArrayList<>();
      String versionId = this.getVersionId();
      String gradeId = this.getGradeId();
      String bookId = this.getBookId();
      // The builder is created lazily and then reused by later calls.
      if (this.queryBuilder == null) {
         this.queryBuilder = new UnitLevelSqlBuilder();
      }

      // The query is passed without arguments, so the builder's SQL carries the values itself.
      this.loadTests(tests, this.queryBuilder.buildSortedLevelQuery(versionId, gradeId, bookId), null, 10);
      return tests;
   }

   /**
    * Updates the learner's level for each knowledge point linked to each answered test, recording
    * practice counts and the last practice time.
    */
   public void updateKnowledgeLevels(List<TestInfo> tests, String nowTime) {
      int userId = this.getUserId();

      for (int i = 0; i < tests.size(); i++) {
         TestInfo info = tests.get(i);
         String testId = info.getTestId();
         String knowledgeId = info.getKnowledgeId();
         float score = info.getScore();
         List<Float> scoreList = info.getScoreList();
         List<TestResultInfo> results = info.getResultList();
         // Tests without results leave their knowledge levels unchanged.
         if (results != null && results.size() > 0) {
            // A test with a knowledge id updates that knowledge's rows; otherwise all knowledge
            // linked to the test id is used.
            Cursor cursor = TextUtils.isEmpty(knowledgeId)
                  ? this.contentDb.rawQuery("select distinct KnowledgeId,KnowledgeType from ts_link_knowldge where TestId = ? order by ItemNum", new String[]{String.valueOf(testId)})
                  : this.contentDb.rawQuery("select distinct KnowledgeId,KnowledgeType from ts_link_knowldge where KnowledgeId = ? order by ItemNum", new String[]{knowledgeId});

            while (cursor.moveToNext()) {
               String linkedId = cursor.getString(0);
               String knowledgeType = cursor.getString(1);
               // The loop keeps the last row. practiceTimes stays -1 when the learner has no row
               // for this knowledge yet.
               Cursor levelCursor = this.userDb.rawQuery("SELECT distinct practice_times,right_times,level,last_time FROM ts_personal_knowledge_level WHERE knowledge_id = ?",
                     new String[]{String.valueOf(linkedId)});
               String lastTime = "0";
               int rightTimes = -1;
               int practiceTimes = -1;
               int level = 0;

               while (levelCursor.moveToNext()) {
                  practiceTimes = levelCursor.getInt(0);
                  rightTimes = levelCursor.getInt(1);
                  level = levelCursor.getInt(2);
                  lastTime = levelCursor.getString(3);
               }

               levelCursor.close();
               // Unlike test levels, knowledge levels have no all-correct shortcut to 100: a
               // first, fully correct practice gives 70.
               int newLevel = this.calcLevelForResults(results, score, scoreList, lastTime, nowTime, level);
               // A first practice inserts one row with practice_times 1; later ones add one to
               // practice_times and add one to right_times only when every result is correct.
               if (practiceTimes == -1) {
                  this.userDb.execSQL("insert into ts_personal_knowledge_level(id,knowledge_type,knowledge_id,user_id,practice_times,right_times,level,last_time) values (?,?,?,?,?,?,?,?)",
                        new Object[]{"", knowledgeType, linkedId, userId, 1, this.incrementIfCorrect(0, this.allCorrect(results)), newLevel, nowTime});
               } else {
                  this.userDb.execSQL("update ts_personal_knowledge_level set practice_times = ?,right_times = ?,level = ?,last_time = ? where knowledge_id = ?",
                        new Object[]{practiceTimes + 1, this.incrementIfCorrect(rightTimes, this.allCorrect(results)), newLevel, nowTime, linkedId});
               }
            }

            cursor.close();
         }
      }

   }

   /**
    * Loads a paper's ordered tests from its INI structure and returns null when no structure text
    * is found.
    */
   public TestOrderInfo loadPaperOrder(String paperId, String dir, String workId) {
      TestOrderInfo order = null;
      // The structure is first found through the paper's PCStructId.
      Cursor cursor = this.contentDb.rawQuery("select distinct ts.iniText,ts.PaperStructId from ts_paper_structs as ts,ts_paper_info as ti where ti.PCStructId = ts.PaperStructId and ti.PaperId = ?",
            new String[]{String.valueOf(paperId)});
      String iniText = "";
      String structId = "";

      while (cursor.moveToNext()) {
         iniText = cursor.getString(0);
         structId = cursor.getString(1);
      }

      cursor.close();
      // If that yields nothing, a structure whose id equals the paper id is tried instead.
      if (TextUtils.isEmpty(iniText)) {
         Cursor paperCursor = this.contentDb.rawQuery("select distinct ts.iniText,ts.PaperStructId from ts_paper_structs as ts,ts_paper_info as ti where ti.PaperId = ts.PaperStructId and ti.PaperId = ?",
               new String[]{String.valueOf(paperId)});

         while (paperCursor.moveToNext()) {
            iniText = paperCursor.getString(0);
            structId = paperCursor.getString(1);
         }

         paperCursor.close();
      }

      if (!TextUtils.isEmpty(iniText)) {
         String fileName = structId + "_iniText.ini";
         // The INI file is named by structure id and written only when missing, so later calls
         // reuse the file on disk.
         if (!this.fileExists(dir, fileName)) {
            this.writeTextFile(iniText, dir, fileName);
         }

         // Mode 1 selects the paper's tests by each section's SubType.
         order = this.parseTestOrder(workId, paperId, new File(dir + fileName), 1);
      }

      return order;
   }

   /**
    * Adds the test to the saved questions after a wrong answer; this path never removes a saved
    * question.
    */
   public void updateQuestionSave(List<TestResultInfo> results, String testId, int typeId, String nowTime, int practiceMode) {
      boolean allTrue = true;
      if (results != null && results.size() > 0) {
         for (int i = 0; i < results.size(); i++) {
            if (!results.get(i).isTrue()) {
               allTrue = false;
               break;
            }
         }
      }

      // Null or empty results leave allTrue at true, so nothing is saved.
      if (!allTrue && this.isTrackedKind("" + typeId)) {
         this.updatePersonalQuestion(testId, typeId, nowTime, practiceMode, true);
      }
   }

   /**
    * Reading the INI path needs loadIniFile to have run first.
    */
   public void fillTestInfo(TestInfo info) {
      if (this.displayMode == 1) {
         this.fillFromIni(info);
      } else {
         this.fillTestDetail(info);
      }
   }

   /**
    * Stores a new whole-test level for the learner and returns it; a first practice inserts a row,
    * later ones update the counts.
    */
   public int updateTestLevel(String testId, List<TestResultInfo> results, float score, List<Float> scoreList, String nowTime, int type) {
      int userId = this.getUserId();
      // Rows come in item_order order and the loop keeps the last, so the values come from the row
      // with the highest item_order.
      Cursor cursor = this.userDb.rawQuery("select distinct practice_times,right_times,level,last_time from ts_personal_test_level where test_id = ? order by item_order",
            new String[]{String.valueOf(testId)});
      String lastTime = "0";
      int level = 0;
      int practiceTimes = -1;
      int rightTimes = -1;

      while (cursor.moveToNext()) {
         practiceTimes = cursor.getInt(0);
         rightTimes = cursor.getInt(1);
         level = cursor.getInt(2);
         lastTime = cursor.getString(3);
      }

      cursor.close();
      // Every result correct gives 100 directly; otherwise the time-weighted blend is used.
      int newLevel = this.calcResultLevel(results, score, scoreList, lastTime, nowTime, level);
      // New rows use item_order 0, the whole-test row that loadTestDetail skips and parseTestOrder
      // reads.
      if (practiceTimes == -1) {
         this.userDb.execSQL("insert into ts_personal_test_level(id,type,test_id,item_order,user_id,practice_times,right_times,level,last_time) values (?,?,?,?,?,?,?,?,?)",
               new Object[]{"", type, testId, 0, userId, 1, this.incrementIfCorrect(0, this.allCorrect(results)), newLevel, nowTime});
      } else {
         // The update has no item_order filter, so every level row of this test gets the same
         // counts and level.
         this.userDb.execSQL("update ts_personal_test_level set practice_times = ?,right_times = ?,level = ?,last_time = ? where test_id = ?",
               new Object[]{practiceTimes + 1, this.incrementIfCorrect(rightTimes, this.allCorrect(results)), newLevel, nowTime, testId});
      }

      return newLevel;
   }

   /**
    * A level of -1 is treated as invalid and leaves the test unfilled.
    */
   public void fillIfValid(TestInfo testInfo, int level) {
      if (level != -1) {
         fillTestInfo(testInfo);
      }
   }

   /**
    * An empty or null last time becomes "0", so a never-practised test is scored on the new ratio
    * alone.
    */
   public int calcTestLevel(String testId, List<TestResultInfo> testResults, float examScore, List<Float> answerScores, String lastTime, String nowTime, int type, int oldLevel) {
      return this.calcResultLevel(testResults, examScore, answerScores, TextUtils.isEmpty(lastTime) ? "0" : lastTime, nowTime, oldLevel);
   }

   /**
    * Updates one word's per-skill level row and its base row (item_order 0), which holds the
    * average of the skill rows. Only parts 1000 to 1004 are handled, and results must not be empty
    * because the first result is read.
    */
   public void updateWordPartLevel(int part, TestInfo testInfo, List<TestResultInfo> testResults, String nowTime, SimpleDateFormat sdf) {
      int userId = this.getUserId();
      if (part == 1000 || part == 1001 || part == 1002 || part == 1003 || part == 1004) {
         String testId = testInfo.getTestId();
         int type = testInfo.getTypeId();
         int itemOrder;
         // The test's main type picks the skill row: 101, 102 and 103 map to item orders 102, 103
         // and 104, 6400 to 101, and anything else to 0.
         switch (type) {
            case 101:
               itemOrder = 102;
               break;
            case 102:
               itemOrder = 103;
               break;
            case 103:
               itemOrder = 104;
               break;
            // For main type 6400 the word id becomes the last knowledge id of kind 1 or 2 linked
            // to the test, so the level rows are keyed by that knowledge.
            case 6400:
               Cursor knowledgeCursor = this.contentDb.rawQuery("select distinct KnowledgeId from ts_link_knowldge where TestId = ? and KnowledgeType in (1,2)",
                     new String[]{String.valueOf(testId)});

               while (knowledgeCursor.moveToNext()) {
                  testId = knowledgeCursor.getString(0);
               }

               knowledgeCursor.close();
               itemOrder = 101;
               break;
            default:
               itemOrder = 0;
               break;
         }

         Cursor cursor = this.userDb.rawQuery("select distinct item_order,practice_times,right_times,level,last_time from ts_personal_wordpart_level where word_id = ?",
               new String[]{String.valueOf(testId)});
         String itemLastTime = "0";
         String baseLastTime = "0";
         int itemRightTimes = -1;
         int baseRightTimes = -1;
         int itemPracticeTimes = -1;
         int basePracticeTimes = -1;
         int itemLevel = -1;
         int otherLevelSum = 0;
         int partCount = 0;

         // Sorts the word's rows: item_order 0 gives the base counts, the chosen item order gives
         // this skill's counts and level, and every other row adds its level to otherLevelSum.
         // partCount counts the non-base rows.
         while (cursor.moveToNext()) {
            int order = cursor.getInt(0);
            if (order == 0) {
               basePracticeTimes = cursor.getInt(1);
               baseRightTimes = cursor.getInt(2);
               cursor.getInt(3);
               baseLastTime = cursor.getString(4);
               continue;
            }

            if (order == itemOrder) {
               itemPracticeTimes = cursor.getInt(1);
               itemRightTimes = cursor.getInt(2);
               itemLevel = cursor.getInt(3);
               itemLastTime = cursor.getString(4);
            } else {
               otherLevelSum += cursor.getInt(3);
            }

            partCount++;
         }

         cursor.close();
         // A word seen for the first time gets a base row and a skill row, both at ratio*70 with
         // practice_times 1.
         if (basePracticeTimes == -1 && itemPracticeTimes == -1) {
            float ratio = questionScoreRatio(testResults, 0, testInfo.getScore(), 1, testInfo.getTypeId(), testInfo.getSubType());
            this.userDb.execSQL("insert into ts_personal_wordpart_level(id,type,word_id,item_order,user_id,practice_times,right_times,level,last_time) values (?,?,?,?,?,?,?,?,?)",
                  new Object[]{"", 0, testId, 0, userId, 1, this.incrementIfTrue(0, testResults.get(0).isTrue()), this.calcLevelFromDates("0", nowTime, 0, ratio, sdf), nowTime});
            this.userDb.execSQL("insert into ts_personal_wordpart_level(id,type,word_id,item_order,user_id,practice_times,right_times,level,last_time) values (?,?,?,?,?,?,?,?,?)",
                  new Object[]{"", 0, testId, itemOrder, userId, 1, this.incrementIfTrue(0, testResults.get(0).isTrue()), this.calcLevelFromDates("0", nowTime, 0, ratio, sdf), nowTime});
            return;
         }

         // With a base row but no row for this skill, the new skill row joins the average: other
         // skills at 60 and 80 plus a new 70 give (140+70)/3 = 70.
         if (basePracticeTimes > 0 && itemPracticeTimes == -1) {
            float ratio = questionScoreRatio(testResults, 0, testInfo.getScore(), 1, testInfo.getTypeId(), testInfo.getSubType());
            int rightTimes = this.incrementIfTrue(0, testResults.get(0).isTrue());
            int newItemLevel = this.calcLevelFromDates("0", nowTime, 0, ratio, sdf);
            this.userDb.execSQL("insert into ts_personal_wordpart_level(id,type,word_id,item_order,user_id,practice_times,right_times,level,last_time) values (?,?,?,?,?,?,?,?,?)",
                  new Object[]{"", 0, testId, itemOrder, userId, 1, rightTimes, newItemLevel, nowTime});
            int newBaseRightTimes = this.incrementIfTrue(baseRightTimes, testResults.get(0).isTrue());
            partCount++;
            // partCount was raised by one first so that the new skill row is part of the divisor.
            int baseLevel = (otherLevelSum + newItemLevel) / partCount;
            this.userDb.execSQL("update ts_personal_wordpart_level set practice_times=?,right_times=?,level=?,last_time=? where word_id = ? and item_order = ?",
                  new Object[]{basePracticeTimes + 1, newBaseRightTimes, baseLevel, nowTime, testId, 0});
            return;
         }

         // When both rows exist, the skill level decays from its own last time before the base is
         // averaged again. Any other mix of counts writes nothing.
         if (basePracticeTimes > 0 && itemPracticeTimes > 0) {
            float ratio = questionScoreRatio(testResults, 0, testInfo.getScore(), 1, testInfo.getTypeId(), testInfo.getSubType());
            int newItemRightTimes = this.incrementIfTrue(itemRightTimes, testResults.get(0).isTrue());
            int newItemLevel = this.calcLevelFromDates(itemLastTime, nowTime, itemLevel, ratio, sdf);
            this.userDb.execSQL("update ts_personal_wordpart_level set practice_times=?,right_times=?,level=?,last_time=? where word_id = ? and item_order = ?",
                  new Object[]{itemPracticeTimes + 1, newItemRightTimes, newItemLevel, nowTime, testId, itemOrder});
            int newBaseRightTimes = this.incrementIfTrue(baseRightTimes, testResults.get(0).isTrue());
            // partCount already includes this skill's row, so otherLevelSum plus the new skill
            // level is divided by the number of skill rows.
            int baseLevel = (otherLevelSum + newItemLevel) / partCount;
            this.userDb.execSQL("update ts_personal_wordpart_level set practice_times=?,right_times=?,level=?,last_time=? where word_id = ? and item_order = ?",
                  new Object[]{basePracticeTimes + 1, newBaseRightTimes, baseLevel, nowTime, testId, 0});
         }
      }
   }

   /**
    * Finds the INI section that holds the test at testIndex and fills the test's text from it; the
    * type label and description carry over from the last titled section.
    */
   public void fillFromIni(TestInfo info) {
      int testIndex = info.getTestIndex();
      // Reads the iniFile field, so loadIniFile must have run.
      int itemNum = Integer.parseInt(iniFile.getSection(0).getItem("ItemNum").getValue());
      String typeText = "";
      String subDes = "";
      String describe = "";
      int testCount = 0;

      // Sections are walked in order while TestNum values accumulate. With TestNum 2 then 3 and
      // testIndex 3, the second section (tests 2 to 4) is chosen.
      for (int section = 1; section < itemNum + 1; section++) {
         testCount += Integer.parseInt(iniFile.getSection(section).getItem("TestNum").getValue());
         String treeName = iniFile.getSection(section).getItem("TreeName").getValue();
         // Bold, tg and empty paragraph tags are removed before the text is split.
         String text = iniFile.getSection(section).getItem("Text").getValue().replace("<B>", "").replace("</B>", "")
               .replace("<p></p>", "").replace("<tg>", "").replace("</tg>", "");
         if (text != null && !text.equals("")) {
            subDes = text;
         }

         // A titled section splits its text at the first "</p>": the part up to it becomes the
         // description and the rest the sub-description. Without "</p>", indexOf gives -1, so the
         // cut falls after three characters.
         if (treeName != null && !treeName.equals("")) {
            describe = text.substring(0, text.indexOf("</p>") + 4);
            subDes = text.substring(describe.length());
            typeText = treeName;
         }

         // Stop at the section that contains the test.
         int lastIndex = testCount - 1;
         if (testIndex <= lastIndex) {
            this.fillTestContent(info, typeText, subDes, describe);
            break;
         }
      }
   }

   /**
    * Loads the question content, hint and main idea for one test and stores them with the given
    * labels.
    */
   public void fillTestContent(TestInfo info, String typeText, String subDes, String describe) {
      // The type joins keep only tests whose main type and subtype exist in the type tables; with
      // no match, the three texts stay empty.
      Cursor cursor = this.contentDb.rawQuery("select DISTINCT ts_test.QsContent,ts_test.HintText,ts_test.MainIdea from ts_test,ts_test_types_main,ts_test_types_sub where ts_test.TypeId = ts_test_types_main.MainType and ts_test_types_main.MainType = ts_test_types_sub.MainType and ts_test.TestId = ? and ts_test.SubType = ts_test_types_sub.SubType",
            new String[]{String.valueOf(info.getTestId())});
      String qsContent = "";
      String hintText = "";
      String mainIdea = "";

      while (cursor.moveToNext()) {
         qsContent = cursor.getString(cursor.getColumnIndex("QsContent"));
         hintText = cursor.getString(cursor.getColumnIndex("HintText"));
         mainIdea = cursor.getString(cursor.getColumnIndex("MainIdea"));
      }

      cursor.close();
      info.setQsContent(qsContent);
      info.setHintText(hintText);
      info.setMainIdea(mainIdea);
      info.setTypeText(typeText);
      info.setSubDes(subDes);
      info.setQuestionDescribe(describe);
   }

   public List<TestInfo> joinIds(String[] testIds) {
      String joined = "";

      for (int i = 0; i < testIds.length; ++i) {
         joined = joined + testIds[i] + ",";
      }

      joined.substring(0, joined.length() - 1);
      return new ArrayList<>();
   }

   /**
    * Saves a finished practice and updates levels; returns 0 when the practice record was stored
    * and 1 when that insert failed.
    */
   public int submitPractice(String practiceTime, String practiceId, List<TestInfo> testInfos, float practiceScore, String unitId) {
      Date date = new Date(System.currentTimeMillis());
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      // The same timestamp serves as the end of the practice and as the last time on every level
      // written.
      String nowTime = format.format(date);
      String duration = "";

      try {
         Date start = format.parse(practiceTime);
         long diff = format.parse(nowTime).getTime() - start.getTime();
         Float.parseFloat(String.valueOf(diff / 86400000L));
         // The duration is whole seconds, so a start at 10:00:00 and an end at 10:05:30 give
         // "330". A start time that cannot be parsed leaves it empty.
         duration = String.valueOf(diff / 1000L);
      } catch (ParseException e) {
      }

      // Levels are updated only after the record is stored; the boolean from updateTestLevels does
      // not change the return value.
      if (this.insertPracticeRecord(practiceTime, duration, practiceId, testInfos, unitId, 0, practiceScore)) {
         this.updateTestLevels(nowTime, testInfos, format);
         return 0;
      }

      return 1;
   }

   /**
    * buildPracticeOrder uses these speaking subtypes to shift the question index of some audio
    * steps for main type 1500.
    */
   @Override
   public boolean isSpeakingSubType(int subType) {
      return subType == 1528 || subType == 1529 || subType == 1549 || subType == 1563 || subType == 1575 || subType == 1576 || subType == 1574 || subType == 1578;
   }

   /**
    * Returns the ids of tests linked to a knowledge point through links of kind 3, ordered by
    * TestId.
    */
   public List<String> getTestIdsByKnowledge(String knowledgeId, int type) {
      List<String> testIds = new ArrayList<>();
      Cursor cursor = this.contentDb.rawQuery("select distinct tt.TypeId,tk.TestId,tt.QsContent from ts_test as tt,ts_link_knowldge as tk where tt.TestId = tk.TestId and tk.KnowledgeId = ? and tk.KnowledgeType in (3) order by tk.TestId",
            new String[]{String.valueOf(knowledgeId)});

      while (cursor.moveToNext()) {
         new TestInfo();
         cursor.getInt(0);
         String testId = cursor.getString(1);
         cursor.getString(2);
         Cursor levelCursor = this.userDb.rawQuery("select distinct level from ts_personal_test_level where test_id = ?", new String[]{String.valueOf(testId)});

         while (levelCursor.moveToNext()) {
            levelCursor.getInt(0);
         }

         levelCursor.close();
         testIds.add(testId);
      }

      cursor.close();
      return testIds;
   }

   /**
    * Recomputes how many items of a summary group are mastered after one knowledge point changes,
    * and returns it as JSON with the current version, grade and unit.
    */
   public JsonObject buildKnowledgeSummary(String knowledgeId, String levelStr, List<MyKnowlegesBean> knowledgeList, List<Map<String, String>> summaries, int type) {
      // findMapByType returns an empty map when no summary matches the type, and parsing a missing
      // graspCount then throws NumberFormatException.
      Map<String, String> summary = this.findMapByType(summaries, type);
      int nowCount = Integer.parseInt(summary.get("graspCount"));
      int count = Integer.parseInt(summary.get("count"));
      String index = summary.get("index");

      for (MyKnowlegesBean myKnowledgeBean : knowledgeList) {
         if (myKnowledgeBean.getId().equals(knowledgeId)) {
            // Both values are ints, so the average is truncated before rounding: 170/2 gives 85
            // and 199/2 gives 99.
            int level = Math.round(myKnowledgeBean.getLevel().intValue() / myKnowledgeBean.getLevelnum().intValue());
            // levelStr is the level before practice. A knowledge at 100 that fell below 100 loses
            // one mastered count; one below 100 that reached 100 gains one.
            if (Integer.parseInt(levelStr) == 100) {
               if (level < 100) {
                  nowCount--;
               }
               continue;
            }

            if (Integer.parseInt(levelStr) < 100 && level == 100) {
               nowCount++;
            }
         }
      }

      // The percentage is rounded: 10 mastered out of 20 gives 50.
      float percent = Math.round((float) (nowCount * 1.0 / count * 100.0));
      JsonObject json = new JsonObject();
      json.addProperty("version", MyApplication.getVersionId());
      json.addProperty("grade", MyApplication.getGradeId());
      json.addProperty("unit", MyApplication.getUnitId());
      json.addProperty("index", index);
      json.addProperty("level", percent);
      json.addProperty("master", nowCount);
      json.addProperty("total", count);
      return json;
   }

   /**
    * Returns a homework's test ids in their stored test_order.
    */
   public List<String> getHomeworkTestIds(String workId) {
      List<String> testIds = new ArrayList<>();
      Cursor cursor = this.userDb.rawQuery("select distinct test_id from ts_homework_test where work_id = ? order by test_order", new String[]{String.valueOf(workId)});

      while (cursor.moveToNext()) {
         testIds.add(cursor.getString(0));
      }

      cursor.close();
      return testIds;
   }

   /**
    * Builds the paper from an INI structure. Each numbered section picks up to TestNum tests,
    * either page by page (mode 0) or by SubType (mode 1). Questions are numbered across the paper,
    * levels and saved flags come from the user database, and consecutive untitled sections join
    * the previous titled section in the outline.
    */
   public TestOrderInfo parseTestOrder(String workId, String paperId, File iniPath, int mode) {
      List<TestInfo> tests = new ArrayList<>();
      List<ListViewInfo> sections = new ArrayList<>();
      List<SmartTestInfo> smartTests = new ArrayList<>();
      IniFile ini = new BasicIniFile();
      IniFileReader reader = new IniFileReader(ini, iniPath);

      try {
         reader.read();
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Section 0 gives ItemNum; sections 1 to ItemNum each carry TreeName, Score, TestNum, Text
      // and QsNum.
      int itemNum = Integer.parseInt(ini.getSection(0).getItem("ItemNum").getValue());
      String sql = "";
      String[] sqlArgs = null;
      String loadedIds = "";
      String previousTitle = "";
      String subDes = "";
      String typeText = "";
      String describe = "";
      float sectionScore = 0.0F;
      int section = 1;
      int offset = 0;
      int questionTotal = 0;
      int groupQuestions = 0;
      int questionIndex = 1;
      int testIndex = 0;

      while (section < itemNum + 1) {
         String title = ini.getSection(section).getItem("TreeName").getValue();
         String scoreText = ini.getSection(section).getItem("Score").getValue();
         int testNum = Integer.parseInt(ini.getSection(section).getItem("TestNum").getValue());
         String text = ini.getSection(section).getItem("Text").getValue();
         int sectionQsNum = Integer.parseInt(ini.getSection(section).getItem("QsNum").getValue());
         // This paper id reads its tests from the homework list instead of the paper table.
         boolean homework = "200032719".equals(paperId);
         Cursor cursor;
         // The homework query returns the whole homework list for every section; loadedIds and the
         // TestNum cap make each section take the next unseen tests.
         if (homework) {
            new ArrayList<>();
            sql = "select distinct test_id from ts_homework_test where work_id = ? order by test_order";
            sqlArgs = new String[]{String.valueOf(workId)};
            cursor = this.userDb.rawQuery(sql, sqlArgs);
         } else {
            if (mode == 0) {
               // Mode 0 pages through the paper's tests ordered by QsNum: a section with TestNum 3
               // takes rows offset to offset+2, then the offset moves on by 3.
               sql = "select distinct TestId from ts_papers_tests where PaperId = ? order by QsNum limit " + offset + "," + testNum;
               sqlArgs = new String[]{String.valueOf(paperId)};
               offset += testNum;
            } else if (mode == 1) {
               // Mode 1 reads the SubType item from the section, which must then be present.
               sql = "select distinct TestId from ts_papers_tests where PaperId = ? and SubType = ? order by TestId";
               sqlArgs = new String[]{String.valueOf(paperId), String.valueOf(ini.getSection(section).getItem("SubType").getValue())};
            }

            cursor = this.contentDb.rawQuery(sql, sqlArgs);
         }

         int sectionQuestions = 0;
         int sectionTests = 0;
         int lastQsNum = 0;
         // Tests already taken by an earlier section are skipped without counting toward this
         // section.
         while (cursor.moveToNext()) {
            String testId = cursor.getString(0);
            if (!loadedIds.contains(testId)) {
               // Stops once the section holds TestNum tests.
               if (sectionTests >= testNum) {
                  break;
               }

               sectionTests++;
               TestInfo info = new TestInfo();
               Cursor testCursor = this.contentDb.rawQuery("select TypeId,QsContent,QsNum,SubType from ts_test where TestId = ?", new String[]{String.valueOf(testId)});
               int typeId = 0;
               int subType = 0;
               while (testCursor.moveToNext()) {
                  typeId = testCursor.getInt(testCursor.getColumnIndex("TypeId"));
                  String qsContent = testCursor.getString(testCursor.getColumnIndex("QsContent"));
                  int qsNum = testCursor.getInt(testCursor.getColumnIndex("QsNum"));
                  subType = testCursor.getInt(testCursor.getColumnIndex("SubType"));
                  // The question count passes through the helper's getQsNum with the type and
                  // content, and lastQsNum keeps the value of the last test read for the score
                  // sums below.
                  lastQsNum = this.getQsNum(typeId, qsContent, qsNum);
                  sectionQuestions += lastQsNum;
               }

               testCursor.close();
               info.setStore(false);
               Cursor storeCursor = this.userDb.rawQuery("select testid from ts_personal_question where testid = ? and type = 0", new String[]{String.valueOf(testId)});
               while (storeCursor.moveToNext()) {
                  info.setStore(true);
               }

               storeCursor.close();
               List<Integer> levels = new ArrayList<>();
               // Only the whole-test row (item_order 0) gives the level, and negative values
               // become 0.
               sql = "select distinct level from ts_personal_test_level where test_id = ? and item_order = 0";
               sqlArgs = new String[]{String.valueOf(testId)};
               Cursor levelCursor = this.userDb.rawQuery(sql, sqlArgs);
               int level = 0;
               while (levelCursor.moveToNext()) {
                  level = levelCursor.getInt(0);
                  if (level < 0) {
                     level = 0;
                  }
               }

               levelCursor.close();
               // Each question of the test starts at the whole-test level.
               for (int k = 0; k < lastQsNum; k++) {
                  levels.add(level);
               }

               info.setLevel(level);
               info.setLevelList(levels);
               info.setFirstIndex(questionIndex);
               info.setQuestionIndex(questionIndex);
               info.setTestId(testId);
               info.setTypeId(typeId);
               info.setSubType(subType);
               info.setQsNum(lastQsNum);
               info.setTestIndex(testIndex);
               text = text.replace("<B>", "").replace("</B>", "").replace("<tg>", "").replace("</tg>", "");
               // A section text that is empty, or made only of two quote characters on a
               // non-homework paper, keeps the previous description and type label.
               if (!TextUtils.isEmpty(text) && (homework || !text.equals("\"\""))) {
                  describe = text.substring(0, text.indexOf("</p>") + 4);
                  subDes = text.substring(describe.length());
                  typeText = title;
               }

               // The labels are passed as they stand after this section's text, so untitled
               // sections reuse the last title.
               this.fillTestContent(info, typeText, subDes, describe);
               tests.add(info);

               // Each question gets a numbered entry that points back to the test through
               // bigIndex, its zero-based position in the test list.
               for (int q = questionIndex; q < questionIndex + lastQsNum; q++) {
                  SmartTestInfo smartTest = new SmartTestInfo();
                  smartTest.setBigIndex(testIndex);
                  smartTest.setSmartIndex(q);
                  smartTest.setSign(false);
                  smartTest.setTest(false);
                  smartTests.add(smartTest);
               }

               testIndex++;
               loadedIds = loadedIds + testId + ",";
               questionIndex += lastQsNum;
            }
         }

         cursor.close();
         // Sections that found no test add nothing to the outline and inherit the previous title.
         if (sectionTests > 0) {
            // The first section with tests opens the first outline group without closing anything.
            if (questionTotal == 0) {
               questionTotal += sectionQuestions;
               groupQuestions += sectionQuestions;
            } else if (title != null && !title.equals("")) {
               List<Integer> smartIndexes = new ArrayList<>();
               for (int k = questionTotal - groupQuestions + 1; k < questionTotal + 1; k++) {
                  smartIndexes.add(k);
               }

               questionTotal += sectionQuestions;
               ListViewInfo sectionInfo = new ListViewInfo();
               sectionInfo.setTitle(previousTitle);
               sectionInfo.setaScore(sectionScore);
               sectionInfo.setSmartIndexList(smartIndexes);
               sections.add(sectionInfo);
               // The new group starts with this section's questions, and its score total is reset
               // before this section's marks are added below.
               groupQuestions = sectionQuestions;
               sectionScore = 0.0F;
            } else {
               questionTotal += sectionQuestions;
               groupQuestions += sectionQuestions;
               title = previousTitle;
            }

            List<Float> scoreList;
            float perScore;
            // "a|b|c|" lists one score per question; otherwise the section score is split evenly.
            if (scoreText.contains("|")) {
               // The last character is dropped before splitting, so "2|3|5|" gives marks [2, 3,
               // 5]; all go to the section score and the paper total.
               String trimmed = scoreText.substring(0, scoreText.length() - 1);
               scoreList = new ArrayList<>();
               String[] parts = trimmed.split("\\|");
               for (int k = 0; k < parts.length; k++) {
                  scoreList.add(Float.parseFloat(parts[k]));
                  sectionScore += Float.parseFloat(parts[k]);
                  this.totalScore2 += Float.parseFloat(parts[k]);
               }

               // A per-question score of 0 tells the loop below to attach the mark list instead.
               perScore = 0.0F;
            } else {
               // The section score is shared evenly: Score 20 with QsNum 10 gives 2 per question.
               float parsedScore = Float.parseFloat(scoreText);
               float qsNumValue = sectionQsNum;
               perScore = parsedScore / qsNumValue;
               // The question count is sectionTests times the last test's question count; two
               // 5-question tests at 2 points add 20.
               float questions = sectionTests * lastQsNum;
               sectionScore += Float.parseFloat(scoreText) * questions / qsNumValue;
               this.totalScore2 += questions * Float.parseFloat(scoreText) / qsNumValue;
               scoreList = null;
            }

            // The section's tests are the last sectionTests entries of the list, so they are
            // reached by counting back from the end.
            if (sectionTests > 0 && tests.size() >= sectionTests) {
               for (int k = 0; k < sectionTests; k++) {
                  TestInfo info = tests.get(tests.size() - k - 1);
                  if (perScore == 0.0F) {
                     info.setScoreList(scoreList);
                  } else {
                     info.setScore(perScore);
                  }

                  // The description uses perScore, which is 0 when the section uses a mark list.
                  info.setQuestionDescribe(this.buildQuestionDescribe(info.getTestIndex(), info.getQsNum(), perScore));
               }
            }
         } else {
            // Keeps the outline title for the next section when this one had no tests.
            title = previousTitle;
         }

         // The last INI section closes the final group with the remaining question numbers and its
         // score.
         if (section == itemNum) {
            List<Integer> smartIndexes = new ArrayList<>();
            for (int k = questionTotal - groupQuestions + 1; k < questionTotal + 1; k++) {
               smartIndexes.add(k);
            }

            ListViewInfo sectionInfo = new ListViewInfo();
            sectionInfo.setTitle(title);
            sectionInfo.setaScore(sectionScore);
            sectionInfo.setSmartIndexList(smartIndexes);
            sections.add(sectionInfo);
            sectionScore = 0.0F;
         }

         // previousTitle is taken from title after the group decisions, so an untitled section
         // passes on the inherited title.
         section++;
         previousTitle = title;
      }

      TestOrderInfo order = new TestOrderInfo();
      order.setTestList(tests);
      order.setSmartTestList(smartTests);
      order.setMlistList(sections);
      return order;
   }

   /**
    * Time-weighted level with no all-correct shortcut; the knowledge level updates use this
    * version.
    */
   public int calcLevelForResults(List<TestResultInfo> results, float score, List<Float> scoreList, String lastTime, String nowTime, int level) {
      return this.calcTimeWeightedScore(lastTime, nowTime, level, this.calcScoreRatio(results, score, scoreList));
   }

   /**
    * Turns merged knowledge levels into JSON with their float average: a summed level of 170 over
    * 2 gives 85.0.
    */
   public JsonArray buildKnowledgeJson(List<MyKnowlegesBean> knowledgeList) {
      JsonArray array = new JsonArray();
      if (knowledgeList != null && knowledgeList.size() > 0) {
         for (MyKnowlegesBean bean : knowledgeList) {
            JsonObject json = new JsonObject();
            json.addProperty("knowledge_id", bean.getId());
            // The cast to float keeps the fraction, unlike the integer average in
            // buildKnowledgeSummary.
            json.addProperty("level", (float) bean.getLevel().intValue() / bean.getLevelnum().intValue());
            array.add(json);
         }
      }

      return array;
   }

   /**
    * Every result correct gives 100 at once; otherwise the time-weighted blend of old level and
    * new ratio.
    */
   public int calcResultLevel(List<TestResultInfo> results, float score, List<Float> scoreList, String lastTime, String nowTime, int level) {
      return this.allCorrect(results) ? 100 : this.calcTimeWeightedScore(lastTime, nowTime, level, this.calcScoreRatio(results, score, scoreList));
   }

   /**
    * Loads up to 20 tests of sub-kind 1 for the current grade and book, lowest level first.
    */
   public List<TestInfo> getCityTests() {
      ArrayList<TestInfo> tests = new ArrayList<>();
      this.loadTests(tests, "select distinct tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_cities as tc,ts_test_types_sub as ts where tc.GradeId = ? and tc.Unit = ? and tc.SubType = ts.SubType and ts.SubKind = 1 order by tc.Level",
            new String[]{String.valueOf(this.getGradeId()), String.valueOf(this.getBookId())}, 20);
      return tests;
   }

   /**
    * Finds the summary for a numeric category: 6 listen, 7 speak, 9 text, 20 word and 30 grammar
    * are matched against each map's "type" text.
    */
   public Map<String, String> findMapByType(List<Map<String, String>> summaries, int type) {
      Map<String, String> result = new HashMap<>();
      String typeText = "" + type;
      if (summaries != null && summaries.size() > 0) {
         for (Map<String, String> summary : summaries) {
            String summaryType = summary.get("type");
            // Each map must have a "type" entry, since its value is compared with equals.
            if (typeText.equals("6") && summaryType.equals("listen") || typeText.equals("7") && summaryType.equals("speak")
                  || typeText.equals("9") && summaryType.equals("text") || typeText.equals("20") && summaryType.equals("word")
                  || typeText.equals("30") && summaryType.equals("grammar")) {
               result = summary;
            }
         }
      }

      // When several maps match, the last one wins; with no match an empty map is returned.
      return result;
   }

   /**
    * Recalculates the mastered count of a practice item after new results and returns it as string
    * values with the mastery percentage and practice count.
    */
   public Map<String, String> buildSpecialtySummary(List<TestInfo> tests, int type, List<SmartSpecialtyBean.ItemsBean> items) {
      // The helper instance is created with practice type 0.
      PracticeProgressStore store = new PracticeProgressStore(this.context);
      // Only the first item is read, so items must not be empty; its counts must be numeric text.
      SmartSpecialtyBean.ItemsBean item = items.get(0);
      String testCount = item.getTestCount();
      String practiceTimes = item.getPractice_times();
      int masterCount = Integer.parseInt(item.getMaster_count());

      for (int i = 0; i < tests.size(); i++) {
         Date date = new Date(System.currentTimeMillis());
         String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
         TestInfo info = tests.get(i);
         String testId = info.getTestId();
         float score = info.getScore();
         List<Float> scoreList = info.getScoreList();
         List<TestResultInfo> results = info.getResultList();
         int oldLevel = info.getOldLevel();
         int newLevel = store.calcTestLevel(testId, results, score, scoreList, info.getLastTime(), nowTime, type, oldLevel);
         // A test at 100 that drops below counts as lost, and one that reaches 100 as gained.
         if (oldLevel == 100) {
            if (newLevel < 100) {
               masterCount--;
            }
         } else if (oldLevel < 100 && newLevel == 100) {
            masterCount++;
         }
      }

      // The main type is taken from the first test, so tests must not be empty.
      int typeId = tests.get(0).getTypeId();
      // Gives a rounded double: 9 of 20 mastered gives 45.0, written as "45.0".
      double level = Math.round(masterCount * 1.0 / Integer.parseInt(testCount) * 100.0);
      int practiceCount;
      // Earlier practice times that cannot be parsed count as 0, so only this session's tests are
      // counted.
      if (!TextUtils.isEmpty(practiceTimes)) {
         int times = 0;
         try {
            times = Integer.parseInt(practiceTimes);
         } catch (Exception e) {
         }

         practiceCount = times + tests.size();
      } else {
         practiceCount = tests.size();
      }

      // The reported master count is floored at 0, but the level above uses the unfloored value.
      int master = masterCount >= 0 ? masterCount : 0;
      Map summary = new HashMap<>();
      summary.put("version", MyApplication.getVersionId());
      summary.put("grade", MyApplication.getGradeId());
      summary.put("unit", MyApplication.getUnitId());
      summary.put("type", "1");
      summary.put("level", "" + level);
      summary.put("mt", "" + typeId);
      summary.put("master", "" + master);
      summary.put("total", testCount);
      summary.put("pts", "" + practiceCount);
      return summary;
   }

   /**
    * Empty until a practice record is inserted; then the new record's local id.
    */
   public String getLocalIdText() {
      return "" + this.localId;
   }

   public TestInfo buildReadWordInfo(String knowledgeId, float score, int firstIndex, int testIndex, int typeId, String questionContent, String testId, int subType, int qsNum, int level, String voicePath, String text, String lastTime) {
      // Overwrites the running total with this single item's score, which buildWordTests reads
      // right after the call.
      this.totalScore2 = score;
      TestInfo info = new TestInfo();
      String qsContent = new StringBuffer().append("<Qs>").append("<T>").append("<p>").append(text).append("</p>")
            .append("</T>").append("</Qs>").append("<Sa>").append(voicePath).append("</Sa>").toString();
      info.setKnowledgeId(knowledgeId);
      info.setLevel(level);
      info.setOldLevel(level);
      info.setTestId(testId);
      info.setTypeId(typeId);
      info.setSubType(subType);
      info.setLastTime(lastTime);
      // Item order "1002" marks the reading skill in buildWordLevelsByMode and
      // buildBrLevelSummary.
      info.setItemOrder("1002");
      info.setQsNum(qsNum);
      info.setScore(score);
      info.setTestIndex(testIndex);
      info.setFirstIndex(firstIndex);
      info.setQuestionIndex(firstIndex);
      info.setQsContent(qsContent);
      info.setTypeText("背单词-会读");
      return info;
   }

   /**
    * Like buildReadWordInfo, but the word text, test id, last time and reading level come from the
    * server word bean.
    */
   public TestInfo buildReadWordInfoFromCiHui(String knowledgeId, CiHuiDetailBean ciHuiDetailBean, float score, int firstIndex, int questionIndex, int type) {
      this.totalScore2 = score;
      TestInfo info = new TestInfo();
      Tests tests = ciHuiDetailBean.getDetail().getTests().get(0);
      String testId = tests.getTestId();
      String text = ciHuiDetailBean.getDetail().getText();
      // The audio file name is the knowledge id plus ".mp3".
      String sa = knowledgeId + ".mp3";
      StringBuffer buffer = new StringBuffer();
      buffer.append("<Qs>");
      buffer.append("<T>");
      buffer.append("<p>");
      buffer.append(text);
      buffer.append("</p>");
      buffer.append("</T>");
      buffer.append("</Qs>");
      buffer.append("<Sa>").append(sa).append("</Sa>");
      String qsContent = buffer.toString();
      // The reading level arrives as text and is parsed; a non-numeric value throws.
      int level = Integer.valueOf(ciHuiDetailBean.getDetail().getFourCan().getReadBean().getLevel());
      info.setKnowledgeId(knowledgeId);
      info.setLevel(level);
      info.setOldLevel(level);
      info.setTestId(testId);
      info.setTypeId(type);
      info.setItemOrder("1002");
      info.setSubType(0);
      info.setLastTime(tests.getKnowledge().get(0).getLastTime());
      info.setQsNum(1);
      info.setScore(score);
      info.setTestIndex(questionIndex);
      info.setFirstIndex(firstIndex);
      info.setQuestionIndex(firstIndex);
      info.setQsContent(qsContent);
      info.setTypeText("背单词-会读");
      return info;
   }

   /**
    * Speaking item from the server word bean: the word and its sample sentence with a translation,
    * and an audio file named after the knowledge id with "_1.mp3".
    */
   public TestInfo buildSpeakWordInfoFromCiHui(String knowledgeId, CiHuiDetailBean ciHuiDetailBean, float score, int firstIndex, int questionIndex, int type) {
      this.totalScore2 = score;
      TestInfo info = new TestInfo();
      Tests tests = ciHuiDetailBean.getDetail().getTests().get(0);
      String testId = tests.getTestId();
      String text = ciHuiDetailBean.getDetail().getText();
      // The suffix keeps the speaking audio apart from the word audio used by the other skills.
      String sa = knowledgeId + "_1.mp3";
      String sampleEn = ciHuiDetailBean.getDetail().getSampleEn();
      String sampleCh = ciHuiDetailBean.getDetail().getSampleCh();
      StringBuffer buffer = new StringBuffer();
      buffer.append("<Qs>");
      buffer.append("<T>");
      buffer.append("<p>");
      buffer.append(text);
      buffer.append("</p>");
      buffer.append("<p>");
      buffer.append(sampleEn);
      buffer.append("<CnText>");
      buffer.append(sampleCh);
      buffer.append("</CnText>");
      buffer.append("</p>");
      buffer.append("</T>");
      buffer.append("</Qs>");
      buffer.append("<Sa>").append(sa).append("</Sa>");
      String qsContent = buffer.toString();
      // The level comes from the bean's speaking part.
      int level = Integer.valueOf(ciHuiDetailBean.getDetail().getFourCan().getSpeakBean().getLevel());
      info.setKnowledgeId(knowledgeId);
      info.setLevel(level);
      info.setOldLevel(level);
      info.setTestId(testId);
      info.setTypeId(type);
      info.setItemOrder("1001");
      info.setSubType(0);
      info.setLastTime(tests.getKnowledge().get(0).getLastTime());
      info.setQsNum(1);
      info.setScore(score);
      info.setTestIndex(questionIndex);
      info.setFirstIndex(firstIndex);
      info.setQuestionIndex(firstIndex);
      info.setQsContent(qsContent);
      info.setTypeText("背单词-会说");
      return info;
   }

   /**
    * Builds the speaking item from local word data; the second paragraph holds the phonetic text
    * followed by the meaning.
    */
   public TestInfo buildSpeakWordInfo(String testId, String knowledgeId, WordDataBean wordData, float score, int firstIndex, int testIndex, int typeId, String lastTime) {
      this.totalScore2 = score;
      TestInfo info = new TestInfo();
      String text = wordData.getText();
      String voicePath = wordData.getVoicePath();
      String phoneticEn = wordData.getPhoneticEn();
      String meaning = wordData.getMeaning();
      StringBuffer buffer = new StringBuffer();
      buffer.append("<Qs>");
      buffer.append("<T>");
      buffer.append("<p>");
      buffer.append(text);
      buffer.append("</p>");
      buffer.append("<p>");
      buffer.append(phoneticEn);
      buffer.append("<CnText>");
      buffer.append(meaning);
      buffer.append("</CnText>");
      buffer.append("</p>");
      buffer.append("</T>");
      buffer.append("</Qs>");
      // The voice path is appended after the question markup, as in the other word builders.
      String qsContent = buffer.append("<Sa>").append(voicePath).append("</Sa>").toString();
      int level = wordData.getLevel();
      info.setKnowledgeId(knowledgeId);
      info.setLevel(level);
      info.setOldLevel(level);
      info.setTestId(testId);
      info.setTypeId(typeId);
      info.setItemOrder("1001");
      info.setSubType(0);
      info.setLastTime(lastTime);
      info.setQsNum(1);
      info.setScore(score);
      info.setTestIndex(testIndex);
      info.setFirstIndex(firstIndex);
      info.setQuestionIndex(firstIndex);
      info.setQsContent(qsContent);
      info.setTypeText("背单词-会说");
      return info;
   }

   /**
    * Loads up to 10 tests of sub-kind 2 from the same cities table, lowest level first.
    */
   public List<TestInfo> getClassicTests() {
      ArrayList<TestInfo> tests = new ArrayList<>();
      this.loadTests(tests, "select distinct tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_cities as tc,ts_test_types_sub as ts where tc.GradeId = ? and tc.Unit = ? and tc.SubType = ts.SubType and ts.SubKind = 2 order by tc.Level",
            new String[]{String.valueOf(this.getGradeId()), String.valueOf(this.getBookId())}, 10);
      return tests;
   }

   /**
    * Builds the paper from a server practice bean: each test parent becomes one outline section,
    * and each child becomes a test with its audio steps, scores, levels and question numbers.
    * Returns null for a null bean.
    */
   public TestOrderInfo buildPracticeOrder(PracticeTestsBean practiceTestsBean) {
      if (practiceTestsBean == null) {
         return null;
      }

      List<TestInfo> tests = new ArrayList<>();
      List<ListViewInfo> sections = new ArrayList<>();
      List<SmartTestInfo> smartTests = new ArrayList<>();
      List<TestParent> testParents = new ArrayList<>();

      // A bean without the expected nesting leaves the parent list empty, and an empty order is
      // returned.
      try {
         testParents = practiceTestsBean.getInfo().getTests().getTestParentList();
      } catch (Exception e) {
         e.printStackTrace();
      }

      int questionIndex = 1;
      int totalIndex = 1;

      // Question numbers and the 1-based test counter run across all sections.
      for (int p = 0; p < testParents.size(); p++) {
         ListViewInfo sectionInfo = new ListViewInfo();
         List<Integer> smartIndexes = new ArrayList<>();
         TestParent parent = testParents.get(p);
         String typeText = parent.getTypeText();
         List<TestChild> testChildList = parent.getTestChildList();
         float sectionScore = 0.0F;

         for (int c = 0; c < testChildList.size(); c++) {
            TestInfo info = new TestInfo();
            TestChild child = testChildList.get(c);
            int mainType = testChildList.get(c).getMainType();
            int subType = testChildList.get(c).getSubType();
            List<TestCtrlInfos> ctrlInfos = new ArrayList<>();

            // A bad audio step stops reading the remaining steps of this child, but the steps
            // converted so far are kept.
            try {
               if (child.getKnowledges() != null && child.getKnowledges().size() > 0) {
                  info.setKnowledges(child.getKnowledges());
               }

               if (child.getCtrl() != null && child.getCtrl().size() > 0) {
                  for (int k = 0; k < child.getCtrl().size(); k++) {
                     Ctrl ctrl = child.getCtrl().get(k);
                     int itemOrder = Integer.parseInt(ctrl.getItemOrder());
                     TestCtrlInfos ctrlInfo = new TestCtrlInfos();
                     ctrlInfo.setMp3Path(ctrl.getMp3Path());
                     ctrlInfo.setItemOrder(itemOrder);
                     ctrlInfo.setActType(ctrl.getActType());
                     ctrlInfo.setWatTime(ctrl.getWaitTime());
                     int mp3Type = Integer.parseInt(ctrl.getMp3Type());
                     ctrlInfo.setMp3Type(mp3Type);
                     int qsIndex = Integer.parseInt(ctrl.getQsIndex());
                     // For main type 1500 with a speaking subtype, audio types 10, 12, 14, 16 and
                     // 18 point at the next question (qsIndex + 1); every other case keeps
                     // qsIndex.
                     if (mainType == 1400) {
                        ctrlInfo.setQsIndex(qsIndex);
                     } else if (mainType == 1500) {
                        if (this.isSpeakingSubType(subType)) {
                           if (mp3Type == 10) {
                              ctrlInfo.setQsIndex(qsIndex + 1);
                           } else if (mp3Type != 12 && mp3Type != 14 && mp3Type != 16 && mp3Type != 18) {
                              ctrlInfo.setQsIndex(qsIndex);
                           } else {
                              ctrlInfo.setQsIndex(qsIndex + 1);
                           }
                        } else {
                           ctrlInfo.setQsIndex(qsIndex);
                        }
                     } else {
                        ctrlInfo.setQsIndex(qsIndex);
                     }

                     ctrlInfo.setHint(ctrl.getHint());
                     ctrlInfos.add(ctrlInfo);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            // The test gets the converted steps even when the list is empty.
            info.setTestCtrlInfos(ctrlInfos);
            info.setTitle(typeText);
            info.setTestId(child.getTestId());
            info.setTypeId(child.getMainType());
            info.setSubType(child.getSubType());
            info.setLastTime(child.getLastTime());
            // The question count comes from the helper's getQsNum and decides how many scores,
            // levels and numbers the test gets.
            int qsCount = this.getQsNum(child.getMainType(), child.getQuestionContent(), child.getQuestionNum());
            info.setQsNum(qsCount);
            info.setQsContent(child.getQuestionContent());
            info.setHint(child.getHint());
            info.setMainIdea(child.getMainIdea());
            String stem = child.getStem();
            String describe = "";
            String subDes = "";
            // Tags are removed from the stem, and it is split at the first "</p>" into the
            // description and the rest.
            if (!TextUtils.isEmpty(stem)) {
               String cleaned = stem.replaceAll("<tg>", "").replaceAll("</tg>", "")
                     .replaceAll("<B>", "").replaceAll("</B>", "").replaceAll("<Idx>", "").replaceAll("</Idx>", "")
                     .replaceAll("<Mid>", "").replaceAll("</Mid>", "");
               if (!TextUtils.isEmpty(cleaned)) {
                  subDes = cleaned;
                  if (subDes.contains("</p>")) {
                     int end = subDes.indexOf("</p>") + 4;
                     describe = subDes.substring(0, end);
                     subDes = subDes.substring(end);
                  }
               }
            }

            info.setQuestionDescribe(describe);
            info.setSubDes(subDes);
            info.setFirstIndex(questionIndex);
            info.setQuestionIndex(questionIndex);
            info.setTotalQuestionIndex(totalIndex);
            // A missing store flag means not saved; only 1 means saved.
            Integer isStore = child.getIsStore();
            if (isStore == null) {
               info.setStore(false);
            } else {
               info.setStore(isStore.intValue() == 1);
            }

            // child.getScore() must not be empty, since its first entry is the fallback mark.
            List<Float> scores = new ArrayList<>();
            List<String> scoreTexts = child.getScore();
            // With enough scores, blank or single-space entries take the first mark: ["2", " ",
            // "3"] for 3 questions gives [2, 2, 3]. With fewer scores, every question takes the
            // first: ["5"] for 3 questions gives [5, 5, 5].
            if (qsCount <= scoreTexts.size()) {
               for (int k = 0; k < qsCount; k++) {
                  if (!TextUtils.isEmpty(scoreTexts.get(k)) && !scoreTexts.get(k).equals(" ")) {
                     scores.add(Float.parseFloat(scoreTexts.get(k)));
                  } else {
                     scores.add(Float.parseFloat(scoreTexts.get(0)));
                  }
               }
            } else {
               for (int k = 0; k < qsCount; k++) {
                  scores.add(Float.parseFloat(scoreTexts.get(0)));
               }
            }

            info.setScoreList(scores);

            // The marks go to both the section full mark and the paper total.
            for (int k = 0; k < scores.size(); k++) {
               sectionScore += scores.get(k).floatValue();
               this.totalScore2 += scores.get(k).floatValue();
            }

            List<Integer> levels = new ArrayList<>();

            // Each question starts at the child's stored level.
            for (int k = 0; k < qsCount; k++) {
               levels.add(Integer.valueOf(child.getLevel()));
            }

            info.setLevelList(levels);
            info.setOldLevel(child.getLevel());

            for (int q = questionIndex; q < questionIndex + qsCount; q++) {
               SmartTestInfo smartTest = new SmartTestInfo();
               // bigIndex is the test's zero-based position in the test list, one less than the
               // 1-based counter.
               smartTest.setBigIndex(totalIndex - 1);
               smartTest.setSmartIndex(q);
               smartTest.setSign(false);
               smartTest.setTest(false);
               smartTests.add(smartTest);
               smartIndexes.add(q);
            }

            totalIndex++;
            tests.add(info);
            questionIndex += qsCount;
         }

         // Every parent adds a section, even one with no children.
         sectionInfo.setTitle(typeText);
         sectionInfo.setSmartIndexList(smartIndexes);
         sectionInfo.setaScore(sectionScore);
         sections.add(sectionInfo);
      }

      TestOrderInfo order = new TestOrderInfo();
      order.setTestList(tests);
      order.setSmartTestList(smartTests);
      order.setMlistList(sections);
      return order;
   }

   /**
    * Maps a homework's stored status and deadline to a state: 3 and 4 are returned as they are,
    * and any status other than 2, 3 or 4 gives 0.
    */
   @Override
   public int getHomeworkState(String nowTime, String homeworkId) {
      int status = this.getHomeworkStatus(homeworkId);
      int state = 3;
      // Status 2 is checked against the end time: after the deadline it gives 4, before the
      // deadline it gives 2 once submitted and 1 otherwise.
      if (status != 3) {
         if (status != 4) {
            state = 2;
            if (status != 2) {
               return 0;
            }

            Cursor endCursor = this.userDb.rawQuery("select distinct end_time from ts_homework where id = ?", new String[]{String.valueOf(homeworkId)});
            String endTime = "";
            while (endCursor.moveToNext()) {
               endTime = endCursor.getString(0);
            }

            endCursor.close();
            // Both timestamps use yyyy-MM-dd HH:mm:ss, so comparing the strings orders them by
            // time.
            if (nowTime.compareTo(endTime) < 0) {
               Cursor submitCursor = this.userDb.rawQuery("select distinct max(submit_time) from ts_practice_record where practice_id = ?", new String[]{String.valueOf(homeworkId)});
               int year = 0;
               while (submitCursor.moveToNext()) {
                  String submitTime = submitCursor.getString(0);
                  if (submitTime != null) {
                     year = Integer.parseInt(submitTime.substring(0, 4));
                  }
               }

               submitCursor.close();
               // Any submission with a year after 1970 counts as submitted; with no submission the
               // year stays 0.
               if (year > 1970) {
                  return state;
               }

               return 1;
            }
         }

         state = 4;
      }

      return state;
   }

   /**
    * Computes new test levels and merged knowledge levels for upload without writing to the
    * database; returns null when any step throws.
    */
   public WordLevelsBean buildWordLevels(String startTime, List<TestInfo> testInfos) {
      List<Map<String, String>> testLevels = new ArrayList<>();
      new ArrayList<>();
      List<KnowlegesBean> knowledgeLevels = new ArrayList<>();
      List<MyKnowlegesBean> mergedKnowledges = new ArrayList<>();
      Date date = new Date(System.currentTimeMillis());
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String nowTime = format.format(date);

      try {
         Date start = format.parse(startTime);
         format.parse(nowTime).getTime();
         start.getTime();
      } catch (ParseException e) {
      }

      WordLevelsBean wordLevels;
      try {
         for (int i = 0; i < testInfos.size(); i++) {
            TestInfo info = testInfos.get(i);
            String testId = info.getTestId();
            float score = info.getScore();
            List<Float> scoreList = info.getScoreList();
            info.getTypeId();
            List<TestResultInfo> results = info.getResultList();
            int oldLevel = info.getOldLevel();
            String lastTime = info.getLastTime();
            // A null last time becomes "", which fails to parse, so the old level gets no weight,
            // the same as a first practice.
            int level = this.calcResultLevel(results, score, scoreList, lastTime == null ? "" : lastTime, nowTime, oldLevel);
            // Negative levels are sent as 0.
            if (level < 0) {
               level = 0;
            }

            Map<String, String> testLevel = new HashMap<>();
            testLevel.put("test_id", testId);
            testLevel.put("level", "" + level);
            testLevels.add(testLevel);
            // Each knowledge linked to the test gets one entry with the test's new level.
            if (info.getKnowledges() != null && info.getKnowledges().size() > 0) {
               for (Knowledges knowledges : info.getKnowledges()) {
                  knowledgeLevels.add(new KnowlegesBean(knowledges.getId(), testId, Integer.valueOf(level)));
               }
            }
         }

         // Entries with the same knowledge id are merged by summing levels and counting them:
         // tests at 60 and 100 give level 160 over 2, which buildKnowledgeJson turns into 80.
         if (knowledgeLevels.size() > 0) {
            for (KnowlegesBean knowledgeLevel : knowledgeLevels) {
               if (mergedKnowledges.size() == 0) {
                  mergedKnowledges.add(new MyKnowlegesBean(knowledgeLevel.getId(), knowledgeLevel.getLevel(), Integer.valueOf(1)));
                  continue;
               }

               boolean found = false;
               // The inner loop searches the merged list for the id, so the work grows with the
               // square of the number of entries.
               for (MyKnowlegesBean merged : mergedKnowledges) {
                  if (merged.getId().equals(knowledgeLevel.getId())) {
                     merged.setLevel(merged.getLevel().intValue() + knowledgeLevel.getLevel().intValue());
                     merged.setLevelnum(merged.getLevelnum().intValue() + 1);
                     found = true;
                     break;
                  }
               }

               if (!found) {
                  mergedKnowledges.add(new MyKnowlegesBean(knowledgeLevel.getId(), knowledgeLevel.getLevel(), Integer.valueOf(1)));
               }
            }
         }

         wordLevels = new WordLevelsBean(testLevels, mergedKnowledges);
      } catch (Exception e) {
         Log.d("TAG", "getWordAndKnowlegesLevels: " + e.getMessage());
         e.printStackTrace();
         wordLevels = null;
      }

      return wordLevels;
   }

   /**
    * Turns test-level maps into JSON objects with the same test_id and level keys, keeping the
    * level as text.
    */
   public JsonArray buildLevelListJson(List<Map<String, String>> levels) {
      JsonArray array = new JsonArray();

      for (Map<String, String> level : levels) {
         JsonObject json = new JsonObject();
         json.addProperty("test_id", level.get("test_id"));
         json.addProperty("level", level.get("level"));
         array.add(json);
      }

      return array;
   }

   /**
    * Computes each test's new level as a test_id and level text map; an exception stops the loop
    * and returns the entries built so far.
    */
   public List<Map<String, String>> calcTestLevels(String startTime, List<TestInfo> testInfoList) {
      int type = this.practiceType;
      List<Map<String, String>> levels = new ArrayList<>();
      Date date = new Date(System.currentTimeMillis());
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String nowTime = format.format(date);

      try {
         Date start = format.parse(startTime);
         format.parse(nowTime).getTime();
         start.getTime();
      } catch (ParseException e) {
      }

      try {
         for (int i = 0; i < testInfoList.size(); i++) {
            Map<String, String> testLevel = new HashMap<>();
            TestInfo info = testInfoList.get(i);
            String testId = info.getTestId();
            float score = info.getScore();
            List<Float> scoreList = info.getScoreList();
            List<TestResultInfo> results = info.getResultList();
            int oldLevel = info.getOldLevel();
            int level = this.calcTestLevel(testId, results, score, scoreList, info.getLastTime(), nowTime, type, oldLevel);
            testLevel.put("test_id", testId);
            testLevel.put("level", "" + level);
            levels.add(testLevel);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return levels;
   }

   /**
    * Builds the same JSON shape as buildLevelListJson from the test_id and level entries.
    */
   public JsonArray buildLevelMapJson(List<Map<String, String>> levels) {
      JsonArray array = new JsonArray();

      for (Map<String, String> level : levels) {
         JsonObject json = new JsonObject();
         json.addProperty("test_id", level.get("test_id"));
         json.addProperty("level", level.get("level"));
         array.add(json);
      }

      return array;
   }

   /**
    * Recounts mastered tests of a summary group after practice and returns the counts and rounded
    * percentage as JSON.
    */
   public JsonObject buildSummaryJson(List<TestInfo> testInfoList, List<Map<String, String>> myKnowledges, int type) {
      int practice = this.practiceType;
      JsonObject json = new JsonObject();
      // These lookups are outside the try, so a missing or non-numeric count throws to the caller.
      Map<String, String> summary = this.findMapByType(myKnowledges, type);
      int nowCount = Integer.parseInt(summary.get("graspCount"));
      int count = Integer.parseInt(summary.get("count"));
      String index = summary.get("index");
      Date date = new Date(System.currentTimeMillis());
      String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

      try {
         for (int i = 0; i < testInfoList.size(); i++) {
            new HashMap<>();
            TestInfo info = testInfoList.get(i);
            String testId = info.getTestId();
            float score = info.getScore();
            List<Float> scoreList = info.getScoreList();
            List<TestResultInfo> results = info.getResultList();
            int oldLevel = info.getOldLevel();
            int level = this.calcTestLevel(testId, results, score, scoreList, info.getLastTime(), nowTime, practice, oldLevel);
            // A test leaving 100 lowers the mastered count, and one reaching 100 raises it.
            if (oldLevel == 100) {
               if (level < 100) {
                  nowCount--;
               }
            } else if (oldLevel < 100 && level == 100) {
               nowCount++;
            }
         }

         // An exception inside the try returns the JSON filled so far, possibly empty.
         float percent = Math.round((float) (nowCount * 1.0 / count * 100.0));
         json.addProperty("version", MyApplication.getVersionId());
         json.addProperty("grade", MyApplication.getGradeId());
         json.addProperty("unit", MyApplication.getUnitId());
         json.addProperty("index", index);
         json.addProperty("level", percent);
         json.addProperty("master", nowCount);
         json.addProperty("total", count);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return json;
   }

   /**
    * Computes new levels for word practice (mode 0) or knowledge practice (mode 1) without writing
    * to the database; returns null when a step throws.
    */
   public WordLevelsBean buildWordLevelsByMode(String startTime, List<TestInfo> testInfoList, int mode) {
      List<Map<String, String>> testLevels = new ArrayList<>();
      List<Map<String, String>> wordLevels = new ArrayList<>();
      List<KnowlegesBean> knowledgeLevels = new ArrayList<>();
      List<MyKnowlegesBean> mergedKnowledges = new ArrayList<>();
      Date date = new Date(System.currentTimeMillis());
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String nowTime = format.format(date);

      try {
         Date start = format.parse(startTime);
         format.parse(nowTime).getTime();
         start.getTime();
      } catch (ParseException e) {
      }

      WordLevelsBean result;
      try {
         // Sums every test's clamped level to give the average returned in mode 0.
         float levels = 0.0F;
         for (int i = 0; i < testInfoList.size(); i++) {
            TestInfo info = testInfoList.get(i);
            String testId = info.getTestId();
            float score = info.getScore();
            List<Float> scoreList = info.getScoreList();
            info.getTypeId();
            List<TestResultInfo> results = info.getResultList();
            int oldLevel = info.getOldLevel();
            int level = this.calcTestLevel(testId, results, score, scoreList, info.getLastTime(), nowTime, mode, oldLevel);
            if (level < 0) {
               level = 0;
            }

            // Mode 0 records a word-skill level for every item, but a test level only for the
            // listening item (order "1000").
            if (mode == 0) {
               Map<String, String> wordLevel = new HashMap<>();
               wordLevel.put("word_id", info.getKnowledgeId());
               wordLevel.put("item_order", info.getItemOrder());
               wordLevel.put("level", "" + level);
               wordLevels.add(wordLevel);
               if (!TextUtils.isEmpty(info.getItemOrder()) && info.getItemOrder().equals("1000")) {
                  Map<String, String> testLevel = new HashMap<>();
                  testLevel.put("test_id", testId);
                  testLevel.put("level", "" + level);
                  testLevels.add(testLevel);
               }
            }

            // Mode 1 records test levels and one knowledge entry per linked knowledge; the test's
            // knowledge list must not be null here.
            if (mode == 1) {
               Map<String, String> testLevel = new HashMap<>();
               testLevel.put("test_id", testId);
               testLevel.put("level", "" + level);
               testLevels.add(testLevel);
               for (Knowledges knowledges : info.getKnowledges()) {
                  knowledgeLevels.add(new KnowlegesBean(knowledges.getId(), testId, Integer.valueOf(level)));
               }
            }

            levels += (float) level;
         }

         // Levels 40, 70 and 100 average to 70.
         float average = levels / testInfoList.size();
         float levnum = average < 0.0F ? 0.0F : average;

         for (KnowlegesBean knowledgeLevel : knowledgeLevels) {
            if (mergedKnowledges.size() == 0) {
               mergedKnowledges.add(new MyKnowlegesBean(knowledgeLevel.getId(), knowledgeLevel.getLevel(), Integer.valueOf(1)));
               continue;
            }

            boolean found = false;
            for (MyKnowlegesBean merged : mergedKnowledges) {
               if (merged.getId().equals(knowledgeLevel.getId())) {
                  merged.setLevel(merged.getLevel().intValue() + knowledgeLevel.getLevel().intValue());
                  merged.setLevelnum(merged.getLevelnum().intValue() + 1);
                  found = true;
                  break;
               }
            }

            if (!found) {
               mergedKnowledges.add(new MyKnowlegesBean(knowledgeLevel.getId(), knowledgeLevel.getLevel(), Integer.valueOf(1)));
            }
         }

         // Mode 0 returns word levels with the average; any other mode returns test levels with
         // merged knowledge levels.
         result = mode == 0 ? new WordLevelsBean(testLevels, wordLevels, levnum) : new WordLevelsBean(testLevels, mergedKnowledges);
      } catch (Exception e) {
         e.printStackTrace();
         result = null;
      }

      return result;
   }

   /**
    * Builds the listening item for a word: the question content with the word's audio appended,
    * item order "1000".
    */
   public TestInfo buildListenWordInfo(String knowledgeId, float score, int firstIndex, int testIndex, int typeId, String questionContent, String testId, int subType, int qsNum, int level, String voicePath, String lastTime) {
      TestInfo info = new TestInfo();
      String qsContent = questionContent + "<Sa>" + voicePath + "</Sa>";
      info.setKnowledgeId(knowledgeId);
      info.setLevel(level);
      info.setOldLevel(level);
      info.setTestId(testId);
      info.setSubType(subType);
      info.setLastTime(lastTime);
      info.setTypeId(typeId);
      info.setItemOrder("1000");
      info.setQsNum(qsNum);
      // Overwrites the running total with this item's score, which buildWordTests reads right
      // after.
      this.totalScore2 = score;
      info.setQsContent(qsContent);
      info.setFirstIndex(firstIndex);
      info.setQuestionIndex(firstIndex);
      info.setTestIndex(testIndex);
      info.setTypeText("背单词-听得懂");
      info.setScore(score);
      return info;
   }

   /**
    * Listening item built from the server word bean; fillFromCiHui fills count, subtype, saved
    * flag and levels first, and the caller's score then replaces the one it set.
    */
   public TestInfo buildListenWordInfoFromCiHui(String knowledgeId, CiHuiDetailBean ciHuiDetailBean, float score, int firstIndex, int testIndex) {
      TestInfo info = new TestInfo();
      String mp3Path = knowledgeId + ".mp3";
      Tests tests = ciHuiDetailBean.getDetail().getTests().get(0);
      String qsContent = tests.getQuestionContent();
      String testId = tests.getTestId();
      Integer.valueOf(tests.getQuestionNum()).intValue();
      Integer.valueOf(tests.getSubType()).intValue();
      StringBuilder builder = new StringBuilder();
      builder.append(qsContent);
      builder.append("<Sa>");
      builder.append(mp3Path);
      builder.append("</Sa>");
      qsContent = builder.toString();
      // The level comes from the bean's listening part and is parsed from text.
      int level = Integer.valueOf(ciHuiDetailBean.getDetail().getFourCan().getListenBean().getLevel());
      info.setKnowledgeId(knowledgeId);
      info.setLevel(level);
      info.setOldLevel(level);
      info.setTestId(testId);
      info.setTypeId(0);
      info.setItemOrder("1000");
      info.setStore(false);
      // Must run before setScore and the total assignment below, which overwrite the score and
      // running total this call sets.
      this.fillFromCiHui(info, tests, ciHuiDetailBean);
      info.setLastTime(tests.getKnowledge().get(0).getLastTime());
      // Replaces the amount fillFromCiHui added with this item's score.
      this.totalScore2 = score;
      info.setQsContent(qsContent);
      info.setFirstIndex(firstIndex);
      info.setQuestionIndex(firstIndex);
      info.setTestIndex(testIndex);
      info.setTypeText("背单词-听得懂");
      info.setScore(score);
      return info;
   }

   /**
    * Expands each word test into four skill items (listen, speak, read, spell) and makes the
    * running total the sum of their scores.
    */
   public List<TestInfo> buildWordTests(ArrayList<WordDataBean> words, float score) {
      List<TestInfo> tests = new ArrayList<>();
      float sum = 0;

      for (int w = 0; w < words.size(); w++) {
         // Word w uses question numbers 4w+1 to 4w+4: word 0 gets 1–4, word 1 gets 5–8.
         int base = w * 4;
         // The test index starts one below the word's base, so word 0 uses -1 to 2 and word 1 uses
         // 3 to 6.
         int testBase = base - 1;
         WordDataBean word = words.get(w);

         for (int t = 0; t < word.getTests().size(); t++) {
            TestsBeans wordTest = word.getTests().get(t);
            String wordId = word.getId();
            String text = word.getText();
            String voicePath = word.getVoicePath();
            String questionContent = wordTest.getQuestionContent();
            String lastTime = word.getLastTime();
            String testId = wordTest.getId();
            int qsNum = Integer.valueOf(wordTest.getQuestionNum());
            int subType = Integer.valueOf(wordTest.getSubType());
            int level = Integer.valueOf(words.get(w).getLevel().intValue());
            TestInfo listen = this.buildListenWordInfo(wordId, score, base + 1, testBase, 0, questionContent, testId, subType, qsNum, level, voicePath, lastTime);
            if (listen != null) {
               tests.add(listen);
               // Each builder has just set the total to its own score, so this adds one item's
               // score: three words with one test each at 5 points give 60.
               sum += this.getTotalScore();
            }

            TestInfo speak = this.buildSpeakWordInfo(testId, wordId, word, score, base + 2, testBase + 1, 101, lastTime);
            if (speak != null) {
               tests.add(speak);
               sum += this.getTotalScore();
            }

            TestInfo read = this.buildReadWordInfo(wordId, score, base + 3, testBase + 2, 102, questionContent, testId, subType, qsNum, level, voicePath, text, lastTime);
            if (read != null) {
               tests.add(read);
               sum += this.getTotalScore();
            }

            TestInfo spell = this.buildSpellWordInfo(wordId, score, base + 4, testBase + 3, 103, questionContent, testId, subType, qsNum, level, voicePath, text, lastTime);
            if (spell != null) {
               tests.add(spell);
               sum += this.getTotalScore();
            }
         }
      }

      // The sum replaces whatever the last builder left in the total.
      this.totalScore2 = sum;
      return tests;
   }

   /**
    * Builds the spelling item, item order "1003", with the word text and its audio.
    */
   public TestInfo buildSpellWordInfo(String knowledgeId, float score, int firstIndex, int testIndex, int typeId, String questionContent, String testId, int subType, int qsNum, int level, String voicePath, String text, String lastTime) {
      this.totalScore2 = score;
      TestInfo info = new TestInfo();
      StringBuffer buffer = new StringBuffer();
      buffer.append("<Qs>");
      buffer.append("<T>");
      buffer.append("<p>");
      buffer.append(text);
      buffer.append("</p>");
      buffer.append("</T>");
      buffer.append("</Qs>");
      String qsContent = buffer.append("<Sa>").append(voicePath).append("</Sa>").toString();
      info.setKnowledgeId(knowledgeId);
      info.setLevel(level);
      info.setOldLevel(level);
      info.setTestId(testId);
      info.setTypeId(typeId);
      info.setSubType(subType);
      info.setLastTime(lastTime);
      info.setItemOrder("1003");
      info.setQsNum(qsNum);
      info.setScore(score);
      info.setTestIndex(testIndex);
      info.setFirstIndex(firstIndex);
      info.setQuestionIndex(firstIndex);
      info.setQsContent(qsContent);
      info.setTypeText("背单词-会拼写");
      return info;
   }

   /**
    * Returns the running full mark collected by the paper and word builders.
    */
   @Override
   public float getTotalScore() {
      return this.totalScore2;
   }

   /**
    * Spelling item from the server word bean, with its level from the bean's writing part.
    */
   public TestInfo buildSpellWordInfoFromCiHui(String knowledgeId, CiHuiDetailBean ciHuiDetailBean, float score, int firstIndex, int questionIndex, int type) {
      this.totalScore2 = score;
      TestInfo info = new TestInfo();
      String text = ciHuiDetailBean.getDetail().getText();
      String sa = knowledgeId + ".mp3";
      Tests tests = ciHuiDetailBean.getDetail().getTests().get(0);
      String testId = tests.getTestId();
      StringBuffer buffer = new StringBuffer();
      buffer.append("<Qs>");
      buffer.append("<T>");
      buffer.append("<p>");
      buffer.append(text);
      buffer.append("</p>");
      buffer.append("</T>");
      buffer.append("</Qs>");
      buffer.append("<Sa>").append(sa).append("</Sa>");
      String qsContent = buffer.toString();
      // The level text must be numeric, otherwise parsing throws.
      int level = Integer.valueOf(ciHuiDetailBean.getDetail().getFourCan().getWriteBean().getLevel());
      info.setKnowledgeId(knowledgeId);
      info.setLevel(level);
      info.setOldLevel(level);
      info.setTestId(testId);
      info.setTypeId(type);
      info.setItemOrder("1003");
      info.setSubType(0);
      info.setLastTime(tests.getKnowledge().get(0).getLastTime());
      info.setQsNum(1);
      info.setScore(score);
      info.setTestIndex(questionIndex);
      info.setFirstIndex(firstIndex);
      info.setQuestionIndex(firstIndex);
      info.setQsContent(qsContent);
      info.setTypeText("背单词-会拼写");
      return info;
   }

   /**
    * Builds one practice item per test in the word bean, numbering questions from 1 and test
    * indexes from 0.
    */
   public List<TestInfo> buildEnhancedTests(String knowledgeId, CiHuiDetailBean ciHuiDetailBean, int count) {
      List<TestInfo> tests = new ArrayList<>();
      int idx = 1;
      int cnt = 0;

      for (Tests detailTests : ciHuiDetailBean.getDetail().getTests()) {
         TestInfo testInfo = new TestInfo();
         String mp3Path = detailTests.getKnowledge().get(0).getVoicePath();
         int typeId = Integer.valueOf(detailTests.getMainType());
         String testId = detailTests.getTestId();
         String subType = detailTests.getSubType();
         String question = detailTests.getQuestionContent();
         int level = detailTests.getKnowledge().get(0).getLevel();
         testInfo.setLevel(level);
         testInfo.setOldLevel(level);
         testInfo.setTestId(testId);
         testInfo.setTypeId(typeId);
         this.fillFromCiHui(testInfo, detailTests, ciHuiDetailBean);
         // Word audio is appended unless the subtype is 6410, 6424, 6403 or 6417 or the question
         // already contains "</Sa>"; an empty subtype counts as none of these.
         if ((TextUtils.isEmpty(subType) || !subType.equals("6410"))
               && (TextUtils.isEmpty(subType) || !subType.equals("6424"))
               && (TextUtils.isEmpty(subType) || !subType.equals("6403"))
               && (TextUtils.isEmpty(subType) || !subType.equals("6417")) && question.indexOf("</Sa>") == -1) {
            question = question + "<Sa>" + mp3Path + "</Sa>";
         }

         testInfo.setQsContent(question);
         testInfo.setFirstIndex(idx);
         testInfo.setQuestionIndex(idx);
         testInfo.setTestIndex(cnt);
         testInfo.setTypeText("背单词-强化练习");
         tests.add(testInfo);
         ++idx;
         ++cnt;
      }

      return tests;
   }

   /**
    * Returns the word text for an id, or "" when the word is not found.
    */
   public String getWordText(String wordId) {
      Cursor cursor = this.contentDb.rawQuery("select distinct WordText from ts_word_basic where WordId = ?", new String[]{String.valueOf(wordId)});
      String wordText = "";

      while (cursor.moveToNext()) {
         wordText = cursor.getString(0);
      }

      cursor.close();
      return wordText;
   }

   /**
    * Searches a word list by id; the last match wins and "" means none. wordId must not be null.
    */
   public String findWordTextById(String wordId, ArrayList<WordDataBean> words) {
      String text = "";
      if (words != null && words.size() > 0) {
         for (int i = 0; i < words.size(); i++) {
            if (wordId.equals(words.get(i).getId())) {
               text = words.get(i).getText();
            }
         }
      }

      return text;
   }

   /**
    * Recounts mastered words after one word's skill practice, using the skill levels the bean had
    * before practice, and returns the result as JSON with the current version, grade and book.
    */
   public JsonObject buildBrLevelSummary(CiHuiDetailBean ciHuiDetailBean, List<Map<String, String>> summaries, List<TestInfo> tests, int type) {
      Map<String, String> summary = this.findMapByType(summaries, type);
      int nowCount = Integer.parseInt(summary.get("graspCount"));
      int count = Integer.parseInt(summary.get("count"));
      String index = summary.get("index");
      // All four skill parts and their levels must be present and numeric; this happens before the
      // try, so a failure throws to the caller.
      FourCan fourCan = ciHuiDetailBean.getDetail().getFourCan();
      FourCan.ListenBean listenBean = fourCan.getListenBean();
      FourCan.SpeakBean speakBean = fourCan.getSpeakBean();
      FourCan.ReadBean readBean = fourCan.getReadBean();
      FourCan.WriteBean writeBean = fourCan.getWriteBean();
      Integer listenLevel = Integer.valueOf(listenBean.getLevel());
      Integer speakLevel = Integer.valueOf(speakBean.getLevel());
      Integer readLevel = Integer.valueOf(readBean.getLevel());
      Integer writeLevel = Integer.valueOf(writeBean.getLevel());
      Date date = new Date(System.currentTimeMillis());
      String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
      JsonObject json = new JsonObject();

      try {
         for (int i = 0; i < tests.size(); i++) {
            TestInfo info = tests.get(i);
            String testId = info.getTestId();
            float score = info.getScore();
            List<Float> scoreList = info.getScoreList();
            List<TestResultInfo> results = info.getResultList();
            int oldLevel = info.getOldLevel();
            int level = this.calcTestLevel(testId, results, score, scoreList, info.getLastTime(), nowTime, 0, oldLevel);
            String itemOrder = info.getItemOrder();
            // A word counts as mastered only when listening, speaking, reading and spelling are all at 100.
            if (listenLevel.intValue() == 100
                  && (speakLevel.intValue() == 100 && (readLevel.intValue() == 100 && writeLevel.intValue() == 100))) {
               // An already mastered word that falls below 100 in any skill is no longer counted.
               if (level < 100) {
                  nowCount--;
               }
            } else {
               // Item order maps to skill 0 listen, 1 speak, 2 read or 3 spell; any other order
               // gives -1 and counts nothing.
               int part = -1;
               switch (itemOrder) {
                  case "1000":
                     part = 0;
                     break;
                  case "1001":
                     part = 1;
                     break;
                  case "1002":
                     part = 2;
                     break;
                  case "1003":
                     part = 3;
                     break;
                  default:
                     break;
               }

               // A word is newly counted only when this skill was the one below 100 and now
               // reaches 100: listen, speak and spell at 100 with reading at 80, and a reading
               // test reaching 100, adds one.
               if (part != 0) {
                  if (part != 1) {
                     if (part != 2) {
                        if (part == 3 && (listenLevel.intValue() == 100 && (speakLevel.intValue() == 100
                              && (readLevel.intValue() == 100 && (writeLevel.intValue() < 100 && level == 100))))) {
                           nowCount++;
                        }
                     } else if (listenLevel.intValue() == 100 && (speakLevel.intValue() == 100
                           && (readLevel.intValue() < 100 && (writeLevel.intValue() == 100 && level == 100)))) {
                        nowCount++;
                     }
                  } else if (listenLevel.intValue() == 100 && (speakLevel.intValue() < 100
                        && (readLevel.intValue() == 100 && (writeLevel.intValue() == 100 && level == 100)))) {
                     nowCount++;
                  }
               } else if (listenLevel.intValue() < 100 && (speakLevel.intValue() == 100
                     && (readLevel.intValue() == 100 && (writeLevel.intValue() == 100 && level == 100)))) {
                  nowCount++;
               }
            }
         }

         String versionId = this.getVersionId();
         String gradeId = this.getGradeId();
         String bookId = this.getBookId();
         // The percentage is rounded: 30 of 40 mastered gives 75.
         float percent = Math.round((float) (nowCount * 1.0 / count * 100.0));
         json.addProperty("version", versionId);
         json.addProperty("grade", gradeId);
         json.addProperty("unit", bookId);
         json.addProperty("index", index);
         json.addProperty("level", percent);
         json.addProperty("master", nowCount);
         json.addProperty("total", count);
         Log.d("TAG", "getBrLevels: " + json);
         return json;
      } catch (Exception e) {
         e.getMessage();
         return json;
      }
   }

   /**
    * Delegates to the two-argument constructor; the subtype argument is not stored.
    */
   public PracticeProgressStore(Context context, int practiceType, int subType) {
      this(context, practiceType);
   }
}
