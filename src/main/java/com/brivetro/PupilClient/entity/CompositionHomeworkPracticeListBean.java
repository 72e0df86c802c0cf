/*
 * Holds a response for a list of composition practice records in three levels: the top level with
 * _ip, _server and list, a ListBean for each record, and a CompositionArrBean nested under each
 * record's composition_arr. The three classes only store values and return them through getters
 * and setters. They add no checks, defaults or derived values beyond what Java itself gives. The
 * SerializedName keys tie each field to a JSON key for Gson. All three classes implement
 * Serializable, so a whole tree can also go through Java serialization when the runtime List
 * holding the records is itself serializable.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Each field carries a SerializedName key that is spelled differently from the Java name, such
 * as ip with "_ip" and server with "_server". Renaming a field does not change its key.
 */
public class CompositionHomeworkPracticeListBean implements Serializable {

    /**
     * Gson reads and writes this field only under "_ip", so a JSON key spelled "ip" is not
     * matched. None of the three classes declares a serialVersionUID, so Java derives one from
     * each class's shape. Adding or removing a field therefore makes copies serialized earlier
     * fail to read back with InvalidClassException.
     */
    @SerializedName("_ip")
    private String ip;

    @SerializedName("_server")
    private String server;

    /**
     * Stays null when the JSON has no "list" key, so callers must check before iterating. An empty
     * JSON array gives an empty list instead. Gson builds it as an ArrayList, which is
     * serializable. A List type passed through setList that is not serializable would make Java
     * serialization of the bean fail.
     */
    @SerializedName("list")
    private List<ListBean> list;

    public String getIp() {
        return ip;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean.
     */
    public List<ListBean> getList() {
        return list;
    }

    public String getServer() {
        return server;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Keeps the given reference, so later changes the caller makes to that list show through
     * getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Holds one practice record. Nearly every value, including the ids, score, flags and times, is
     * kept as a String exactly as the JSON gives it. Numeric use therefore needs parsing:
     * Integer.parseInt("85") gives 85, while blank or non-numeric text throws
     * NumberFormatException at that point. Only second and minute are numbers, compositionArr is a
     * nested object and comment is untyped.
     */
    public static class ListBean implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("practice_id")
        private String practiceId;
        @SerializedName("config")
        private String config;
        /**
         * A boxed Integer rather than an int, so a missing or JSON-null "second" stays null
         * instead of 0. Unboxing it, as in int s = getSecond(), then throws NullPointerException.
         * Gson reads both 30 and "30" as 30, but a fraction such as 30.5 fails the parse.
         */
        @SerializedName("second")
        private Integer second;
        /**
         * Follows the same boxing rule as second and is null when absent. No code here ties it to
         * second or to durationTime, which is a separate String.
         */
        @SerializedName("minute")
        private Integer minute;
        /**
         * Kept as a String, not a boolean, so the token sent is stored as it is. Compare it with
         * equals against the exact expected text, because Boolean.parseBoolean("1") yields false.
         */
        @SerializedName("is_submit")
        private String isSubmit;
        @SerializedName("is_comment")
        private String isComment;
        /**
         * Typed as Object, so Gson picks the Java type from the JSON shape. An object becomes a
         * LinkedTreeMap, an array an ArrayList, a string a String and a number a Double, while
         * null stays null. Callers must test with instanceof before casting. These types are
         * serializable, so this field does not stop Java serialization of the record.
         */
        @SerializedName("comment")
        private Object comment;
        @SerializedName("score")
        private String score;
        /**
         * Has its own key and is a String separate from score; nothing here computes one from the
         * other.
         */
        @SerializedName("ascore")
        private String ascore;
        @SerializedName("unit")
        private String unit;
        @SerializedName("practice_type")
        private String practiceType;
        @SerializedName("duration_time")
        private String durationTime;
        @SerializedName("test_str")
        private String testStr;
        @SerializedName("test_str_img")
        private String testStrImg;
        @SerializedName("store_time")
        private String storeTime;
        @SerializedName("submit_time")
        private String submitTime;
        /**
         * temp1 to temp3 are stored and returned as read, and nothing in these classes uses them.
         */
        @SerializedName("temp1")
        private String temp1;
        @SerializedName("temp2")
        private String temp2;
        @SerializedName("temp3")
        private String temp3;
        @SerializedName("complete_time")
        private String completeTime;
        /**
         * Null when the record has no "composition_arr" object, so check the result of
         * getCompositionArr before calling any nested getter.
         */
        @SerializedName("composition_arr")
        private CompositionArrBean compositionArr;
        /**
         * isCheck is the only field here without a SerializedName key. As a primitive boolean it
         * starts false. It is not transient, so it is written with the other fields when the
         * object is Java-serialized.
         */
        private boolean isCheck;

        public String getAscore() {
            return ascore;
        }

        public Object getComment() {
            return comment;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public CompositionArrBean getCompositionArr() {
            return compositionArr;
        }

        public String getConfig() {
            return config;
        }

        public String getDurationTime() {
            return durationTime;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getId() {
            return id;
        }

        public String getIsComment() {
            return isComment;
        }

        public String getIsSubmit() {
            return isSubmit;
        }

        /**
         * Returns the boxed value as stored, possibly null, without substituting 0.
         */
        public Integer getMinute() {
            return minute;
        }

        public String getPracticeId() {
            return practiceId;
        }

        public String getPracticeType() {
            return practiceType;
        }

        public String getScore() {
            return score;
        }

        /**
         * Like getMinute, returns null rather than 0 when no value was read or set.
         */
        public Integer getSecond() {
            return second;
        }

        public String getStoreTime() {
            return storeTime;
        }

        public String getSubmitTime() {
            return submitTime;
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

        public String getTestStr() {
            return testStr;
        }

        public String getTestStrImg() {
            return testStrImg;
        }

        public String getUnit() {
            return unit;
        }

        public String getUserId() {
            return userId;
        }

        public String getVersionId() {
            return versionId;
        }

        /**
         * Named isCheck after the boolean field, so JavaBeans introspection sees a property called
         * check. Gson reads the field directly, so it writes the value under the key "isCheck" and
         * would read a JSON "isCheck" back into it.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setAscore(String ascore) {
            this.ascore = ascore;
        }

        /**
         * The parameter is check and the field is isCheck, so the assignment needs no this
         * qualifier. The call overwrites any value Gson read under "isCheck".
         */
        public void setCheck(boolean check) {
            isCheck = check;
        }

        /**
         * Accepts any object, so a later getComment may return a type different from the one Gson
         * produced.
         */
        public void setComment(Object comment) {
            this.comment = comment;
        }

        public void setCompleteTime(String completeTime) {
            this.completeTime = completeTime;
        }

        public void setCompositionArr(CompositionArrBean compositionArr) {
            this.compositionArr = compositionArr;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setDurationTime(String durationTime) {
            this.durationTime = durationTime;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsComment(String isComment) {
            this.isComment = isComment;
        }

        public void setIsSubmit(String isSubmit) {
            this.isSubmit = isSubmit;
        }

        /**
         * Accepts null, which puts minute back in the absent state rather than setting it to 0.
         */
        public void setMinute(Integer minute) {
            this.minute = minute;
        }

        public void setPracticeId(String practiceId) {
            this.practiceId = practiceId;
        }

        public void setPracticeType(String practiceType) {
            this.practiceType = practiceType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSecond(Integer second) {
            this.second = second;
        }

        public void setStoreTime(String storeTime) {
            this.storeTime = storeTime;
        }

        public void setSubmitTime(String submitTime) {
            this.submitTime = submitTime;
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

        public void setTestStr(String testStr) {
            this.testStr = testStr;
        }

        public void setTestStrImg(String testStrImg) {
            this.testStrImg = testStrImg;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        /**
         * Holds the fields found under composition_arr. Every value, counts and averages included,
         * is a String. An average such as "3.5" must go through Double.parseDouble, and a count
         * such as "12" through Integer.parseInt, before any arithmetic. It implements Serializable
         * because Java serialization of a ListBean follows this reference and would throw
         * NotSerializableException on a nested object that is not serializable.
         */
        public static class CompositionArrBean implements Serializable {

            /**
             * Uses the same JSON key as ListBean's own id but is a separate value, and nothing
             * here requires the two to match.
             */
            @SerializedName("id")
            private String id;
            @SerializedName("test_id")
            private String testId;
            @SerializedName("answer")
            private String answer;
            @SerializedName("avg_sentence_len")
            private String avgSentenceLen;
            @SerializedName("sentence_count")
            private String sentenceCount;
            @SerializedName("word_count")
            private String wordCount;
            @SerializedName("avg_word_len")
            private String avgWordLen;
            @SerializedName("unique_word")
            private String uniqueWord;
            @SerializedName("conjunction_word_count")
            private String conjunctionWordCount;
            @SerializedName("summary")
            private String summary;
            /**
             * composition1, composition2 and composition3 are three independent strings, and no
             * code here joins or orders them.
             */
            @SerializedName("composition1")
            private String composition1;
            @SerializedName("composition2")
            private String composition2;
            @SerializedName("composition3")
            private String composition3;
            @SerializedName("answer_img_url")
            private String answerImgUrl;
            /**
             * The simple, complex, compound and compound-complex counts are stored apart from
             * sentence_count, and nothing checks that they add up to it.
             */
            @SerializedName("sentence_simple_count")
            private String sentenceSimpleCount;
            @SerializedName("sentence_complex_count")
            private String sentenceComplexCount;
            @SerializedName("sentence_compound_count")
            private String sentenceCompoundCount;
            /**
             * A String flag stored as sent. answerImgUrl is kept whatever this flag says, so
             * nothing here makes the two agree.
             */
            @SerializedName("is_answer_img")
            private String isAnswerImg;
            @SerializedName("sentence_compound_complex_count")
            private String sentenceCompoundComplexCount;

            public String getAnswer() {
                return answer;
            }

            public String getAnswerImgUrl() {
                return answerImgUrl;
            }

            public String getAvgSentenceLen() {
                return avgSentenceLen;
            }

            public String getAvgWordLen() {
                return avgWordLen;
            }

            public String getComposition1() {
                return composition1;
            }

            public String getComposition2() {
                return composition2;
            }

            public String getComposition3() {
                return composition3;
            }

            public String getConjunctionWordCount() {
                return conjunctionWordCount;
            }

            public String getId() {
                return id;
            }

            public String getIsAnswerImg() {
                return isAnswerImg;
            }

            public String getSentenceComplexCount() {
                return sentenceComplexCount;
            }

            public String getSentenceCompoundComplexCount() {
                return sentenceCompoundComplexCount;
            }

            public String getSentenceCompoundCount() {
                return sentenceCompoundCount;
            }

            public String getSentenceCount() {
                return sentenceCount;
            }

            public String getSentenceSimpleCount() {
                return sentenceSimpleCount;
            }

            public String getSummary() {
                return summary;
            }

            public String getTestId() {
                return testId;
            }

            public String getUniqueWord() {
                return uniqueWord;
            }

            public String getWordCount() {
                return wordCount;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setAnswerImgUrl(String answerImgUrl) {
                this.answerImgUrl = answerImgUrl;
            }

            public void setAvgSentenceLen(String avgSentenceLen) {
                this.avgSentenceLen = avgSentenceLen;
            }

            public void setAvgWordLen(String avgWordLen) {
                this.avgWordLen = avgWordLen;
            }

            public void setComposition1(String composition1) {
                this.composition1 = composition1;
            }

            public void setComposition2(String composition2) {
                this.composition2 = composition2;
            }

            public void setComposition3(String composition3) {
                this.composition3 = composition3;
            }

            public void setConjunctionWordCount(String conjunctionWordCount) {
                this.conjunctionWordCount = conjunctionWordCount;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsAnswerImg(String isAnswerImg) {
                this.isAnswerImg = isAnswerImg;
            }

            public void setSentenceComplexCount(String sentenceComplexCount) {
                this.sentenceComplexCount = sentenceComplexCount;
            }

            public void setSentenceCompoundComplexCount(String sentenceCompoundComplexCount) {
                this.sentenceCompoundComplexCount = sentenceCompoundComplexCount;
            }

            public void setSentenceCompoundCount(String sentenceCompoundCount) {
                this.sentenceCompoundCount = sentenceCompoundCount;
            }

            public void setSentenceCount(String sentenceCount) {
                this.sentenceCount = sentenceCount;
            }

            public void setSentenceSimpleCount(String sentenceSimpleCount) {
                this.sentenceSimpleCount = sentenceSimpleCount;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public void setTestId(String testId) {
                this.testId = testId;
            }

            public void setUniqueWord(String uniqueWord) {
                this.uniqueWord = uniqueWord;
            }

            public void setWordCount(String wordCount) {
                this.wordCount = wordCount;
            }
        }
    }
}
