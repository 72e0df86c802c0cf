/*
 * Holds a list of practice records, each pairing ids, times and scores from the server with three
 * extra fields: second, minute and isCurrent. Every server value is kept as text. This includes
 * config, which in the sample is JSON written inside a string, such as "{\"status\":3}" or "[]",
 * so readers parse it separately. The accessors only read and write fields.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class PracticeListAllSubjectBean {

	/**
	 * list : [{"id":"7","complete_time":"0","comment":"{}","duration_time":"0","is_comment":"0","score":"0.00","submit_time":"0","total_score":"0.00","practice_id":"30","user_id":"30","config":"{\"status\":3}","second":0,"minute":0,"isCurrent":true},{"id":"28","complete_time":"1520863623","comment":"{}","duration_time":"0","is_comment":"0","score":"10.00","submit_time":"0","total_score":"0.00","practice_id":"27","user_id":"31","config":"{\"status\":2,\"start_time\":\"1520863199\",\"end_time\":\"1520863623\",\"duration_time\":\"0\"}","second":0,"minute":0,"isCurrent":false},{"id":"67","complete_time":"0","comment":"{}","duration_time":"56","is_comment":"0","score":"0.00","submit_time":"0","total_score":"0.00","practice_id":"47","user_id":"30","config":"{\"status\":1,\"start_time\":\"1526448125\",\"end_time\":0,\"duration_time\":\"0\"}","second":0,"minute":0,"isCurrent":false},{"id":"79","complete_time":"0","comment":"{}","duration_time":"0","is_comment":"0","score":"0.00","submit_time":"0","total_score":"0.00","practice_id":"58","user_id":"30","config":"{\"status\":1,\"start_time\":\"1535555687\",\"end_time\":\"1535555707\",\"duration_time\":\"20\"}","second":0,"minute":0,"isCurrent":false},{"id":"110","complete_time":"0","comment":"{}","duration_time":"0","is_comment":"0","score":"0.00","submit_time":"0","total_score":"0.00","practice_id":"98","user_id":"30","config":"[]","second":0,"minute":0,"isCurrent":false},{"id":"21","complete_time":"0","comment":"[]","duration_time":"10","is_comment":"0","score":"0.00","submit_time":"1521506317","total_score":"4000.00","practice_id":"25","user_id":"477","config":"{\"status\":1,\"start_time\":\"1521510457\",\"end_time\":\"1521506317\",\"duration_time\":\"10\"}","second":0,"minute":0,"isCurrent":false}]
	 * _server : {"id":1,"ip":"127.0.0.1","user_id":2}
	 */

	private String _ip;
	private String _server;
	/**
	 * Six entries in the sample. The getter returns this list itself, not a copy, and the field is
	 * null when the key is missing.
	 */
	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public String get_ip() {
		return _ip;
	}

	public String get_server() {
		return _server;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	public void set_ip(String _ip) {
		this._ip = _ip;
	}

	public void set_server(String _server) {
		this._server = _server;
	}

	/**
	 * One practice record for a user, linked to its practice by practice_id.
	 */
	public static class ListBean {
		/**
		 * id : 7
		 * complete_time : 0
		 * comment : {}
		 * duration_time : 0
		 * is_comment : 0
		 * score : 0.00
		 * submit_time : 0
		 * total_score : 0.00
		 * practice_id : 30
		 * user_id : 30
		 * config : {"status":3}
		 * second : 0
		 * minute : 0
		 * isCurrent : true
		 */

		private String id;
		/**
		 * The sample uses "0" as well as ten-digit values, so test for "0" before treating it as a
		 * time.
		 */
		private String complete_time;
		/**
		 * Text "{}" or "[]" in the sample, not a decoded object.
		 */
		private String comment;
		private String duration_time;
		private String is_comment;
		/**
		 * Decimal text such as "10.00", as is total_score. Parse both before comparing, since
		 * string order is not numeric order.
		 */
		private String score;
		private String submit_time;
		private String total_score;
		private String practice_id;
		private String user_id;
		/**
		 * Sample forms differ: an object with only status, one that adds start_time, end_time and
		 * duration_time (with end_time sometimes a bare 0), and "[]" with no status at all. A
		 * parser must accept each of these.
		 */
		private String config;
		/**
		 * Both are 0 in the sample, and as ints they stay 0 when absent. Nothing here derives them
		 * from duration_time; for example, "56" is not split into 0 minutes and 56 seconds here.
		 */
		private int second;
		private int minute;
		/**
		 * Only the first sample entry is true. Nothing here stops more than one entry from being
		 * current.
		 */
		private boolean isCurrent;

		public String getId() {
			return id;
		}

		public String getComplete_time() {
			return complete_time;
		}

		public String getComment() {
			return comment;
		}

		public String getDuration_time() {
			return duration_time;
		}

		public String getIs_comment() {
			return is_comment;
		}

		public String getScore() {
			return score;
		}

		public String getSubmit_time() {
			return submit_time;
		}

		public String getTotal_score() {
			return total_score;
		}

		public String getPractice_id() {
			return practice_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getConfig() {
			return config;
		}

		public int getSecond() {
			return second;
		}

		public int getMinute() {
			return minute;
		}

		public boolean isCurrent() {
			return isCurrent;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setComplete_time(String complete_time) {
			this.complete_time = complete_time;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setDuration_time(String duration_time) {
			this.duration_time = duration_time;
		}

		public void setIs_comment(String is_comment) {
			this.is_comment = is_comment;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setSubmit_time(String submit_time) {
			this.submit_time = submit_time;
		}

		public void setTotal_score(String total_score) {
			this.total_score = total_score;
		}

		public void setPractice_id(String practice_id) {
			this.practice_id = practice_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public void setConfig(String config) {
			this.config = config;
		}

		public void setSecond(int second) {
			this.second = second;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}

		public void setCurrent(boolean current) {
			isCurrent = current;
		}
	}
}
