/*
 * Models a response that carries two server strings and a list of entries, each with text, image
 * companions, counts and status strings. Gson's @SerializedName ties each snake_case JSON key to a
 * camelCase Java field, so the Java names can change freely while the annotation strings must keep
 * matching the data. Both classes implement Serializable, so a whole response, list included, can
 * pass through Java object serialization.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and objects serialized before the change then fail to deserialize
 * with InvalidClassException.
 */
public class SelfApplyListBean implements Serializable {

	/**
	 * Maps the JSON key _ip onto ip, so getIp and setIp carry no underscore even though the data
	 * does.
	 */
	@SerializedName("_ip")
	private String ip;
	@SerializedName("_server")
	private String server;
	/**
	 * Whatever List implementation is stored here is serialized with the bean, so it must itself
	 * be serializable, as ArrayList is. A null list simply serializes as null.
	 */
	@SerializedName("list")
	private List<ListBean> list;

	public String getIp() {
		return ip;
	}

	public List<ListBean> getList() {
		return list;
	}

	public String getServer() {
		return server;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * Being static, entries can be built without a SelfApplyListBean instance. The class must stay
	 * Serializable because list elements are written out with their container, and a
	 * non-serializable element raises NotSerializableException.
	 */
	public static class ListBean implements Serializable {
		@SerializedName("answer")
		private String answer;
		/**
		 * Several text fields have a separate companion key with an _img suffix (answer, hint,
		 * main_idea and title), and each half of a pair is stored and read independently.
		 */
		@SerializedName("answer_img")
		private String answerImg;
		/**
		 * Every measurement here is a String, so callers must parse before doing math. The text
		 * "12" gives 12 through Integer.parseInt, while text with a decimal point such as "3.5"
		 * needs Double.parseDouble, because parseInt would throw NumberFormatException.
		 */
		@SerializedName("avg_sentence_len")
		private String avgSentenceLen;
		@SerializedName("avg_word_len")
		private String avgWordLen;
		@SerializedName("composition1")
		private String composition1;
		@SerializedName("composition2")
		private String composition2;
		@SerializedName("composition3")
		private String composition3;
		@SerializedName("conjunction_word_count")
		private String conjunctionWordCount;
		@SerializedName("create_time")
		private String createTime;
		@SerializedName("hint")
		private String hint;
		@SerializedName("hint_img")
		private String hintImg;
		@SerializedName("id")
		private String id;
		/**
		 * is_publish and is_send are Strings, not booleans, so getIsPublish returns the text as
		 * received and any truth test is a string comparison chosen by the caller.
		 */
		@SerializedName("is_publish")
		private String isPublish;
		@SerializedName("is_send")
		private String isSend;
		@SerializedName("main_idea")
		private String mainIdea;
		@SerializedName("main_idea_img")
		private String mainIdeaImg;
		/**
		 * score follows the same text rule as the counts: nothing checks that it is numeric, and a
		 * missing key leaves it null.
		 */
		@SerializedName("score")
		private String score;
		@SerializedName("sentence_complex_count")
		private String sentenceComplexCount;
		@SerializedName("sentence_compound_complex_count")
		private String sentenceCompoundComplexCount;
		@SerializedName("sentence_compound_count")
		private String sentenceCompoundCount;
		@SerializedName("sentence_count")
		private String sentenceCount;
		@SerializedName("sentence_simple_count")
		private String sentenceSimpleCount;
		@SerializedName("status")
		private String status;
		@SerializedName("summary")
		private String summary;
		@SerializedName("title")
		private String title;
		@SerializedName("title_img")
		private String titleImg;
		@SerializedName("title_short")
		private String titleShort;
		@SerializedName("type")
		private String type;
		@SerializedName("unique_word")
		private String uniqueWord;
		@SerializedName("update_time")
		private String updateTime;
		@SerializedName("user_id")
		private String userId;
		@SerializedName("word_count")
		private String wordCount;

		public String getAnswer() {
			return answer;
		}

		public String getAnswerImg() {
			return answerImg;
		}

		public String getAvgSentenceLen() {
			return avgSentenceLen;
		}

		public String getAvgWordLen() {
			return avgWordLen;
		}

		public String getComposition1() {
			return composition1;
		}

		public String getComposition2() {
			return composition2;
		}

		public String getComposition3() {
			return composition3;
		}

		public String getConjunctionWordCount() {
			return conjunctionWordCount;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getHint() {
			return hint;
		}

		public String getHintImg() {
			return hintImg;
		}

		public String getId() {
			return id;
		}

		public String getIsPublish() {
			return isPublish;
		}

		public String getIsSend() {
			return isSend;
		}

		public String getMainIdea() {
			return mainIdea;
		}

		public String getMainIdeaImg() {
			return mainIdeaImg;
		}

		public String getScore() {
			return score;
		}

		public String getSentenceComplexCount() {
			return sentenceComplexCount;
		}

		public String getSentenceCompoundComplexCount() {
			return sentenceCompoundComplexCount;
		}

		public String getSentenceCompoundCount() {
			return sentenceCompoundCount;
		}

		public String getSentenceCount() {
			return sentenceCount;
		}

		public String getSentenceSimpleCount() {
			return sentenceSimpleCount;
		}

		public String getStatus() {
			return status;
		}

		public String getSummary() {
			return summary;
		}

		public String getTitle() {
			return title;
		}

		public String getTitleImg() {
			return titleImg;
		}

		public String getTitleShort() {
			return titleShort;
		}

		public String getType() {
			return type;
		}

		public String getUniqueWord() {
			return uniqueWord;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public String getUserId() {
			return userId;
		}

		public String getWordCount() {
			return wordCount;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public void setAnswerImg(String answerImg) {
			this.answerImg = answerImg;
		}

		public void setAvgSentenceLen(String avgSentenceLen) {
			this.avgSentenceLen = avgSentenceLen;
		}

		public void setAvgWordLen(String avgWordLen) {
			this.avgWordLen = avgWordLen;
		}

		public void setComposition1(String composition1) {
			this.composition1 = composition1;
		}

		public void setComposition2(String composition2) {
			this.composition2 = composition2;
		}

		public void setComposition3(String composition3) {
			this.composition3 = composition3;
		}

		public void setConjunctionWordCount(String conjunctionWordCount) {
			this.conjunctionWordCount = conjunctionWordCount;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}

		public void setHintImg(String hintImg) {
			this.hintImg = hintImg;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIsPublish(String isPublish) {
			this.isPublish = isPublish;
		}

		public void setIsSend(String isSend) {
			this.isSend = isSend;
		}

		public void setMainIdea(String mainIdea) {
			this.mainIdea = mainIdea;
		}

		public void setMainIdeaImg(String mainIdeaImg) {
			this.mainIdeaImg = mainIdeaImg;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setSentenceComplexCount(String sentenceComplexCount) {
			this.sentenceComplexCount = sentenceComplexCount;
		}

		public void setSentenceCompoundComplexCount(String sentenceCompoundComplexCount) {
			this.sentenceCompoundComplexCount = sentenceCompoundComplexCount;
		}

		public void setSentenceCompoundCount(String sentenceCompoundCount) {
			this.sentenceCompoundCount = sentenceCompoundCount;
		}

		public void setSentenceCount(String sentenceCount) {
			this.sentenceCount = sentenceCount;
		}

		public void setSentenceSimpleCount(String sentenceSimpleCount) {
			this.sentenceSimpleCount = sentenceSimpleCount;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleImg(String titleImg) {
			this.titleImg = titleImg;
		}

		public void setTitleShort(String titleShort) {
			this.titleShort = titleShort;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUniqueWord(String uniqueWord) {
			this.uniqueWord = uniqueWord;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		/**
		 * Like every setter in ListBean, this stores the given text unchanged, including null or
		 * empty strings, with no trimming or parsing.
		 */
		public void setWordCount(String wordCount) {
			this.wordCount = wordCount;
		}
	}
}
