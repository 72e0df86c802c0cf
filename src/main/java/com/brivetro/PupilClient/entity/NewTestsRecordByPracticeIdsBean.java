/*
 * Maps a Gson response made of _server and _ip strings and a ts_test_record array onto a top-level
 * bean. Its list holds one TsTestRecord per array element. The @SerializedName tags rename keys
 * that are not camelCase Java names, such as _server to server and Mp3 to mp3. Each record keeps
 * its values as strings except knowledgeId, which is typed Object and so takes whatever JSON shape
 * arrives.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewTestsRecordByPracticeIdsBean {

    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * Gson builds an ArrayList for a List field. If the key is missing the field stays null, not
     * an empty list, so callers must check for null before iterating.
     */
    @SerializedName("ts_test_record")
    private List<TsTestRecord> tsTestRecord;

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public List<TsTestRecord> getTsTestRecord() {
        return tsTestRecord;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setTsTestRecord(List<TsTestRecord> tsTestRecord) {
        this.tsTestRecord = tsTestRecord;
    }

    @Override
    public String toString() {
        // Concatenating tsTestRecord calls the list's toString, which in turn prints each element
        // through TsTestRecord.toString.
        return "NewTestsRecordByPracticeIdsBean{" +
                "server='" + server + '\'' +
                ", ip='" + ip + '\'' +
                ", tsTestRecord=" + tsTestRecord +
                '}';
    }

    /**
     * Declared static so Gson can create it without an enclosing NewTestsRecordByPracticeIdsBean
     * instance.
     */
    public static class TsTestRecord {

        @SerializedName("id")
        private String id;
        @SerializedName("practice_record_id")
        private String practiceRecordId;
        @SerializedName("test_type")
        private String testType;
        @SerializedName("test_id")
        private String testId;
        @SerializedName("qstype")
        private String qstype;
        /**
         * Order, scores and counts are Strings. Gson's String adapter also accepts JSON numbers,
         * so a score of 5 arrives as the text "5" and must be parsed before any arithmetic.
         */
        @SerializedName("item_order")
        private String itemOrder;
        @SerializedName("qsnum")
        private String qsnum;
        @SerializedName("answer")
        private String answer;
        @SerializedName("ascore")
        private String ascore;
        @SerializedName("score")
        private String score;
        @SerializedName("comment")
        private String comment;
        /**
         * The JSON key starts with a capital M. Without this tag Gson would look for mp3 and leave
         * the field null.
         */
        @SerializedName("Mp3")
        private String mp3;
        @SerializedName("user_id")
        private String userId;
        /**
         * Declared Object, so Gson picks the Java type from the JSON value. A string stays a
         * String, a number becomes a Double by default (7 arrives as 7.0), an object becomes a map
         * and an array becomes a list. Callers must check the type before casting.
         */
        @SerializedName("knowledge_id")
        private Object knowledgeId;
        /**
         * temp1 to temp3 are passed through unchanged as strings.
         */
        @SerializedName("temp1")
        private String temp1;
        @SerializedName("temp2")
        private String temp2;
        @SerializedName("temp3")
        private String temp3;

        public String getAnswer() {
            return answer;
        }

        public String getAscore() {
            return ascore;
        }

        public String getComment() {
            return comment;
        }

        public String getId() {
            return id;
        }

        public String getItemOrder() {
            return itemOrder;
        }

        public Object getKnowledgeId() {
            return knowledgeId;
        }

        public String getMp3() {
            return mp3;
        }

        public String getPracticeRecordId() {
            return practiceRecordId;
        }

        public String getQsnum() {
            return qsnum;
        }

        public String getQstype() {
            return qstype;
        }

        public String getScore() {
            return score;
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

        public String getTestId() {
            return testId;
        }

        public String getTestType() {
            return testType;
        }

        public String getUserId() {
            return userId;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setAscore(String ascore) {
            this.ascore = ascore;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemOrder(String itemOrder) {
            this.itemOrder = itemOrder;
        }

        public void setKnowledgeId(Object knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public void setMp3(String mp3) {
            this.mp3 = mp3;
        }

        public void setPracticeRecordId(String practiceRecordId) {
            this.practiceRecordId = practiceRecordId;
        }

        public void setQsnum(String qsnum) {
            this.qsnum = qsnum;
        }

        public void setQstype(String qstype) {
            this.qstype = qstype;
        }

        public void setScore(String score) {
            this.score = score;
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

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public void setTestType(String testType) {
            this.testType = testType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            // knowledgeId is printed without quotes because it may not be a String; a Double 7.0
            // shows as knowledgeId=7.0.
            return "TsTestRecord{" +
                    "id='" + id + '\'' +
                    ", practiceRecordId='" + practiceRecordId + '\'' +
                    ", testType='" + testType + '\'' +
                    ", testId='" + testId + '\'' +
                    ", qstype='" + qstype + '\'' +
                    ", itemOrder='" + itemOrder + '\'' +
                    ", qsnum='" + qsnum + '\'' +
                    ", answer='" + answer + '\'' +
                    ", ascore='" + ascore + '\'' +
                    ", score='" + score + '\'' +
                    ", comment='" + comment + '\'' +
                    ", mp3='" + mp3 + '\'' +
                    ", userId='" + userId + '\'' +
                    ", knowledgeId=" + knowledgeId +
                    ", temp1='" + temp1 + '\'' +
                    ", temp2='" + temp2 + '\'' +
                    ", temp3='" + temp3 + '\'' +
                    '}';
        }
    }
}
