/*
 * Wraps a list of purchasable course combos. Each ComboInfoBean carries one combo's descriptive
 * values as strings, an int id, and a selection flag. The outer object only holds the list; all
 * per-item data and the selected state live in the inner objects.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class BuyComboBean {

    /**
     * Null until setCourses is called. The getter returns this same reference, so edits to it
     * change this object's list.
     */
    private List<ComboInfoBean> courses;

    public List<ComboInfoBean> getCourses() {
        return courses;
    }

    public void setCourses(List<ComboInfoBean> courses) {
        this.courses = courses;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing BuyComboBean
     * and plain Java code must create it through an outer instance, as in outer.new
     * ComboInfoBean().
     */
    public class ComboInfoBean {
        private String course_type;
        private String grade_type;
        private String yingkao;
        /**
         * The only numeric field; every other descriptive value below is a String.
         */
        private int id;
        private String book_count;
        private String version_id;
        private String school_type;
        private String name;
        private String end_time;
        private String description;
        /**
         * Kept as text, as are book_count, term_count and course_limit, so any arithmetic or
         * comparison on them needs parsing first.
         */
        private String price;
        private String course_limit;
        private String term_count;

        /**
         * Named getIsSelected rather than isSelected, so JavaBean-style tools that look for
         * isSelected() will not find it.
         */
        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Starts false for every new item and changes only through setIsSelected. Nothing here
         * enforces that at most one item in the list is selected.
         */
        private boolean isSelected = false;

        public String getCourse_type() {
            return course_type;
        }

        public void setCourse_type(String course_type) {
            this.course_type = course_type;
        }

        public String getGrade_type() {
            return grade_type;
        }

        public void setGrade_type(String grade_type) {
            this.grade_type = grade_type;
        }

        public String getYingkao() {
            return yingkao;
        }

        public void setYingkao(String yingkao) {
            this.yingkao = yingkao;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBook_count() {
            return book_count;
        }

        public void setBook_count(String book_count) {
            this.book_count = book_count;
        }

        public String getVersion_id() {
            return version_id;
        }

        public void setVersion_id(String version_id) {
            this.version_id = version_id;
        }

        public String getSchool_type() {
            return school_type;
        }

        public void setSchool_type(String school_type) {
            this.school_type = school_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCourse_limit() {
            return course_limit;
        }

        public void setCourse_limit(String course_limit) {
            this.course_limit = course_limit;
        }

        public String getTerm_count() {
            return term_count;
        }

        public void setTerm_count(String term_count) {
            this.term_count = term_count;
        }
    }
}
