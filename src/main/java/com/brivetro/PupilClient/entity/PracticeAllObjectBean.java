/*
 * Holds one practice sheet as a tree of plain fields: the sheet's own settings, times and score at
 * the top, its sections in test_arr, and each section's questions in test_list, where the
 * learner's answer and score sit beside the question's reference answer. PracticeInfoBean sits
 * alongside as a separate per-user record of totals, duration and submission. Every method only
 * reads or writes its own field, so no call order matters. Unset object fields stay null and unset
 * primitive fields stay 0. Field names repeat the keys of the sample payload in the doc comments,
 * so any by-name mapping depends on them as spelled.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class PracticeAllObjectBean {

	/**
	 * answer_sheet_id : 0
	 * config : {"answer_type":"text","duration_time":"300","end_time":"1520771924","number":"","start_time":"1520767614","status":2}
	 * create_time : 1520680156
	 * end_time : 1520771924
	 * file_url :
	 * id : 25
	 * is_submit : 1
	 * practice_time : 0
	 * score : 40.00
	 * sender_id : 0
	 * sender_type : 1
	 * start_time : 1520767614
	 * status : 2
	 * test_num : 1
	 * title : 测试练习8
	 * update_time : 1520619021
	 * work_type : order
	 * _server : {"id":1,"ip":"127.0.0.1","user_id":1}
	 * test_arr : [{"big_score":20,"id":"7","remark":"","remark_score":"20","remark_title":"阅读理解 二十分","sheet_id":"2","test_list":[{"answer_photo":"","answer_text":"[\"B\",\"A\",\"D\"]","answer_type":"text","big_test_id":"7","duration_time":0,"id":"13","level":"junior","num":1,"option_num":"2","pindex":0,"score":"5.00","sheet_id":"2","subcate":"normal","test_type":"single","text":"","user_answer_photo":"/Qr9aA1Kh.png","user_answer_text":"[]","user_answer_type":"photo","user_score":0,"weikes":[],"mp4":"/api/pups/stream.php?file=/risekid_5.mp4&filetype=mp4&mobile=1"}],"type":"coutTest","user_big_score":0},{"big_score":20,"id":"8","remark":"","remark_score":"20","remark_title":"阅读理解 二十分","sheet_id":"2","test_list":[{"answer_photo":"","answer_text":"[\"C\"]","answer_type":"text","big_test_id":"8","duration_time":0,"id":"14","level":"junior","num":1,"option_num":"1","pindex":0,"score":"20.00","sheet_id":"2","subcate":"normal","test_type":"single","text":"","user_answer_photo":"","user_answer_text":"[\"C\"]","user_answer_type":"text","user_score":20,"weikes":[],"mp4":"/api/pups/stream.php?file=/risekid_6.mp4&filetype=mp4&mobile=1"}],"type":"coutTest","user_big_score":0},{"big_score":20,"id":"13","remark":"","remark_score":"0","remark_title":"选词填空  二十分","sheet_id":"2","test_list":[{"answer_photo":"","answer_text":"How old are you","answer_type":"text","big_test_id":"13","duration_time":0,"id":"24","level":"junior","num":1,"option_num":"2","pindex":0,"score":"20.00","sheet_id":"2","subcate":"normal","test_type":"objective","text":"","user_answer_photo":"","user_answer_text":"","user_answer_type":"text","user_score":0,"weikes":[]}],"type":"coutTest","user_big_score":0},{"big_score":20,"id":"14","remark":"(4)找单词","remark_score":"0","remark_title":"English Paragraph:你的自我介绍（重点背诵）","sheet_id":"2","test_list":[{"answer_photo":"","answer_text":"read","answer_type":"text","big_test_id":"14","duration_time":0,"id":"26","level":"junior","num":1,"option_num":"2","pindex":0,"score":"20.00","sheet_id":"2","subcate":"normal","test_type":"subjective","text":"","user_answer_photo":"","user_answer_text":"","user_answer_type":"text","user_score":0,"weikes":[]}],"type":"coutTest","user_big_score":0},{"big_score":20,"id":"15","remark":"(4)写作","remark_score":"0","remark_title":"English Paragraph:你的自我介绍（重点背诵）","sheet_id":"2","test_list":[{"answer_photo":"","answer_text":"123","answer_type":"text","big_test_id":"15","duration_time":25000,"id":"25","level":"junior","num":1,"option_num":"2","pindex":0,"score":"20.00","sheet_id":"2","subcate":"normal","test_type":"subjective","text":"","user_answer_photo":"[]","user_answer_text":"","user_answer_type":"text","user_score":0,"weikes":[]}],"type":"coutTest","user_big_score":0}]
	 */

	private String answer_sheet_id;
	/**
	 * Kept as raw text rather than a nested bean. The sample value carries answer_type,
	 * duration_time, start_time, end_time, number and status, so a caller that needs any of them
	 * must parse this string itself.
	 */
	private String config;
	private String create_time;
	private String end_time;
	private String file_url;
	private String id;
	/**
	 * Text flag, "1" in the sample. No boolean conversion happens here, so callers compare the
	 * string.
	 */
	private String is_submit;
	private String practice_time;
	/**
	 * Decimal text such as "40.00". Parse it before doing arithmetic or ordering, since string
	 * comparison ranks "9.00" above "40.00".
	 */
	private String score;
	private String sender_id;
	private String sender_type;
	private String start_time;
	/**
	 * The sample holds "2" here and also under the config text's status key. The two are stored
	 * separately, and nothing here keeps them in step.
	 */
	private String status;
	private String test_num;
	private String title;
	private String update_time;
	private String work_type;
	/**
	 * Not among the sample's keys, so it stays null unless set. Code that reads it must check for
	 * null.
	 */
	private PracticeInfoBean practice_info;
	private String _ip;
	/**
	 * local_pdf and test_paper_pdf are also absent from the sample payload, and in this class they
	 * are filled only through their setters further down.
	 */
	private String local_pdf;
	private String test_paper_pdf;
	private String _server;
	/**
	 * Sections in the order received. The sample has five, each with a big_score of 20 and a
	 * single question. The field is null when the key is missing, so check before iterating.
	 */
	private List<TestArrBean> test_arr;

	public String getAnswer_sheet_id() {
		return answer_sheet_id;
	}

	public String getConfig() {
		return config;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getFile_url() {
		return file_url;
	}

	public String getId() {
		return id;
	}

	public String getIs_submit() {
		return is_submit;
	}

	public String getPractice_time() {
		return practice_time;
	}

	public String getScore() {
		return score;
	}

	public String getSender_id() {
		return sender_id;
	}

	public String getSender_type() {
		return sender_type;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getStatus() {
		return status;
	}

	public String getTest_num() {
		return test_num;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getWork_type() {
		return work_type;
	}

	public String get_ip() {
		return _ip;
	}

	public String get_server() {
		return _server;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing sections through the
	 * result changes this bean.
	 */
	public List<TestArrBean> getTest_arr() {
		return test_arr;
	}

	public void setAnswer_sheet_id(String answer_sheet_id) {
		this.answer_sheet_id = answer_sheet_id;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_submit(String is_submit) {
		this.is_submit = is_submit;
	}

	public void setPractice_time(String practice_time) {
		this.practice_time = practice_time;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSender_id(String sender_id) {
		this.sender_id = sender_id;
	}

	public void setSender_type(String sender_type) {
		this.sender_type = sender_type;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTest_num(String test_num) {
		this.test_num = test_num;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setWork_type(String work_type) {
		this.work_type = work_type;
	}

	public void set_ip(String _ip) {
		this._ip = _ip;
	}

	public void set_server(String _server) {
		this._server = _server;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show through here.
	 */
	public void setTest_arr(List<TestArrBean> test_arr) {
		this.test_arr = test_arr;
	}

	public PracticeInfoBean getPractice_info() {
		return practice_info;
	}

	public void setPractice_info(PracticeInfoBean practice_info) {
		this.practice_info = practice_info;
	}

	/**
	 * Per-user result for a practice, linked by practice_id (25 in the sample, matching the outer
	 * id). Every field is text, including total_score ("4000") and submit_time, so numeric use
	 * needs parsing first.
	 */
	public static class PracticeInfoBean{

		/**
		 * id : 21
		 * user_id : 477
		 * practice_id : 25
		 * total_score : 4000
		 * score : 0
		 * comment : []
		 * duration_time : 10
		 * complete_time : 0
		 * is_comment : 0
		 * submit_time : 1521506317
		 * config
		 */

		private String id;
		private String user_id;
		private String practice_id;
		private String total_score;
		private String score;
		/**
		 * The sample value is the text "[]". It is kept as a string here, not decoded into a list.
		 */
		private String comment;
		private String duration_time;
		private String complete_time;
		private String is_comment;
		private String submit_time;
		/**
		 * The sample names this key without a value. Like the outer config, it is held as unparsed
		 * text.
		 */
		private String config;

		public String getId() {
			return id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getPractice_id() {
			return practice_id;
		}

		public String getTotal_score() {
			return total_score;
		}

		public String getScore() {
			return score;
		}

		public String getComment() {
			return comment;
		}

		public String getDuration_time() {
			return duration_time;
		}

		public String getComplete_time() {
			return complete_time;
		}

		public String getIs_comment() {
			return is_comment;
		}

		public String getSubmit_time() {
			return submit_time;
		}

		public String getConfig() {
			return config;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public void setPractice_id(String practice_id) {
			this.practice_id = practice_id;
		}

		public void setTotal_score(String total_score) {
			this.total_score = total_score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setDuration_time(String duration_time) {
			this.duration_time = duration_time;
		}

		public void setComplete_time(String complete_time) {
			this.complete_time = complete_time;
		}

		public void setIs_comment(String is_comment) {
			this.is_comment = is_comment;
		}

		public void setSubmit_time(String submit_time) {
			this.submit_time = submit_time;
		}

		public void setConfig(String config) {
			this.config = config;
		}
	}

	public String getLocal_pdf() {
		return local_pdf;
	}

	public void setLocal_pdf(String local_pdf) {
		this.local_pdf = local_pdf;
	}

	public String getTest_paper_pdf() {
		return test_paper_pdf;
	}

	public void setTest_paper_pdf(String test_paper_pdf) {
		this.test_paper_pdf = test_paper_pdf;
	}

	/**
	 * One section of the sheet: its title and remarks, its maximum points (big_score) and earned
	 * points (user_big_score), and its questions in test_list.
	 */
	public static class TestArrBean {


		private String type;
		/**
		 * The sample sends whole numbers such as 20, and float also admits fractional totals. The
		 * remark_score beside it stays text ("20" or "0").
		 */
		private float big_score;
		private String id;
		private String remark;
		private String remark_score;
		private String remark_title;
		private String sheet_id;
		/**
		 * The sample shows 0 here even in a section whose only question has user_score 20. This
		 * value is not derived from test_list anywhere in this class.
		 */
		private float user_big_score;
		/**
		 * Absent from the sample's section objects, so it stays null unless set.
		 */
		private String num;
		/**
		 * The questions of this section; each sample section holds exactly one. The getter returns
		 * this list itself, not a copy.
		 */
		private List<TestListBean> test_list;

		public String getType() {
			return type;
		}

		public float getBig_score() {
			return big_score;
		}

		public String getId() {
			return id;
		}

		public String getRemark() {
			return remark;
		}

		public String getRemark_score() {
			return remark_score;
		}

		public String getRemark_title() {
			return remark_title;
		}

		public String getSheet_id() {
			return sheet_id;
		}

		public float getUser_big_score() {
			return user_big_score;
		}

		public String getNum() {
			return num;
		}

		public List<TestListBean> getTest_list() {
			return test_list;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setBig_score(float big_score) {
			this.big_score = big_score;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setRemark_score(String remark_score) {
			this.remark_score = remark_score;
		}

		public void setRemark_title(String remark_title) {
			this.remark_title = remark_title;
		}

		public void setSheet_id(String sheet_id) {
			this.sheet_id = sheet_id;
		}

		public void setUser_big_score(int user_big_score) {
			this.user_big_score = user_big_score;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public void setTest_list(List<TestListBean> test_list) {
			this.test_list = test_list;
		}

		/**
		 * One question: the reference answer in answer_text or answer_photo, the learner's answer
		 * in the user_answer_* fields, and the points available and earned.
		 */
		public static class TestListBean {

			private String answer_photo;
			/**
			 * In the sample this is sometimes a JSON array written as text, e.g. ["B","A","D"]
			 * with three entries, and sometimes plain text such as "How old are you". Decoding is
			 * left to the caller.
			 */
			private String answer_text;
			private String answer_type;
			private String id;
			private String big_test_id;
			/**
			 * The sample sends num as a bare number (1), which fits this int. The option_num
			 * beside it arrives quoted and stays text.
			 */
			private int num;
			private String option_num;
			/**
			 * Decimal text such as "5.00" or "20.00". Parse it before summing question scores
			 * against a section's big_score.
			 */
			private String score;
			private String sheet_id;
			/**
			 * Sample values include a path, an empty string and the text "[]". Deciding whether a
			 * photo answer exists therefore needs more than one check.
			 */
			private String user_answer_photo;
			/**
			 * Either JSON array text ("[]", ["C"]) or an empty string in the sample. "[]" still
			 * counts as non-empty text.
			 */
			private String user_answer_text;
			/**
			 * In the sample, "photo" pairs with a path in user_answer_photo and "[]" in
			 * user_answer_text, while "text" pairs with the answer in user_answer_text. This value
			 * indicates which of the two holds the answer.
			 */
			private String user_answer_type;
			/**
			 * Absent from the sample payload, so it stays null unless set.
			 */
			private String part_score;
			/**
			 * The sample sends a bare number (0 or 20), but it is held here as text.
			 */
			private String user_score;

			/**
			 * None of the three local* fields appears in the sample payload; they are filled only
			 * through the setters below. localType starts at 0 and the other two start null.
			 */
			private String[] localUserAnswer;
			private int localType;
			private String localAnswerMode;


			public String getAnswer_photo() {
				return answer_photo;
			}

			public String getAnswer_text() {
				return answer_text;
			}

			public String getAnswer_type() {
				return answer_type;
			}

			public String getId() {
				return id;
			}
			public String getBig_test_id() {
				return big_test_id;
			}
			public int getNum() {
				return num;
			}

			public String getOption_num() {
				return option_num;
			}

			public String getScore() {
				return score;
			}

			public String getSheet_id() {
				return sheet_id;
			}

			public String getUser_answer_photo() {
				return user_answer_photo;
			}

			public String getUser_answer_text() {
				return user_answer_text;
			}

			public String getUser_answer_type() {
				return user_answer_type;
			}
			
			public String getUser_score() {
				return user_score;
			}

			public void setAnswer_photo(String answer_photo) {
				this.answer_photo = answer_photo;
			}

			public void setAnswer_text(String answer_text) {
				this.answer_text = answer_text;
			}

			public void setAnswer_type(String answer_type) {
				this.answer_type = answer_type;
			}

			public void setId(String id) {
				this.id = id;
			}
			public void setBig_test_id(String big_test_id) {
				this.big_test_id = big_test_id;
			}
			public void setNum(int num) {
				this.num = num;
			}

			public void setOption_num(String option_num) {
				this.option_num = option_num;
			}

			public void setScore(String score) {
				this.score = score;
			}

			public void setSheet_id(String sheet_id) {
				this.sheet_id = sheet_id;
			}

			public void setUser_answer_photo(String user_answer_photo) {
				this.user_answer_photo = user_answer_photo;
			}

			public void setUser_answer_text(String user_answer_text) {
				this.user_answer_text = user_answer_text;
			}

			public void setUser_answer_type(String user_answer_type) {
				this.user_answer_type = user_answer_type;
			}
			
			public void setUser_score(String user_score) {
				this.user_score = user_score;
			}

			public String getPart_score() {
				return part_score;
			}

			public void setPart_score(String part_score) {
				this.part_score = part_score;
			}

			/**
			 * Returns the array itself, so writing into its elements changes this bean's stored
			 * answer.
			 */
			public String[] getLocalUserAnswer() {
				return localUserAnswer;
			}

			public void setLocalUserAnswer(String[] localUserAnswer) {
				this.localUserAnswer = localUserAnswer;
			}

			public int getLocalType() {
				return localType;
			}

			public void setLocalType(int localType) {
				this.localType = localType;
			}

			public String getLocalAnswerMode() {
				return localAnswerMode;
			}

			public void setLocalAnswerMode(String localAnswerMode) {
				this.localAnswerMode = localAnswerMode;
			}

		}


	}

}
