/*
 * Holds a resource change set: a timestamp string, two lists of package records kept apart as
 * insertBean and updateBean entries, and two server-side strings. Every member is a plain field
 * with a getter and setter, so the bean enforces nothing, and whoever fills it decides which list
 * a record lands in. The nested record types are non-static inner classes, so each record instance
 * is tied to an enclosing ResourceBean.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class ResourceBean {

	/**
	 * The getter and setter hand over this same List object, so adding to a list obtained from
	 * getInsert() changes this bean. The field stays null until setInsert is called.
	 */
	private List<insertBean> insert;
	/**
	 * The update time is kept as raw text with no parsing or format check, so comparing two values
	 * is a string comparison unless the caller parses them first.
	 */
	private String resource_update_time;
	private List<updateBean> update;
	/**
	 * The leading underscore is part of the field name and of its accessors get_ip and set_ip, so
	 * any name-based mapping must use that exact spelling.
	 */
	private String _ip;
	private String _server;
	
	
	public List<insertBean> getInsert() {
		return insert;
	}
	public String getResource_update_time() {
		return resource_update_time;
	}
	public List<updateBean> getUpdate() {
		return update;
	}
	public String get_ip() {
		return _ip;
	}
	public String get_server() {
		return _server;
	}
	public void setInsert(List<insertBean> insert) {
		this.insert = insert;
	}
	public void setResource_update_time(String resource_update_time) {
		this.resource_update_time = resource_update_time;
	}
	public void setUpdate(List<updateBean> update) {
		this.update = update;
	}
	public void set_ip(String _ip) {
		this._ip = _ip;
	}
	public void set_server(String _server) {
		this._server = _server;
	}
	
	
	/**
	 * Because this is a non-static inner class, each instance needs an enclosing ResourceBean and
	 * is created as outer.new insertBean(). Its int fields start at 0 and its String fields at
	 * null until set.
	 */
	public class insertBean{
		
		private String create_time;
		private int download_status;
		private int grade_id;
		private int id;
		private int package_type;
		private int real_grade_id;
		private int school_type;
		private int type;
		private String unit_id;
		/**
		 * Both sizes are int, so neither can exceed 2147483647, and a zero here cannot be told
		 * apart from a value that was never set.
		 */
		private int unzip_size;
		private String url;
		private int version_id;
		private int zip_size;
		private int zip_status;
		
		public String getCreate_time() {
			return create_time;
		}
		public int getDownload_status() {
			return download_status;
		}
		public int getGrade_id() {
			return grade_id;
		}
		public int getId() {
			return id;
		}
		public int getPackage_type() {
			return package_type;
		}
		public int getReal_grade_id() {
			return real_grade_id;
		}
		public int getSchool_type() {
			return school_type;
		}
		public int getType() {
			return type;
		}
		public String getUnit_id() {
			return unit_id;
		}
		public int getUnzip_size() {
			return unzip_size;
		}
		public String getUrl() {
			return url;
		}
		public int getVersion_id() {
			return version_id;
		}
		public int getZip_size() {
			return zip_size;
		}
		public int getZip_status() {
			return zip_status;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public void setDownload_status(int download_status) {
			this.download_status = download_status;
		}
		public void setGrade_id(int grade_id) {
			this.grade_id = grade_id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setPackage_type(int package_type) {
			this.package_type = package_type;
		}
		public void setReal_grade_id(int real_grade_id) {
			this.real_grade_id = real_grade_id;
		}
		public void setSchool_type(int school_type) {
			this.school_type = school_type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public void setUnit_id(String unit_id) {
			this.unit_id = unit_id;
		}
		public void setUnzip_size(int unzip_size) {
			this.unzip_size = unzip_size;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public void setVersion_id(int version_id) {
			this.version_id = version_id;
		}
		public void setZip_size(int zip_size) {
			this.zip_size = zip_size;
		}
		public void setZip_status(int zip_status) {
			this.zip_status = zip_status;
		}
		
	}
	
	/**
	 * Declares the same fourteen fields, with the same names and types, as insertBean, yet the two
	 * are distinct types. A List<insertBean> cannot take an updateBean, so copying between them
	 * must go field by field.
	 */
	public class updateBean{
		private String create_time;
		private int download_status;
		private int grade_id;
		private int id;
		private int package_type;
		private int real_grade_id;
		private int school_type;
		private int type;
		private String unit_id;
		private int unzip_size;
		private String url;
		private int version_id;
		private int zip_size;
		private int zip_status;
		
		public String getCreate_time() {
			return create_time;
		}
		public int getDownload_status() {
			return download_status;
		}
		public int getGrade_id() {
			return grade_id;
		}
		public int getId() {
			return id;
		}
		public int getPackage_type() {
			return package_type;
		}
		public int getReal_grade_id() {
			return real_grade_id;
		}
		public int getSchool_type() {
			return school_type;
		}
		public int getType() {
			return type;
		}
		public String getUnit_id() {
			return unit_id;
		}
		public int getUnzip_size() {
			return unzip_size;
		}
		public String getUrl() {
			return url;
		}
		public int getVersion_id() {
			return version_id;
		}
		public int getZip_size() {
			return zip_size;
		}
		public int getZip_status() {
			return zip_status;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public void setDownload_status(int download_status) {
			this.download_status = download_status;
		}
		public void setGrade_id(int grade_id) {
			this.grade_id = grade_id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setPackage_type(int package_type) {
			this.package_type = package_type;
		}
		public void setReal_grade_id(int real_grade_id) {
			this.real_grade_id = real_grade_id;
		}
		public void setSchool_type(int school_type) {
			this.school_type = school_type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public void setUnit_id(String unit_id) {
			this.unit_id = unit_id;
		}
		public void setUnzip_size(int unzip_size) {
			this.unzip_size = unzip_size;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public void setVersion_id(int version_id) {
			this.version_id = version_id;
		}
		public void setZip_size(int zip_size) {
			this.zip_size = zip_size;
		}
		/**
		 * Setters in both record classes store values unchanged, with no range check on the status
		 * fields and no rejection of negative numbers.
		 */
		public void setZip_status(int zip_status) {
			this.zip_status = zip_status;
		}
		
	}
}
