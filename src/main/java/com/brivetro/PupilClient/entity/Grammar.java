/*
 * Holds one grammar point as text fields (an id or name, the content, a mastery level, a mastered
 * flag and a link), and implements Serializable so instances can pass through Java object
 * serialization.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

/**
 * 语法
 */
public class Grammar implements Serializable {

	/**
	 * Only setGrammarLink fills this field: the four-argument constructor leaves it null, and
	 * toString prints it last.
	 */
	private String grammarLink;
	private String grammarId;// 语法id or name
	private String grammarStr;// 语法内容
	private String grammarLevel;// 掌握程度
	private String grammarMaster;// 是否掌握

	public Grammar() {

	}

	public String getGrammarId() {
		return grammarId;
	}

	public String getGrammarLevel() {
		return grammarLevel;
	}

	public String getGrammarLink() {
		return grammarLink;
	}

	public String getGrammarMaster() {
		return grammarMaster;
	}

	public String getGrammarStr() {
		return grammarStr;
	}

	public void setGrammarId(String grammarId) {
		this.grammarId = grammarId;
	}

	public void setGrammarLevel(String grammarLevel) {
		this.grammarLevel = grammarLevel;
	}

	public void setGrammarLink(String grammarLink) {
		this.grammarLink = grammarLink;
	}

	public void setGrammarMaster(String grammarMaster) {
		this.grammarMaster = grammarMaster;
	}

	public void setGrammarStr(String grammarStr) {
		this.grammarStr = grammarStr;
	}

	@Override
	public String toString() {
		return "Grammar [grammarId=" + grammarId + ", grammarStr=" + grammarStr + ", grammarLevel=" + grammarLevel
				+ ", grammarMaster=" + grammarMaster + ", grammarLink=" + grammarLink + "]";
	}

	/**
	 * Fills id, content, level and master flag in that order; the link must be set afterwards
	 * through setGrammarLink.
	 */
	public Grammar(String id, String str, String level, String master) {
		super();
		this.grammarId = id;
		this.grammarStr = str;
		this.grammarLevel = level;
		this.grammarMaster = master;
	}

}
