/*
 * Carries one batch of locally stored answer records to be submitted together: a flag string plus
 * two lists, one of practice records and one of test records. Each list element is an instance of
 * one of the two inner classes, and every value in them is a String. Only isHighestScore is
 * renamed by annotation. Every other field is written and read under its exact Java name,
 * underscores and capitals included. Test records carry two practice-record reference fields, one
 * for a server id and one for a local id.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用于批量提交本地答题记录,包括练习跟测试,同时提交
 * 
 * */
public class UploadPracticeRecordBean {
	/**
	 * Gson writes and reads this field under the key is_highest_score. The Java field can be
	 * renamed freely, but changing the annotation string changes the key on the wire.
	 */
	@SerializedName("is_highest_score")
	private String isHighestScore;
	/**
	 * With no annotation, Gson uses this field name and the next three verbatim as JSON keys, so
	 * renaming any of them changes the payload. By default Gson leaves a null list out of its
	 * output rather than writing an empty array.
	 */
	private List<TsPracticeRecordBean> ts_practice_record;
	private List<TsTestRecordBean> ts_test_record;
	private String _ip;
	private String _server;
	
	
	public String getIsHighestScore() {
		return isHighestScore;
	}


	public List<TsPracticeRecordBean> getTs_practice_record() {
		return ts_practice_record;
	}


	public List<TsTestRecordBean> getTs_test_record() {
		return ts_test_record;
	}


	public String get_ip() {
		return _ip;
	}


	public String get_server() {
		return _server;
	}


	public void setIsHighestScore(String isHighestScore) {
		this.isHighestScore = isHighestScore;
	}


	public void setTs_practice_record(List<TsPracticeRecordBean> ts_practice_record) {
		this.ts_practice_record = ts_practice_record;
	}


	public void setTs_test_record(List<TsTestRecordBean> ts_test_record) {
		this.ts_test_record = ts_test_record;
	}


	public void set_ip(String _ip) {
		this._ip = _ip;
	}


	public void set_server(String _server) {
		this._server = _server;
	}


	/**
	 * This is a non-static inner class, so code outside the outer bean must create it through an
	 * outer instance, as in bean.new TsPracticeRecordBean(). Scores, times and ids are all
	 * Strings, so any arithmetic or ordering on them needs parsing by the caller.
	 */
	public class TsPracticeRecordBean {
		private String ascore;
		private String comment;
		private String complete_time;
		private String config;
		private String duration_time;
		private String grade_id;
		private String id;
		private String is_comment;
		/**
		 * localid and id sit side by side, and nothing in this class fills or checks either one.
		 * Which of them is set is decided by the code that builds the batch.
		 */
		private String localid;
		private String practice_id;
		private String practice_type;
		private String score;
		private String submit_time;
		/**
		 * temp1 to temp3 are ordinary fields, serialized under their own names like the rest.
		 */
		private String temp1;
		private String temp2;
		private String temp3;
		private String unit;
		private String user_id;
		private String version_id;
		
		
		public String getAscore() {
			return ascore;
		}
		public String getComment() {
			return comment;
		}
		public String getComplete_time() {
			return complete_time;
		}
		public String getConfig() {
			return config;
		}
		public String getDuration_time() {
			return duration_time;
		}
		public String getGrade_id() {
			return grade_id;
		}
		public String getId() {
			return id;
		}
		public String getIs_comment() {
			return is_comment;
		}
		public String getLocalid() {
			return localid;
		}
		public String getPractice_id() {
			return practice_id;
		}
		public String getPractice_type() {
			return practice_type;
		}
		public String getScore() {
			return score;
		}
		public String getSubmit_time() {
			return submit_time;
		}
		public String getTemp1() {
			return temp1;
		}
		public String getTemp2() {
			return temp2;
		}
		public String getTemp3() {
			return temp3;
		}
		public String getUnit() {
			return unit;
		}
		public String getUser_id() {
			return user_id;
		}
		public String getVersion_id() {
			return version_id;
		}
		public void setAscore(String ascore) {
			this.ascore = ascore;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public void setComplete_time(String complete_time) {
			this.complete_time = complete_time;
		}
		public void setConfig(String config) {
			this.config = config;
		}
		public void setDuration_time(String duration_time) {
			this.duration_time = duration_time;
		}
		public void setGrade_id(String grade_id) {
			this.grade_id = grade_id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setIs_comment(String is_comment) {
			this.is_comment = is_comment;
		}
		public void setLocalid(String localid) {
			this.localid = localid;
		}
		public void setPractice_id(String practice_id) {
			this.practice_id = practice_id;
		}
		public void setPractice_type(String practice_type) {
			this.practice_type = practice_type;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public void setSubmit_time(String submit_time) {
			this.submit_time = submit_time;
		}
		public void setTemp1(String temp1) {
			this.temp1 = temp1;
		}
		public void setTemp2(String temp2) {
			this.temp2 = temp2;
		}
		public void setTemp3(String temp3) {
			this.temp3 = temp3;
		}
		public void setUnit(String unit) {
			this.unit = unit;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public void setVersion_id(String version_id) {
			this.version_id = version_id;
		}
		
		
	}
	
	
	
	/**
	 * This is also a non-static inner class, with the same construction rule. Nothing here checks
	 * that its practice_record_id or practice_record_localid matches any entry in
	 * ts_practice_record.
	 */
	public class TsTestRecordBean {
		private String answer;
		private String ascore;
		private String comment;
		private String id;
		private String item_order;
		private String localid;
		/**
		 * The JSON key is the capitalised name Mp3, because Gson uses field names unchanged.
		 * Lower-casing the field to follow Java style would change that key.
		 */
		private String Mp3;
		private String practice_record_id;
		private String practice_record_localid;
		private String qsnum;
		private String qstype;
		private String score;
		private String temp1;
		private String temp2;
		private String temp3;
		private String test_id;
		private String test_type;
		private String user_id;
		
		public String getAnswer() {
			return answer;
		}
		public String getAscore() {
			return ascore;
		}
		public String getComment() {
			return comment;
		}
		public String getId() {
			return id;
		}
		public String getItem_order() {
			return item_order;
		}
		public String getLocalid() {
			return localid;
		}
		public String getMp3() {
			return Mp3;
		}
		public String getPractice_record_id() {
			return practice_record_id;
		}
		public String getPractice_record_localid() {
			return practice_record_localid;
		}
		public String getQsnum() {
			return qsnum;
		}
		public String getQstype() {
			return qstype;
		}
		public String getScore() {
			return score;
		}
		public String getTemp1() {
			return temp1;
		}
		public String getTemp2() {
			return temp2;
		}
		public String getTemp3() {
			return temp3;
		}
		public String getTest_id() {
			return test_id;
		}
		public String getTest_type() {
			return test_type;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setAnswer(String answer) {
			this.answer = answer;
		}
		public void setAscore(String ascore) {
			this.ascore = ascore;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setItem_order(String item_order) {
			this.item_order = item_order;
		}
		public void setLocalid(String localid) {
			this.localid = localid;
		}
		/**
		 * No this. is needed here, because the parameter mp3 differs from the field Mp3 only in
		 * case and Java names are case-sensitive.
		 */
		public void setMp3(String mp3) {
			Mp3 = mp3;
		}
		public void setPractice_record_id(String practice_record_id) {
			this.practice_record_id = practice_record_id;
		}
		public void setPractice_record_localid(String practice_record_localid) {
			this.practice_record_localid = practice_record_localid;
		}
		public void setQsnum(String qsnum) {
			this.qsnum = qsnum;
		}
		public void setQstype(String qstype) {
			this.qstype = qstype;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public void setTemp1(String temp1) {
			this.temp1 = temp1;
		}
		public void setTemp2(String temp2) {
			this.temp2 = temp2;
		}
		public void setTemp3(String temp3) {
			this.temp3 = temp3;
		}
		public void setTest_id(String test_id) {
			this.test_id = test_id;
		}
		public void setTest_type(String test_type) {
			this.test_type = test_type;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		
		
	}
	
	

	
}
