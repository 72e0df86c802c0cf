/*
 * Lighter grammar record holding an id, a name and a boolean mastery flag, with no link or level;
 * unlike Grammar it is not Serializable.
 */
package com.brivetro.PupilClient.entity;

/**
 * 语法
 */
public class GrammarBean {

	private String grammarId;// 语法id or name
	private String grammarName;// 语法内容
	private boolean isMaster;// 是否掌握

	public GrammarBean() {

	}

	public String getGrammarId() {
		return grammarId;
	}

	public String getGrammarName() {
		return grammarName;
	}

	public boolean isMaster() {
		return isMaster;
	}

	public void setGrammarId(String grammarId) {
		this.grammarId = grammarId;
	}

	public void setGrammarName(String grammarName) {
		this.grammarName = grammarName;
	}

	/**
	 * The isMaster() getter and this setter follow the JavaBeans boolean pattern, so introspection
	 * sees a property named master, while the field itself is named isMaster.
	 */
	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	@Override
	public String toString() {
		return "GrammarBean [grammarId=" + grammarId + ", grammarName=" + grammarName + ", isMaster=" + isMaster + "]";
	}

	public GrammarBean(String id, String name, boolean isMaster) {
		super();
		this.grammarId = id;
		this.grammarName = name;
		this.isMaster = isMaster;
	}

}
