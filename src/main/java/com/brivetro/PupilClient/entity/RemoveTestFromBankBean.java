/*
 * Holds data nested three levels deep, next to the _ip and _server strings. The delete field holds
 * a deleteBean, whose ts_personal_question list holds TsPersonalQuestionBean items with test, user
 * and save fields. Each level is only data with getters and setters. A reader walks getDelete(),
 * then getTs_personal_question(), then each item, and must check for null at each step because
 * nothing sets defaults.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class RemoveTestFromBankBean {

    private deleteBean delete;
    private String _ip;
    private String _server;

    public deleteBean getDelete() {
        return delete;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setDelete(deleteBean delete) {
        this.delete = delete;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    /**
     * deleteBean and TsPersonalQuestionBean are non-static inner classes, so outside code can
     * create each one only through an instance of the class that encloses it.
     */
    public class deleteBean {
        /**
         * The list stays null until set, so a missing list and an empty one are different states
         * for callers.
         */
        private List<TsPersonalQuestionBean> ts_personal_question;

        public List<TsPersonalQuestionBean> getTs_personal_question() {
            return ts_personal_question;
        }

        public void setTs_personal_question(List<TsPersonalQuestionBean> ts_personal_question) {
            this.ts_personal_question = ts_personal_question;
        }

        public class TsPersonalQuestionBean {
            /**
             * The int fields default to 0 when no value is set, so a testid or user_id of 0 can't
             * be told apart from an unset field.
             */
            private int type;
            private int testid;
            private String savetime;
            private String savereason;
            private int user_id;
            /**
             * Field names mix cases, such as savetime beside SaveUnit, and each accessor follows
             * its field's own spelling, as in getSavereason and getSaveUnit.
             */
            private int PracticeType;
            private String MainType;
            private String SaveUnit;
            private int SaveGrade;
            private int id;
            private String temp2;
            private String temp3;

            public int getId() {
                return id;
            }

            public String getMainType() {
                return MainType;
            }

            public int getPracticeType() {
                return PracticeType;
            }

            public int getSaveGrade() {
                return SaveGrade;
            }

            public String getSaveUnit() {
                return SaveUnit;
            }

            public String getSavereason() {
                return savereason;
            }

            public String getSavetime() {
                return savetime;
            }

            public String getTemp2() {
                return temp2;
            }

            public String getTemp3() {
                return temp3;
            }

            public int getTestid() {
                return testid;
            }

            public int getType() {
                return type;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * The parameter shares the field's capitalized name and shadows it, so the this.
             * prefix is what reaches the field; without it, the assignment would only copy the
             * parameter to itself.
             */
            public void setMainType(String MainType) {
                this.MainType = MainType;
            }

            public void setPracticeType(int PracticeType) {
                this.PracticeType = PracticeType;
            }

            public void setSaveGrade(int SaveGrade) {
                this.SaveGrade = SaveGrade;
            }

            public void setSaveUnit(String SaveUnit) {
                this.SaveUnit = SaveUnit;
            }

            public void setSavereason(String savereason) {
                this.savereason = savereason;
            }

            public void setSavetime(String savetime) {
                this.savetime = savetime;
            }

            public void setTemp2(String temp2) {
                this.temp2 = temp2;
            }

            public void setTemp3(String temp3) {
                this.temp3 = temp3;
            }

            public void setTestid(int testid) {
                this.testid = testid;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }
        }
    }
}
