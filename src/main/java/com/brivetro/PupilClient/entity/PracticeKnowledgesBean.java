/*
 * Holds a list of knowledge items, each with its text, meaning, media path, scores and attached
 * videos, with every JSON key fixed by a Gson @SerializedName annotation. Because the annotations
 * name the keys, the Java field names and the camelCase accessors can differ from the payload; for
 * example, field ip is read from "_ip". The outer class and both nested classes implement
 * Serializable, so a whole instance can go through Java serialization together with its
 * KnowledgesBean and WeikesBean lists. The accessors only read and write fields.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable requires every non-transient field's value to be serializable as well. The List
 * fields work only if their runtime lists are serializable (ArrayList is) and their elements
 * implement Serializable, as the nested classes below do.
 */
public class PracticeKnowledgesBean implements Serializable {

	/**
	 * knowledges : [{"id":"65","pindex":"0","text":"母语","voice_path":"/Zv77njgU.jpg","meaning":"自然拼读","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"2","category_text":"","knowledge_type":"2","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"116","pindex":"0","text":"继续努力","voice_path":"/jgxDjZOn.jpg","meaning":"没问题","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"2","category_text":"","knowledge_type":"2","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"87","pindex":"0","text":"cro","voice_path":"/HZvv2VHA.mp3","meaning":"鳄鱼(复数)","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"88","pindex":"0","text":"co","voice_path":"/0PxGu7Ch.mp3","meaning":"合作","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"89","pindex":"0","text":"cle","voice_path":"/VYShQd7e.mp3","meaning":"擦干净","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"90","pindex":"0","text":"cl","voice_path":"/T5xhEVnh.mp3","meaning":"关闭","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"82","pindex":"0","text":"brea","voice_path":"/HLXDP0u9.mp3","meaning":"呼吸","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"81","pindex":"0","text":"bre","voice_path":"/erBgPbU6.mp3","meaning":"面包","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"84","pindex":"0","text":"br","voice_path":"/cbJ7ax1f.mp3","meaning":"兄弟","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"83","pindex":"0","text":"bree","voice_path":"/5c8vHvVq.mp3","meaning":"听到","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"1303","pindex":"0","text":"cu","voice_path":"/QznNgTRr.mp3","meaning":"挑战","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"1293","pindex":"0","text":"cor","voice_path":"/u28YGVB8.mp3","meaning":"处在正确状态","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"1","category_text":"","knowledge_type":"1","weikes":[],"done_stars":[],"undo_stars":[]},{"id":"1255","pindex":"0","text":"c","voice_path":"/H4ekFwus.mp3","meaning":"【音标】[ek]","examples":"","words":"","gotIt":"1","level":"1","score":"100","time":"300","category_id":"3","category_text":"","knowledge_type":"3","weikes":[],"done_stars":[],"undo_stars":[]}]
	 */

	@SerializedName("_ip")   private String ip;
	@SerializedName("_server")   private String server;
	/**
	 * The sample has thirteen items. The field is null when the key is missing, and the getter
	 * hands back this list itself, not a copy.
	 */
	@SerializedName("knowledges")   private List<KnowledgesBean> knowledges;


	public String getIp() {
		return ip;
	}

	public String getServer() {
		return server;
	}

	public List<KnowledgesBean> getKnowledges() {
		return knowledges;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setKnowledges(List<KnowledgesBean> knowledges) {
		this.knowledges = knowledges;
	}


	/**
	 * A static nested class holds no hidden reference to the outer object, so serializing an item
	 * does not also pull in the enclosing PracticeKnowledgesBean.
	 */
	public static class KnowledgesBean implements Serializable{
		/**
		 * id : 65
		 * pindex : 0
		 * text : 母语
		 * voice_path : /Zv77njgU.jpg
		 * meaning : 自然拼读
		 * examples :
		 * words :
		 * gotIt : 1
		 * level : 1
		 * score : 100
		 * time : 300
		 * category_id : 2
		 * category_text :
		 * knowledge_type : 2
		 * weikes : []
		 * done_stars : []
		 * undo_stars : []
		 */

		@SerializedName("id")  private String id;
		/**
		 * The sample sends this and the other Integer fields as quoted digits ("0", "100"). Gson's
		 * reader accepts a quoted number for an Integer field, but an empty string fails to parse.
		 * Boxed types leave the value null when the key is absent, so unboxing that null throws
		 * NullPointerException.
		 */
		@SerializedName("pindex")  private Integer pindex;
		@SerializedName("text")  private String text;
		/**
		 * The sample holds both .mp3 and .jpg paths under this key, so the extension, not the
		 * name, tells what kind of file it is.
		 */
		@SerializedName("voice_path")  private String voice_path;
		@SerializedName("meaning")  private String meaning;
		/**
		 * "1" in every sample item. It is held as Integer, so it is compared as a number once
		 * read.
		 */
		@SerializedName("gotIt")  private Integer gotIt;
		@SerializedName("level")  private Integer level;
		@SerializedName("score")  private Integer score;
		@SerializedName("time")  private Integer time;
		/**
		 * Text, while knowledge_type is Integer. In the sample the two carry the same digit for
		 * each item ("1" with 1, "2" with 2, "3" with 3), but nothing here keeps them equal.
		 */
		@SerializedName("category_id")  private String category_id;
		@SerializedName("category_text")  private String category_text;
		@SerializedName("knowledge_type")  private Integer knowledge_type;
		/**
		 * An empty array in every sample item. Elements decode into WeikesBean below.
		 */
		@SerializedName("weikes")  private List<WeikesBean> weikes;
		/**
		 * done_stars and undo_stars are empty in the sample. Their elements decode as Integer.
		 */
		@SerializedName("done_stars")  private List<Integer> done_stars;
		@SerializedName("undo_stars")  private List<Integer> undo_stars;

		/**
		 * Not in the sample payload. As a primitive it is false when the key is missing. The
		 * accessors isShow and setShow differ from the usual bean names but do not change the
		 * "isShow" key.
		 */
		@SerializedName("isShow")  private boolean isShow;

		public String getId() {
			return id;
		}

		public Integer getPindex() {
			return pindex;
		}

		public String getText() {
			return text;
		}

		public String getVoicePath() {
			return voice_path;
		}

		public String getMeaning() {
			return meaning;
		}

		public Integer getGotIt() {
			return gotIt;
		}

		public Integer getLevel() {
			return level;
		}

		public Integer getScore() {
			return score;
		}

		public Integer getTime() {
			return time;
		}

		public String getCategoryId() {
			return category_id;
		}

		public String getCategoryText() {
			return category_text;
		}

		public Integer getKnowledgeType() {
			return knowledge_type;
		}

		public List<WeikesBean> getWeikes() {
			return weikes;
		}

		/**
		 * Declared as List<?>, although the field is List<Integer>, so callers receive elements
		 * typed as Object and must cast. setDoneStars still takes List<Integer>.
		 */
		public List<?> getDoneStars() {
			return done_stars;
		}

		public List<Integer> getUndoStars() {
			return undo_stars;
		}

		public boolean isShow() {
			return isShow;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setPindex(Integer pindex) {
			this.pindex = pindex;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setVoicePath(String voice_path) {
			this.voice_path = voice_path;
		}

		public void setMeaning(String meaning) {
			this.meaning = meaning;
		}

		public void setGotIt(Integer gotIt) {
			this.gotIt = gotIt;
		}

		public void setLevel(Integer level) {
			this.level = level;
		}

		public void setScore(Integer score) {
			this.score = score;
		}

		public void setTime(Integer time) {
			this.time = time;
		}

		public void setCategoryId(String category_id) {
			this.category_id = category_id;
		}

		public void setCategoryText(String category_text) {
			this.category_text = category_text;
		}

		public void setKnowledgeType(Integer knowledge_type) {
			this.knowledge_type = knowledge_type;
		}

		public void setWeikes(List<WeikesBean> weikes) {
			this.weikes = weikes;
		}

		public void setDoneStars(List<Integer> done_stars) {
			this.done_stars = done_stars;
		}

		public void setUndoStars(List<Integer> undo_stars) {
			this.undo_stars = undo_stars;
		}

		/**
		 * The parameter is named show, so the unqualified isShow on the left refers to the field.
		 */
		public void setShow(boolean show) {
			isShow = show;
		}

		/**
		 * One video attached to a knowledge item, with a path per format and the playback
		 * settings, all taken from the keys shown in the sample.
		 */
		public static class WeikesBean implements Serializable{
			/**
			 * id : 15
			 * file_name : 单词拼读
			 * source_to_oss : 0
			 * mp4_to_oss : 0
			 * ogg_to_oss : 0
			 * webm_to_oss : 0
			 * show_status : 1
			 * play_status : 1
			 * duration : 00:00:11
			 * width : 100
			 * height : 100
			 * ext : mp4,ogg,webm
			 * md5 : 55aaed7efd44a550ec33f1c62dfa35e5
			 * mp4 : /Ju0ZskbC.mp4
			 * ogg : /VIXfy2uC.ogg
			 * webm : /4rUY990m.webm
			 * type : 1
			 * x : 0
			 * y : 0
			 * end : 4
			 * introduction :
			 * tags :
			 */

			@SerializedName("id")   private String id;
			@SerializedName("file_name")   private String file_name;
			/**
			 * These four flags are all "0" in the sample, one for the source and one per format,
			 * and are held as text.
			 */
			@SerializedName("source_to_oss")   private String source_to_oss;
			@SerializedName("mp4_to_oss")   private String mp4_to_oss;
			@SerializedName("ogg_to_oss")   private String ogg_to_oss;
			@SerializedName("webm_to_oss")   private String webm_to_oss;
			/**
			 * Boxed Integer, while play_status beside it is text, although both are 1 in the
			 * sample. Compare each in its own way.
			 */
			@SerializedName("show_status")   private Integer show_status;
			@SerializedName("play_status")   private String play_status;
			/**
			 * Clock text such as "00:00:11", not a count of seconds. Converting it means splitting
			 * on ':' and computing 0*3600 + 0*60 + 11 = 11.
			 */
			@SerializedName("duration")   private String duration;
			@SerializedName("width")   private String width;
			@SerializedName("height")   private String height;
			/**
			 * Comma-separated list such as "mp4,ogg,webm", matching which of the mp4, ogg and webm
			 * path fields the sample fills.
			 */
			@SerializedName("ext")   private String ext;
			/**
			 * 32 hex characters in the sample, kept as text.
			 */
			@SerializedName("md5")   private String md5;
			@SerializedName("mp4")   private String mp4;
			@SerializedName("ogg")   private String ogg;
			@SerializedName("webm")   private String webm;
			@SerializedName("type")   private String type;
			/**
			 * x, y and end are text ("0", "0", "4" in the sample), so parse them before any
			 * arithmetic.
			 */
			@SerializedName("x")   private String x;
			@SerializedName("y")   private String y;
			@SerializedName("end")   private String end;
			@SerializedName("introduction")   private String introduction;
			@SerializedName("tags")   private String tags;

			public String getId() {
				return id;
			}

			public String getFileName() {
				return file_name;
			}

			public String getSourceToOss() {
				return source_to_oss;
			}

			public String getMp4ToOss() {
				return mp4_to_oss;
			}

			public String getOggToOss() {
				return ogg_to_oss;
			}

			public String getWebmToOss() {
				return webm_to_oss;
			}

			public Integer getShowStatus() {
				return show_status;
			}

			public String getPlayStatus() {
				return play_status;
			}

			public String getDuration() {
				return duration;
			}

			public String getWidth() {
				return width;
			}

			public String getHeight() {
				return height;
			}

			public String getExt() {
				return ext;
			}

			public String getMd5() {
				return md5;
			}

			public String getMp4() {
				return mp4;
			}

			public String getOgg() {
				return ogg;
			}

			public String getWebm() {
				return webm;
			}

			public String getType() {
				return type;
			}

			public String getX() {
				return x;
			}

			public String getY() {
				return y;
			}

			public String getEnd() {
				return end;
			}

			public String getIntroduction() {
				return introduction;
			}

			public String getTags() {
				return tags;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setFileName(String file_name) {
				this.file_name = file_name;
			}

			public void setSourceToOss(String source_to_oss) {
				this.source_to_oss = source_to_oss;
			}

			public void setMp4ToOss(String mp4_to_oss) {
				this.mp4_to_oss = mp4_to_oss;
			}

			public void setOggToOss(String ogg_to_oss) {
				this.ogg_to_oss = ogg_to_oss;
			}

			public void setWebmToOss(String webm_to_oss) {
				this.webm_to_oss = webm_to_oss;
			}

			public void setShowStatus(Integer show_status) {
				this.show_status = show_status;
			}

			public void setPlayStatus(String play_status) {
				this.play_status = play_status;
			}

			public void setDuration(String duration) {
				this.duration = duration;
			}

			public void setWidth(String width) {
				this.width = width;
			}

			public void setHeight(String height) {
				this.height = height;
			}

			public void setExt(String ext) {
				this.ext = ext;
			}

			public void setMd5(String md5) {
				this.md5 = md5;
			}

			public void setMp4(String mp4) {
				this.mp4 = mp4;
			}

			public void setOgg(String ogg) {
				this.ogg = ogg;
			}

			public void setWebm(String webm) {
				this.webm = webm;
			}

			public void setType(String type) {
				this.type = type;
			}

			public void setX(String x) {
				this.x = x;
			}

			public void setY(String y) {
				this.y = y;
			}

			public void setEnd(String end) {
				this.end = end;
			}

			public void setIntroduction(String introduction) {
				this.introduction = introduction;
			}

			public void setTags(String tags) {
				this.tags = tags;
			}
		}
	}
}
