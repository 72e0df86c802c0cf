/*
 * Read-only response holding two lists, courseHistory and userCourse, plus a userSn typed as
 * Object. Each history entry keeps ids, course_type and status as ints, and times and pay_status
 * as strings; it is the only class here with a setter, for alias. Each userCourse entry pairs a
 * course_id with a course_alias.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class UserCourseBean {

    private List<courseHistoryBean> courseHistory;
    private List<userCourseBean> userCourse;
    /**
     * Typed Object, so its runtime type depends on whatever filled it; check it with instanceof
     * before casting.
     */
    private Object userSn;

    public List<courseHistoryBean> getCourseHistory() {
        return courseHistory;
    }

    public List<userCourseBean> getUserCourse() {
        return userCourse;
    }

    public Object getUserSn() {
        return userSn;
    }

    public static class courseHistoryBean {

        private String alias;
        private int course_city_id;
        private int course_id;
        private int course_type;
        /**
         * start_time and end_time are strings, so compare them only after parsing.
         */
        private String end_time;
        private int id;
        private String pay_status;
        private String sn_id;
        private String start_time;
        private int status;
        private String user_id;

        public String getAlias() {
            return alias;
        }

        public int getCourse_city_id() {
            return course_city_id;
        }

        public int getCourse_id() {
            return course_id;
        }

        public int getCourse_type() {
            return course_type;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getId() {
            return id;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getSn_id() {
            return sn_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        /**
         * The one setter in this file, so a history entry's alias can be replaced after loading.
         */
        public void setAlias(String alias) {
            this.alias = alias;
        }
    }
    public static class userCourseBean {

        private String course_alias;
        private int course_id;

        public String getCourse_alias() {
            return course_alias;
        }

        public int getCourse_id() {
            return course_id;
        }
    }
}
