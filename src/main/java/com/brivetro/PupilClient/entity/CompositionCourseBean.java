/*
 * Holds a parsed reply with _server and _ip metadata and two lists, img_list and composition_list,
 * whose entries become ImgListBean and CompositionListBean. Both entry types read the same set of
 * JSON keys: id, name, description, grade and course fields, counts, prices and limits. They
 * differ in two ways: price_old is an Integer in ImgListBean but a String in CompositionListBean,
 * and only CompositionListBean has an isSelected flag. Gson leaves any field whose key is missing
 * at its Java default, and every class implements Serializable so the reply can be serialized as
 * one object graph.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 作文课实体类
 */
public class CompositionCourseBean implements Serializable {

    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * imgList and compositionList are independent lists. An entry with the same id may appear in
     * both, but the two are distinct objects, and editing one changes nothing in the other.
     */
    @SerializedName("img_list")
    private List<ImgListBean> imgList;
    @SerializedName("composition_list")
    private List<CompositionListBean> compositionList;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    public List<CompositionListBean> getCompositionList() {
        return compositionList;
    }

    public void setCompositionList(List<CompositionListBean> compositionList) {
        this.compositionList = compositionList;
    }

    /**
     * Entry of img_list. Every value except price_old is kept as the raw JSON string, so numeric
     * fields such as count or price must be parsed before any arithmetic or comparison.
     */
    public static class ImgListBean implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;
        @SerializedName("balance_title_id")
        private String balanceTitleId;
        /**
         * grade_type, course_type and school_type are strings, so checks against them use equals,
         * not ==; == tests object identity and can be false even for equal text.
         */
        @SerializedName("grade_type")
        private String gradeType;
        @SerializedName("course_type")
        private String courseType;
        @SerializedName("school_type")
        private String schoolType;
        @SerializedName("version_id")
        private String versionId;
        /**
         * count, term_count and book_count are numeric text. Integer.parseInt("12") gives 12,
         * while a missing key leaves null, and parseInt(null) throws NumberFormatException.
         */
        @SerializedName("count")
        private String count;
        @SerializedName("term_count")
        private String termCount;
        @SerializedName("book_count")
        private String bookCount;
        /**
         * max_grade and next_grade are strings, so ordering them as text goes wrong past single
         * digits: "10".compareTo("9") is negative, which places 10 before 9.
         */
        @SerializedName("max_grade")
        private String maxGrade;
        @SerializedName("next_grade")
        private String nextGrade;
        @SerializedName("next_course")
        private String nextCourse;
        @SerializedName("sales_version")
        private String salesVersion;
        @SerializedName("same_course")
        private String sameCourse;
        /**
         * price is text, so a value like "19.9" must go through new BigDecimal or
         * Double.parseDouble before any sum. Adding two price strings with + concatenates them:
         * "19.9" + "5" gives "19.95".
         */
        @SerializedName("price")
        private String price;
        /**
         * priceOld is a boxed Integer. It is null when price_old is absent or JSON null, and
         * unboxing it into an int, as in int p = getPriceOld(), then throws NullPointerException.
         */
        @SerializedName("price_old")
        private Integer priceOld;
        @SerializedName("course_limit")
        private String courseLimit;
        @SerializedName("yingkao")
        private String yingkao;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBalanceTitleId() {
            return balanceTitleId;
        }

        public void setBalanceTitleId(String balanceTitleId) {
            this.balanceTitleId = balanceTitleId;
        }

        public String getGradeType() {
            return gradeType;
        }

        public void setGradeType(String gradeType) {
            this.gradeType = gradeType;
        }

        public String getCourseType() {
            return courseType;
        }

        public void setCourseType(String courseType) {
            this.courseType = courseType;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public String getVersionId() {
            return versionId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getTermCount() {
            return termCount;
        }

        public void setTermCount(String termCount) {
            this.termCount = termCount;
        }

        public String getBookCount() {
            return bookCount;
        }

        public void setBookCount(String bookCount) {
            this.bookCount = bookCount;
        }

        public String getMaxGrade() {
            return maxGrade;
        }

        public void setMaxGrade(String maxGrade) {
            this.maxGrade = maxGrade;
        }

        public String getNextGrade() {
            return nextGrade;
        }

        public void setNextGrade(String nextGrade) {
            this.nextGrade = nextGrade;
        }

        public String getNextCourse() {
            return nextCourse;
        }

        public void setNextCourse(String nextCourse) {
            this.nextCourse = nextCourse;
        }

        public String getSalesVersion() {
            return salesVersion;
        }

        public void setSalesVersion(String salesVersion) {
            this.salesVersion = salesVersion;
        }

        public String getSameCourse() {
            return sameCourse;
        }

        public void setSameCourse(String sameCourse) {
            this.sameCourse = sameCourse;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public Integer getPriceOld() {
            return priceOld;
        }

        public void setPriceOld(Integer priceOld) {
            this.priceOld = priceOld;
        }

        public String getCourseLimit() {
            return courseLimit;
        }

        public void setCourseLimit(String courseLimit) {
            this.courseLimit = courseLimit;
        }

        public String getYingkao() {
            return yingkao;
        }

        public void setYingkao(String yingkao) {
            this.yingkao = yingkao;
        }
    }

    /**
     * Entry of composition_list, with the same keys as ImgListBean plus a local selection flag.
     * Moving data between the two types needs a conversion for priceOld, e.g. Integer 45 becomes
     * "45" via String.valueOf.
     */
    public static class CompositionListBean implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        private boolean isSelected;

        /**
         * The getter follows the boolean isX naming, so bean tools see the property as selected,
         * while Gson works on fields and still uses the field name isSelected.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Field order does not matter to Gson, which matches fields by key name, so isSelected
         * sitting among the annotated fields has no effect on parsing.
         */
        @SerializedName("description")
        private String description;
        @SerializedName("balance_title_id")
        private String balanceTitleId;
        @SerializedName("grade_type")
        private String gradeType;
        @SerializedName("course_type")
        private String courseType;
        @SerializedName("school_type")
        private String schoolType;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("count")
        private String count;
        @SerializedName("term_count")
        private String termCount;
        @SerializedName("book_count")
        private String bookCount;
        @SerializedName("max_grade")
        private String maxGrade;
        @SerializedName("next_grade")
        private String nextGrade;
        @SerializedName("next_course")
        private String nextCourse;
        @SerializedName("sales_version")
        private String salesVersion;
        @SerializedName("same_course")
        private String sameCourse;
        /**
         * Here both price and price_old are strings, unlike in ImgListBean, so a reply that sends
         * price_old as the number 45 is read as the text "45".
         */
        @SerializedName("price")
        private String price;
        @SerializedName("price_old")
        private String priceOld;
        /**
         * course_limit is passed through as text; any limit check must parse it and decide what to
         * do when it is null.
         */
        @SerializedName("course_limit")
        private String courseLimit;
        @SerializedName("yingkao")
        private String yingkao;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBalanceTitleId() {
            return balanceTitleId;
        }

        public void setBalanceTitleId(String balanceTitleId) {
            this.balanceTitleId = balanceTitleId;
        }

        public String getGradeType() {
            return gradeType;
        }

        public void setGradeType(String gradeType) {
            this.gradeType = gradeType;
        }

        public String getCourseType() {
            return courseType;
        }

        public void setCourseType(String courseType) {
            this.courseType = courseType;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public String getVersionId() {
            return versionId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getTermCount() {
            return termCount;
        }

        public void setTermCount(String termCount) {
            this.termCount = termCount;
        }

        public String getBookCount() {
            return bookCount;
        }

        public void setBookCount(String bookCount) {
            this.bookCount = bookCount;
        }

        public String getMaxGrade() {
            return maxGrade;
        }

        public void setMaxGrade(String maxGrade) {
            this.maxGrade = maxGrade;
        }

        public String getNextGrade() {
            return nextGrade;
        }

        public void setNextGrade(String nextGrade) {
            this.nextGrade = nextGrade;
        }

        public String getNextCourse() {
            return nextCourse;
        }

        public void setNextCourse(String nextCourse) {
            this.nextCourse = nextCourse;
        }

        public String getSalesVersion() {
            return salesVersion;
        }

        public void setSalesVersion(String salesVersion) {
            this.salesVersion = salesVersion;
        }

        public String getSameCourse() {
            return sameCourse;
        }

        public void setSameCourse(String sameCourse) {
            this.sameCourse = sameCourse;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * getPriceOld here returns a String, so code written against ImgListBean.getPriceOld(),
         * which returns an Integer, will not compile unchanged against this class.
         */
        public String getPriceOld() {
            return priceOld;
        }

        public void setPriceOld(String priceOld) {
            this.priceOld = priceOld;
        }

        public String getCourseLimit() {
            return courseLimit;
        }

        public void setCourseLimit(String courseLimit) {
            this.courseLimit = courseLimit;
        }

        public String getYingkao() {
            return yingkao;
        }

        public void setYingkao(String yingkao) {
            this.yingkao = yingkao;
        }
    }
}
