/*
 * Models a course list reply. The root holds _ip, _server and a list of course records, and each
 * course holds string attributes plus one nested object carrying a single sn string. Values are
 * only stored and returned: nothing here parses the text values, links a status to its text field
 * or keeps a course's sn in step with its sn_info. The course and sn classes are non-static inner
 * classes, so each instance is tied to an instance of the class around it.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;

public class ProfileCourseListBean implements Serializable {

    private String _ip;
    private String _server;
    /**
     * Null until set or filled. The getter returns this list itself, so callers that change it
     * change the bean.
     */
    private List<coursesBean> courses;

    public List<coursesBean> getCourses() {
        return courses;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setCourses(List<coursesBean> courses) {
        this.courses = courses;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    /**
     * A non-static inner class, so each instance carries a hidden reference to an enclosing
     * ProfileCourseListBean. Java code can only construct one through an outer instance, as in
     * outer.new coursesBean(). Java serialization of a course also writes the enclosing instance
     * it references, which works because that class is Serializable too.
     */
    public class coursesBean implements Serializable{

        private String active_time;
        private String alias;
        private String bill_mode;
        /**
         * Counts and times such as book_count, term_count and start_time are strings; callers
         * convert them and must handle null and non-numeric text themselves.
         */
        private String book_count;
        private String close_user_id;
        private String consume_time;
        private String course_city_id;
        private String course_id;
        private String course_limit;
        private String course_type;
        private String create_time;
        private String create_user_id;
        private String description;
        private String end_time;
        private String end_type;
        private String grade_type;
        private String id;
        private String name;
        private String order_id;
        /**
         * pay_status and pay_status_text are independent fields. Setting one leaves the other
         * unchanged, so each must be set on its own.
         */
        private String pay_status;
        private String pay_status_text;
        private String pick_introduce;
        private String pick_introduce_alias;
        private String school_type;
        /**
         * This sn and the sn inside sn_info are separate strings; nothing copies one into the
         * other.
         */
        private String sn;
        private String sn_id;
        /**
         * The only non-String field of a course; it is null when the nested object is absent, so
         * reading its sn needs a null check first.
         */
        private snInfoBean sn_info;
        private String start_time;
        private String status;
        private String status_text;
        private String term_count;
        private String term_of_validity;
        private String user_id;
        private String version_id;
        private String yingkao;

        public String getActive_time() {
            return active_time;
        }

        public String getAlias() {
            return alias;
        }

        public String getBill_mode() {
            return bill_mode;
        }

        public String getBook_count() {
            return book_count;
        }

        public String getClose_user_id() {
            return close_user_id;
        }

        public String getConsume_time() {
            return consume_time;
        }

        public String getCourse_city_id() {
            return course_city_id;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getCourse_limit() {
            return course_limit;
        }

        public String getCourse_type() {
            return course_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCreate_user_id() {
            return create_user_id;
        }

        public String getDescription() {
            return description;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getEnd_type() {
            return end_type;
        }

        public String getGrade_type() {
            return grade_type;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getPay_status_text() {
            return pay_status_text;
        }

        public String getPick_introduce() {
            return pick_introduce;
        }

        public String getPick_introduce_alias() {
            return pick_introduce_alias;
        }

        public String getSchool_type() {
            return school_type;
        }

        public String getSn() {
            return sn;
        }

        public String getSn_id() {
            return sn_id;
        }

        public snInfoBean getSn_info() {
            return sn_info;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getTerm_count() {
            return term_count;
        }

        public String getTerm_of_validity() {
            return term_of_validity;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getVersion_id() {
            return version_id;
        }

        public String getYingkao() {
            return yingkao;
        }

        public void setActive_time(String active_time) {
            this.active_time = active_time;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setBill_mode(String bill_mode) {
            this.bill_mode = bill_mode;
        }

        public void setBook_count(String book_count) {
            this.book_count = book_count;
        }

        public void setClose_user_id(String close_user_id) {
            this.close_user_id = close_user_id;
        }

        public void setConsume_time(String consume_time) {
            this.consume_time = consume_time;
        }

        public void setCourse_city_id(String course_city_id) {
            this.course_city_id = course_city_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public void setCourse_limit(String course_limit) {
            this.course_limit = course_limit;
        }

        public void setCourse_type(String course_type) {
            this.course_type = course_type;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setCreate_user_id(String create_user_id) {
            this.create_user_id = create_user_id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setEnd_type(String end_type) {
            this.end_type = end_type;
        }

        public void setGrade_type(String grade_type) {
            this.grade_type = grade_type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public void setPay_status_text(String pay_status_text) {
            this.pay_status_text = pay_status_text;
        }

        public void setPick_introduce(String pick_introduce) {
            this.pick_introduce = pick_introduce;
        }

        public void setPick_introduce_alias(String pick_introduce_alias) {
            this.pick_introduce_alias = pick_introduce_alias;
        }

        public void setSchool_type(String school_type) {
            this.school_type = school_type;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSn_id(String sn_id) {
            this.sn_id = sn_id;
        }

        public void setSn_info(snInfoBean sn_info) {
            this.sn_info = sn_info;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public void setTerm_count(String term_count) {
            this.term_count = term_count;
        }

        public void setTerm_of_validity(String term_of_validity) {
            this.term_of_validity = term_of_validity;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setVersion_id(String version_id) {
            this.version_id = version_id;
        }

        public void setYingkao(String yingkao) {
            this.yingkao = yingkao;
        }

        /**
         * Inner class of coursesBean, so each instance holds a hidden reference to a coursesBean,
         * which in turn references a ProfileCourseListBean. Serializing one writes both outer
         * objects along with it.
         */
        public class snInfoBean implements Serializable{

            private String sn;

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }
    }
}
