/*
 * Holds a status response made of _ip, _server and a list of StatusListBean entries. Each entry
 * pairs an int practice_id with a list of lists of TestListBean, whose three values are strings.
 * All three classes implement Serializable and only store and return values.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The _ip and _server fields keep their underscored names and have no SerializedName keys.
 * CompositionHomeworkPracticeListBean instead names them ip and server.
 */
public class CompositionStatusBean implements Serializable {

    private String _ip;

    private String _server;

    /**
     * Null when never set. getStatus_list returns the stored reference itself, not a copy.
     */
    private List<StatusListBean> status_list;

    public List<StatusListBean> getStatus_list() {
        return status_list;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setStatus_list(List<StatusListBean> status_list) {
        this.status_list = status_list;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public static class StatusListBean implements Serializable{

        /**
         * An int, so it reads 0 when not set, which cannot be told apart from a real id of 0.
         */
        private int practice_id;

        /**
         * Holds two levels of lists. For JSON [[{...},{...}],[{...}]], test_list.size() is 2,
         * test_list.get(0).size() is 2 and test_list.get(1).size() is 1. Any inner list may be
         * empty or null, so check both levels before indexing.
         */
        private List<List<TestListBean>> test_list;

        public int getPractice_id() {
            return practice_id;
        }

        public List<List<TestListBean>> getTest_list() {
            return test_list;
        }

        public void setPractice_id(int practice_id) {
            this.practice_id = practice_id;
        }

        public void setTest_list(List<List<TestListBean>> test_list) {
            this.test_list = test_list;
        }

        public static class TestListBean implements Serializable {

            private String correct_mode;

            private String status;

            private String test_record_id;

            public String getCorrect_mode() {
                return correct_mode;
            }

            public String getStatus() {
                return status;
            }

            public String getTest_record_id() {
                return test_record_id;
            }

            public void setCorrect_mode(String correct_mode) {
                this.correct_mode = correct_mode;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTest_record_id(String test_record_id) {
                this.test_record_id = test_record_id;
            }
        }
    }
}
