/*
 * Read-only wrapper around one nested eduyunUrl object that carries two strings, detail and
 * report, and a show flag.
 */
package com.brivetro.PupilClient.entity;

/**
 * 登录、绑定返回的 eduyunUrl
 */
public class AuthBoundHttpBean {

    private EduyunUrlBean eduyunUrl;

    public EduyunUrlBean getEduyunUrl() {
        return eduyunUrl;
    }

    public static class EduyunUrlBean {

        private String detail;
        private String report;
        /**
         * A primitive, so it reads false when never assigned.
         */
        private boolean show;

        public String getDetail() {
            return detail;
        }

        public String getReport() {
            return report;
        }

        public boolean isShow() {
            return show;
        }
    }
}
