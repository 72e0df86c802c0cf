/*
 * Holds a reply parsed by Gson: a "data" list of entries plus the two underscore-prefixed keys.
 * Each entry is a flat record of 38 keys. knowledge_type, score and time are Integer, and the
 * other 35 are String, so numbers sent for those arrive as their digit text. Both classes
 * implement Serializable without a declared serial version, so the JVM derives it from the class
 * shape. Adding or removing a field therefore stops earlier serialized copies from reading back.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Has the same outer shape as GeneralLists and differs only in the element type of the data list.
 */
public class GeneralPractices implements Serializable {


    /**
     * The getter returns this exact list, so callers that filter or sort it in place change the
     * bean too. It is null if the reply had no "data" key.
     */
    @SerializedName("data")
    private List<Data> data;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;

    public List<Data> getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * One data entry. The fields follow the alphabetical order of their JSON keys, which has no
     * effect on how Gson maps them.
     */
    public static class Data implements Serializable{

        @SerializedName("against")
        private String against;
        @SerializedName("attr_num")
        private String attrNum;
        @SerializedName("category")
        private String category;
        @SerializedName("category_id")
        private String categoryId;
        /**
         * This field keeps the underscore from its key, as en_text does. Their accessors are
         * getCh_text and setCh_text rather than the camel-case form the other fields use.
         */
        @SerializedName("ch_text")
        private String ch_text;
        @SerializedName("chunk")
        private String chunk;
        @SerializedName("derive")
        private String derive;
        @SerializedName("discriminate")
        private String discriminate;
        @SerializedName("en_text")
        private String en_text;
        /**
         * Kept as a String even when the server sends a number, so entries compare ids by text;
         * "7" and "07" are different.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("knowledge_id")
        private String knowledgeId;
        /**
         * Declared as Integer, so Gson accepts 3 or "3" for this key but fails the whole parse on
         * other text such as "a". It is null when the key is absent.
         */
        @SerializedName("knowledge_type")
        private Integer knowledgeType;
        /**
         * A String here, unlike the Object last_time in GeneralLddwsBean. A JSON number sent for
         * this key still parses and arrives as its digit text.
         */
        @SerializedName("last_time")
        private String lastTime;
        /**
         * Held as text, whereas GeneralLists keeps its level as a Float. A value such as "2.5"
         * must go through Float.parseFloat before a numeric comparison.
         */
        @SerializedName("level")
        private String level;
        /**
         * Stored exactly as received; nothing in this class computes or checks it.
         */
        @SerializedName("md5")
        private String md5;
        @SerializedName("meaning")
        private String meaning;
        @SerializedName("method")
        private String method;
        @SerializedName("mnemonic")
        private String mnemonic;
        @SerializedName("more")
        private String more;
        @SerializedName("most")
        private String most;
        @SerializedName("past")
        private String past;
        @SerializedName("past_participle")
        private String pastParticiple;
        @SerializedName("phonetic_am")
        private String phoneticAm;
        @SerializedName("phonetic_en")
        private String phoneticEn;
        /**
         * Like voice_path, this path is kept as the received text. This class does not resolve it
         * against any base or check that it exists.
         */
        @SerializedName("picture_path")
        private String picturePath;
        @SerializedName("plural")
        private String plural;
        /**
         * prefix_id, root_id and suffix_id hold only id text, with no nested object attached in
         * this class.
         */
        @SerializedName("prefix_id")
        private String prefixId;
        @SerializedName("present_participle")
        private String presentParticiple;
        @SerializedName("root_id")
        private String rootId;
        @SerializedName("same")
        private String same;
        /**
         * score, time and knowledge_type are the only Integer fields. An absent key leaves null,
         * and assigning that getter result to an int throws NullPointerException.
         */
        @SerializedName("score")
        private Integer score;
        @SerializedName("special_mark")
        private String specialMark;
        @SerializedName("suffix_id")
        private String suffixId;
        /**
         * Text id. The same key name appears as a String in GeneralLddwsBean's resource entries,
         * so values from the two replies compare with equals.
         */
        @SerializedName("test_id")
        private String testId;
        @SerializedName("text")
        private String text;
        @SerializedName("three_single")
        private String threeSingle;
        @SerializedName("time")
        private Integer time;
        @SerializedName("voice_path")
        private String voicePath;

        public String getAgainst() {
            return against;
        }

        public String getAttrNum() {
            return attrNum;
        }

        public String getCategory() {
            return category;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCh_text() {
            return ch_text;
        }

        public String getChunk() {
            return chunk;
        }

        public String getDerive() {
            return derive;
        }

        public String getDiscriminate() {
            return discriminate;
        }

        public String getEn_text() {
            return en_text;
        }

        public String getId() {
            return id;
        }

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public Integer getKnowledgeType() {
            return knowledgeType;
        }

        public String getLastTime() {
            return lastTime;
        }

        public String getLevel() {
            return level;
        }

        public String getMd5() {
            return md5;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getMethod() {
            return method;
        }

        public String getMnemonic() {
            return mnemonic;
        }

        public String getMore() {
            return more;
        }

        public String getMost() {
            return most;
        }

        public String getPast() {
            return past;
        }

        public String getPastParticiple() {
            return pastParticiple;
        }

        public String getPhoneticAm() {
            return phoneticAm;
        }

        public String getPhoneticEn() {
            return phoneticEn;
        }

        public String getPicturePath() {
            return picturePath;
        }

        public String getPlural() {
            return plural;
        }

        public String getPrefixId() {
            return prefixId;
        }

        public String getPresentParticiple() {
            return presentParticiple;
        }

        public String getRootId() {
            return rootId;
        }

        public String getSame() {
            return same;
        }

        public Integer getScore() {
            return score;
        }

        public String getSpecialMark() {
            return specialMark;
        }

        public String getSuffixId() {
            return suffixId;
        }

        public String getTestId() {
            return testId;
        }

        public String getText() {
            return text;
        }

        public String getThreeSingle() {
            return threeSingle;
        }

        public Integer getTime() {
            return time;
        }

        public String getVoicePath() {
            return voicePath;
        }

        public void setAgainst(String against) {
            this.against = against;
        }

        public void setAttrNum(String attrNum) {
            this.attrNum = attrNum;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCh_text(String ch_text) {
            this.ch_text = ch_text;
        }

        public void setChunk(String chunk) {
            this.chunk = chunk;
        }

        public void setDerive(String derive) {
            this.derive = derive;
        }

        public void setDiscriminate(String discriminate) {
            this.discriminate = discriminate;
        }

        public void setEn_text(String en_text) {
            this.en_text = en_text;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKnowledgeId(String knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public void setKnowledgeType(Integer knowledgeType) {
            this.knowledgeType = knowledgeType;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setMeaning(String meaning) {
            this.meaning = meaning;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setMnemonic(String mnemonic) {
            this.mnemonic = mnemonic;
        }

        public void setMore(String more) {
            this.more = more;
        }

        public void setMost(String most) {
            this.most = most;
        }

        public void setPast(String past) {
            this.past = past;
        }

        public void setPastParticiple(String pastParticiple) {
            this.pastParticiple = pastParticiple;
        }

        public void setPhoneticAm(String phoneticAm) {
            this.phoneticAm = phoneticAm;
        }

        public void setPhoneticEn(String phoneticEn) {
            this.phoneticEn = phoneticEn;
        }

        public void setPicturePath(String picturePath) {
            this.picturePath = picturePath;
        }

        public void setPlural(String plural) {
            this.plural = plural;
        }

        public void setPrefixId(String prefixId) {
            this.prefixId = prefixId;
        }

        public void setPresentParticiple(String presentParticiple) {
            this.presentParticiple = presentParticiple;
        }

        public void setRootId(String rootId) {
            this.rootId = rootId;
        }

        public void setSame(String same) {
            this.same = same;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public void setSpecialMark(String specialMark) {
            this.specialMark = specialMark;
        }

        public void setSuffixId(String suffixId) {
            this.suffixId = suffixId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setThreeSingle(String threeSingle) {
            this.threeSingle = threeSingle;
        }

        public void setTime(Integer time) {
            this.time = time;
        }

        public void setVoicePath(String voicePath) {
            this.voicePath = voicePath;
        }
    }
}
