/*
 * Carries two yes/no flags from a server reply, nested under data as in the sample, with _ip and
 * _server text beside them.
 */
package com.brivetro.PupilClient.entity;

public class PracticeAndBuyCourseBean {

	/**
	 * data : {"is_buy_course":false,"is_practice":true}
	 */

	private DataBean data;
	private String _ip;
	private String _server;

	public DataBean getData() {
		return data;
	}

	public String get_ip() {
		return _ip;
	}

	public String get_server() {
		return _server;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void set_ip(String _ip) {
		this._ip = _ip;
	}

	public void set_server(String _server) {
		this._server = _server;
	}

	public static class DataBean {
		/**
		 * is_buy_course : false
		 * is_practice : true
		 */

		private boolean is_buy_course;
		/**
		 * Primitive booleans, so a reply missing either key leaves it false rather than null. The
		 * getters keep the field's is_ prefix after the bean-style "is".
		 */
		private boolean is_practice;

		public boolean isIs_buy_course() {
			return is_buy_course;
		}

		public boolean isIs_practice() {
			return is_practice;
		}

		public void setIs_buy_course(boolean is_buy_course) {
			this.is_buy_course = is_buy_course;
		}

		public void setIs_practice(boolean is_practice) {
			this.is_practice = is_practice;
		}
	}
}
