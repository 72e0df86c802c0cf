/*
 * Holds one phrase entry as a mutable bean of String and int fields, each exposed by a plain
 * getter and setter with no checks. No constructor or toString is declared, so instances start
 * with ints at 0 and Strings at null, and printing one gives Object's class-name-and-hash text.
 */
package com.brivetro.PupilClient.entity;

public class TsPhraseBasicClass
{
	/**
	 * These fields start with a capital letter, so the setters below assign them without this
	 * because the parameter name differs only in case. bLock and bShow share their parameter's
	 * exact name, so their setters need this.
	 */
	private String PhraseId;
	private String PhraseText;
	private String Meaning;
	private String Method;
	private String VoicePath;
	private int bShow;
	private String SearchText;
	private String Discriminate;
	private int Level;
	private int bLock;
	private String UserId;
	private String TaskId;
	
	public String getDiscriminate()
	{
		return Discriminate;
	}
	public int getLevel()
	{
		return Level;
	}
	public String getMeaning()
	{
		return Meaning;
	}
	public String getMethod()
	{
		return Method;
	}
	public String getPhraseId()
	{
		return PhraseId;
	}
	public String getPhraseText()
	{
		return PhraseText;
	}
	public String getSearchText()
	{
		return SearchText;
	}
	public String getTaskId()
	{
		return TaskId;
	}
	public String getUserId()
	{
		return UserId;
	}
	public String getVoicePath()
	{
		return VoicePath;
	}

	public int getbLock()
	{
		return bLock;
	}
	public int getbShow()
	{
		return bShow;
	}
	public void setDiscriminate(String discriminate)
	{
		Discriminate = discriminate;
	}
	public void setLevel(int level)
	{
		Level = level;
	}
	public void setMeaning(String meaning)
	{
		Meaning = meaning;
	}
	public void setMethod(String method)
	{
		Method = method;
	}
	public void setPhraseId(String phraseId)
	{
		PhraseId = phraseId;
	}
	public void setPhraseText(String phraseText)
	{
		PhraseText = phraseText;
	}
	public void setSearchText(String searchText)
	{
		SearchText = searchText;
	}
	public void setTaskId(String taskId)
	{
		TaskId = taskId;
	}
	public void setUserId(String userId)
	{
		UserId = userId;
	}
	public void setVoicePath(String voicePath)
	{
		VoicePath = voicePath;
	}
	public void setbLock(int bLock)
	{
		this.bLock = bLock;
	}
	public void setbShow(int bShow)
	{
		this.bShow = bShow;
	}
}
