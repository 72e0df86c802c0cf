/*
 * Models one response that bundles four ranked or counted lists plus two server strings, with Gson
 * decoding each list into its own static nested type. The nested types share key names such as
 * index_id, grade_id, unit_id, version_id and level, so callers can line records up across lists,
 * but the Java types of those shared keys differ from class to class. Boxed Integer fields stay
 * null when a key is absent, unlike primitive ints.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SixBean {

	/**
	 * Each list field stays null, not empty, when its key is missing, so iterating
	 * getBookClassRanks() needs a null check first.
	 */
	@SerializedName("bookClassRanks")
	private List<BookClassRanks> bookClassRanks;
	@SerializedName("bookGradeRanks")
	private List<BookGradeRanks> bookGradeRanks;
	/**
	 * getCount() on SixBean returns this List<Count>, while Count.getCount() returns a String: the
	 * two share a name but not a type.
	 */
	@SerializedName("count")
	private List<Count> count;
	@SerializedName("_ip")
	private String ip;
	@SerializedName("personalRank")
	private List<PersonalRank> personalRank;
	@SerializedName("_server")
	private String server;

	public List<BookClassRanks> getBookClassRanks() {
		return bookClassRanks;
	}

	public List<BookGradeRanks> getBookGradeRanks() {
		return bookGradeRanks;
	}

	public List<Count> getCount() {
		return count;
	}

	public String getIp() {
		return ip;
	}

	public List<PersonalRank> getPersonalRank() {
		return personalRank;
	}

	public String getServer() {
		return server;
	}

	public void setBookClassRanks(List<BookClassRanks> bookClassRanks) {
		this.bookClassRanks = bookClassRanks;
	}

	public void setBookGradeRanks(List<BookGradeRanks> bookGradeRanks) {
		this.bookGradeRanks = bookGradeRanks;
	}

	public void setCount(List<Count> count) {
		this.count = count;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPersonalRank(List<PersonalRank> personalRank) {
		this.personalRank = personalRank;
	}

	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * Being static nested, instances need no SixBean. The numeric ranks are boxed Integers, so
	 * unboxing a null rankSchool into an int throws NullPointerException.
	 */
	public static class BookClassRanks {
		@SerializedName("class_id")
		private String classId;
		@SerializedName("grade_id")
		private String gradeId;
		/**
		 * indexId is a String here but an Integer in Count. Matching a Count whose indexId is 3 to
		 * this record means comparing String.valueOf(3), which is "3", with getIndexId(), because
		 * "3".equals(Integer 3) is always false.
		 */
		@SerializedName("index_id")
		private String indexId;
		@SerializedName("level")
		private Integer level;
		@SerializedName("num_area")
		private Integer numArea;
		@SerializedName("num_school")
		private Integer numSchool;
		@SerializedName("rank_area")
		private Integer rankArea;
		@SerializedName("rank_school")
		private Integer rankSchool;
		/**
		 * type is an Integer here and in BookGradeRanks but a String in PersonalRank, so code that
		 * compares types across these lists needs a conversion.
		 */
		@SerializedName("type")
		private Integer type;
		@SerializedName("unit_id")
		private String unitId;
		@SerializedName("version_id")
		private String versionId;

		public String getClassId() {
			return classId;
		}

		public String getGradeId() {
			return gradeId;
		}

		public String getIndexId() {
			return indexId;
		}

		public Integer getLevel() {
			return level;
		}

		public Integer getNumArea() {
			return numArea;
		}

		public Integer getNumSchool() {
			return numSchool;
		}

		public Integer getRankArea() {
			return rankArea;
		}

		public Integer getRankSchool() {
			return rankSchool;
		}

		public Integer getType() {
			return type;
		}

		public String getUnitId() {
			return unitId;
		}

		public String getVersionId() {
			return versionId;
		}

		public void setClassId(String classId) {
			this.classId = classId;
		}

		public void setGradeId(String gradeId) {
			this.gradeId = gradeId;
		}

		public void setIndexId(String indexId) {
			this.indexId = indexId;
		}

		public void setLevel(Integer level) {
			this.level = level;
		}

		public void setNumArea(Integer numArea) {
			this.numArea = numArea;
		}

		public void setNumSchool(Integer numSchool) {
			this.numSchool = numSchool;
		}

		public void setRankArea(Integer rankArea) {
			this.rankArea = rankArea;
		}

		public void setRankSchool(Integer rankSchool) {
			this.rankSchool = rankSchool;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public void setUnitId(String unitId) {
			this.unitId = unitId;
		}

		public void setVersionId(String versionId) {
			this.versionId = versionId;
		}

	}

	/**
	 * Shares index_id, grade_id, unit_id, version_id, level and type with BookClassRanks. The keys
	 * grade, school_id, school_store_state and term appear only here.
	 */
	public static class BookGradeRanks {
		@SerializedName("grade")
		private String grade;
		@SerializedName("grade_id")
		private String gradeId;
		@SerializedName("index_id")
		private String indexId;
		@SerializedName("level")
		private Integer level;
		@SerializedName("school_id")
		private String schoolId;
		/**
		 * school_store_state and term are boxed Integers, so a missing key yields null rather than
		 * 0, and callers must test for null before unboxing.
		 */
		@SerializedName("school_store_state")
		private Integer schoolStoreState;
		@SerializedName("term")
		private Integer term;
		@SerializedName("type")
		private Integer type;
		@SerializedName("unit_id")
		private String unitId;
		@SerializedName("version_id")
		private String versionId;

		public String getGrade() {
			return grade;
		}

		public String getGradeId() {
			return gradeId;
		}

		public String getIndexId() {
			return indexId;
		}

		public Integer getLevel() {
			return level;
		}

		public String getSchoolId() {
			return schoolId;
		}

		public Integer getSchoolStoreState() {
			return schoolStoreState;
		}

		public Integer getTerm() {
			return term;
		}

		public Integer getType() {
			return type;
		}

		public String getUnitId() {
			return unitId;
		}

		public String getVersionId() {
			return versionId;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}

		public void setGradeId(String gradeId) {
			this.gradeId = gradeId;
		}

		public void setIndexId(String indexId) {
			this.indexId = indexId;
		}

		public void setLevel(Integer level) {
			this.level = level;
		}

		public void setSchoolId(String schoolId) {
			this.schoolId = schoolId;
		}

		public void setSchoolStoreState(Integer schoolStoreState) {
			this.schoolStoreState = schoolStoreState;
		}

		public void setTerm(Integer term) {
			this.term = term;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public void setUnitId(String unitId) {
			this.unitId = unitId;
		}

		public void setVersionId(String versionId) {
			this.versionId = versionId;
		}
	}

	/**
	 * count is text while index_id is an Integer. Summing counts means parsing each one: "4" and
	 * "6" give 10 only after Integer.parseInt, whereas string concatenation gives "46".
	 */
	public static class Count {
		@SerializedName("count")
		private String count;
		@SerializedName("index_id")
		private Integer indexId;
		@SerializedName("name")
		private String name;

		public String getCount() {
			return count;
		}

		public Integer getIndexId() {
			return indexId;
		}

		public String getName() {
			return name;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setIndexId(Integer indexId) {
			this.indexId = indexId;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Keeps level as an Integer but type, index_id and master_count as Strings, so master_count
	 * needs parsing before any numeric use.
	 */
	public static class PersonalRank {
		@SerializedName("grade_id")
		private String gradeId;
		@SerializedName("index_id")
		private String indexId;
		@SerializedName("level")
		private Integer level;
		@SerializedName("master_count")
		private String masterCount;
		@SerializedName("type")
		private String type;
		@SerializedName("unit_id")
		private String unitId;
		@SerializedName("version_id")
		private String versionId;

		public String getGradeId() {
			return gradeId;
		}

		public String getIndexId() {
			return indexId;
		}

		/**
		 * Returns the boxed level, so compare with equals or intValue(). Using == between two
		 * Integer objects compares identity and can be false for equal values above 127.
		 */
		public Integer getLevel() {
			return level;
		}

		public String getMasterCount() {
			return masterCount;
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

		public void setGradeId(String gradeId) {
			this.gradeId = gradeId;
		}

		public void setIndexId(String indexId) {
			this.indexId = indexId;
		}

		public void setLevel(Integer level) {
			this.level = level;
		}

		public void setMasterCount(String masterCount) {
			this.masterCount = masterCount;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUnitId(String unitId) {
			this.unitId = unitId;
		}

		/**
		 * Setters throughout SixBean store their arguments as given, with no range check, and the
		 * list setters keep the caller's List object itself.
		 */
		public void setVersionId(String versionId) {
			this.versionId = versionId;
		}
	}
}
