/*
 * Mutable profile record covering identity (id, id2, user_id, username, name), contact fields,
 * region and school placement, grade and class, timestamps and six spare temp strings. Every field
 * is a String, so numeric ids, times and status codes must be parsed by callers. The accessors are
 * plain: no setter validates a value or keeps related fields in step, so code that changes an id
 * must also change the matching name.
 */
package com.brivetro.PupilClient.entity;

/**
 * 个人信息（ts_user 与 ts_user_expand）
 */
public class PersonInfo {

    /**
     * A free string kept apart from the province, city and zone id and name pairs below; nothing
     * links them.
     */
    private String area;
    private String blog;
    private String book_version_id;
    /**
     * cityId and cityName are set independently, and changing one leaves the other stale until its
     * own setter runs.
     */
    private String cityId;
    private String cityName;
    /**
     * classId pairs with class_name, and mClass is a third class field; this class never
     * reconciles the three.
     */
    private String classId;
    private String class_name;
    private String education;
    private String email;
    /**
     * grade and gradeName split code and display text in the same way as the city, province and
     * zone pairs.
     */
    private String grade;
    private String gradeName;
    /**
     * id, id2 and user_id are three separate identifier strings; no method derives one from
     * another, so callers must pick the one their request needs.
     */
    private String id;
    private String id2;
    /**
     * Timestamps are raw strings, so comparing them needs parsing first; string order matches time
     * order only for fixed-width formats.
     */
    private String login_time;
    private String mClass;
    /**
     * The m prefix is part of the field name, so the accessors are getmClass and setmClass, and a
     * reflection-based parser maps the key mClass to it.
     */
    private String name;
    private String password;
    private String phone;
    private String provinceId;
    private String provinceName;
    private String qq;
    private String register_time;
    private String register_type;
    private String school;
    private String schoolId;
    private String school_store_state;
    /**
     * status and school_store_state hold codes as text; compare them with equals, not ==.
     */
    private String status;
    /**
     * temp1 to temp6 are general-purpose strings whose meaning this class does not fix.
     */
    private String temp1;
    private String temp2;
    private String temp3;
    private String temp4;
    private String temp5;
    private String temp6;
    private String typeId;
    private String user_id;
    private String username;
    private String weixin;
    /**
     * zoneId and zoneName complete the province, city and zone hierarchy and, like the other
     * pairs, are independent strings.
     */
    private String zoneId;
    private String zoneName;

    /**
     * Getters return the stored string directly, and null for any field never assigned.
     */
    public String getArea() {
        return area;
    }

    public String getBlog() {
        return blog;
    }

    public String getBook_version_id() {
        return book_version_id;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getClassId() {
        return classId;
    }

    public String getEducation() {
        return education;
    }

    public String getEmail() {
        return email;
    }

    public String getGrade() {
        return grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getId() {
        return id;
    }

    public String getId2() {
        return id2;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getmClass() {
        return mClass;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getQq() {
        return qq;
    }

    public String getRegister_time() {
        return register_time;
    }

    public String getRegister_type() {
        return register_type;
    }

    public String getSchool() {
        return school;
    }

    public String getSchool_store_state() {
        return school_store_state;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getStatus() {
        return status;
    }

    public String getTemp1() {
        return temp1;
    }

    public String getTemp2() {
        return temp2;
    }

    public String getTemp3() {
        return temp3;
    }

    public String getTemp4() {
        return temp4;
    }

    public String getTemp5() {
        return temp5;
    }

    public String getTemp6() {
        return temp6;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    /**
     * Setters store values exactly as given, null and empty strings included, with no trimming or
     * format checks.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public void setBook_version_id(String book_version_id) {
        this.book_version_id = book_version_id;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public void setRegister_type(String register_type) {
        this.register_type = register_type;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSchool_store_state(String school_store_state) {
        this.school_store_state = school_store_state;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public void setTemp2(String temp2) {
        this.temp2 = temp2;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }

    public void setTemp4(String temp4) {
        this.temp4 = temp4;
    }

    public void setTemp5(String temp5) {
        this.temp5 = temp5;
    }

    public void setTemp6(String temp6) {
        this.temp6 = temp6;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
