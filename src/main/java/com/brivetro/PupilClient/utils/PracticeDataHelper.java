package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.bugly.crashreport.CrashReport;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ListViewInfo;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.SmartTestInfo;
import com.brivetro.PupilClient.entity.StartCompetitionBean;
import com.brivetro.PupilClient.entity.TestCtrlInfos;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.TestOrderInfo;
import com.brivetro.PupilClient.entity.TestResultInfo;
import com.brivetro.PupilClient.entity.TestsRecordByPracticeidsBean;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeDataHelper {
	// 公用属性
	private MyApplication app;
	/**
	 * Read-only content database from MyApplication.getDatabase(); queried here for type titles
	 * and paper names.
	 */
	private SQLiteDatabase mainDb;
	/**
	 * Writable database holding homework, practice-record and test-record tables; every insert and
	 * homework lookup in this class goes through it.
	 */
	private SQLiteDatabase homeworkDb;
	/**
	 * Used for every Toast and for the ConfirmPopup, so it must be able to show UI.
	 */
	private Context context;

	// 累计的总分
	private float totalScore;

	/**
	 * Both database handles are fetched once here and reused, so MyApplication must already be
	 * initialised when the helper is created.
	 */
	public PracticeDataHelper(Context context) {
		app = MyApplication.getInstance();
		mainDb = app.getDatabase();
		homeworkDb = app.getWritableDatabase();
		this.context = context;
	}

	/**
	 * 保存练习记录表
	 */
	public boolean insertPracticeRecords(
			List<UploadPracticeRecordBean.TsPracticeRecordBean> recordsList) {
		boolean flag = false;

		// A null or empty list returns false without opening a transaction.
		if (recordsList != null && recordsList.size() > 0) {
			// All rows share one transaction: if any insert throws, endTransaction runs without
			// the success mark, every row in the batch is rolled back, and false is returned.
			homeworkDb.beginTransaction();
			try {
				for (int i = 0; i < recordsList.size(); i++) {
					UploadPracticeRecordBean.TsPracticeRecordBean bean = recordsList.get(i);
					// The 15 placeholders bind positionally, so the getter order must stay in step
					// with the column list in the SQL text.
					homeworkDb
							.execSQL(
									"insert into ts_practice_record (id,practice_type,practice_id,grade_id,version_id,unit,complete_time,duration_time,submit_time,score,ascore,comment,is_comment,user_id,config) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] { bean.getId(),
											bean.getPractice_type(),
											bean.getPractice_id(),
											bean.getGrade_id(),
											bean.getVersion_id(),
											bean.getUnit(),
											bean.getComplete_time(),
											bean.getDuration_time(),
											bean.getSubmit_time(),
											bean.getScore(), bean.getAscore(),
											bean.getComment(),
											bean.getIs_comment(),
											bean.getUser_id(), bean.getConfig() });
				}
				// Marking success before endTransaction in finally is what commits the batch; flag
				// only turns true once every row has been inserted.
				homeworkDb.setTransactionSuccessful();
				flag = true;
			} catch (Exception e) {
				CrashReport.postCatchedException(e);
				flag = false;
			} finally {
				homeworkDb.endTransaction();
			}
		}
		return flag;
	}

	/**
	 * 保存测试记录表
	 */
	public boolean insertTestRecords(
			List<UploadPracticeRecordBean.TsTestRecordBean> recordsList) {
		boolean flag = false;

		// Same contract as insertPracticeRecords: null or empty input gives false and leaves the
		// table untouched.
		if (recordsList != null && recordsList.size() > 0) {
			// One transaction for the whole list, so a failure on any row leaves none of the rows
			// in ts_test_record.
			homeworkDb.beginTransaction();
			try {
				for (int i = 0; i < recordsList.size(); i++) {
					UploadPracticeRecordBean.TsTestRecordBean bean = recordsList.get(i);
					// 14 positional placeholders; the Mp3 column name is capitalised to match the
					// key used in buildRecordMap maps.
					homeworkDb
							.execSQL(
									"insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] { bean.getId(),
											bean.getPractice_record_localid(),
											bean.getPractice_record_id(),
											bean.getTest_type(),
											bean.getQstype(),
											bean.getItem_order(),
											bean.getQsnum(), bean.getTest_id(),
											bean.getAnswer(), bean.getScore(),
											bean.getAscore(), bean.getComment(),
											bean.getMp3(), bean.getUser_id() });
				}
				homeworkDb.setTransactionSuccessful();
				flag = true;
			} catch (Exception e) {
				CrashReport.postCatchedException(e);
				flag = false;
			} finally {
				homeworkDb.endTransaction();
			}
		}
		return flag;
	}

	/**
	 * 创建练习记录
	 */
	public Map<String, String> buildUploadMap(String title, String unitId,
			String beginTime, float ascore, float score, int practiceType,
			String practiceId, String config) {
		Map<String, String> uploadRecordMap = new HashMap<String, String>();
		// Index 2 of getElapsedTime is the whole number of seconds since beginTime, which must use
		// the "yyyy-MM-dd HH:mm:ss" layout.
		String duration_time = getElapsedTime(beginTime)[2] + ""; // 耗用时间
		String completeTiem = getCurrentTime(); // 结束时间
		// This parse sits outside the try block, so a non-numeric practiceId throws
		// NumberFormatException to the caller instead of returning a partial map.
		int id = Integer.parseInt(practiceId);
		String userId = getUserId() + ""; // 用户ID
		String grade_id = getGradeId(); // 年级id
		String book_id = getBookId();
		String version_id = getVersionId(); // 版本id
		int type = 1;
		// Practice type 1 stores the title argument as the unit; every other type stores the
		// application's unit id from getBookId.
		String unit_id = practiceType == 1 ? title : book_id;
		try {
			// Rounds to two decimals: 87.456 becomes 8745.6, rounds to 8746, then divides back to
			// 87.46.
			float asco = Math.round(ascore * 100) / 100f;
			float sco = Math.round(score * 100) / 100f;
			// Practice type 105 is reported as 1, the same pair isReadMode treats as read mode;
			// all other types pass through unchanged.
			if (practiceType != 105) {
				type = practiceType;
			} else {
				// 105 上传为 1
				type = 1;
			}
			// The caller's unitId argument becomes localid, while the server id is always sent as
			// "0".
			uploadRecordMap.put("localid", unitId);
			uploadRecordMap.put("id", "0"); // 上传 id=0
			uploadRecordMap.put("practice_type", type + ""); // 练习类型
			uploadRecordMap.put("practice_id", id + ""); // 练习ID
			uploadRecordMap.put("grade_id", grade_id); // 年级id
			uploadRecordMap.put("version_id", version_id); // 版本id
			uploadRecordMap.put("unit", unit_id); // 单元
			uploadRecordMap.put("complete_time", completeTiem); // 结束时间
			uploadRecordMap.put("duration_time", duration_time); // 耗用时间
			// submit_time is written as the 1970 epoch string; hasSubmittedRecord counts only rows
			// with a later submit_time and getHomeworkState only years after 1970, so a record
			// built here reads as not yet submitted.
			uploadRecordMap.put("submit_time", "1970-01-01 00:00:00"); // 上传时间
			uploadRecordMap.put("score", sco + "");
			uploadRecordMap.put("ascore", asco + "");
			uploadRecordMap.put("comment", ""); // 备注
			uploadRecordMap.put("is_comment", "");
			uploadRecordMap.put("user_id", userId); // 用户ID
			uploadRecordMap.put("config", config); // 配置参数
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		return uploadRecordMap;
	}

	/**
	 * 生成每道题的汇总记录及各小题记录
	 */
	public List<Map<String, String>> buildTestRecords(int practiceType,
			List<TestInfo> resultList, String paperType) {
		List<Map<String, String>> recordList = new ArrayList<Map<String, String>>();
		// The "0"/"1" flag from getTestFlag is passed on as each row's test_type.
		String recordIdLocal = getTestFlag(practiceType);
		try {
			// If one question throws, the rows already added for earlier questions are still
			// returned.
			for (int i = 0; i < resultList.size(); i++) {
				TestInfo info = resultList.get(i);
				// workMode 0 is passed, so getQuestionType's mode-9 branch never applies when
				// records are built.
				int qsType = getQuestionType(info.getTypeId(),
						info.getSubType(), 0);
				addTestRecordRows(recordList, qsType, info, recordIdLocal,
						paperType);
			}
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		return recordList;
	}

	/**
	 * 根据模式生成测试记录，isLocalMode为1时每道题只生成一条记录
	 */
	public List<Map<String, String>> buildTestRecordsByMode(int practiceType,
			List<TestInfo> resultList, String paperType, int isLocalMode) {
		List<Map<String, String>> recordList = new ArrayList<Map<String, String>>();
		// Same flag as buildTestRecords, so both builders give the same test_type for a practice
		// type.
		String recordIdLocal = getTestFlag(practiceType);
		try {
			for (int i = 0; i < resultList.size(); i++) {
				TestInfo info = resultList.get(i);
				int qsType = getQuestionType(info.getTypeId(),
						info.getSubType(), 0);
				// Mode 1 writes one summary row per question, keyed by knowledge id; any other
				// mode writes a summary row plus one row per sub-question, keyed by test id.
				if (isLocalMode == 1) {
					addTestRecordRow(recordList, qsType, info, recordIdLocal,
							paperType);
				} else {
					addTestRecordRows(recordList, qsType, info, recordIdLocal,
							paperType);
				}
			}
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		return recordList;
	}

	/**
	 * 每道题只生成一条汇总记录
	 */
	private void addTestRecordRow(List<Map<String, String>> recordList,
			int qsType, TestInfo info, String recordIdLocal, String paperType) {
		// scoreList is only used for the maximum score; the earned score comes from the
		// TestResultInfo entries.
		List<TestResultInfo> resList = info.getResultList();
		List<Float> scoreList = info.getScoreList();
		String userId = getUserId() + "";
		int qsNum = info.getQsNum();
		int subType = info.getSubType();
		int typeId = info.getTypeId();
		float testScore = 0f;
		String ansWer;
		String mp3;
		// With no results the row is still written, with empty answer and mp3 and a score of 0.
		if (resList != null && resList.size() > 0) {
			String scanText;
			// Category 2 answers arrive as "path%#%text". For listening sub-types the first five
			// items are joined with "|" and the sixth is split, so "a.mp3%#%hello" sets mp3 to
			// "a.mp3" and appends "hello". Other sub-types append each path plus "," to mp3 and
			// append each text with no separator.
			if (qsType == 2) {
				scanText = "";
				mp3 = "";
				for (int i = 0; i < qsNum; i++) {
					if (i < resList.size()) {
						String anws = resList.get(i).getUserAnswer().trim();
						testScore += resList.get(i).getQuestiobScore();
						if (isListeningSubType(subType + "")) {
							if (i < 5) {
								scanText += anws + "|";
							} else if (i == 5 && !TextUtils.isEmpty(anws)
									&& anws.contains("%#%")
									&& anws.length() > 3) {
								String[] temp = anws.split("%#%");
								if (temp != null) {
									if (temp.length == 1) {
										scanText += temp[0];
									} else if (temp.length == 2) {
										mp3 = temp[0];
										scanText += temp[1];
									}
								}
							}
						} else if (!TextUtils.isEmpty(anws)
								&& anws.contains("%#%")
								&& anws.length() > 3) {
							String[] temp = anws.split("%#%");
							if (temp != null) {
								if (temp.length == 1) {
									scanText += temp[0];
								} else if (temp.length == 2) {
									mp3 += temp[0] + ",";
									scanText += temp[1];
								}
							}
						}
					} else if (qsType != 2) {
						scanText += "|";
					}
				}
			} else if (subType != 2398 && subType != 2399) {
				// Type 6100 keeps only the first result's answer and splits it at "@!@":
				// "text@!@rec.mp3" gives scanText "text" and mp3 "rec.mp3". The score still sums
				// every result up to qsNum.
				if (typeId == 6100) {
					scanText = resList.get(0).getUserAnswer().trim();
					if (scanText.contains("@!@")) {
						mp3 = scanText.substring(scanText.indexOf("@!@") + 3);
						scanText = scanText.substring(0, scanText.indexOf("@!@"));
					} else {
						mp3 = "";
					}
					for (int i = 0; i < qsNum; i++) {
						if (i < resList.size()) {
							testScore += resList.get(i).getQuestiobScore();
						}
					}
				} else {
					// Answers are joined with "|", and missing positions become empty segments.
					// With qsNum 3 and results "A","B" the text grows "A|", "A|B|", "A|B||", and
					// trimming the last bar leaves "A|B|".
					scanText = "";
					for (int i = 0; i < qsNum; i++) {
						if (i < resList.size()) {
							testScore += resList.get(i).getQuestiobScore();
							scanText += resList.get(i).getUserAnswer().trim() + "|";
						} else {
							scanText += "|";
						}
					}
					if (!TextUtils.isEmpty(scanText) && scanText.endsWith("|")) {
						scanText = scanText.substring(0, scanText.length() - 1);
					}
					if (scanText.contains("%#%")) {
						scanText.substring(scanText.indexOf("%#%") + 3);
						scanText = scanText.substring(0, scanText.indexOf("%#%"));
					}
					mp3 = "";
				}
			} else {
				// Every answered item goes into the text, but only correct items add score.
				// Because selecIndex is only incremented on a correct item, wrong answers do not
				// use up the allowance of ten: twelve correct one-point items score 10.
				scanText = "";
				int selecIndex = 0;
				for (int i = 0; i < qsNum; i++) {
					if (i < resList.size()) {
						scanText += resList.get(i).getUserAnswer().trim() + "|";
						// 选对了加分，超过10道时不加分
						if (resList.get(i).isTrue() && ++selecIndex <= 10) {
							testScore += resList.get(i).getQuestiobScore();
						}
					} else {
						scanText += "|";
					}
				}
				mp3 = "";
			}
			// Only one trailing "|" is removed, so empty segments from missing items stay in the
			// stored answer.
			if (!TextUtils.isEmpty(scanText) && scanText.endsWith("|")) {
				scanText = scanText.substring(0, scanText.length() - 1);
			}
			// Anything from the first "%#%" onward is dropped from the stored answer; the path
			// part has already gone into mp3 where it applied.
			ansWer = scanText.contains("%#%") ? scanText.substring(0,
					scanText.indexOf("%#%")) : scanText;
		} else {
			ansWer = "";
			mp3 = "";
		}
		float roundScore = Math.round(testScore * 100f) / 100f;
		// The maximum is either the uniform score times qsNum or the sum of per-item scores; see
		// calcScoreTotal.
		float scoreTotal = calcScoreTotal(info.getScore(), scoreList, qsNum);
		// The summary row puts paperType in practice_record_localid, the flag in test_type, and
		// typeId in both qstype and item_order. A typeId of 101 or 102 therefore triggers
		// buildRecordMap's special scoring.
		recordList.add(buildRecordMap("", "999", paperType, "", recordIdLocal,
				"" + info.getTypeId(), "" + info.getTypeId(),
				"" + info.getQsNum(), info.getKnowledgeId(), ansWer,
				"" + roundScore, "" + scoreTotal, "", mp3, userId));
	}

	/**
	 * 生成一条汇总记录及每道小题的记录
	 */
	private void addTestRecordRows(List<Map<String, String>> recordList,
			int qsType, TestInfo info, String recordIdLocal, String paperType) {
		List<TestResultInfo> resList = info.getResultList();
		List<Float> scoreList = info.getScoreList();
		String userId = getUserId() + "";
		int qsNum = info.getQsNum();
		int subType = info.getSubType();
		int typeId = info.getTypeId();
		float testScore;
		String ansWer;
		String mp3;
		// The summary answer, mp3 and score are built exactly as in addTestRecordRow; only the
		// rows written afterwards differ.
		if (resList != null && resList.size() > 0) {
			String scanText;
			if (qsType == 2) {
				scanText = "";
				mp3 = "";
				testScore = 0f;
				for (int i = 0; i < qsNum; i++) {
					if (i < resList.size()) {
						String anws = resList.get(i).getUserAnswer().trim();
						testScore += resList.get(i).getQuestiobScore();
						if (isListeningSubType(subType + "")) {
							if (i < 5) {
								scanText += anws + "|";
							} else if (i == 5 && !TextUtils.isEmpty(anws)
									&& anws.contains("%#%")
									&& anws.length() > 3) {
								String[] temp = anws.split("%#%");
								if (temp != null) {
									if (temp.length == 1) {
										scanText += temp[0];
									} else if (temp.length == 2) {
										mp3 = temp[0];
										scanText += temp[1];
									}
								}
							}
						} else if (!TextUtils.isEmpty(anws)
								&& anws.contains("%#%")
								&& anws.length() > 3) {
							String[] temp = anws.split("%#%");
							if (temp != null) {
								if (temp.length == 1) {
									scanText += temp[0];
								} else if (temp.length == 2) {
									mp3 += temp[0] + ",";
									scanText += temp[1];
								}
							}
						}
					} else if (qsType != 2) {
						scanText += "|";
					}
				}
			} else if (subType != 2398 && subType != 2399) {
				if (typeId == 6100) {
					scanText = resList.get(0).getUserAnswer().trim();
					if (scanText.contains("@!@")) {
						mp3 = scanText.substring(scanText.indexOf("@!@") + 3);
						scanText = scanText.substring(0, scanText.indexOf("@!@"));
					} else {
						mp3 = "";
					}
					testScore = 0f;
					for (int i = 0; i < qsNum; i++) {
						if (i < resList.size()) {
							testScore += resList.get(i).getQuestiobScore();
						}
					}
				} else {
					scanText = "";
					testScore = 0f;
					for (int i = 0; i < qsNum; i++) {
						if (i < resList.size()) {
							testScore += resList.get(i).getQuestiobScore();
							scanText += resList.get(i).getUserAnswer().trim() + "|";
						} else {
							scanText += "|";
						}
					}
					if (!TextUtils.isEmpty(scanText) && scanText.endsWith("|")) {
						scanText = scanText.substring(0, scanText.length() - 1);
					}
					if (scanText.contains("%#%")) {
						scanText.substring(scanText.indexOf("%#%") + 3);
						scanText = scanText.substring(0, scanText.indexOf("%#%"));
					}
					mp3 = "";
				}
			} else {
				scanText = "";
				int selecIndex = 0;
				testScore = 0f;
				for (int i = 0; i < qsNum; i++) {
					if (i < resList.size()) {
						scanText += resList.get(i).getUserAnswer().trim() + "|";
						// 选对了加分，超过10道时不加分
						if (resList.get(i).isTrue() && ++selecIndex <= 10) {
							testScore += resList.get(i).getQuestiobScore();
						}
					} else {
						scanText += "|";
					}
				}
				mp3 = "";
			}
			if (!TextUtils.isEmpty(scanText) && scanText.endsWith("|")) {
				scanText = scanText.substring(0, scanText.length() - 1);
			}
			ansWer = scanText.contains("%#%") ? scanText.substring(0,
					scanText.indexOf("%#%")) : scanText;
		} else {
			ansWer = "";
			mp3 = "";
			testScore = 0f;
		}
		// Two-decimal rounding, the same as round2.
		float roundScore = Math.round(testScore * 100f) / 100f;
		float scoreTotal = calcScoreTotal(info.getScore(), scoreList, qsNum);
		// The summary row uses item_order "0" and the real test id. groupRecordsByTestId later
		// keeps such rows only for qstype 1400, and keeps per-item rows for all other types.
		recordList.add(buildRecordMap("", "999", paperType, "", recordIdLocal,
				"" + info.getTypeId(), "0", "" + info.getQsNum(),
				info.getTestId(), ansWer, "" + roundScore, "" + scoreTotal,
				"", mp3, userId));
		// 每道小题一条记录
		for (int i = 0; i < qsNum; i++) {
			// Each item's maximum is the uniform score or, when that is 0, its own entry in
			// scoreList.
			float itemScore = getItemScore(info.getScore(), scoreList, i);
			float userScore;
			String itemAnswer;
			String itemMp3;
			// Items past the end of the result list are written with an empty answer and a score
			// of 0, so every question always yields qsNum item rows.
			if (resList != null && resList.size() > 0 && i < resList.size()) {
				itemAnswer = resList.get(i).getUserAnswer().trim();
				userScore = resList.get(i).getQuestiobScore();
				// For category 2, listening sub-types keep items 1 to 5 whole with no mp3 and
				// split item 6 into text and path; any other item is blanked. Non-listening items
				// are split only when they hold "%#%" and are longer than three characters;
				// otherwise they are blanked.
				if (qsType == 2) {
					if (isListeningSubType(subType + "")) {
						if (i < 5) {
							itemMp3 = "";
						} else if (i != 5 || TextUtils.isEmpty(itemAnswer)
								|| !itemAnswer.contains("%#%")
								|| itemAnswer.length() <= 3) {
							itemAnswer = "";
							itemMp3 = "";
						} else {
							String[] temp = itemAnswer.split("%#%");
							if (temp != null) {
								if (temp.length == 1) {
									itemAnswer = temp[0];
									itemMp3 = "";
								} else if (temp.length == 2) {
									itemAnswer = temp[1];
									itemMp3 = temp[0];
								} else {
									itemAnswer = "";
									itemMp3 = "";
								}
							} else {
								itemAnswer = "";
								itemMp3 = "";
							}
						}
					} else if (!TextUtils.isEmpty(itemAnswer)
							&& itemAnswer.contains("%#%")
							&& itemAnswer.length() > 3) {
						String[] temp = itemAnswer.split("%#%");
						if (temp != null) {
							if (temp.length == 1) {
								itemAnswer = temp[0];
								itemMp3 = "";
							} else if (temp.length == 2) {
								itemAnswer = temp[1];
								itemMp3 = temp[0];
							} else {
								itemAnswer = "";
								itemMp3 = "";
							}
						} else {
							itemAnswer = "";
							itemMp3 = "";
						}
					} else {
						itemAnswer = "";
						itemMp3 = "";
					}
				} else if (typeId == 6100) {
					itemAnswer = resList.get(0).getUserAnswer().trim();
					if (itemAnswer.contains("@!@")) {
						itemMp3 = itemAnswer
								.substring(itemAnswer.indexOf("@!@") + 3);
						itemAnswer = itemAnswer.substring(0,
								itemAnswer.indexOf("@!@"));
					} else {
						itemMp3 = "";
					}
					userScore = resList.get(i).getQuestiobScore();
				} else {
					itemAnswer = resList.get(i).getUserAnswer().trim();
					userScore = resList.get(i).getQuestiobScore();
					itemMp3 = "";
				}
			} else {
				itemAnswer = "";
				itemMp3 = "";
				userScore = 0f;
			}
			// item_order here is 1-based, which separates item rows from the summary row's "0".
			recordList.add(buildRecordMap("", "999", paperType, "",
					recordIdLocal, "" + info.getTypeId(), "" + (i + 1),
					"" + qsNum, info.getTestId(), itemAnswer, "" + userScore,
					"" + itemScore, "", itemMp3, userId));
		}
	}

	/**
	 * 练习类型为2、6、7、9、10、11、13时返回"0"，否则返回"1"
	 */
	private String getTestFlag(int isLocalMode) {
		// Practice types 2, 6, 7, 9, 10, 11 and 13 give "0"; every other value, including 1 and
		// 105, gives "1".
		String recordIdLocal = "1";
		if (isLocalMode == 2 || isLocalMode == 6 || isLocalMode == 7
				|| isLocalMode == 9 || isLocalMode == 10 || isLocalMode == 11
				|| isLocalMode == 13) {
			recordIdLocal = "0";
		}
		return recordIdLocal;
	}

	/** 创建小题记录 */
	public Map<String, String> buildRecordMap(String id, String localId,
			String recordLocalId, String recordId, String testType,
			String qstype, String itemOrder, String qsnum, String testId,
			String answer, String score, String ascore, String comment,
			String mp3, String userId) {
		String my_answer;
		String my_score;
		String my_mp3;
		// item_order "101" or "102" switches to pass/fail scoring. The score text is parsed and
		// truncated: "75.5" gives 75, which is above 60, so answer and score both become ascore;
		// "60.9" gives 60, so both become "0". The original answer then moves to the Mp3 column. A
		// non-numeric score throws NumberFormatException here.
		if (!itemOrder.equals("101") && !itemOrder.equals("102")) {
			my_answer = answer;
			my_score = score;
			my_mp3 = mp3;
		} else {
			if ((int) Double.parseDouble(score) > 60) {
				my_answer = ascore;
			} else {
				my_answer = "0";
			}
			my_mp3 = answer;
			my_score = my_answer;
		}
		// Keys match the ts_test_record columns used by insertTestRecords, plus localid, which
		// that insert does not write.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("localid", localId);
		map.put("practice_record_localid", recordLocalId);
		map.put("practice_record_id", recordId);
		map.put("test_type", testType);
		map.put("qstype", qstype);
		map.put("item_order", itemOrder); // 第几道题目
		map.put("qsnum", qsnum); // 题目数量
		map.put("test_id", testId); // 题目id
		map.put("answer", my_answer);
		map.put("score", my_score);
		map.put("ascore", ascore);
		map.put("comment", comment);
		map.put("Mp3", my_mp3);
		map.put("user_id", userId); // 用户id
		return map;
	}

	/**
	 * buildCompetitionOrder uses this set, with main type 1500 and mp3 type 10 or 12, to shift a
	 * control's qsIndex by one.
	 */
	public boolean isSpeakingSubType(int subType) {
		boolean isEquals = false;
		switch (subType) {
		case 1528:
		case 1529:
		case 1549:
		case 1563:
		case 1575:
		case 1576:
			isEquals = true;
			break;
		default:
			isEquals = false;
			break;
		}
		return isEquals;
	}

	/**
	 * Modes 1 and 105 are the same pair that buildUploadMap reports as practice type 1.
	 */
	public boolean isReadMode(int workMode) {
		boolean isRead = false;
		if (workMode == 1 || workMode == 105) {
			isRead = true;
		}
		return isRead;
	}

	/**
	 * 是否需要提高
	 */
	public boolean needsImprovement(int ascore, int workMode) {
		boolean letsDo = false;
		// Only work mode 1 can flag improvement; an ascore of 79 there gives true, while 80 or any
		// other mode gives false.
		if (workMode == 1 && ascore < 80) {
			letsDo = true;
		}
		return letsDo;
	}

	/**
	 * 显示消息框
	 */
	public void showUsageDialog(int remainTimes) {
		// A single-button popup whose only action is to close itself; nothing else is changed.
		String strMsg = "这是一份考试作业，您已使用完" + remainTimes + "次练习机会。";
		final ConfirmPopup myConfirm = new ConfirmPopup(context);
		myConfirm.setMessage(strMsg);
		myConfirm.setPaddingLeft(25);
		myConfirm.setPaddingRight(25);
		myConfirm.setFirstButtonText("确定");
		myConfirm.setFirstListener(new ActionCallback() {
			@Override
			public void onTrigger() {
				myConfirm.dismiss();
			}
		});
		myConfirm.build();
		myConfirm.show();
	}

	/**
	 * 两个数量都为0时隐藏视图，否则显示
	 */
	public void setViewVisible(View view, int titsize, int resourcesize) {
		// Hidden views are also made unclickable, so a GONE view cannot react to taps.
		if (titsize == 0 && resourcesize == 0) {
			view.setClickable(false);
			view.setVisibility(View.GONE);
		} else {
			view.setClickable(true);
			view.setVisibility(View.VISIBLE);
		}
	}

	/** 按已答比例返回完成等级(0--3) */
	public int getCompletionLevel(List<SmartTestInfo> smartTestList) {
		int dataFlag = 0;
		// A null or empty list reports level 0.
		if (smartTestList != null && smartTestList.size() > 0) {
			int total = smartTestList.size();
			double test = 0;
			for (int i = 0; i < smartTestList.size(); i++) {

				boolean istest = smartTestList.get(i).isTest();
				if (istest) {
					test++;
				}
			}
			// The level is the share of items marked tested: 1 of 4 is 0.25, giving level 1; 2 of
			// 4 is 0.5, giving level 2; 4 of 4 gives level 3.
			double sum = test / total;
			// 还未做
			if (test == 0) {
				dataFlag = 0;
			} else if (sum < 0.3333333333333333 && sum != 0) {
				dataFlag = 1;
			} else if (sum > 0.3333333333333333 && sum < 1) {
				dataFlag = 2;
			} else if (sum == 1) {
				dataFlag = 3;
			}
		}
		return dataFlag;
	}

	/**
	 * 根据作业状态、截止时间和提交记录得到作业状态
	 */
	public int getHomeworkState(String end_time, String id) {
		// Stored statuses 3 and 4 are returned unchanged, status 2 is refined by dates and
		// submissions below, and anything else, including a missing homework row, gives 0.
		int status = getHomeworkStatus(id);
		switch (status) {
		case 3:
			return 3;
		case 4:
			return 4;
		case 2:
			// When no row is found endTime stays empty, so any non-empty end_time compares greater
			// and the method returns 4.
			String endTime = "";
			// 需要判断是否已经超过提交时间
			Cursor cursor = homeworkDb.rawQuery(
					"select distinct end_time from ts_homework where id = ?",
					new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				endTime = cursor.getString(0);
			}
			cursor.close();
			// compareTo is a plain string comparison, so it orders timestamps correctly only when
			// both use the same fixed-width layout, such as "yyyy-MM-dd HH:mm:ss".
			int compareHomeWorkTime = end_time.compareTo(endTime);
			if (compareHomeWorkTime < 0) {
				int result_time = 0;
				// Only the year of the latest submit_time is read, taken from its first four
				// characters; with no rows the max is null and result_time stays 0.
				Cursor cursors = homeworkDb.rawQuery(
						"select distinct max(submit_time) from ts_practice_record where practice_id = ?",
						new String[] { String.valueOf(id) });
				while (cursors.moveToNext()) {
					String time = cursors.getString(0);
					if (time != null) {
						result_time = Integer.parseInt(time.substring(0, 4));
					}
				}
				cursors.close();
				// 提交时间晚于1970说明已经提交
				if (result_time > 1970) {
					return 2;
				}
				return 1;
			}
			return 4;
		default:
			return 0;
		}
	}

	/**
	 * If several distinct statuses came back, the last row read wins; no row gives 0.
	 */
	public int getHomeworkStatus(String homeworkId) {
		int status = 0;
		Cursor cursor = homeworkDb.rawQuery(
				"select distinct status from ts_homework where id = ?",
				new String[] { String.valueOf(homeworkId) });
		while (cursor.moveToNext()) {
			status = cursor.getInt(0);
		}
		cursor.close();
		return status;
	}

	public boolean hasSubmittedRecord(String homeworkId) {
		boolean hasSubmitted = false;
		// submit_time is compared as text against the epoch string, so only rows whose stored time
		// sorts after it count as submitted.
		Cursor cursor = homeworkDb
				.rawQuery(
						"SELECT id FROM ts_practice_record WHERE practice_type=1 and practice_id = ? and submit_time>?",
						new String[] { homeworkId, "1970-01-01 00:00:00" });
		while (cursor.moveToNext()) {
			if (!TextUtils.isEmpty(cursor.getString(0))) {
				hasSubmitted = true;
			}
		}
		cursor.close();
		return hasSubmitted;
	}

	/**
	 * 没有练习记录时返回true
	 */
	public boolean hasNoRecords(String homeworkId) {
		boolean yesNo = true;
		// Stops at the first practice-type-1 row with a non-empty id and reports false; no
		// matching rows keeps true.
		Cursor cursor = homeworkDb.rawQuery(
				"select distinct id from ts_practice_record where practice_type = 1 and practice_id = ?",
				new String[] { String.valueOf(homeworkId) });
		while (cursor.moveToNext()) {
			String practice_record_id = cursor.getString(0);
			// 只要有一条记录 yesNo = false;
			if (!TextUtils.isEmpty(practice_record_id)
					&& !practice_record_id.equals(0)) {
				yesNo = false;
				break;
			}
		}
		cursor.close();
		return yesNo;
	}

	public boolean isRecordPending(String beginTime, int status, int hasSubmit) {
		boolean letsPrac = false;
		// An empty begin time means practice has not started, so true; otherwise true only when
		// status is positive and greater than hasSubmit.
		if (TextUtils.isEmpty(beginTime)) {
			letsPrac = true;
		} else if (status > 0 && status > hasSubmit) {
			letsPrac = true;
		}
		return letsPrac;
	}

	public boolean hasSpokenItems(List<TestInfo> testList, int workMode) {
		boolean flag = false;
		if (testList != null && testList.size() > 0) {
			for (int i = 0; i < testList.size(); i++) {
				// Categories 1 and 2 from getQuestionType count, so one such question anywhere in
				// the list is enough.
				int smallQType = getQuestionType(testList.get(i).getTypeId(),
						testList.get(i).getSubType(), workMode);
				boolean isEquals = smallQType == 1 || smallQType == 2;
				if (isEquals) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	public boolean hasSpecialType(List<TestInfo> testList) {
		boolean has_special_type = false;
		if (testList != null && testList.size() > 0) {
			for (int i = 0; i < testList.size(); i++) {
				int typeId = testList.get(i).getTypeId();
				// Matches on the question's type id only; the first hit ends the scan.
				if (typeId == 9 || typeId == 101 || typeId == 6400
						|| typeId == 1400 || typeId == 1500 || typeId == 1600
						|| typeId == 7100 || typeId == 102) {
					has_special_type = true;
					break;
				}
			}
		}
		return has_special_type;
	}

	public boolean isWholeScoreFromConfig(String id, int paper_load_mode,
			int isLocalMode) {
		String config = "";
		// Without an id no query is made and false is returned.
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		Cursor cursor = null;

		// Load mode 1 reads the homework's config column from the writable database; load mode 3
		// reads the paper's Config column from the content database; any other mode returns false.
		if (paper_load_mode == 1) {
			cursor = MyApplication
					.getInstance()
					.getWritableDatabase()
					.rawQuery("select distinct config from ts_homework where id = ?",
							new String[] { id });
		} else if (paper_load_mode == 3) {
			cursor = MyApplication
					.getInstance()
					.getDatabase()
					.rawQuery(
							"select distinct Config from ts_paper_info where PaperId = ?",
							new String[] { id });
		} else {
			return false;
		}

		if (cursor != null) {
			// If several distinct configs exist the last one read is used.
			while (cursor.moveToNext()) {
				config = cursor.getString(0);
			}
			cursor.close();
		}

		boolean isWholeScore = false;
		if (TextUtils.isEmpty(config)) {
			return false;
		}

		// Gson's parse throws on malformed text and getAsJsonObject throws if the root is not an
		// object; neither is caught here.
		JsonObject configObj = new JsonParser().parse(config).getAsJsonObject();

		// Mode 0 reads the free-mode flag and mode 1 the exam-mode flag; a missing key or any
		// other mode leaves false, and only a value of 1 gives true.
		if (isLocalMode == 0) {
			JsonElement isFreeModeWholeScore = configObj
					.get("isFreeModeWholeScore");
			if (isFreeModeWholeScore != null) {
				isWholeScore = isFreeModeWholeScore.getAsInt() == 1;
			}
		} else if (isLocalMode == 1) {
			JsonElement isExamModeWholeScore = configObj
					.get("isExamModeWholeScore");
			if (isExamModeWholeScore != null) {
				isWholeScore = isExamModeWholeScore.getAsInt() == 1;
			}
		}
		return isWholeScore;
	}

	public boolean needsTypeCheck(List<TestInfo> testList, int workMode) {
		// Work modes 105 and 8, or a null or empty list, return true without looking at types;
		// otherwise only the first question's type is tested against the OCR type.
		if (workMode != 105 && workMode != 8 && testList != null
				&& testList.size() > 0) {
			return isOcrType(testList.get(0).getTypeId());
		}
		return true;
	}

	/**
	 * 比较标准答案与用户答案的单词得分，部分正确时按0.5分取整
	 */
	public float computeAnswerScore(String answer, String user, float maxScore) {
		float myScoreAdd = 0;
		// An empty answer, an empty user text or a zero maximum scores 0 without parsing.
		if (!TextUtils.isEmpty(answer) && !TextUtils.isEmpty(user)
				&& maxScore != 0) {
			// 替换全角空格
			answer = answer.replace('\u3000', ' ').trim();
			// Line breaks are removed from the user text only, and full-width spaces become
			// ordinary spaces in both strings.
			user = user.replace("\n", "").replace('\u3000', ' ').trim();
			try {
				// 去除所有标点符号
				String regEx = "[`~!@#$%^&()+=|{}:;,\\\\[\\\\].<>/?~！@#￥%……&;*（）——+|{}【】；：”“。，、？|-]";
				// Each punctuation mark becomes a space, then runs of spaces collapse to one, so
				// "Hi,  Tom." becomes "Hi Tom".
				String answerText = answer.replaceAll(regEx, " ").trim()
						.replaceAll(" +", " ");
				Boolean isUpperCase = Boolean.FALSE;
				// 转为小写并去掉撇号
				answerText = convertCase(answerText, isUpperCase).replaceAll(
						"[''\u2018\u2019]", "");
				String userText = convertCase(
						user.replaceAll(regEx, " ").trim().replaceAll(" +", " "),
						isUpperCase).replaceAll("[''\u2018\u2019]", "");
				// 匹配的单词数
				float mytest;
				// 用户单词总数
				float mytotal;
				float mytestNums;
				// With "*" in the user text, both strings are cut into segments and words are
				// compared only at the same position in the matching segment. mytotal counts every
				// user word. The ratio is left at 0 here and computed after the branch.
				if (userText.contains("*")) {
					String[] answerParts = answerText.split("\\*");
					String[] userParts = userText.split("\\*");
					mytest = 0f;
					mytotal = 0f;
					for (int k = 0; k < userParts.length; k++) {
						String[] userWords = null;
						try {
							userWords = userParts[k].split(" +");
							// If an answer segment has more words than the user segment, the
							// lookup past the end throws. It is caught for that segment only, and
							// matches found before it are kept.
							if (answerParts != null && answerParts.length > k) {
								String[] answerWords = answerParts[k].split(" +");
								for (int m = 0; m < answerWords.length; m++) {
									if (answerWords[m].equals(userWords[m])) {
										mytest++;
									}
								}
							}
						} catch (Exception e) {
							CrashReport.postCatchedException(e);
						} finally {
							mytotal += userWords.length;
						}
					}
					mytestNums = 0f;
				} else {
					String[] userWords = userText.split(" +");
					String[] answerWords = answerText.split(" +");
					mytotal = userWords.length;
					// 防止分母为0
					if (mytotal == 0) {
						return 0f;
					}
					// Equal word counts: identical text earns full marks. Otherwise each answer
					// word is matched against one unused user word, and a matched user word is
					// blanked so it cannot match twice. The ratio is then capped at 0.5, so "i
					// like red apples" against "i like green apples" gives 3/4, capped to 0.5.
					if (userWords.length == answerWords.length) {
						// 完全一样得满分
						if (userText.equals(answerText)) {
							return maxScore;
						}
						mytest = 0f;
						for (int k = 0; k < answerWords.length; k++) {
							for (int n = 0; n < userWords.length; n++) {
								if (answerWords[k].equals(userWords[n])) {
									mytest++;
									// 防止重复匹配相同词
									userWords[n] = "";
									break;
								}
							}
						}
						mytestNums = mytest / mytotal;
						if (mytestNums > 0.5) {
							mytestNums = 0.5f;
						}
					} else {
						// Different word counts: user words are not consumed, so one repeated user
						// word can match several answer words. A ratio of 1 or more is cut to 0.5;
						// answer "a b c" against user "a b" gives 2/2, which becomes 0.5.
						mytest = 0f;
						for (int k = 0; k < answerWords.length; k++) {
							for (int n = 0; n < userWords.length; n++) {
								if (answerWords[k].equals(userWords[n])) {
									mytest++;
									break;
								}
							}
						}
						mytestNums = mytest / mytotal;
						if (mytestNums >= 1f) {
							mytestNums = 0.5f;
						}
					}
				}
				// This recomputes the ratio that the "*" branch left at 0. In the other branches a
				// ratio of 0 means no matches, so it stays 0.
				if (mytestNums == 0f) {
					mytestNums = mytest / mytotal;
				}
				// A ratio below 0.5 earns nothing. From 0.5 up to 1, half the maximum is rounded
				// down to a multiple of 0.5: a maximum of 5 gives 2.5, 1.7 gives 0.85 and then
				// 0.5, and 0.8 gives 0.4, which is below 0.5 and earns 0. A ratio of 1 or more
				// earns full marks.
				if (!(mytestNums < 0.5)) {
					if (0.5 <= mytestNums && mytestNums < 1f) {
						double maxfloat = (float) (maxScore * 0.5);
						// 最大分小于0.5则为0
						if (!(maxfloat < 0.5)) {
							myScoreAdd = (int) (maxfloat / 0.5) * 0.5f;
						}
					} else {
						myScoreAdd = maxScore;
					}
				}
			} catch (Exception e) {
				CrashReport.postCatchedException(e);
			}
		}
		return myScoreAdd;
	}

	/**
	 * 加载本地网页
	 */
	public void setupWebView(WebView wv, String path_html) {
		// JavaScript and file access are switched on because the page is a local file; the
		// viewport settings fit wide pages to the screen.
		WebSettings settings = wv.getSettings();
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// path_html is joined directly to the file name, so it must end with a separator, as the
		// paths from getHtmlPath do.
		wv.loadUrl("file:///" + path_html + "txthtml.html");
	}

	/**
	 * 把所有显示文本置空
	 */
	public void clearDisplayText(TestInfo testInfo) {
		testInfo.setHintText(null);
		testInfo.setMainIdea(null);
		testInfo.setTypeText(null);
		testInfo.setSubDes(null);
		testInfo.setQuestionDescribe(null);
		testInfo.setQsContent(null);
	}

	public List<TestResultInfo> buildSingleResult(float score, String recognition) {
		List<TestResultInfo> list = new ArrayList<TestResultInfo>();
		TestResultInfo mResultInfo = new TestResultInfo();
		// 大于60分作为正确。
		if (!TextUtils.isEmpty(score + "") && score > 0) {
			if (score > 60) {
				mResultInfo.setTrue(true);
			} else {
				mResultInfo.setTrue(false);
			}
		} else {
			mResultInfo.setTrue(false);
		}
		mResultInfo.setQuestiobScore(score);
		mResultInfo.setUserAnswer(recognition);
		list.add(mResultInfo);
		return list;
	}

	/**
	 * 删除录音文件夹
	 */
	public void deleteRecordFolder() {
		// StorageUtils2 reports problems as the strings "TOO_SMART" and "NO_PATH"; either one
		// shows a toast and deletes nothing.
		String htmlPath = StorageUtils2.getStorageRoot(0L);
		if (htmlPath.equals("TOO_SMART")) {
			Toast.makeText(this.context, "存储空间不足", Toast.LENGTH_SHORT).show();
			return;
		}
		if (htmlPath.equals("NO_PATH")) {
			Toast.makeText(this.context, "sd卡不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		FileHelper.deleteFolder(htmlPath + "/Resource/Record/");
	}

	/**
	 * 设置评分是对或者错
	 */
	public boolean applyAnswerResults(String[] myresult_split,
			TestInfo testInfo, List<SmartTestInfo> smartTetst) {
		boolean testedResults = false;
		// firstIndex is stored 1-based, so one is subtracted here to index smartTetst.
		int firstIndex = testInfo.getFirstIndex() - 1;
		boolean isTest = false;
		int qsNum = testInfo.getQsNum();
		// js返回的数量不能大于数据库的数量
		if (qsNum >= myresult_split.length) {
			// Results are only rebuilt when at least one sub-question in this question's range is
			// already marked tested; the range must lie inside smartTetst.
			isTest = hasTestedItems(firstIndex, qsNum, smartTetst,
					myresult_split);
			if (isTest) {
				testedResults = true;
				List<TestResultInfo> mResultList = new ArrayList<TestResultInfo>();
				TestResultInfo resultInfo;
				for (int k = 0; k < myresult_split.length; k++) {
					resultInfo = new TestResultInfo();
					String flagText = "";
					float questiobScore = 0;
					String userAnswer = "";
					// Each entry is "flag#!#score#!#text" in the format gradeAnswers produces, and
					// flag "0" means correct.
					String allIndex = myresult_split[k];
					boolean flag = false;
					String[] split = null;
					if (!TextUtils.isEmpty(allIndex)) {
						try {
							split = allIndex.split("#!#");
						} catch (Exception e) {
						}
						if (split != null) {
							// String.split drops trailing empty parts, so "1#!#2.5#!#" splits into
							// two parts. That form is accepted because the entry ends with the
							// separator, giving a wrong item worth 2.5 with empty text.
							if ((split.length == 3)
									|| (split.length == 2 && allIndex
											.endsWith("#!#"))) {
								flagText = split[0];
								flag = flagText.equals("0");
								// If the score part does not parse, as in "0#!##!#abc", a correct
								// item takes the question's uniform score, or its own scoreList
								// entry when the uniform score is 0; a wrong item stays at 0.
								try {
									questiobScore = Float.parseFloat(split[1]);
								} catch (Exception e) {
									// 分数为空时正确题取题目分数
									if (flag) {
										questiobScore = testInfo.getScore();
										if (questiobScore == 0) {
											if (testInfo.getScoreList() != null
													&& testInfo.getScoreList()
															.size() > k)
												questiobScore = testInfo
														.getScoreList().get(k);
										}
									}
								}
								try {
									if (split.length == 3) {
										String answerPart = split[2];
										if (!TextUtils.isEmpty(answerPart)) {
											userAnswer = answerPart;
										}
									}
								} catch (Exception e) {
								}
							}
						}
					}
					resultInfo.setTrue(flag);
					// Scores are rounded to two decimals before storing.
					float round = round2(questiobScore);
					resultInfo.setQuestiobScore(round);
					resultInfo.setUserAnswer(userAnswer);
					mResultList.add(resultInfo);
					// The flat sub-question list gets the same correctness flag, at firstIndex
					// plus the entry's position.
					smartTetst.get(firstIndex + k).setTrue(flag);
				}
				// The question's previous result list is replaced as a whole.
				testInfo.setResultList(mResultList);
			}
		} else {
			Toast.makeText(context, "js返回题目数大于数据库题目数", Toast.LENGTH_SHORT).show();
		}
		return testedResults;
	}

	/**
	 * 比较结果并打分，每项为 对错标识(0正确 1错误)#!#得分#!#原文
	 */
	public String[] gradeAnswers(String[] oldAnswerList,
			String[] newAnswerList, List<Float> scoreList, float score) {
		String[] result = null;
		if (oldAnswerList != null && oldAnswerList.length > 0
				&& newAnswerList != null && newAnswerList.length > 0) {
			// The output has one entry per standard answer, even when fewer user answers were
			// supplied.
			String[] srcPath = new String[oldAnswerList.length];
			try {
				for (int i = 0; i < oldAnswerList.length; i++) {
					float score_one = 0;
					float scores;
					// A uniform score of 0 switches to per-item scores. A missing list makes the
					// whole method return null, and positions past the end of the list use its
					// first entry.
					if (score == 0) {
						// 小题每道题分数不一样，取对应小题的分数
						if (scoreList == null || scoreList.size() <= 0) {
							return null;
						}
						if (i < scoreList.size()) {
							scores = scoreList.get(i);
						} else {
							scores = scoreList.get(0);
						}
					} else {
						scores = score;
					}
					// A position with no user answer keeps score 0 and is flagged wrong.
					if (newAnswerList != null && newAnswerList.length > i) {
						String answerStr = newAnswerList[i];
						// 不同的答案都有效
						if (answerStr.endsWith("#")) {
							answerStr = answerStr.substring(0,
									answerStr.length() - 1);
						}
						if (answerStr.contains("#")) {
							String[] mAnswers = answerStr.split("#");
							Float[] mScores = new Float[mAnswers.length];
							for (int j = 0; j < mAnswers.length; j++) {
								mScores[j] = computeAnswerScore(
										oldAnswerList[i], mAnswers[j], scores);
							}
							score_one = maxOf(mScores);
						} else {
							score_one = computeAnswerScore(oldAnswerList[i],
									answerStr, scores);
						}
					}
					// Flag 0 only when the earned score equals the maximum exactly, for example
					// "0#!#2.0#!#apple". The third field carries the standard answer from
					// oldAnswerList, not the user's text.
					if (scores == score_one) {
						srcPath[i] = "0#!#" + score_one + "#!#"
								+ oldAnswerList[i];
					} else {
						srcPath[i] = "1#!#" + score_one + "#!#"
								+ oldAnswerList[i];
					}
				}
				result = srcPath;
			} catch (Exception e) {
				CrashReport.postCatchedException(e);
			}
		}
		return result;
	}

	public float maxOf(Float[] score) {
		// Starts from the first element, so an empty array throws.
		float result = score[0];
		for (int i = 0; i < score.length; i++) {
			if (score[i] > result) {
				result = score[i];
			}
		}
		return result;
	}

	public boolean isListeningSubType(String subType) {
		// Compared as text; callers pass the numeric sub-type concatenated with "".
		if (subType.equals("1621") || subType.equals("1626")
				|| subType.equals("1631")) {
			return true;
		}
		return false;
	}

	/**
	 * 根据测试记录恢复每道题的答题结果
	 */
	public void fillResultsFromRecords(List<SmartTestInfo> smartTestList,
			List<TestInfo> testList, Map<String, List<Map<String, Object>>> map) {
		new LinkedTreeMap<String, Object>();
		List<Map<String, Object>> list = null;
		String mp3 = "";
		try {
			for (int i = 0; i < testList.size(); i++) {
				TestInfo testInfo = testList.get(i);
				// Restored results for a question go to smartTestList positions firstIndex-1 plus
				// k, so its records must be sorted by item_order and line up one to one with its
				// sub-questions, as groupRecordsByTestId prepares them.
				int firstIndex = testInfo.getFirstIndex() - 1;
				List<TestResultInfo> mResultList = new ArrayList<TestResultInfo>();
				String test_id = testInfo.getTestId();
				int subType = testInfo.getSubType();
				if (!TextUtils.isEmpty(test_id)) {
					list = map.get(test_id);
				}
				String qsnum = "";
				// 一道题目的测试记录
				if (list != null && list.size() > 0) {
					for (int k = 0; k < list.size(); k++) {
						Map<String, Object> mmp = list.get(k);
						if (mmp != null) {
							// Record values are cast to String and parsed; a bad number throws,
							// and the outer catch ends the restore for this question and all later
							// ones.
							int subQuestionType = Integer
									.parseInt((String) mmp.get("qstype"));
							String smallAnswer = (String) mmp.get("answer");
							float smallScore = Float.parseFloat((String) mmp
									.get("score"));
							float ascore = Float.parseFloat((String) mmp
									.get("ascore"));
							// 口语录音 或 ocr 图片
							String myMp3 = (String) mmp.get("Mp3");
							// 第几道题目
							int itemOrder = Integer.parseInt((String) mmp
									.get("item_order"));
							if (subQuestionType != 1400 || mmp == null) {
								new HashMap<String, Object>();
							}
							// Every "|" is removed, and every "#" too when the answer ends with
							// one.
							if (smallAnswer.contains("|")) {
								smallAnswer = smallAnswer.replace("|", "");
							}
							if (smallAnswer.endsWith("#")) {
								smallAnswer = smallAnswer.replace("#", "");
							}
							// workMode 1 is passed, so the mode-9 override in getQuestionType does
							// not apply here.
							int questionType = getQuestionType(subQuestionType,
									subType, 1);
							// Category 2 rebuilds the "path%#%text" form that addTestRecordRows
							// split apart. Non-listening items rejoin every answer; listening
							// items 1 to 5 keep their text only; item 6 is rejoined.
							if (questionType == 2) {
								if (!isListeningSubType(subType + "")) {
									qsnum = qsnum + smallAnswer;
									mp3 = myMp3 + "%#%" + smallAnswer;
								} else if (itemOrder <= 5) {
									qsnum = smallAnswer;
									mp3 = qsnum;
								} else if (itemOrder == 6) {
									smallAnswer = myMp3 + "%#%" + smallAnswer;
									mp3 = smallAnswer;
								}
							} else {
								// Type 2700 adds its ocr_image after "%#%" when the record has
								// one.
								if (subQuestionType == 2700) {
									String ocrImage = (String) mmp
											.get("ocr_image");
									if (!TextUtils.isEmpty(ocrImage)) {
										smallAnswer = smallAnswer + "%#%"
												+ ocrImage;
									}
								}
								mp3 = smallAnswer;
							}
							// buildResult also marks the matching sub-question as tested and sets
							// its correctness.
							mResultList.add(buildResult(
									smartTestList.get(firstIndex + k), mp3,
									smallScore, ascore, questionType,
									subQuestionType));
						}
					}
				}
				// A question with no matching records keeps whatever result list it already had.
				if (mResultList.size() > 0) {
					testInfo.setResultList(mResultList);
				}
				// 设置口语每道题得分数组
				if (!TextUtils.isEmpty(qsnum)) {
					// The collected text is parsed as numbers split on commas, and unparseable
					// parts become 0: "80,75.5,x" gives [80, 75.5, 0].
					float[] spokenScores;
					if (qsnum.contains(",")) {
						String[] strs = qsnum.split(",");
						spokenScores = new float[strs.length];
						for (int j = 0; j < strs.length; j++) {
							try {
								spokenScores[j] = Float.parseFloat(strs[j]);
							} catch (Exception e) {
								spokenScores[j] = 0;
							}
						}
					} else {
						spokenScores = new float[1];
						try {
							spokenScores[0] = Float.parseFloat(qsnum);
						} catch (Exception e) {
							spokenScores[0] = 0;
						}
					}
					testInfo.setSpokenEachScore(spokenScores);
				}
			}
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
	}

	/** 保留小数点两位数 */
	public float round2(float score) {
		// 3.14159 becomes 314.159, rounds to 314, then divides back to 3.14.
		return Math.round(score * 100) / 100f;
	}

	/**
	 * 根据不同的类型，得到数据结果
	 */
	private TestResultInfo buildResult(SmartTestInfo info, String mp3,
			float smallScore, float ascore, int questionType, int subQuestionType) {
		TestResultInfo mResultInfo = new TestResultInfo();
		// Outside category 2 and type 6100, an item is correct only with full marks above 0. Those
		// two kinds are correct above 60% of the maximum: with ascore 10, 6.5 passes and 6 fails.
		if (questionType != 2 && (questionType != 4 || subQuestionType != 6100)) {
			if (smallScore == ascore && smallScore > 0) {
				mResultInfo.setTrue(true);
				info.setTrue(true);
			} else {
				mResultInfo.setTrue(false);
				info.setTrue(false);
			}
		} else {
			// 得分超过总分的60%为正确
			if (smallScore > ascore * 0.6) {
				mResultInfo.setTrue(true);
				info.setTrue(true);
			} else {
				mResultInfo.setTrue(false);
				info.setTrue(false);
			}
		}
		// Restored sub-questions are always marked tested, whatever their score.
		info.setTest(true);
		mResultInfo.setQuestiobScore(smallScore);
		mResultInfo.setUserAnswer(mp3);
		return mResultInfo;
	}

	/** testInfo得分 得到总分数 */
	public float sumScores(List<TestInfo> testList) {
		// This local total sums the results and leaves the totalScore field alone.
		float totalScore = 0f;

		for (int i = 0; i < testList.size(); i++) {
			TestInfo testInfo = testList.get(i);
			List<TestResultInfo> resultList = testInfo.getResultList();
			String itemOrder = testInfo.getItemOrder();
			boolean isExam = false;
			// Item orders "1001" and "1002" score pass/fail: each result above 60 adds the
			// question's whole score, so results 72 and 50 with score 5 add 5.
			if (!TextUtils.isEmpty(itemOrder))
				isExam = itemOrder.equals("1001")
						|| itemOrder.equals("1002");
			if (resultList != null) {
				for (int j = 0; j < resultList.size(); j++) {
					if (!TextUtils.isEmpty(itemOrder)) {
						if (isExam) {
							// 大于60算对，得该题分数
							if (resultList.get(j).getQuestiobScore() > 60f) {
								totalScore += testInfo.getScore();
							}
						} else {
							totalScore += resultList.get(j)
									.getQuestiobScore();
						}
					} else {
						totalScore += resultList.get(j).getQuestiobScore();
					}
				}
			}
		}

		return totalScore;
	}

	/**
	 * 统计所有小题都答对的题目数量
	 */
	private int countFullyCorrect(List<TestInfo> resultList) {
		int answerCount = 0;
		// A question counts only when every one of its results is true; the first wrong result
		// stops checking that question.
		for (int i = 0; i < resultList.size(); i++) {
			TestInfo mInfo = resultList.get(i);
			List<TestResultInfo> subResultList = mInfo.getResultList();
			if (subResultList != null && subResultList.size() > 0) {

				for (int j = 0; j < subResultList.size(); j++) {
					if (subResultList.get(j).isTrue()) {
						if (j + 1 == subResultList.size()) {
							answerCount++;
						}
					} else {
						break;
					}
				}
			}
		}
		return answerCount;
	}

	/** 获取中文序号 */
	public String toChineseNumber(int intValue) {
		String chineseTen = "";
		String numberStr;
		String[] strList = { "一", "二", "三", "四", "五", "六", "七",
				"八", "九" };
		chineseTen = ("十");
		// The input is 0-based: 0 gives 一, 9 gives 十, 10 gives 十一, 20 gives 二十一, 104 gives 一百零五.
		// Inputs of 999 and above return "".
		int num = intValue + 1;
		if (num < 10) {
			numberStr = strList[num - 1];
			return numberStr;
		} else if (num == 10) {
			return chineseTen;
		} else if (10 < num && num < 100) {
			String numStr = String.valueOf(num);
			int leftCharLo = Integer.parseInt(numStr.substring(0, 1));
			int rightCharLo = Integer.parseInt(numStr.substring(1, 2));
			if (rightCharLo == 0) {
				return strList[leftCharLo - 1] + chineseTen;
			} else {
				if (leftCharLo == 1) {
					return chineseTen + strList[rightCharLo - 1];
				} else {
					return strList[leftCharLo - 1] + chineseTen
							+ strList[rightCharLo - 1];
				}
			}
		} else if (num == 100) {
			return "一百";
		} else if (100 < num && num < 1000) {
			String numstrs = String.valueOf(num);
			int leftNums = Integer.parseInt(numstrs.substring(0, 1));
			int leftmidNums = Integer.parseInt(numstrs.substring(1, 2));
			int leftrightNums = Integer.parseInt(numstrs.substring(2, 3));
			if (leftmidNums == 0) {
				if (leftrightNums == 0) {
					return strList[leftNums - 1] + "百";
				} else {
					return strList[leftNums - 1] + "百零"
							+ strList[leftrightNums - 1];
				}
			} else {
				if (leftrightNums == 0) {
					return strList[leftNums - 1] + "百"
							+ strList[leftmidNums - 1] + chineseTen;
				} else {
					return strList[leftNums - 1] + "百"
							+ strList[leftmidNums - 1] + chineseTen
							+ strList[leftrightNums - 1];
				}
			}
		}
		return "";
	}

	/**
	 * 获得评价
	 */
	public String getEncouragement(List<TestInfo> resultList, int remark) {
		String ret = "";
		String wellDone = "做的不错，再接再厉！";
		// correctNums counts questions whose sub-questions are all correct, not individual
		// sub-questions.
		int listSize = resultList.size();
		int correctNums = countFullyCorrect(resultList);
		// Remarks 1000 to 1003 judge a single word: exactly one fully correct question
		// congratulates, zero encourages a retry, and any other count falls through to "".
		if (remark == -1) {
			return "做的什么东西\n这么差，以后怎么混！";
		} else if (remark == 1003) {
			// 拼写
			if (correctNums == 1) {
				return "恭喜\n" + "您已经会拼写该单词了!";
			} else if (correctNums < 1) {
				return "很遗憾\n" + "您做错了，再接再厉!";
			}
		} else if (remark == 1000) {
			if (correctNums == 1) {
				return "恭喜\n" + "您已经听得懂该单词了!";
			} else if (correctNums < 1) {
				return "很遗憾\n" + "您做错了，再接再厉!";
			}
		} else if (remark == 1001) {
			if (correctNums == 1) {
				return "恭喜\n" + "您已经会说该单词了!";
			} else if (correctNums < 1) {
				return "很遗憾\n" + "您做错了，再接再厉!";
			}
		} else if (remark == 1002) {
			if (correctNums == 1) {
				return "恭喜\n" + "您已经会读该单词了!";
			} else if (correctNums < 1) {
				return "很遗憾\n" + "您做错了，再接再厉!";
			}
		} else {
			// Other remarks grade by list size. With more than four questions, half or fewer
			// correct is poor, under 80% is good, and 80% or more is excellent: out of 10, 5 is
			// poor, 7 good and 8 excellent.
			if (listSize == 1) {
				if (correctNums >= 1)
					return "做的真棒，不要骄傲哦！";
				else
					return "做的不好，还需继续努力哦！";
			} else if (listSize == 2) {
				if (correctNums < 1)
					return "做的不好，还需继续努力哦！";
				else if (correctNums == 1)
					return wellDone;
				else if (correctNums == 2)
					return "做的真棒，不要骄傲哦！";
			} else if (listSize == 3) {
				if (correctNums < 2)
					return "做的不好，还需继续努力哦！";
				else if (correctNums == 2)
					return wellDone;
				else if (correctNums == 3)
					return "做的真棒，不要骄傲哦！";
			} else if (listSize == 4) {
				if (correctNums < 3)
					return "做的不好，还需继续努力哦！";
				else if (correctNums == 3)
					return wellDone;
				else if (correctNums == 4)
					return "做的真棒，不要骄傲哦！";
			} else if (listSize > 4) {
				float total = listSize * 0.5f;
				if (correctNums <= total) {
					return "做的不好，还需继续努力哦！";
				} else if (correctNums > total && correctNums < listSize * 0.8f) {
					return wellDone;
				} else if (correctNums >= listSize * 0.8f) {
					return "做的真棒，不要骄傲哦！";
				}
			}
		}
		return ret;
	}

	/** 获取第 testposition 道小题的分数 */
	public float getItemScore(float totalScore, List<Float> scoreList,
			int testposition) {
		// A non-zero uniform score applies to every item. Otherwise the item's own entry is used,
		// and a position past the list returns 0, which is the uniform score.
		if (totalScore == 0 && scoreList != null && scoreList.size() > testposition)
		{
			return scoreList.get(testposition);
		}
		return totalScore;
	}

	/**
	 * 计算分数总和
	 */
	public float calcScoreTotal(float avgScore, List<Float> scoreList, int qsnum) {
		float scoreTotal = 0;
		// A uniform score 2 with 5 items gives 10; uniform 0 with scoreList [1, 1.5, 2] gives 4.5.
		// The result is rounded to two decimals.
		if (avgScore == 0 && scoreList != null && scoreList.size() > 0) {
			for (int i = 0; i < scoreList.size(); i++) {
				// 题目是每道题都有分数
				scoreTotal = scoreTotal + scoreList.get(i);
			}
		} else {
			// 题目是几道题一起给分
			scoreTotal = avgScore * qsnum;
		}

		return Math.round(scoreTotal * 100f) / 100f;
	}

	/**
	 * 把内容写入文件
	 */
	public void writeTextFile(String json, String path_html, String test_html) {
		try {
			// The file path is the two strings joined directly, so path_html must end with a
			// separator.
			File dir = new File(path_html);
			File file = new File(path_html + test_html);
			if (!dir.exists()) {
				Log.d("TestFile", "Create the path:" + path_html);
				// 包括创建必需但不存在的父目录
				dir.mkdirs();
			}
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + test_html);
				file.createNewFile();
			}
			// An existing file is overwritten from the start; the text is written with the
			// platform default charset, and failures are only logged.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(json.getBytes());
			fos.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}
	}

	/**
	 * 获得当前时间
	 */
	public String getCurrentTime() {
		// The same "yyyy-MM-dd HH:mm:ss" layout that getElapsedTime parses, so a value from here
		// can be passed back as beginTime.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss"); // 设置日期格式
		String beginTime = dateFormat
				.format(new Date(System.currentTimeMillis()));
		if (TextUtils.isEmpty(beginTime)) {
			Toast.makeText(context, "获取时间失败", Toast.LENGTH_SHORT).show();
			beginTime = "";
		}
		return beginTime;
	}

	/** 获得耗用时间:分钟、秒钟、总秒数 */
	public int[] getElapsedTime(String beginTime) {
		// Both times pass through the same formatter, so the difference has whole-second
		// precision: 125 seconds gives {2, 5, 125}, meaning minutes, leftover seconds and total
		// seconds.
		int[] an = new int[3];
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss"); // 设置日期格式
		String finishTime = dateFormat
				.format(new Date(System.currentTimeMillis()));
		long test = 0;
		float diffDays = 0;
		String days = "";
		try {
			Date myDate = dateFormat.parse(beginTime);
			test = dateFormat.parse(finishTime).getTime() - myDate.getTime();

			diffDays = test / (24 * 60 * 60 * 1000);
			days = String.valueOf(test / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			days = "";
		}

		an[2] = Integer.parseInt(days);
		an[0] = (int) Math.floor(an[2] / 60);
		an[1] = an[2] - 60 * an[0];
		return an;
	}

	/**
	 * 得分占总分的百分比
	 */
	public int calcPercent(float questiobScore, float score) {
		// 7.5 out of 10 gives 75. A zero or negative maximum, or a negative score, gives 0.
		return (questiobScore >= 0 && score > 0) ? Math.round(questiobScore
				* 100f / score) : 0;
	}

	/** 累计的总分 */
	public float getTotalScore() {
		// Only the two order builders add to this field, and nothing in this class resets it, so
		// it keeps growing across repeated builds on the same instance.
		return totalScore;
	}

	/**
	 * 根据练习类型得到标题
	 */
	public String getTypeIdFromLocalMode(int localMode, String paperId) {
		// The default title doubles as the fallback for modes 2 and 17 when no type text is found.
		String id = "智能专项";
		switch (localMode) {
		case 1: {
			// Mode 1 uses the homework title, cut at its last "-", so "Unit 3-Test" becomes "Unit
			// 3". A missing or empty title falls back to the literal homework label.
			Cursor cursors = homeworkDb.rawQuery(
					"select distinct title from ts_homework where id = ?",
					new String[] { String.valueOf(paperId) });
			id = "";
			while (cursors.moveToNext()) {
				id = cursors.getString(0);
			}
			cursors.close();
			if (!TextUtils.isEmpty(id)) {
				if (id.contains("-")) {
					id = id.substring(0, id.lastIndexOf("-"));
				}
			} else {
				id = "作业";
			}
			return id;
		}
		// Modes 2 and 17 read the same type title from the content database by main type.
		case 2: {
			String typeText = "";
			String sql = "select distinct TypeText from ts_test_types_main where MainType = "
					+ paperId;
			Cursor cursor = mainDb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				typeText = cursor.getString(0);
			}
			cursor.close();
			if (TextUtils.isEmpty(typeText)) {
				return id;
			}
			return typeText;
		}
		case 3: {
			// Mode 3 cuts the paper name at its last "-", like mode 1, and falls back to a fixed
			// exam-paper label.
			String paperName = "";
			Cursor cursor = mainDb.rawQuery(
					"select distinct PaperName from ts_paper_info where PaperId = ?",
					new String[] { String.valueOf(paperId) });
			while (cursor.moveToNext()) {
				paperName = cursor.getString(0);
			}
			cursor.close();
			if (!TextUtils.isEmpty(paperName)) {
				if (paperName.contains("-")) {
					paperName = paperName.substring(0,
							paperName.lastIndexOf("-"));
				}
				return paperName;
			}
			return "考场试卷";
		}
		case 6:
			return "练听力";
		case 7:
			return "学口语";
		case 9:
			return "背经典";
		case 11:
			return "学语法";
		case 15:
			return "精题库";
		case 16:
			return "知识点练习";
		case 17: {
			String typeText = "";
			String sql = "select distinct TypeText from ts_test_types_main where MainType = "
					+ paperId;
			Cursor cursor = mainDb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				typeText = cursor.getString(0);
			}
			cursor.close();
			if (TextUtils.isEmpty(typeText)) {
				return id;
			}
			return typeText;
		}
		case 18:
			return "综合练";
		case 19:
			return "练词汇";
		default:
			// Modes without a case, such as 4, 5 or 10, give an empty title.
			return "";
		}
	}

	public String getBookId() {
		// Returns the application's unit id; buildUploadMap stores it as the unit for practice
		// types other than 1.
		return MyApplication.getUnitId();
	}

	public String getVersionId() {
		return MyApplication.getVersionId();
	}

	public String getGradeId() {
		return MyApplication.getGradeId();
	}

	public int getUserId() {
		return MyApplication.getStudentId();
	}

	/**
	 * 查询作业的练习次数
	 */
	public int getPracticeTime(String id) {
		int practiceTime = 0;
		// An empty id returns 0 without a query; with several distinct values, the last row read
		// wins.
		if (TextUtils.isEmpty(id)) {
			return 0;
		}
		Cursor cursor = homeworkDb
				.rawQuery(
						"select distinct practice_time from ts_homework where id =?",
						new String[] { id });
		while (cursor.moveToNext()) {
			practiceTime = cursor.getInt(cursor.getColumnIndex("practice_time"));
		}
		cursor.close();
		return practiceTime;
	}

	/**
	 * 首字母可转大写，其余字母转小写
	 */
	private String convertCase(String change, Boolean isUpperCase) {
		// Only ASCII letters change case; the first character is uppercased only when the flag is
		// true, and every other character is lowercased.
		char[] chars = change.toCharArray();
		StringBuffer strs = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if (i == 0 && isUpperCase) {
				strs.append(toUpperChar(chars[i]));
			} else {
				strs.append(toLowerChar(chars[i]));
			}
		}
		return strs.toString();
	}

	/**
	 * 小写转大写
	 */
	private char toUpperChar(char chr) {
		// Shifts a to z down by 32 to A to Z; every other character is returned unchanged.
		if (chr <= 122 && chr >= 97) {
			chr -= 32;
		}
		return chr;
	}

	/**
	 * 大写转小写
	 */
	private char toLowerChar(char chr) {
		// Shifts A to Z up by 32 to a to z; every other character is returned unchanged.
		if (chr <= 90 && chr >= 65) {
			chr += 32;
		}
		return chr;
	}

	/**
	 * 字符中间加空格
	 */
	public String spaceOutChars(String benAnswerStr) {
		// Each character is followed by a space and the final space is trimmed, so "abc" becomes
		// "a b c".
		int length = benAnswerStr.length();
		char[] chars = new char[length << 1];
		for (int i = 0, j = 0; i < length; i++) {
			// 获取第i个位置的字符
			chars[j++] = benAnswerStr.charAt(i);
			// 添加空格
			chars[j++] = ' ';
		}
		return new String(chars).trim();
	}

	/**
	 * 是否全部答完
	 */
	public boolean isAllTested(List<SmartTestInfo> smartTestList) {
		// A null or empty list counts as fully answered.
		if (smartTestList != null) {

			for (int i = 0; i < smartTestList.size(); i++) {
				SmartTestInfo smartTestInfo = smartTestList.get(i);
				boolean istest = smartTestInfo.isTest();
				if (!istest) {
					// 有一项未答，就返回false;
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 题目的小题数量
	 */
	public int getQsNum(int typeId, String question_content, int question_num) {
		// Types 2600, 2900 and 3300 count "<Qs" tags in the content, which can give 0. Type 2700
		// counts them too but never goes below 1. Every other type keeps question_num.
		int qsNum = question_num;
		switch (typeId) {
		case 2600:
		case 2900:
		case 3300:
			qsNum = countOccurrences(question_content, "<Qs");
			break;
		case 2700:
			qsNum = countOccurrences(question_content, "<Qs");
			// 没有找到时按1道计算
			if (qsNum == 0) {
				qsNum = 1;
			}
			break;
		}
		return qsNum;
	}

	/**
	 * 统计子串出现的次数
	 */
	private int countOccurrences(String src, String findStr) {
		int count = 0;
		// The number of removed characters divided by the pattern length: "<Qs1><Qs2>" loses 6
		// characters, and 6 / 3 gives 2.
		int removedLength = src.length() - src.replace(findStr, "").length();
		int patternLength = findStr.length();
		count = removedLength / patternLength;

		return count;
	}

	/**
	 * 2700 is also the type buildPracticeOrder gives every practice item.
	 */
	public boolean isOcrType(int questionType) {
		return questionType == 2700;
	}

	/** 根据掌握情况和距上次练习的天数计算得分 */
	private int calcMasteryScore(String lastTime, String nowTime, int score,
			float rate) {
		// A lastTime of "0", or an unparseable time, leaves the time factor at 0.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		float factor = 0f;
		if (!lastTime.equals("0")) {
			try {
				Date lastDate = dateFormat.parse(lastTime);
				float days = Float.parseFloat(String.valueOf((dateFormat
						.parse(nowTime).getTime() - lastDate.getTime()) / 86400000L));
				// Days are whole days from integer division. Up to 365 days the factor falls
				// linearly, so 73 days gives 0.8; beyond 365 it is set back to 1.
				factor = days > 365f ? 1f : (float) (1.0 - days / 365.0);
			} catch (Exception e) {
			}
		}
		// With score 80, factor 0.8 and rate 0 the result is 19. Any result of 99 or more is
		// reported as 100.
		int result = (int) (score * 0.3 * factor + rate * 100f * 0.7);
		return result >= 99 ? 100 : result;
	}

	public int getMasteryScore(boolean mastered, String lastTime,
			String nowTime, int score) {
		// Mastered items always give 100; otherwise only the time-weighted part of the score
		// counts, because rate is 0.
		if (mastered) {
			return 100;
		}
		return calcMasteryScore(lastTime, nowTime, score, 0f);
	}

	/** 将中文标点替换为英文标点并合并连续空白 */
	public static String toHalfWidthPunctuation(String s) {
		s.contains(",");
		// Full-width comma, full stop, curly double and single quotes, exclamation mark, semicolon
		// and colon are each replaced with the ASCII form.
		if (s.contains("\uff0c")) {
			s = s.replace("\uff0c", ",");
		}
		s.contains(".");
		if (s.contains("\u3002")) {
			s = s.replace("\u3002", ".");
		}
		s.contains("\"");
		if (s.contains("\u201c")) {
			s = s.replace("\u201c", "\"");
		}
		if (s.contains("\u201d")) {
			s = s.replace("\u201d", "\"");
		}
		s.contains("!");
		if (s.contains("\uff01")) {
			s = s.replace("\uff01", "!");
		}
		s.contains(";");
		if (s.contains("\uff1b")) {
			s = s.replace("\uff1b", ";");
		}
		s.contains(":");
		if (s.contains("\uff1a")) {
			s = s.replace("\uff1a", ":");
		}
		s.contains("'");
		if (s.contains("\u2018")) {
			s = s.replace("\u2018", "'");
		}
		if (s.contains("\u2019")) {
			s = s.replace("\u2019", "'");
		}
		// Each match of 1 to 8 whitespace characters becomes one space, so a run of 10 becomes two
		// spaces; the ends are then trimmed.
		Matcher matcher = Pattern.compile("\\s{1,8}").matcher(s);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(buffer, " ");
		}
		return matcher.appendTail(buffer).toString().trim();
	}

	/** 获取html存放路径，空间不足或无sd卡时返回null */
	public String getHtmlPath(long size) {
		// Returns null after a toast when storage is short or missing; otherwise the path with
		// "Html/" appended, ending in a separator as writeTextFile and setupWebView need.
		String path = StorageUtils2.getStorageDir(size);
		if (path.equals("TOO_SMART")) {
			Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
			return null;
		}
		if (path.equals("NO_PATH")) {
			Toast.makeText(context, "sd卡不可用", Toast.LENGTH_SHORT).show();
			return null;
		}
		return path + "Html/";
	}

	/** 根据题目列表生成小题列表 */
	public List<SmartTestInfo> buildSmartTestList(List<TestInfo> testList) {
		List<SmartTestInfo> smartList = new ArrayList<SmartTestInfo>();
		// Indexes are 1-based and contiguous: qsNum values 2 and 3 give items 1 and 2 for question
		// 0, and items 3, 4 and 5 for question 1.
		int index = 1;
		for (int i = 0; i < testList.size(); i++) {
			int qsNum = testList.get(i).getQsNum();
			int end = index + qsNum;
			for (int j = index; j < end; j++) {
				SmartTestInfo info = new SmartTestInfo();
				info.setSmartIndex(j);
				info.setBigIndex(i);
				info.setSign(false);
				info.setTest(false);
				smartList.add(info);
			}
			index = end;
		}
		return smartList;
	}

	/** 把比赛数据转换成题目信息 */
	public TestOrderInfo buildCompetitionOrder(StartCompetitionBean bean) {
		if (bean == null) {
			return null;
		}
		List<TestInfo> testList = new ArrayList<TestInfo>();
		List<ListViewInfo> mlistList = new ArrayList<ListViewInfo>();
		List<SmartTestInfo> smartTestList = new ArrayList<SmartTestInfo>();
		List<StartCompetitionBean.TestParentBean> parentTestList = bean
				.getParentTestList();
		// questionIndex numbers sub-questions across the whole paper, from 1; totalIndex numbers
		// questions, from 1.
		int questionIndex = 1;
		int totalIndex = 1;
		for (int i = 0; i < parentTestList.size(); i++) {
			ListViewInfo listViewInfo = new ListViewInfo();
			List<Integer> smartIndexList = new ArrayList<Integer>();
			StartCompetitionBean.TestParentBean parent = parentTestList.get(i);
			String name = parent.getName();
			List<StartCompetitionBean.TestParentBean.TestChildBean> childTestList = parent
					.getChildTestList();
			String describe = "";
			String lastSubDes = "";
			float parentScore = 0f;
			for (int j = 0; j < childTestList.size(); j++) {
				TestInfo testInfo = new TestInfo();
				StartCompetitionBean.TestParentBean.TestChildBean child = childTestList
						.get(j);
				// This parse sits outside the try block, so a non-numeric type aborts the whole
				// conversion with an exception.
				int mainType = Integer.parseInt(child.getMainType());
				int subType = Integer.parseInt(child.getSubType());
				List<TestCtrlInfos> ctrlList = new ArrayList<TestCtrlInfos>();
				// The try covers control parsing only; a bad control stops reading that child's
				// controls, but the child is still built.
				try {
					if (child.getCtrl() != null && child.getCtrl().size() > 0) {
						for (int k = 0; k < child.getCtrl().size(); k++) {
							StartCompetitionBean.TestParentBean.TestChildBean.Ctrl ctrl = child
									.getCtrl().get(k);
							int itemOrder = Integer.parseInt(ctrl.getItemOrder());
							TestCtrlInfos ctrlInfos = new TestCtrlInfos();
							ctrlInfos.setMp3Path(ctrl.getMp3Path());
							ctrlInfos.setItemOrder(itemOrder);
							ctrlInfos.setActType(ctrl.getActType());
							ctrlInfos.setWatTime(ctrl.getWaitTime());
							int mp3Type = Integer.parseInt(ctrl.getMp3Type());
							ctrlInfos.setMp3Type(mp3Type);
							int qsIndex = Integer.parseInt(ctrl.getQsIndex());
							// For main type 1500 with a listed sub-type, controls of mp3 type 10
							// or 12 have their qsIndex moved up by one.
							if (mainType == 1500 && isSpeakingSubType(subType)
									&& (mp3Type == 10 || mp3Type == 12)) {
								qsIndex++;
							}
							ctrlInfos.setQsIndex(qsIndex);
							ctrlInfos.setHint(ctrl.getHint());
							ctrlList.add(ctrlInfos);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				testInfo.setTestCtrlInfos(ctrlList);
				testInfo.setTitle(name);
				testInfo.setTestId(child.getId());
				testInfo.setTypeId(Integer.parseInt(child.getMainType()));
				testInfo.setSubType(Integer.parseInt(child.getSubType()));
				int qsNum = getQsNum(testInfo.getTypeId(),
						child.getQuestionContent(),
						Integer.parseInt(child.getQuestionNum()));
				testInfo.setQsNum(qsNum);
				testInfo.setQsContent(child.getQuestionContent());
				testInfo.setHintText(child.getHint());
				testInfo.setMainIdea(child.getMainIdea());
				String stem = child.getStem();
				String subDes;
				// Markup tags are stripped first. A stem with "</p>" splits at its first
				// paragraph: that paragraph becomes the description and the rest the
				// sub-description. An empty stem keeps the previous child's description and
				// sub-description.
				if (!TextUtils.isEmpty(stem)) {
					subDes = stem.replaceAll("<tg>", "").replaceAll("</tg>", "")
							.replaceAll("<B>", "").replaceAll("</B>", "")
							.replaceAll("<Idx>", "").replaceAll("</Idx>", "")
							.replaceAll("<Mid>", "").replaceAll("</Mid>", "");
					if (!TextUtils.isEmpty(subDes)) {
						if (!subDes.contains("</p>")) {
							describe = "";
						} else {
							// 第一个段落作为题目描述，其余作为副描述
							int end = subDes.indexOf("</p>") + 4;
							describe = subDes.substring(0, end);
							lastSubDes = subDes.substring(end);
							subDes = lastSubDes;
						}
					} else {
						subDes = lastSubDes;
					}
				} else {
					subDes = lastSubDes;
				}
				testInfo.setQuestionDescribe(describe);
				testInfo.setSubDes(subDes);
				testInfo.setFirstIndex(questionIndex);
				testInfo.setQuestionIndex(questionIndex);
				testInfo.setTotalQuestionIndex(totalIndex);
				List<Float> scoreList = new ArrayList<Float>();
				List<String> score = child.getScore();
				// Blank or single-space score entries fall back to the first entry. If there are
				// fewer entries than sub-questions, every sub-question uses the first entry; an
				// empty score list throws.
				if (qsNum <= score.size()) {
					for (int k = 0; k < qsNum; k++) {
						if (!TextUtils.isEmpty(score.get(k))
								&& !score.get(k).equals(" ")) {
							scoreList.add(Float.parseFloat(score.get(k)));
						} else {
							scoreList.add(Float.parseFloat(score.get(0)));
						}
					}
				} else {
					for (int k = 0; k < qsNum; k++) {
						scoreList.add(Float.parseFloat(score.get(0)));
					}
				}
				testInfo.setScoreList(scoreList);
				// Each child's scores go into its section total and into the instance-wide
				// totalScore field.
				for (int k = 0; k < scoreList.size(); k++) {
					parentScore += scoreList.get(k);
					totalScore += scoreList.get(k);
				}
				int end = questionIndex + qsNum;
				// bigIndex is the question's 0-based position in testList, matching
				// buildSmartTestList's numbering.
				for (int k = questionIndex; k < end; k++) {
					SmartTestInfo smartTestInfo = new SmartTestInfo();
					smartTestInfo.setBigIndex(totalIndex - 1);
					smartTestInfo.setSmartIndex(k);
					smartTestInfo.setSign(false);
					smartTestInfo.setTest(false);
					smartTestList.add(smartTestInfo);
					smartIndexList.add(k);
				}
				totalIndex++;
				testList.add(testInfo);
				lastSubDes = subDes;
				questionIndex = end;
			}
			listViewInfo.setTitle(name);
			listViewInfo.setSmartIndexList(smartIndexList);
			listViewInfo.setaScore(parentScore);
			mlistList.add(listViewInfo);
		}
		TestOrderInfo orderInfo = new TestOrderInfo();
		orderInfo.setTestList(testList);
		orderInfo.setSmartTestList(smartTestList);
		orderInfo.setMlistList(mlistList);
		return orderInfo;
	}

	/** 把练习数据转换成题目信息 */
	public TestOrderInfo buildPracticeOrder(PracticeTestsBean bean) {
		if (bean == null) {
			return null;
		}
		List<TestInfo> testList = new ArrayList<TestInfo>();
		List<ListViewInfo> mlistList = new ArrayList<ListViewInfo>();
		List<SmartTestInfo> smartTestList = new ArrayList<SmartTestInfo>();
		List<PracticeTestsBean.InfoBean.TestsBean.TestParent> parentList = new ArrayList<PracticeTestsBean.InfoBean.TestsBean.TestParent>();
		// A bean without info or tests is caught here, leaving an empty parent list, so an empty
		// order is returned.
		try {
			parentList = bean.getInfo().getTests().getTestParentList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int questionIndex = 1;
		int totalIndex = 1;
		for (int i = 0; i < parentList.size(); i++) {
			ListViewInfo listViewInfo = new ListViewInfo();
			List<Integer> smartIndexList = new ArrayList<Integer>();
			float parentScore = 0f;
			PracticeTestsBean.InfoBean.TestsBean.TestParent parent = parentList
					.get(i);
			String typeText = parent.getTypeText();
			List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> childList = parent
					.getTestChildList();
			for (int j = 0; j < childList.size(); j++) {
				TestInfo testInfo = new TestInfo();
				// Only non-empty fields go into the map, so a consumer can check for a key instead
				// of testing for blank values.
				Map<String, String> zzzwMap = new HashMap<String, String>();
				PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild child = childList
						.get(j);
				testInfo.setTitle(typeText);
				testInfo.setTestId(child.getTestId());
				// Every practice item is fixed as type 2700, sub-type 27001, with one sub-question
				// worth 100.
				testInfo.setTypeId(2700);
				testInfo.setSubType(27001);
				testInfo.setQsNum(1);
				if (!TextUtils.isEmpty(child.getTitle())) {
					zzzwMap.put("title", child.getTitle());
				}
				if (!TextUtils.isEmpty(child.getTitleImg())) {
					zzzwMap.put("titleImg", child.getTitleImg());
				}
				if (!TextUtils.isEmpty(child.getMainIdea())) {
					zzzwMap.put("mainIdea", child.getMainIdea());
				}
				if (!TextUtils.isEmpty(child.getMainIdeaImg())) {
					zzzwMap.put("mainIdeaImg", child.getMainIdeaImg());
				}
				if (!TextUtils.isEmpty(child.getHint())) {
					zzzwMap.put("hint", child.getHint());
				}
				if (!TextUtils.isEmpty(child.getHintImg())) {
					zzzwMap.put("hintImg", child.getHintImg());
				}
				if (!TextUtils.isEmpty(child.getTitleType())) {
					zzzwMap.put("titleType", child.getTitleType());
				}
				if (!TextUtils.isEmpty(child.getHasTitle())) {
					zzzwMap.put("hasTitle", child.getHasTitle());
				}
				if (!TextUtils.isEmpty(child.getMainIdeaType())) {
					zzzwMap.put("mainIdeaType", child.getMainIdeaType());
				}
				if (!TextUtils.isEmpty(child.getHasMainIdea())) {
					zzzwMap.put("hasMainIdea", child.getHasMainIdea());
				}
				if (!TextUtils.isEmpty(child.getHintType())) {
					zzzwMap.put("hintType", child.getHintType());
				}
				if (!TextUtils.isEmpty(child.getHasHint())) {
					zzzwMap.put("hasHint", child.getHasHint());
				}
				testInfo.setZzzwMap(zzzwMap);
				testInfo.setHint(child.getHint());
				testInfo.setMainIdea(child.getMainIdea());
				testInfo.setFirstIndex(questionIndex);
				testInfo.setQuestionIndex(questionIndex);
				testInfo.setTotalQuestionIndex(totalIndex);
				List<Float> scoreList = new ArrayList<Float>();
				scoreList.add(100f);
				testInfo.setScoreList(scoreList);
				for (int k = 0; k < scoreList.size(); k++) {
					parentScore += scoreList.get(k);
					totalScore += scoreList.get(k);
				}
				List<Integer> levelList = new ArrayList<Integer>();
				for (int k = 0; k < 1; k++) {
					levelList.add(0);
				}
				testInfo.setLevelList(levelList);
				int end = questionIndex + 1;
				for (int k = questionIndex; k < end; k++) {
					SmartTestInfo smartTestInfo = new SmartTestInfo();
					smartTestInfo.setBigIndex(totalIndex - 1);
					smartTestInfo.setSmartIndex(k);
					smartTestInfo.setSign(false);
					smartTestInfo.setTest(false);
					smartTestList.add(smartTestInfo);
					smartIndexList.add(k);
				}
				totalIndex++;
				testList.add(testInfo);
				questionIndex = end;
			}
			listViewInfo.setTitle(typeText);
			listViewInfo.setSmartIndexList(smartIndexList);
			listViewInfo.setaScore(parentScore);
			mlistList.add(listViewInfo);
		}
		TestOrderInfo orderInfo = new TestOrderInfo();
		orderInfo.setTestList(testList);
		orderInfo.setSmartTestList(smartTestList);
		orderInfo.setMlistList(mlistList);
		return orderInfo;
	}

	/** 所有小题得分之和，保留两位小数 */
	public float sumResultScores(List<TestInfo> testList) {
		float total = 0f;
		for (int i = 0; i < testList.size(); i++) {
			TestInfo testInfo = testList.get(i);
			List<TestResultInfo> resultList = testInfo.getResultList();
			if (resultList != null) {
				// For sub-type 2399 every result adds its score, wrong ones included, until the
				// tenth correct result has been added; later results are ignored.
				if (testInfo.getSubType() == 2399) {
					int correctCount = 0;
					for (int j = 0; j < resultList.size(); j++) {
						total += resultList.get(j).getQuestiobScore();
						// 答对10道后不再计分
						if (resultList.get(j).isTrue() && ++correctCount == 10) {
							break;
						}
					}
					continue;
				}
				for (int j = 0; j < resultList.size(); j++) {
					total += resultList.get(j).getQuestiobScore();
				}
			}
		}
		// The sum is rounded to two decimals once, at the end.
		return Math.round(total * 100f) / 100f;
	}

	/** 按题目id分组测试记录，并按item_order排序 */
	public Map<String, List<Map<String, Object>>> groupRecordsByTestId(
			TestsRecordByPracticeidsBean bean) {
		List<Map<String, Object>> records = bean.getTs_test_record();
		Map<String, List<Map<String, Object>>> map = new HashMap<String, List<Map<String, Object>>>();
		for (int i = 0; i < records.size(); i++) {
			Map<String, Object> record = records.get(i);
			if (record != null) {
				String testId = (String) record.get("test_id");
				String itemOrder = (String) record.get("item_order");
				String qsType = (String) record.get("qstype");
				// 1400只保留汇总记录，其他类型只保留小题记录
				if (!TextUtils.isEmpty(testId)
						&& !TextUtils.isEmpty(itemOrder)
						&& (qsType.equals("1400") && "0".equals(itemOrder) || !qsType
								.equals("1400") && !"0".equals(itemOrder))) {
					List<Map<String, Object>> list = map.get(testId);
					if (list == null) {
						list = new ArrayList<Map<String, Object>>();
					}
					list.add(record);
					map.put(testId, list);
				}
			}
		}
		// Each group is sorted by numeric item_order, ascending; values that do not parse compare
		// as equal.
		for (List<Map<String, Object>> list : map.values()) {
			Collections.sort(list, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> first,
						Map<String, Object> second) {
					int result;
					try {
						result = Integer.parseInt((String) first
								.get("item_order"))
								- Integer.parseInt((String) second
										.get("item_order"));
					} catch (Exception e) {
						e.printStackTrace();
						result = 0;
					}
					return result;
				}
			});
		}
		return map;
	}

	/** 在 firstIndex 起的 qsNum 道小题中是否有已答的 */
	public boolean hasTestedItems(int firstIndex, int qsNum,
			List<SmartTestInfo> smartTestList, String[] results) {
		// Null or empty results return false. The whole range firstIndex to firstIndex+qsNum-1
		// must exist in the list.
		if (results != null && results.length != 0) {
			for (int i = firstIndex; i < firstIndex + qsNum; i++) {
				if (smartTestList.get(i).isTest()) {
					return true;
				}
			}
		}
		return false;
	}

	/** 在配置中加入 is_cal_level=1 */
	public String addCalLevelFlag(String config) {
		// A non-empty config gets the flag added, and invalid JSON makes the method return "". An
		// empty config becomes {"is_cal_level":1}.
		if (!TextUtils.isEmpty(config)) {
			try {
				JSONObject object = new JSONObject(config);
				object.put("is_cal_level", 1);
				return object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject object = new JSONObject();
				object.put("is_cal_level", 1);
				return object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/** 用 test_id 覆盖每条记录的 id */
	public void fillIdWithTestId(List<Map<String, String>> list) {
		if (list == null) {
			return;
		}
		// Every map's id is replaced, with null when the map has no test_id.
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			map.put("id", map.get("test_id"));
		}
	}

	public boolean fileExists(String path, String fileName) {
		// The two strings are joined directly, so path must end with a separator.
		if (new File(path + fileName).exists()) {
			return true;
		}
		return false;
	}

	public boolean isWholeScore(
			PracticeTestsBean.InfoBean.TestsBean.ConfigBean bean, int mode) {
		if (bean == null) {
			return false;
		}
		// Mode 0 reads the free-mode flag and mode 1 the exam-mode flag; a null flag or any other
		// mode gives false.
		if (mode == 0) {
			Integer isFreeModeWholeScore = bean.getIsFreeModeWholeScore();
			if (isFreeModeWholeScore == null) {
				return false;
			}
			return isFreeModeWholeScore.intValue() == 1;
		}
		if (mode == 1) {
			Integer isExamModeWholeScore = bean.getIsExamModeWholeScore();
			if (isExamModeWholeScore == null) {
				return false;
			}
			return isExamModeWholeScore.intValue() == 1;
		}
		return false;
	}

	/**
	 * 根据试题类型判断
	 */
	public int getQuestionType(int smallQType, int subType, int workMode) {
		// Category 3 is the default for this group. Work mode 9 turns the group into category 2
		// before sub-types are checked; sub-types 1103, 1250 and 1251 give 1 otherwise.
		if (smallQType == 0 || smallQType == 1100 || smallQType == 1200
				|| smallQType == 6200 || smallQType == 101
				|| smallQType == 102 || smallQType == 103) {
			if (workMode == 9) {
				return 2;
			}
			if (subType == 1103 || subType == 1250 || subType == 1251) {
				return 1;
			}
			return 3;
		}
		// Category 2 is the one whose answers are split on "%#%" into recording and text when
		// records are built and restored; hasSpokenItems counts it together with category 1.
		if (smallQType == 9 || smallQType == 1400 || smallQType == 1500
				|| smallQType == 1600) {
			return 2;
		}
		if (smallQType == 2100 || smallQType == 2400 || smallQType == 2700
				|| smallQType == 3000 || smallQType == 3300
				|| smallQType == 6100) {
			return 4;
		}
		if (smallQType == 2200 || smallQType == 2500 || smallQType == 2800) {
			return 5;
		}
		if (smallQType == 2300 || smallQType == 2600 || smallQType == 2900
				|| smallQType == 3100 || smallQType == 3200) {
			return 6;
		}
		// Types 6300 and 6400 decide by sub-type alone; a sub-type not listed for them falls
		// through to 0.
		if (smallQType == 6300) {
			if (subType == 6303 || subType == 6304 || subType == 6324
					|| subType == 6308 || subType == 6309 || subType == 6318
					|| subType == 6333 || subType == 6334 || subType == 6338
					|| subType == 6313 || subType == 6314 || subType == 6319
					|| subType == 6339) {
				return 3;
			}
			if (subType == 6301 || subType == 6302 || subType == 6306
					|| subType == 6307 || subType == 6305 || subType == 6310
					|| subType == 6311 || subType == 6312 || subType == 6315
					|| subType == 6316 || subType == 6317 || subType == 6320
					|| subType == 6321 || subType == 6325 || subType == 6331
					|| subType == 6335 || subType == 6336 || subType == 6337
					|| subType == 6340 || subType == 6332) {
				return 5;
			}
		} else if (smallQType == 6400) {
			if (subType == 6401 || subType == 6402 || subType == 6423
					|| subType == 6403 || subType == 6406 || subType == 6408
					|| subType == 6422 || subType == 6410 || subType == 6424
					|| subType == 6415 || subType == 6416 || subType == 6417) {
				return 3;
			}
			if (subType == 6404 || subType == 6405 || subType == 6407
					|| subType == 6409 || subType == 6414 || subType == 6421
					|| subType == 6428) {
				return 5;
			}
		} else {
			if (smallQType == 1700 || smallQType == 1300
					|| smallQType == 1800 || smallQType == 7300) {
				return 1;
			}
			if (smallQType == 7200) {
				return 2;
			}
		}
		// Any type not matched above gives 0, which no branch in this class treats specially.
		return 0;
	}
}
