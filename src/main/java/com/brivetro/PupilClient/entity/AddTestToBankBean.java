/*
 * Carries server and ip values plus a list of personal question records, each holding ids, type
 * codes and the details of when, why and where the question was saved. No field has
 * @SerializedName, so a reflective mapper such as Gson matches JSON keys to these exact field
 * names, case included: _ip, ts_personal_question and PracticeType must appear in the data spelled
 * just so.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class AddTestToBankBean {

    private String _ip;
    private String _server;
    private List<TsPersonalQuestionBean> ts_personal_question;

    public List<TsPersonalQuestionBean> getTs_personal_question() {
        return ts_personal_question;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setTs_personal_question(List<TsPersonalQuestionBean> ts_personal_question) {
        this.ts_personal_question = ts_personal_question;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    /**
     * This is a non-static inner class, so code outside AddTestToBankBean needs an enclosing
     * instance to create one, as in outer.new TsPersonalQuestionBean().
     */
    public class TsPersonalQuestionBean {

        /**
         * The numeric fields are primitive ints, so a value missing from the data reads as 0 and
         * cannot be told apart from a real 0.
         */
        private int id;
        private int user_id;
        private int testid;
        /**
         * savetime is kept as plain text and is never parsed.
         */
        private String savetime;
        private int type;
        private String savereason;
        /**
         * These capitalized fields are assigned without this in their setters, because the
         * lowercase parameter names do not shadow them; for example, setMainType writes MainType.
         */
        private int PracticeType;
        private int MainType;
        private String SaveVersion;
        private int SaveGrade;
        private String SaveUnit;
        private String temp2;
        private String temp3;

        public int getId() {
            return id;
        }

        public int getMainType() {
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

        public String getSaveVersion() {
            return SaveVersion;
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

        public void setMainType(int mainType) {
            MainType = mainType;
        }

        public void setPracticeType(int practiceType) {
            PracticeType = practiceType;
        }

        public void setSaveGrade(int saveGrade) {
            SaveGrade = saveGrade;
        }

        public void setSaveUnit(String saveUnit) {
            SaveUnit = saveUnit;
        }

        public void setSaveVersion(String saveVersion) {
            SaveVersion = saveVersion;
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
