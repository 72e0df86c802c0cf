package com.brivetro.PupilClient.entity;

import com.google.gson.t.c_2;

import java.util.List;

/**
 * Response holder for a test paper request: one package plus its list of papers. Any field the
 * response lacks stays null, so check before use.
 */
public class ObtainTestPaperBean {

    @c_2("_ip")
    private String ip;
    /**
     * Named packageX because "package" is a reserved Java word and cannot be a field name. The
     * annotation still carries "package".
     */
    @c_2("package")
    private PackageBean packageX;
    /**
     * Null when absent. The getter and setter pass the same list reference through, so changes
     * made by a caller show up here.
     */
    @c_2("paper_list")
    private List<PaperListBean> paperList;
    /**
     * Kept alongside ip as plain strings. Nothing in this class parses or checks their format.
     */
    @c_2("_server")
    private String server;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public PackageBean getPackageX() {
        return packageX;
    }

    public void setPackageX(PackageBean packageX) {
        this.packageX = packageX;
    }

    public List<PaperListBean> getPaperList() {
        return paperList;
    }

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
     * Package summary nested in the paper response. Every field is a String, including counts and
     * ids such as paperNum, newNum and packageOrder, so callers must parse them and handle null or
     * non-numeric text.
     */
    public static class PackageBean {

        @c_2("type")
        private String type;
        @c_2("id")
        private String id;
        @c_2("bshow")
        private String bshow;
        @c_2("application")
        private String application;
        /**
         * A String here, while PackageListBean holds the same idea as an Integer named
         * is_new_package. Do not copy values between the two without converting.
         */
        @c_2("is_new_package")
        private String isNewPackage;
        @c_2("unit_id")
        private String unitId;
        @c_2("version_id")
        private String versionId;
        @c_2("grade_id")
        private String gradeId;
        /**
         * Counts arrive as text. Integer.parseInt throws on null or "" and must be guarded.
         */
        @c_2("new_num")
        private String newNum;
        @c_2("name")
        private String name;
        @c_2("kind")
        private String kind;
        @c_2("school_type")
        private String schoolType;
        @c_2("package_order")
        private String packageOrder;
        @c_2("paper_num")
        private String paperNum;
        @c_2("is_famous_teacher")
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
     * One paper entry in paper_list. Apart from hasAuth and micros, all values are Strings, so
     * numeric-looking fields such as score, averageScore and testNum need parsing before any
     * arithmetic.
     */
    public static class PaperListBean {

        @c_2("type")
        private String type;
        @c_2("id")
        private String id;
        @c_2("paper_id")
        private String paperId;
        /**
         * Stored apart from name. The two strings are independent and neither is filled in from
         * the other.
         */
        @c_2("name_gbk")
        private String nameGbk;
        @c_2("name")
        private String name;
        @c_2("test_num")
        private String testNum;
        /**
         * Different from practiceTime below: two separate keys, two separate fields. Do not merge
         * them.
         */
        @c_2("practice_times")
        private String practiceTimes;
        @c_2("average_score")
        private String averageScore;
        @c_2("struct_id")
        private String structId;
        @c_2("paper_type")
        private String paperType;
        @c_2("paper_order")
        private String paperOrder;
        /**
         * Boxed Integer, so it is null when the key is missing. Unboxing it into an int throws
         * NullPointerException.
         */
        @c_2("has_auth")
        private Integer hasAuth;
        @c_2("city_id")
        private String cityId;
        @c_2("knowledge_num")
        private String knowledgeNum;
        @c_2("info")
        private String info;
        @c_2("version_id")
        private String versionId;
        @c_2("grade_id")
        private String gradeId;
        @c_2("province_id")
        private String provinceId;
        @c_2("unit_id")
        private String unitId;
        @c_2("level")
        private String level;
        /**
         * Text, not a number. Compare it after parsing, because string order puts "100" before
         * "20".
         */
        @c_2("score")
        private String score;
        @c_2("name_type")
        private String nameType;
        @c_2("application")
        private String application;
        @c_2("school_type")
        private String schoolType;
        @c_2("kind")
        private String kind;
        @c_2("zone_id")
        private String zoneId;
        /**
         * Held as received. Nothing in this class computes or verifies it.
         */
        @c_2("md5")
        private String md5;
        @c_2("config")
        private String config;
        @c_2("bshow")
        private String bshow;
        @c_2("practice_time")
        private String practiceTime;
        /**
         * Wildcard element type, so entries come back untyped. Check an element's type before
         * casting or reading it.
         */
        @c_2("micros")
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
         * May return null. Compare with equals or check for null instead of unboxing directly.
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
         * Returns the stored list itself. Elements can only be read as Object.
         */
        public List<?> getMicros() {
            return micros;
        }

        public void setMicros(List<?> micros) {
            this.micros = micros;
        }
    }
}
