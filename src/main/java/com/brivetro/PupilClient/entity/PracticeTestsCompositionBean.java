/*
 * Models a practice-test reply as a tree of Gson-mapped beans. The root holds the _ip and _server
 * strings and an info object. Info splits into an auth block of user-level integers and a tests
 * block. The tests block pairs one config object with a list of named groups, and each group holds
 * a list of question records. Gson fills the fields through their @SerializedName keys, so a Java
 * field can be renamed freely but the key string must match the JSON exactly; the getters and
 * setters only read and write fields, with no validation or derived values. Every class in the
 * tree implements Serializable, so a filled instance can go through Java serialization as a whole.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the reply. Any key missing from the JSON leaves its field null, so getInfo() can return
 * null, and code walking down to the questions must check each level before going further.
 */
public class PracticeTestsCompositionBean implements Serializable {

    @SerializedName("info")
    private InfoBean info;
    /**
     * The leading underscore belongs to the JSON key only; the annotation is what binds _ip to a
     * field without it, so removing the annotation would leave the field unfilled.
     */
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;

    public InfoBean getInfo() {
        return info;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Groups the two independent halves of the reply: the auth flags from the auth key and the
     * test content from the tests key. Either can be null when its key is absent.
     */
    public static class InfoBean implements Serializable {

        @SerializedName("auth")
        private AuthBean auth;
        @SerializedName("tests")
        private TestsBean tests;

        public AuthBean getAuth() {
            return auth;
        }

        public TestsBean getTests() {
            return tests;
        }

        public void setAuth(AuthBean auth) {
            this.auth = auth;
        }

        public void setTests(TestsBean tests) {
            this.tests = tests;
        }

        /**
         * Uses boxed Integer rather than int, so a key absent from the JSON reads back as null
         * instead of 0, and unboxing one without a null check throws NullPointerException. Gson
         * accepts a JSON number or a numeric string here and fails the whole parse with
         * JsonSyntaxException on any other text.
         */
        public static class AuthBean implements Serializable {

            @SerializedName("is_free_user")
            private Integer isFreeUser;
            @SerializedName("practice_is_vip")
            private Integer practiceIsVip;
            /**
             * This status is an Integer, while the status key inside each question record is kept
             * as a String; they are separate fields from separate objects with different types.
             */
            @SerializedName("status")
            private Integer status;
            @SerializedName("user_practice_times")
            private Integer userPracticeTimes;

            public Integer getIsFreeUser() {
                return isFreeUser;
            }

            public Integer getPracticeIsVip() {
                return practiceIsVip;
            }

            public Integer getStatus() {
                return status;
            }

            public Integer getUserPracticeTimes() {
                return userPracticeTimes;
            }

            public void setIsFreeUser(Integer isFreeUser) {
                this.isFreeUser = isFreeUser;
            }

            public void setPracticeIsVip(Integer practiceIsVip) {
                this.practiceIsVip = practiceIsVip;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public void setUserPracticeTimes(Integer userPracticeTimes) {
                this.userPracticeTimes = userPracticeTimes;
            }
        }

        /**
         * Pairs one config object with the list of question groups. The path to one question is
         * info.tests.tests[i].tests[j]: the key tests appears at three levels, with a different
         * type at each.
         */
        public static class TestsBean implements Serializable {

            @SerializedName("config")
            private ConfigBean config;
            /**
             * Null when the key is absent and empty when the JSON array is empty. Gson builds an
             * ArrayList for a List field, which keeps the tree serializable.
             */
            @SerializedName("tests")
            private List<TestsCompositionBean> tests;

            public ConfigBean getConfig() {
                return config;
            }

            /**
             * Returns the stored list itself, not a copy, so a caller that adds or removes groups
             * changes this bean.
             */
            public List<TestsCompositionBean> getTests() {
                return tests;
            }

            public void setConfig(ConfigBean config) {
                this.config = config;
            }

            /**
             * Stores the given list itself, so the caller and this bean share it afterwards.
             */
            public void setTests(List<TestsCompositionBean> tests) {
                this.tests = tests;
            }

            /**
             * One named group of question records; the list keeps the order of the JSON array.
             */
            public static class TestsCompositionBean implements Serializable {

                @SerializedName("name")
                private String name;
                @SerializedName("tests")
                private List<TestsBeans> tests;

                public String getName() {
                    return name;
                }

                public List<TestsBeans> getTests() {
                    return tests;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setTests(List<TestsBeans> tests) {
                    this.tests = tests;
                }

                /**
                 * One question record. Every field is a String, including keys such as id,
                 * has_hint and create_time, so Gson keeps a JSON number or string as its text.
                 * Callers must parse any numeric value themselves, and parsing a null or
                 * non-numeric one throws.
                 */
                public static class TestsBeans implements Serializable {

                    @SerializedName("create_time")
                    private String createTime;
                    @SerializedName("has_hint")
                    private String hasHint;
                    @SerializedName("has_main_idea")
                    private String hasMainIdea;
                    @SerializedName("has_title")
                    private String hasTitle;
                    @SerializedName("hint")
                    private String hint;
                    @SerializedName("hint_img")
                    private String hintImg;
                    @SerializedName("hint_type")
                    private String hintType;
                    @SerializedName("id")
                    private String id;
                    @SerializedName("is_publish")
                    private String isPublish;
                    @SerializedName("main_idea")
                    private String mainIdea;
                    @SerializedName("main_idea_img")
                    private String mainIdeaImg;
                    @SerializedName("main_idea_type")
                    private String mainIdeaType;
                    @SerializedName("main_type")
                    private String mainType;
                    /**
                     * The only camelCase key in this record, while the others are snake_case, so
                     * any renaming that follows a pattern must leave this key exactly as written.
                     */
                    @SerializedName("questionIndex")
                    private String questionIndex;
                    @SerializedName("status")
                    private String status;
                    @SerializedName("title")
                    private String title;
                    @SerializedName("title_img")
                    private String titleImg;
                    @SerializedName("title_type")
                    private String titleType;
                    @SerializedName("type")
                    private String type;
                    @SerializedName("update_time")
                    private String updateTime;
                    @SerializedName("user_id")
                    private String userId;

                    public String getCreateTime() {
                        return createTime;
                    }

                    public String getHasHint() {
                        return hasHint;
                    }

                    public String getHasMainIdea() {
                        return hasMainIdea;
                    }

                    public String getHasTitle() {
                        return hasTitle;
                    }

                    public String getHint() {
                        return hint;
                    }

                    public String getHintImg() {
                        return hintImg;
                    }

                    public String getHintType() {
                        return hintType;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getIsPublish() {
                        return isPublish;
                    }

                    public String getMainIdea() {
                        return mainIdea;
                    }

                    public String getMainIdeaImg() {
                        return mainIdeaImg;
                    }

                    public String getMainIdeaType() {
                        return mainIdeaType;
                    }

                    public String getMainType() {
                        return mainType;
                    }

                    public String getQuestionIndex() {
                        return questionIndex;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getTitleImg() {
                        return titleImg;
                    }

                    public String getTitleType() {
                        return titleType;
                    }

                    public String getType() {
                        return type;
                    }

                    public String getUpdateTime() {
                        return updateTime;
                    }

                    public String getUserId() {
                        return userId;
                    }

                    public void setCreateTime(String createTime) {
                        this.createTime = createTime;
                    }

                    public void setHasHint(String hasHint) {
                        this.hasHint = hasHint;
                    }

                    public void setHasMainIdea(String hasMainIdea) {
                        this.hasMainIdea = hasMainIdea;
                    }

                    public void setHasTitle(String hasTitle) {
                        this.hasTitle = hasTitle;
                    }

                    public void setHint(String hint) {
                        this.hint = hint;
                    }

                    public void setHintImg(String hintImg) {
                        this.hintImg = hintImg;
                    }

                    public void setHintType(String hintType) {
                        this.hintType = hintType;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setIsPublish(String isPublish) {
                        this.isPublish = isPublish;
                    }

                    public void setMainIdea(String mainIdea) {
                        this.mainIdea = mainIdea;
                    }

                    public void setMainIdeaImg(String mainIdeaImg) {
                        this.mainIdeaImg = mainIdeaImg;
                    }

                    public void setMainIdeaType(String mainIdeaType) {
                        this.mainIdeaType = mainIdeaType;
                    }

                    public void setMainType(String mainType) {
                        this.mainType = mainType;
                    }

                    public void setQuestionIndex(String questionIndex) {
                        this.questionIndex = questionIndex;
                    }

                    public void setStatus(String status) {
                        this.status = status;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void setTitleImg(String titleImg) {
                        this.titleImg = titleImg;
                    }

                    public void setTitleType(String titleType) {
                        this.titleType = titleType;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public void setUpdateTime(String updateTime) {
                        this.updateTime = updateTime;
                    }

                    public void setUserId(String userId) {
                        this.userId = userId;
                    }
                }
            }

            /**
             * Holds the config settings as boxed Integer values, with the same rules as the auth
             * block: an absent key reads as null, and a non-numeric string fails the parse. Its
             * keys are camelCase, unlike the snake_case keys of the auth block.
             */
            public static class ConfigBean implements Serializable {
                @SerializedName("homeworkModel")
                private Integer homeworkModel;
                @SerializedName("isTest")
                private Integer isTest;
                /**
                 * The key isVIP is read from the config object and practice_is_vip from the auth
                 * object; the two are separate values, and nothing here keeps them in step.
                 */
                @SerializedName("isVIP")
                private Integer isVIP;
                @SerializedName("isWritten")
                private Integer isWritten;
                /**
                 * practiceTimes here and user_practice_times in the auth block are separate fields
                 * read from different objects.
                 */
                @SerializedName("practiceTimes")
                private Integer practiceTimes;
                @SerializedName("scoreDisplay")
                private Integer scoreDisplay;
                @SerializedName("selfCorrect")
                private Integer selfCorrect;

                public Integer getHomeworkModel() {
                    return homeworkModel;
                }

                public Integer getIsTest() {
                    return isTest;
                }

                public Integer getIsVIP() {
                    return isVIP;
                }

                public Integer getIsWritten() {
                    return isWritten;
                }

                public Integer getPracticeTimes() {
                    return practiceTimes;
                }

                public Integer getScoreDisplay() {
                    return scoreDisplay;
                }

                public Integer getSelfCorrect() {
                    return selfCorrect;
                }

                public void setHomeworkModel(Integer homeworkModel) {
                    this.homeworkModel = homeworkModel;
                }

                public void setIsTest(Integer isTest) {
                    this.isTest = isTest;
                }

                public void setIsVIP(Integer isVIP) {
                    this.isVIP = isVIP;
                }

                public void setIsWritten(Integer isWritten) {
                    this.isWritten = isWritten;
                }

                public void setPracticeTimes(Integer practiceTimes) {
                    this.practiceTimes = practiceTimes;
                }

                public void setScoreDisplay(Integer scoreDisplay) {
                    this.scoreDisplay = scoreDisplay;
                }

                public void setSelfCorrect(Integer selfCorrect) {
                    this.selfCorrect = selfCorrect;
                }
            }
        }
    }
}
