/*
 * Holds one parsed response made of the _server and _ip strings and a list of entries. Each entry
 * carries identifying strings, a nested CiHui record (text, meaning, score, time) and a FourCan
 * record that wraps four beans of identical shape. The @SerializedName annotations tell Gson which
 * JSON key fills each field, so renaming a Java field does not change the key it is read from, but
 * editing an annotation does. Every type in the tree implements Serializable, so a whole parsed
 * instance can go through Java serialization. No method validates or derives anything: getters
 * return the stored references, and each toString nests its children's toString output.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level object. When the JSON lacks the lists key, Gson leaves lists null, while an empty JSON
 * array gives an empty list, so callers must handle both cases before iterating.
 */
public class CiHuiListBean implements Serializable {

	/**
	 * The leading underscore belongs only to the JSON key; the Java field and its accessors drop
	 * it.
	 */
	@SerializedName("_server")
	private String       server;
	@SerializedName("_ip")
	private String       ip;
	/**
	 * Entries keep the order of the JSON array. Nothing here sorts them, not even by sortOrder.
	 */
	@SerializedName("lists")
	private List<Lists> lists;

	public String getIp() {
		return ip;
	}

	public List<Lists> getLists() {
		return lists;
	}

	public String getServer() {
		return server;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setLists(List<Lists> lists) {
		this.lists = lists;
	}

	public void setServer(String server) {
		this.server = server;
	}

	@Override
	public String toString() {
		// Quotes both strings and prints lists through List.toString, which calls each entry's
		// toString, so one call prints the whole tree. A null list prints as lists=null.
		return "CiHuiListBean{" +
				"server='" + server + '\'' +
				", ip='" + ip + '\'' +
				", lists=" + lists +
				'}';
	}

	/**
	 * One entry of the list. All of its ids and counts, test_count included, are Strings, so any
	 * arithmetic or comparison on them needs parsing by the caller.
	 */
	public static class Lists implements Serializable {
		/**
		 * Explicit no-arg constructor that Gson can use to create entries. Keep it if other
		 * constructors are added, or Gson falls back to allocating the object without running any
		 * constructor.
		 */
		public Lists() {
			super();
		}

		@SerializedName("id")
		private String        id;
		@SerializedName("type")
		private String        type;
		@SerializedName("knowledge_type")
		private String        knowledgeType;
		@SerializedName("knowledge_id")
		private String        knowledgeId;
		@SerializedName("version_id")
		private String        versionId;
		@SerializedName("grade_id")
		private String        gradeId;
		@SerializedName("unit_id")
		private String        unitId;
		@SerializedName("sort_order")
		private String        sortOrder;
		@SerializedName("test_count")
		private String        testCount;
		/**
		 * Stored as received; nothing here computes it or checks it against the other fields.
		 */
		@SerializedName("md5")
		private String        md5;
		/**
		 * Nested object under ci_hui. It is null when the key is missing.
		 */
		@SerializedName("ci_hui")
		private CiHui         ciHui;
		/**
		 * Nested object under four_can, which holds four beans under numeric-string keys.
		 */
		@SerializedName("four_can")
		private FourCan fourCan;

		public CiHui getCiHui() {
			return ciHui;
		}

		public FourCan getFourCan() {
			return fourCan;
		}

		public String getGradeId() {
			return gradeId;
		}

		public String getId() {
			return id;
		}

		public String getKnowledgeId() {
			return knowledgeId;
		}

		public String getKnowledgeType() {
			return knowledgeType;
		}

		public String getMd5() {
			return md5;
		}

		public String getSortOrder() {
			return sortOrder;
		}

		public String getTestCount() {
			return testCount;
		}

		public String getType() {
			return type;
		}

		public String getUnitId() {
			return unitId;
		}

		public String getVersionId() {
			return versionId;
		}

		public void setCiHui(CiHui ciHui) {
			this.ciHui = ciHui;
		}

		public void setFourCan(FourCan fourCan) {
			this.fourCan = fourCan;
		}

		public void setGradeId(String gradeId) {
			this.gradeId = gradeId;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setKnowledgeId(String knowledgeId) {
			this.knowledgeId = knowledgeId;
		}

		public void setKnowledgeType(String knowledgeType) {
			this.knowledgeType = knowledgeType;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public void setSortOrder(String sortOrder) {
			this.sortOrder = sortOrder;
		}

		public void setTestCount(String testCount) {
			this.testCount = testCount;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUnitId(String unitId) {
			this.unitId = unitId;
		}

		public void setVersionId(String versionId) {
			this.versionId = versionId;
		}

		@Override
		public String toString() {
			// Prints all twelve fields in declaration order and quotes the ten Strings. ciHui and
			// fourCan print through their own toString, or as null when unset.
			return "Lists{" +
					"id='" + id + '\'' +
					", type='" + type + '\'' +
					", knowledgeType='" + knowledgeType + '\'' +
					", knowledgeId='" + knowledgeId + '\'' +
					", versionId='" + versionId + '\'' +
					", gradeId='" + gradeId + '\'' +
					", unitId='" + unitId + '\'' +
					", sortOrder='" + sortOrder + '\'' +
					", testCount='" + testCount + '\'' +
					", md5='" + md5 + '\'' +
					", ciHui=" + ciHui +
					", fourCan=" + fourCan +
					'}';
		}

		/**
		 * text and meaning are Strings, while score and time are boxed Integers. An absent or
		 * JSON-null score or time therefore stays null rather than 0, and unboxing getScore() or
		 * getTime() into an int then throws NullPointerException.
		 */
		public static class CiHui implements Serializable {

			@SerializedName("id")
			private String  id;
			@SerializedName("text")
			private String  text;
			@SerializedName("meaning")
			private String  meaning;
			@SerializedName("score")
			private Integer score;
			@SerializedName("time")
			private Integer time;

			public String getId() {
				return id;
			}

			public String getMeaning() {
				return meaning;
			}

			public Integer getScore() {
				return score;
			}

			public String getText() {
				return text;
			}

			public Integer getTime() {
				return time;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setMeaning(String meaning) {
				this.meaning = meaning;
			}

			public void setScore(Integer score) {
				this.score = score;
			}

			public void setText(String text) {
				this.text = text;
			}

			public void setTime(Integer time) {
				this.time = time;
			}

			@Override
			public String toString() {
				// Example: id "7", text "go", meaning null, score 80, time null prints
				// CiHui{id='7', text='go', meaning='null', score=80, time=null}. A quoted 'null'
				// marks a missing string, and a bare null marks a missing number.
				return "CiHui{" +
						"id='" + id + '\'' +
						", text='" + text + '\'' +
						", meaning='" + meaning + '\'' +
						", score=" + score +
						", time=" + time +
						'}';
			}
		}

		/**
		 * Each bean is bound by its annotation, not by field order: 1000 fills listenBean, 1001
		 * fills speakBean, 1002 fills readBean and 1003 fills writeBean. A key absent from the
		 * JSON object leaves its field null.
		 */
		public static class FourCan implements Serializable {
			@SerializedName("1000")
			private ListenBean   listenBean;
			@SerializedName("1002")
			private ReadBean     readBean;
			@SerializedName("1001")
			private SpeakBean    speakBean;
			@SerializedName("1003")
			private WriteBean    writeBean;

			public ListenBean getListenBean() {
				return listenBean;
			}

			public ReadBean getReadBean() {
				return readBean;
			}

			public SpeakBean getSpeakBean() {
				return speakBean;
			}

			public WriteBean getWriteBean() {
				return writeBean;
			}

			public void setListenBean(ListenBean listenBean) {
				this.listenBean = listenBean;
			}

			public void setReadBean(ReadBean readBean) {
				this.readBean = readBean;
			}

			public void setSpeakBean(SpeakBean speakBean) {
				this.speakBean = speakBean;
			}

			public void setWriteBean(WriteBean writeBean) {
				this.writeBean = writeBean;
			}

			@Override
			public String toString() {
				// Prints in field order (listen, read, speak, write), which differs from the
				// numeric key order of the annotations.
				return "FourCan{" +
						"listenBean=" + listenBean +
						", readBean=" + readBean +
						", speakBean=" + speakBean +
						", writeBean=" + writeBean +
						'}';
			}

			/**
			 * ListenBean, ReadBean, SpeakBean and WriteBean have the same five fields and JSON
			 * keys but are separate classes. A change to one shape must be repeated in the other
			 * three, and an instance of one cannot be assigned to another's field.
			 */
			public static class ListenBean implements Serializable {

				@SerializedName("word_id")
				private String  wordId;
				/**
				 * itemOrder and level are boxed and may be null. last_time is kept as an unparsed
				 * String.
				 */
				@SerializedName("item_order")
				private Integer itemOrder;
				@SerializedName("item_name")
				private String  itemName;
				@SerializedName("level")
				private Integer level;
				@SerializedName("last_time")
				private String  lastTime;

				public String getItemName() {
					return itemName;
				}

				public Integer getItemOrder() {
					return itemOrder;
				}

				public String getLastTime() {
					return lastTime;
				}

				public Integer getLevel() {
					return level;
				}

				public String getWordId() {
					return wordId;
				}

				public void setItemName(String itemName) {
					this.itemName = itemName;
				}

				public void setItemOrder(Integer itemOrder) {
					this.itemOrder = itemOrder;
				}

				public void setLastTime(String lastTime) {
					this.lastTime = lastTime;
				}

				public void setLevel(Integer level) {
					this.level = level;
				}

				public void setWordId(String wordId) {
					this.wordId = wordId;
				}

				@Override
				public String toString() {
					// Same format as the other three beans apart from the class-name prefix.
					return "ListenBean{" +
							"wordId='" + wordId + '\'' +
							", itemOrder=" + itemOrder +
							", itemName='" + itemName + '\'' +
							", level=" + level +
							", lastTime='" + lastTime + '\'' +
							'}';
				}
			}

			/**
			 * Same shape as ListenBean; FourCan binds it to key 1002.
			 */
			public static class ReadBean implements Serializable {

				@SerializedName("word_id")
				private String  wordId;
				@SerializedName("item_order")
				private Integer itemOrder;
				@SerializedName("item_name")
				private String  itemName;
				@SerializedName("level")
				private Integer level;
				@SerializedName("last_time")
				private String  lastTime;

				public String getItemName() {
					return itemName;
				}

				public Integer getItemOrder() {
					return itemOrder;
				}

				public String getLastTime() {
					return lastTime;
				}

				public Integer getLevel() {
					return level;
				}

				public String getWordId() {
					return wordId;
				}

				public void setItemName(String itemName) {
					this.itemName = itemName;
				}

				public void setItemOrder(Integer itemOrder) {
					this.itemOrder = itemOrder;
				}

				public void setLastTime(String lastTime) {
					this.lastTime = lastTime;
				}

				public void setLevel(Integer level) {
					this.level = level;
				}

				public void setWordId(String wordId) {
					this.wordId = wordId;
				}

				@Override
				public String toString() {
					return "ReadBean{" +
							"wordId='" + wordId + '\'' +
							", itemOrder=" + itemOrder +
							", itemName='" + itemName + '\'' +
							", level=" + level +
							", lastTime='" + lastTime + '\'' +
							'}';
				}
			}

			/**
			 * Same shape as ListenBean; FourCan binds it to key 1001.
			 */
			public static class SpeakBean implements Serializable {

				@SerializedName("word_id")
				private String  wordId;
				@SerializedName("item_order")
				private Integer itemOrder;
				@SerializedName("item_name")
				private String  itemName;
				@SerializedName("level")
				private Integer level;
				@SerializedName("last_time")
				private String  lastTime;

				public String getItemName() {
					return itemName;
				}

				public Integer getItemOrder() {
					return itemOrder;
				}

				public String getLastTime() {
					return lastTime;
				}

				public Integer getLevel() {
					return level;
				}

				public String getWordId() {
					return wordId;
				}

				public void setItemName(String itemName) {
					this.itemName = itemName;
				}

				public void setItemOrder(Integer itemOrder) {
					this.itemOrder = itemOrder;
				}

				public void setLastTime(String lastTime) {
					this.lastTime = lastTime;
				}

				public void setLevel(Integer level) {
					this.level = level;
				}

				public void setWordId(String wordId) {
					this.wordId = wordId;
				}

				@Override
				public String toString() {
					return "SpeakBean{" +
							"wordId='" + wordId + '\'' +
							", itemOrder=" + itemOrder +
							", itemName='" + itemName + '\'' +
							", level=" + level +
							", lastTime='" + lastTime + '\'' +
							'}';
				}
			}

			/**
			 * Same shape as ListenBean; FourCan binds it to key 1003.
			 */
			public static class WriteBean implements Serializable {

				@SerializedName("word_id")
				private String  wordId;
				@SerializedName("item_order")
				private Integer itemOrder;
				@SerializedName("item_name")
				private String  itemName;
				@SerializedName("level")
				private Integer level;
				@SerializedName("last_time")
				private String  lastTime;

				public String getItemName() {
					return itemName;
				}

				public Integer getItemOrder() {
					return itemOrder;
				}

				public String getLastTime() {
					return lastTime;
				}

				public Integer getLevel() {
					return level;
				}

				public String getWordId() {
					return wordId;
				}

				public void setItemName(String itemName) {
					this.itemName = itemName;
				}

				public void setItemOrder(Integer itemOrder) {
					this.itemOrder = itemOrder;
				}

				public void setLastTime(String lastTime) {
					this.lastTime = lastTime;
				}

				public void setLevel(Integer level) {
					this.level = level;
				}

				public void setWordId(String wordId) {
					this.wordId = wordId;
				}

				@Override
				public String toString() {
					return "WriteBean{" +
							"wordId='" + wordId + '\'' +
							", itemOrder=" + itemOrder +
							", itemName='" + itemName + '\'' +
							", level=" + level +
							", lastTime='" + lastTime + '\'' +
							'}';
				}
			}
		}
	}
}
