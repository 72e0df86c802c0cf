/*
 * Holds one test item as a mutable bean with int fields for type, subtype and counts, and String
 * fields for ids, content and flags, each with a plain getter and setter. No constructor is
 * declared, so ints start at 0 and Strings at null. toString prints every field in declaration
 * order.
 */
package com.brivetro.PupilClient.entity;

public class Ts_test_class
{
	private String TestId;              // 做test的id
	private int TypeId;                 // 题型
	private int SubType;				// 子题型
	/**
	 * Setters accept any int for QsNum and AnswerNum, including 0 or negatives, so range checks
	 * belong to callers.
	 */
	private int QsNum;                  // 有多少小题
	private int AnswerNum;              // 每小题多少个答案
	private String QsContent;          	// 试题内容
	private String HintText;            // 提示问题文字
	private String IsZTTest;     		// 是否是该单元测试
	private String TestPaperId;         // 试卷ID
	private String MainIdea;            // 题目的教学知识点
	/**
	 * bImport and IsZTTest hold text, not booleans. The accessor for bImport is getbImport, with a
	 * lowercase b after get.
	 */
	private String bImport;
	
	private String UserId;				// 定制用户的ID
	private String TaskId;				// 定制任务Id
	
	
	
	/**
	 * TaskType and KindId also hold text and are the last two fields printed by toString.
	 */
	private String TaskType;
	private String KindId;

	
	public int getAnswerNum()
	{
		return AnswerNum;
	}

	public String getHintText()
	{
		return HintText;
	}

	public String getIsZTTest()
	{
		return IsZTTest;
	}

	public String getKindId() {
		return KindId;
	}

	public String getMainIdea()
	{
		return MainIdea;
	}



	public String getQsContent()
	{
		return QsContent;
	}

	public int getQsNum()
	{
		return QsNum;
	}


	public int getSubType()
	{
		return SubType;
	}


	public String getTaskId()
	{
		return TaskId;
	}

	public String getTaskType() {
		return TaskType;
	}

	public String getTestId()
	{
		return TestId;
	}

	public String getTestPaperId()
	{
		return TestPaperId;
	}

	public int getTypeId()
	{
		return TypeId;
	}

	public String getUserId()
	{
		return UserId;
	}

	public String getbImport()
	{
		return bImport;
	}

	public void setAnswerNum(int answerNum)
	{
		AnswerNum = answerNum;
	}

	public void setHintText(String hintText)
	{
		HintText = hintText;
	}

	/**
	 * The parameter name zTTest differs from the field name, so the assignment needs no this.
	 */
	public void setIsZTTest(String zTTest) {
		IsZTTest = zTTest;
	}

	public void setKindId(String kindId) {
		KindId = kindId;
	}

	public void setMainIdea(String mainIdea)
	{
		MainIdea = mainIdea;
	}

	public void setQsContent(String qsContent)
	{
		QsContent = qsContent;
	}

	public void setQsNum(int qsNum)
	{
		QsNum = qsNum;
	}

	public void setSubType(int subType)
	{
		SubType = subType;
	}

	public void setTaskId(String taskId)
	{
		TaskId = taskId;
	}

	public void setTaskType(String taskType) {
		TaskType = taskType;
	}


	public void setTestId(String testId)
	{
		TestId = testId;
	}

	public void setTestPaperId(String testPaperId)
	{
		TestPaperId = testPaperId;
	}

	public void setTypeId(int typeId)
	{
		TypeId = typeId;
	}

	public void setUserId(String userId)
	{
		UserId = userId;
	}

	public void setbImport(String bImport)
	{
		this.bImport = bImport;
	}

	@Override
	public String toString()
	{
		// A fresh instance prints TypeId=0, SubType=0, QsNum=0 and AnswerNum=0, and null for each
		// String field, since no constructor sets anything.
		return "Ts_test_class [TestId=" + TestId + ", TypeId=" + TypeId
				+ ", SubType=" + SubType + ", QsNum=" + QsNum + ", AnswerNum="
				+ AnswerNum + ", QsContent=" + QsContent + ", HintText="
				+ HintText + ", IsZTTest=" + IsZTTest + ", TestPaperId="
				+ TestPaperId + ", MainIdea=" + MainIdea + ", bImport="
				+ bImport + ", UserId=" + UserId + ", TaskId=" + TaskId + ", TaskType=" +TaskType + ", KindId=" +KindId+"]";
	}



}
