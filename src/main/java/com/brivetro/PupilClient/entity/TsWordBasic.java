/*
 * Holds one word entry as a mutable bean of 24 String fields covering text, phonetics, meaning and
 * word forms, each with a plain getter and setter. Instances come either from the no-argument
 * constructor plus setters or from the 23-argument constructor, which sets every field except
 * ThreeSingle. toString shows only WordId and WordText, so printed output leaves out the rest.
 */
package com.brivetro.PupilClient.entity;

public class TsWordBasic {
	/**
	 * ThreeSingle is the one field the full constructor leaves out, so after that constructor it
	 * stays null until setThreeSingle is called.
	 */
	private String ThreeSingle;
	private String WordId;
	private String WordText;
	private String CateGoryId;
	private String PhoneticEn;
	private String PhoneticAm;
	private String Meaning;
	private String Mnemonic;
	private String Plural;
	private String Root;
	private String Prefix;
	private String Suffix;
	private String Past;
	private String PastParticiple;
	private String PresentParticiple;
	private String More;
	private String Most;
	private String Same;
	private String Againt;
	private String Derive;
	private String Discriminate;
	private String Method;
	private String Chunk;
	private String VoicePath;
	
	/**
	 * Leaves all 24 fields null; callers fill them through setters.
	 */
	public TsWordBasic(){}
	public String getAgaint() {
		return Againt;
	}
	public String getCateGoryId() {
		return CateGoryId;
	}
	public String getChunk() {
		return Chunk;
	}
	public String getDerive() {
		return Derive;
	}
	public String getDiscriminate() {
		return Discriminate;
	}
	public String getMeaning() {
		return Meaning;
	}
	public String getMethod() {
		return Method;
	}
	public String getMnemonic() {
		return Mnemonic;
	}
	public String getMore() {
		return More;
	}
	public String getMost() {
		return Most;
	}
	public String getPast() {
		return Past;
	}
	public String getPastParticiple() {
		return PastParticiple;
	}
	public String getPhoneticAm() {
		return PhoneticAm;
	}
	public String getPhoneticEn() {
		return PhoneticEn;
	}
	public String getPlural() {
		return Plural;
	}
	public String getPrefix() {
		return Prefix;
	}
	public String getPresentParticiple() {
		return PresentParticiple;
	}
	public String getRoot() {
		return Root;
	}
	public String getSame() {
		return Same;
	}
	public String getSuffix() {
		return Suffix;
	}
	public String getThreeSingle() {
		return ThreeSingle;
	}
	public String getVoicePath() {
		return VoicePath;
	}
	public String getWordId() {
		return WordId;
	}
	public String getWordText() {
		return WordText;
	}
	/**
	 * The accessor pair keeps the spelling Againt, so code that matches bean property names must
	 * use that exact spelling.
	 */
	public void setAgaint(String againt) {
		Againt = againt;
	}
	public void setCateGoryId(String cateGoryId) {
		CateGoryId = cateGoryId;
	}
	public void setChunk(String chunk) {
		Chunk = chunk;
	}
	public void setDerive(String derive) {
		Derive = derive;
	}
	public void setDiscriminate(String discriminate) {
		Discriminate = discriminate;
	}
	public void setMeaning(String meaning) {
		Meaning = meaning;
	}
	public void setMethod(String method) {
		Method = method;
	}
	public void setMnemonic(String mnemonic) {
		Mnemonic = mnemonic;
	}
	public void setMore(String more) {
		More = more;
	}
	public void setMost(String most) {
		Most = most;
	}
	public void setPast(String past) {
		Past = past;
	}
	public void setPastParticiple(String pastParticiple) {
		PastParticiple = pastParticiple;
	}
	public void setPhoneticAm(String phoneticAm) {
		PhoneticAm = phoneticAm;
	}
	public void setPhoneticEn(String phoneticEn) {
		PhoneticEn = phoneticEn;
	}
	public void setPlural(String plural) {
		Plural = plural;
	}
	public void setPrefix(String prefix) {
		Prefix = prefix;
	}
	public void setPresentParticiple(String presentParticiple) {
		PresentParticiple = presentParticiple;
	}
	public void setRoot(String root) {
		Root = root;
	}
	public void setSame(String same) {
		Same = same;
	}
	public void setSuffix(String suffix) {
		Suffix = suffix;
	}
	public void setThreeSingle(String threeSingle) {
		ThreeSingle = threeSingle;
	}
	public void setVoicePath(String voicePath) {
		VoicePath = voicePath;
	}
	public void setWordId(String wordId) {
		WordId = wordId;
	}
	public void setWordText(String wordText) {
		WordText = wordText;
	}
	
	@Override
	public String toString() {
		// The printed label is Recite_WordsBasic rather than the class name, and only two fields
		// appear. For example, WordId w1 and WordText apple print as Recite_WordsBasic [WordId=w1,
		// WordText=apple], and a null field prints as null.
		return "Recite_WordsBasic [WordId=" + WordId + ", WordText="
				+ WordText + "]";
	}
	/**
	 * Parameters run from wordId to voicePath in the same order as the fields from WordId onward,
	 * skipping ThreeSingle. Because all of them are Strings, a call with two arguments swapped
	 * still compiles and stores each value in the other's field.
	 */
	public TsWordBasic(String wordId, String wordText, String cateGoryId,
			String phoneticEn, String phoneticAm, String meaning,
			String mnemonic, String plural, String root, String prefix,
			String suffix, String past, String pastParticiple,
			String presentParticiple, String more, String most, String same,
			String againt, String derive, String discriminate, String method,
			String chunk, String voicePath) {
		super();
		WordId = wordId;
		WordText = wordText;
		CateGoryId = cateGoryId;
		PhoneticEn = phoneticEn;
		PhoneticAm = phoneticAm;
		Meaning = meaning;
		Mnemonic = mnemonic;
		Plural = plural;
		Root = root;
		Prefix = prefix;
		Suffix = suffix;
		Past = past;
		PastParticiple = pastParticiple;
		PresentParticiple = presentParticiple;
		More = more;
		Most = most;
		Same = same;
		Againt = againt;
		Derive = derive;
		Discriminate = discriminate;
		Method = method;
		Chunk = chunk;
		VoicePath = voicePath;
	}
	

	
	
	
}
