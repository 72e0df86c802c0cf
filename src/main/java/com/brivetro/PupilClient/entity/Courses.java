/*
 * Holds one course's values as private fields, with getters, setters and a toString that prints
 * every field. Ids, counts and limits stored as ints default to 0, while prices, grades and
 * several other ids are Strings that default to null. The two kinds therefore need different
 * checks for an unset value. No method checks or derives anything. The class implements
 * Serializable with no serialVersionUID, so Java derives one from the field layout, and changing
 * the fields breaks reading back copies serialized earlier.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

public class Courses implements Serializable {

    private int id;
    private String name;
    private int course_type;
    private int school_type;
    private int version_id;
    /**
     * An int like version_id, so 0 stands both for unset and for a real 0.
     */
    private int yingkao_id;
    private int course_limit;
    private int book_count;
    /**
     * A String, although book_count beside it is an int. Arithmetic needs
     * Integer.parseInt(term_count), which throws NumberFormatException on null or non-numeric
     * text.
     */
    private String term_count;
    private String grade_type;
    private String max_grade;
    private String next_grade;
    private String next_course;
    private int same_course;
    private String description;
    private String sales_version;
    /**
     * balance_title_id and course_city_id are Strings, unlike id and version_id. Comparing one
     * with an int id needs a conversion, as in String.valueOf(5).equals("5").
     */
    private String balance_title_id;
    /**
     * price and discount_price are Strings, and nothing here relates the two. Arithmetic needs
     * parsing first, for example new BigDecimal("19.90").
     */
    private String price;
    private String discount_price;
    /**
     * isDuraCour is a boolean and isDuraCont is a String despite their matching prefixes, so the
     * first defaults to false and the second to null.
     */
    private boolean isDuraCour;
    private String isDuraCont;
    private String alias;
    private String course_city_id;

    public String getAlias() {
        return alias;
    }

    public String getBalance_title_id() {
        return balance_title_id;
    }

    public int getBook_count() {
        return book_count;
    }

    public String getCourse_city_id() {
        return course_city_id;
    }

    public int getCourse_limit() {
        return course_limit;
    }

    public int getCourse_type() {
        return course_type;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getGrade_type() {
        return grade_type;
    }

    public int getId() {
        return id;
    }

    public String getIsDuraCont() {
        return isDuraCont;
    }

    public String getMax_grade() {
        return max_grade;
    }

    public String getName() {
        return name;
    }

    public String getNext_course() {
        return next_course;
    }

    public String getNext_grade() {
        return next_grade;
    }

    public String getPrice() {
        return price;
    }

    public String getSales_version() {
        return sales_version;
    }

    public int getSame_course() {
        return same_course;
    }

    public int getSchool_type() {
        return school_type;
    }

    public String getTerm_count() {
        return term_count;
    }

    public int getVersion_id() {
        return version_id;
    }

    public int getYingkao_id() {
        return yingkao_id;
    }

    /**
     * A boolean getter named after the field, so JavaBeans introspection sees a property called
     * duraCour. The String field isDuraCont is exposed through getIsDuraCont as a property called
     * isDuraCont.
     */
    public boolean isDuraCour() {
        return isDuraCour;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBalance_title_id(String balance_title_id) {
        this.balance_title_id = balance_title_id;
    }

    public void setBook_count(int book_count) {
        this.book_count = book_count;
    }

    public void setCourse_city_id(String course_city_id) {
        this.course_city_id = course_city_id;
    }

    public void setCourse_limit(int course_limit) {
        this.course_limit = course_limit;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setDuraCour(boolean duraCour) {
        isDuraCour = duraCour;
    }

    public void setGrade_type(String grade_type) {
        this.grade_type = grade_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The parameter is named duraCont while the field keeps the is prefix, so the assignment needs
     * no this qualifier.
     */
    public void setIsDuraCont(String duraCont) {
        isDuraCont = duraCont;
    }

    public void setMax_grade(String max_grade) {
        this.max_grade = max_grade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNext_course(String next_course) {
        this.next_course = next_course;
    }

    public void setNext_grade(String next_grade) {
        this.next_grade = next_grade;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSales_version(String sales_version) {
        this.sales_version = sales_version;
    }

    public void setSame_course(int same_course) {
        this.same_course = same_course;
    }

    public void setSchool_type(int school_type) {
        this.school_type = school_type;
    }

    public void setTerm_count(String term_count) {
        this.term_count = term_count;
    }

    public void setVersion_id(int version_id) {
        this.version_id = version_id;
    }

    public void setYingkao_id(int yingkao_id) {
        this.yingkao_id = yingkao_id;
    }

    @Override
    public String toString() {
        // Ints print bare, Strings print in single quotes and nulls print as 'null'. A new Courses
        // given only setId(3) and setName("Math") starts with id=3, name='Math', course_type=0 and
        // later shows price='null' and isDuraCour=false.
        return "Courses{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", course_type=" + course_type +
                ", school_type=" + school_type +
                ", version_id=" + version_id +
                ", yingkao_id=" + yingkao_id +
                ", course_limit=" + course_limit +
                ", book_count=" + book_count +
                ", term_count='" + term_count + '\'' +
                ", grade_type='" + grade_type + '\'' +
                ", max_grade='" + max_grade + '\'' +
                ", next_grade='" + next_grade + '\'' +
                ", next_course='" + next_course + '\'' +
                ", same_course=" + same_course +
                ", description='" + description + '\'' +
                ", sales_version='" + sales_version + '\'' +
                ", balance_title_id='" + balance_title_id + '\'' +
                ", price='" + price + '\'' +
                ", discount_price='" + discount_price + '\'' +
                ", isDuraCour=" + isDuraCour +
                ", isDuraCont='" + isDuraCont + '\'' +
                ", alias='" + alias + '\'' +
                ", course_city_id='" + course_city_id + '\'' +
                '}';
    }
}
