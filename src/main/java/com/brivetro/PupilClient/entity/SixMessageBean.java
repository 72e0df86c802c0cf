/*
 * Bundles two ranking lists from one response with the _server and _ip values; a caller either
 * builds it empty and fills it through the setters, or passes all four values to the full
 * constructor. Unlike the neighbouring beans it has no naming annotations and is not Serializable,
 * so the raw field names are what any name-based mapper sees.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

/**
 * 六项接口的班级/年级排序接口的实体类
 */
public class SixMessageBean {
	private String _server;
	private String _ip;
	private List<BookClassRanks> bookClassRanks;
	private List<BookGradeRanks> bookGradeRanks;
	
	public SixMessageBean() {
		super();
	}
	
	public List<BookClassRanks> getBookClassRanks() {
		return bookClassRanks;
	}
	public List<BookGradeRanks> getBookGradeRanks() {
		return bookGradeRanks;
	}
	public String get_ip() {
		return _ip;
	}
	public String get_server() {
		return _server;
	}
	public void setBookClassRanks(List<BookClassRanks> bookClassRanks) {
		this.bookClassRanks = bookClassRanks;
	}
	public void setBookGradeRanks(List<BookGradeRanks> bookGradeRanks) {
		this.bookGradeRanks = bookGradeRanks;
	}
	public void set_ip(String _ip) {
		this._ip = _ip;
	}
	public void set_server(String _server) {
		this._server = _server;
	}

	@Override
	public String toString() {
		// Both lists print through their own toString, so the element types decide how each rank
		// appears.
		return "SixMessageBean [_server=" + _server + ", _ip=" + _ip
				+ ", bookClassRanks=" + bookClassRanks + ", bookGradeRanks="
				+ bookGradeRanks + "]";
	}

	public SixMessageBean(String _server, String _ip,
			List<BookClassRanks> bookClassRanks,
			List<BookGradeRanks> bookGradeRanks) {
		super();
		this._server = _server;
		this._ip = _ip;
		this.bookClassRanks = bookClassRanks;
		this.bookGradeRanks = bookGradeRanks;
	}
}
