/*
 * One page of lesson results: items holds the lessons and pages the page count. Each lesson
 * carries begin and end time strings, a title, a material list, a record link and a status, all
 * read-only.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class DoubleTeacherCourse {

    private List<DoubleCourseBean> items;
    private int pages;

    public List<DoubleCourseBean> getItems() {
        return items;
    }

    public int getPages() {
        return pages;
    }

    public static class DoubleCourseBean {

        private String beginTimeStr;
        private String endTimeStr;
        private String lsonTitle;
        /**
         * May stay null when never assigned, so check before iterating.
         */
        private List<CourseMaterialBean> materialList;
        private String recordUrl;
        /**
         * status is a string, so compare it with equals, not ==.
         */
        private String status;

        public String getBeginTimeStr() {
            return beginTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public String getLsonTitle() {
            return lsonTitle;
        }

        public List<CourseMaterialBean> getMaterialList() {
            return materialList;
        }

        public String getRecordUrl() {
            return recordUrl;
        }

        public String getStatus() {
            return status;
        }
    }
}
