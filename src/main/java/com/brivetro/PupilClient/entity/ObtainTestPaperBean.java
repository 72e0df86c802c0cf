/*
 * Models the JSON answer that lists the test papers of one package, filled by Gson through the
 * SerializedName keys. The top level carries two underscore-prefixed values, one PackageBean
 * describing the package and a list of PaperListBean entries, one per paper. Gson builds the
 * nested static classes directly, so neither needs an outer instance, and any key absent from the
 * JSON leaves its field null. Almost every value, numeric-looking ones included, is kept as a
 * String, so callers parse them before doing arithmetic or ordering.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ObtainTestPaperBean {

    /**
     * The JSON key has a leading underscore, so the mapping is spelled out instead of relying on
     * the field name.
     */
    @SerializedName("_ip")
    private String ip;
    /**
     * The key is the Java keyword package, which cannot be a field name, hence the packageX
     * spelling bound to it here.
     */
    @SerializedName("package")
    private PackageBean packageX;
    /**
     * Holds null, not an empty list, when the key is missing; a JSON array with no items gives an
     * empty list.
     */
    @SerializedName("paper_list")
    private List<PaperListBean> paperList;
    /**
     * Same underscore-prefixed form as _ip; it is only stored and read, with no logic in this
     * class depending on it.
     */
    @SerializedName("_server")
    private String server;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Returns null when the response has no package key.
     */
    public PackageBean getPackageX() {
        return packageX;
    }

    public void setPackageX(PackageBean packageX) {
        this.packageX = packageX;
    }

    /**
     * Returns the stored list itself, so items the caller adds or removes change this bean.
     */
    public List<PaperListBean> getPaperList() {
        return paperList;
    }

    /**
     * Stores the reference as given; passing null makes getPaperList return null.
     */
    public void setPaperList(List<PaperListBean> paperList) {
        this.paperList = paperList;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Static so Gson can create it on its own through the implicit no-argument constructor; most
     * of these keys reappear in PackageListBean of the package-list response, some with different
     * Java types.
     */
    public static class PackageBean {

        /**
         * Gson's String adapter also accepts JSON numbers and booleans and stores their text, so a
         * number 2 under this key arrives as the String 2.
         */
        @SerializedName("type")
        private String type;
        @SerializedName("id")
        private String id;
        @SerializedName("bshow")
        private String bshow;
        @SerializedName("application")
        private String application;
        /**
         * Kept as a String here, while PackageListBean maps the same key to an Integer; code
         * moving values between the two must convert.
         */
        @SerializedName("is_new_package")
        private String isNewPackage;
        @SerializedName("unit_id")
        private String unitId;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("grade_id")
        private String gradeId;
        /**
         * A count held as text, like the other numeric-looking package values.
         */
        @SerializedName("new_num")
        private String newNum;
        @SerializedName("name")
        private String name;
        @SerializedName("kind")
        private String kind;
        @SerializedName("school_type")
        private String schoolType;
        /**
         * Ordering by this String compares text, so 10 sorts before 9; parse it to a number first
         * when sorting packages.
         */
        @SerializedName("package_order")
        private String packageOrder;
        /**
         * A paper count as text; nothing in this class checks it against the size of paperList.
         */
        @SerializedName("paper_num")
        private String paperNum;
        @SerializedName("is_famous_teacher")
        private String isFamousTeacher;


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBshow() {
            return bshow;
        }

        public void setBshow(String bshow) {
            this.bshow = bshow;
        }

        public String getApplication() {
            return application;
        }

        public void setApplication(String application) {
            this.application = application;
        }

        public String getIsNewPackage() {
            return isNewPackage;
        }

        public void setIsNewPackage(String isNewPackage) {
            this.isNewPackage = isNewPackage;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getVersionId() {
            return versionId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public String getGradeId() {
            return gradeId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public String getPackageOrder() {
            return packageOrder;
        }

        public void setPackageOrder(String packageOrder) {
            this.packageOrder = packageOrder;
        }

        public String getNewNum() {
            return newNum;
        }

        public void setNewNum(String newNum) {
            this.newNum = newNum;
        }

        public String getPaperNum() {
            return paperNum;
        }

        public void setPaperNum(String paperNum) {
            this.paperNum = paperNum;
        }

        public String getIsFamousTeacher() {
            return isFamousTeacher;
        }

        public void setIsFamousTeacher(String isFamousTeacher) {
            this.isFamousTeacher = isFamousTeacher;
        }
    }

    /**
     * One entry of paper_list, also built by Gson through its implicit no-argument constructor; a
     * missing key leaves the matching field null.
     */
    public static class PaperListBean {

        @SerializedName("type")
        private String type;
        @SerializedName("id")
        private String id;
        /**
         * Mapped separately from id; both come straight from the JSON and neither is derived from
         * the other.
         */
        @SerializedName("paper_id")
        private String paperId;
        /**
         * Read as an ordinary JSON string; no character-set conversion happens in this class.
         */
        @SerializedName("name_gbk")
        private String nameGbk;
        @SerializedName("name")
        private String name;
        @SerializedName("test_num")
        private String testNum;
        @SerializedName("practice_times")
        private String practiceTimes;
        /**
         * Text as sent by the server; a value such as 85.5 needs Float.parseFloat before any
         * arithmetic.
         */
        @SerializedName("average_score")
        private String averageScore;
        @SerializedName("struct_id")
        private String structId;
        @SerializedName("paper_type")
        private String paperType;
        @SerializedName("paper_order")
        private String paperOrder;
        /**
         * The only boxed Integer in this class, so a JSON number fills it directly, while an
         * absent key leaves null and unboxing that into an int throws a NullPointerException.
         */
        @SerializedName("has_auth")
        private Integer hasAuth;
        @SerializedName("city_id")
        private String cityId;
        @SerializedName("knowledge_num")
        private String knowledgeNum;
        @SerializedName("info")
        private String info;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("province_id")
        private String provinceId;
        @SerializedName("unit_id")
        private String unitId;
        @SerializedName("level")
        private String level;
        /**
         * Like averageScore, a score held as text; parse it before adding or comparing.
         */
        @SerializedName("score")
        private String score;
        @SerializedName("name_type")
        private String nameType;
        @SerializedName("application")
        private String application;
        @SerializedName("school_type")
        private String schoolType;
        @SerializedName("kind")
        private String kind;
        @SerializedName("zone_id")
        private String zoneId;
        /**
         * Stored exactly as received; nothing in this class computes or compares a digest.
         */
        @SerializedName("md5")
        private String md5;
        /**
         * Typed as String, so Gson expects a JSON string, number or boolean here; a JSON object
         * under this key makes deserialization fail with a JsonSyntaxException.
         */
        @SerializedName("config")
        private String config;
        @SerializedName("bshow")
        private String bshow;
        @SerializedName("practice_time")
        private String practiceTime;
        /**
         * With the wildcard element type Gson builds plain objects: JSON objects become maps and
         * numbers become Double, so an element 3 is read back as 3.0.
         */
        @SerializedName("micros")
        private List<?> micros;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public String getNameGbk() {
            return nameGbk;
        }

        public void setNameGbk(String nameGbk) {
            this.nameGbk = nameGbk;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTestNum() {
            return testNum;
        }

        public void setTestNum(String testNum) {
            this.testNum = testNum;
        }

        public String getPracticeTimes() {
            return practiceTimes;
        }

        public void setPracticeTimes(String practiceTimes) {
            this.practiceTimes = practiceTimes;
        }

        public String getAverageScore() {
            return averageScore;
        }

        public void setAverageScore(String averageScore) {
            this.averageScore = averageScore;
        }

        public String getStructId() {
            return structId;
        }

        public void setStructId(String structId) {
            this.structId = structId;
        }

        public String getPaperType() {
            return paperType;
        }

        public void setPaperType(String paperType) {
            this.paperType = paperType;
        }

        public String getPaperOrder() {
            return paperOrder;
        }

        public void setPaperOrder(String paperOrder) {
            this.paperOrder = paperOrder;
        }

        /**
         * May return null; check before unboxing.
         */
        public Integer getHasAuth() {
            return hasAuth;
        }

        public void setHasAuth(Integer hasAuth) {
            this.hasAuth = hasAuth;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getKnowledgeNum() {
            return knowledgeNum;
        }

        public void setKnowledgeNum(String knowledgeNum) {
            this.knowledgeNum = knowledgeNum;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getVersionId() {
            return versionId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public String getGradeId() {
            return gradeId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getNameType() {
            return nameType;
        }

        public void setNameType(String nameType) {
            this.nameType = nameType;
        }

        public String getApplication() {
            return application;
        }

        public void setApplication(String application) {
            this.application = application;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getZoneId() {
            return zoneId;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public String getBshow() {
            return bshow;
        }

        public void setBshow(String bshow) {
            this.bshow = bshow;
        }

        public String getPracticeTime() {
            return practiceTime;
        }

        public void setPracticeTime(String practiceTime) {
            this.practiceTime = practiceTime;
        }

        /**
         * Elements must be cast by the caller, since the wildcard gives them no declared type.
         */
        public List<?> getMicros() {
            return micros;
        }

        /**
         * Stores the given list reference without copying it.
         */
        public void setMicros(List<?> micros) {
            this.micros = micros;
        }
    }
}
