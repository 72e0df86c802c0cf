/*
 * Holds the parsed form of a nested JSON reply, mapped by Gson through the @SerializedName key on
 * each field. The path runs from the root through info to a tests object, which carries a flat
 * resources list and a tests list; each entry of that list holds its own tests list of items, and
 * each item holds a ctrl list. Every class here has only fields, getters and setters, so after
 * parsing a null field means the key was absent or null in the JSON, and callers must check each
 * level before walking down.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the reply: the info tree plus the two underscore-prefixed keys. Both of those keys are
 * read as text, since Gson turns a JSON number or boolean into its string form for a String field.
 */
public class GeneralLddwsBean {


    /**
     * Null when the reply has no "info" key, so a call such as getInfo().getTests() needs a guard
     * first.
     */
    @SerializedName("info")
    private InfoBean info;
    /**
     * The Java name drops the leading underscore of the key "_ip". The field can be renamed freely
     * as long as the annotation keeps the key.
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
     * Only wraps the tests object. Its one field maps the key "tests", the first of three levels
     * that reuse that key for different types.
     */
    public static class InfoBean {

        @SerializedName("tests")
        private TestsBean tests;

        public TestsBean getTests() {
            return tests;
        }

        public void setTests(TestsBean tests) {
            this.tests = tests;
        }

        /**
         * Splits the content into two parallel lists: resources, which stay flat, and tests, which
         * nest further. Nothing in these classes links a resource entry to a test entry beyond the
         * test_id text a ResourcesBean carries.
         */
        public static class TestsBean {
            /**
             * Gson fills this with a list it builds itself. The getter hands back that same list,
             * so changes made through it show up in this bean.
             */
            @SerializedName("resources")
            private List<ResourcesBean> resources;
            /**
             * Uses the same JSON key "tests" as the enclosing field, but here it is typed as a
             * list of TestsBean1. Gson picks the target type from the field and not from the key,
             * so one key can map to a different class at each level.
             */
            @SerializedName("tests")
            private List<TestsBean1> tests;

            public List<ResourcesBean> getResources() {
                return resources;
            }

            public List<TestsBean1> getTests() {
                return tests;
            }

            public void setResources(List<ResourcesBean> resources) {
                this.resources = resources;
            }

            public void setTests(List<TestsBean1> tests) {
                this.tests = tests;
            }

            /**
             * A flat record of five text values. Every field is a String, so a number sent by the
             * server arrives as its digit text; 12 becomes "12".
             */
            public static class ResourcesBean {

                @SerializedName("version_id")
                private String versionId;
                @SerializedName("origin")
                private String origin;
                @SerializedName("test_id")
                private String testId;
                @SerializedName("type")
                private String type;
                @SerializedName("name")
                private String name;

                public String getVersionId() {
                    return versionId;
                }

                public String getOrigin() {
                    return origin;
                }

                public String getTestId() {
                    return testId;
                }

                public String getType() {
                    return type;
                }

                public String getName() {
                    return name;
                }

                public void setVersionId(String versionId) {
                    this.versionId = versionId;
                }

                public void setOrigin(String origin) {
                    this.origin = origin;
                }

                public void setTestId(String testId) {
                    this.testId = testId;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            /**
             * Middle level of the test tree: a named group with its own id and struct values, plus
             * a nested list of items under yet another "tests" key.
             */
            public static class TestsBean1 {

                @SerializedName("name")
                private String name;
                /**
                 * Kept as a String, so sorting by it compares text: "10" sorts before "9" unless
                 * the caller parses it to a number first.
                 */
                @SerializedName("struct_order")
                private String structOrder;
                @SerializedName("struct_id")
                private String structId;
                @SerializedName("id")
                private String id;
                /**
                 * The third use of the key "tests", now typed as TestsBean2. It can be null or
                 * empty for a group with no items.
                 */
                @SerializedName("tests")
                private List<TestsBean2> tests;

                public String getName() {
                    return name;
                }

                public String getStructOrder() {
                    return structOrder;
                }

                public String getStructId() {
                    return structId;
                }

                public String getId() {
                    return id;
                }

                public List<TestsBean2> getTests() {
                    return tests;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setStructOrder(String structOrder) {
                    this.structOrder = structOrder;
                }

                public void setStructId(String structId) {
                    this.structId = structId;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setTests(List<TestsBean2> tests) {
                    this.tests = tests;
                }

                /**
                 * Leaf item of the test tree. isStore, level and testOrder are Integer, which Gson
                 * also fills from numeric strings such as "2" but fails on other text; the
                 * remaining fields are String, List or Object. id has a getter but no setter here,
                 * so only Gson writing the field directly sets it.
                 */
                public static class TestsBean2 {

                    @SerializedName("id")
                    private String id;
                    /**
                     * Declared as Integer rather than int, so an absent key leaves null, and
                     * unboxing that null into an int throws NullPointerException.
                     */
                    @SerializedName("is_store")
                    private Integer isStore;
                    @SerializedName("level")
                    private Integer level;
                    @SerializedName("origin")
                    private String origin;
                    @SerializedName("hint")
                    private String hint;
                    @SerializedName("need_time")
                    private String needTime;
                    /**
                     * Declared as Object, so Gson picks the runtime type from the JSON token: a
                     * number becomes a Double, text a String, an object a map, an array a list,
                     * and null stays null. Callers must check with instanceof before casting.
                     */
                    @SerializedName("last_time")
                    private Object lastTime;
                    @SerializedName("answer_num")
                    private String answerNum;
                    @SerializedName("sub_type")
                    private String subType;
                    /**
                     * The item's position as an Integer. A null here throws if it is unboxed
                     * during sorting, so check it or use a null-aware comparator.
                     */
                    @SerializedName("test_order")
                    private Integer testOrder;
                    @SerializedName("main_type")
                    private String mainType;
                    @SerializedName("question_content")
                    private String questionContent;
                    @SerializedName("question_num")
                    private String questionNum;
                    @SerializedName("stem")
                    private String stem;
                    @SerializedName("main_idea")
                    private String mainIdea;
                    /**
                     * A list of text values, not one number. Each entry stays a String that the
                     * caller must parse; for example ["2","3"] gives two entries.
                     */
                    @SerializedName("score")
                    private List<String> score;
                    /**
                     * The control entries for this item. It is null when the item has no "ctrl"
                     * key.
                     */
                    @SerializedName("ctrl")
                    private List<CtrlBean> ctrl;

                    public String getId() {
                        return id;
                    }

                    public Integer getIsStore() {
                        return isStore;
                    }

                    public Integer getLevel() {
                        return level;
                    }

                    public String getOrigin() {
                        return origin;
                    }

                    public String getHint() {
                        return hint;
                    }

                    public String getNeedTime() {
                        return needTime;
                    }

                    public Object getLastTime() {
                        return lastTime;
                    }

                    public String getAnswerNum() {
                        return answerNum;
                    }

                    public String getSubType() {
                        return subType;
                    }

                    public Integer getTestOrder() {
                        return testOrder;
                    }

                    public String getMainType() {
                        return mainType;
                    }

                    public String getQuestionContent() {
                        return questionContent;
                    }

                    public String getQuestionNum() {
                        return questionNum;
                    }

                    public String getStem() {
                        return stem;
                    }

                    public String getMainIdea() {
                        return mainIdea;
                    }

                    public List<String> getScore() {
                        return score;
                    }

                    public List<CtrlBean> getCtrl() {
                        return ctrl;
                    }

                    public void setIsStore(Integer isStore) {
                        this.isStore = isStore;
                    }

                    public void setLevel(Integer level) {
                        this.level = level;
                    }

                    public void setOrigin(String origin) {
                        this.origin = origin;
                    }

                    public void setHint(String hint) {
                        this.hint = hint;
                    }

                    public void setNeedTime(String needTime) {
                        this.needTime = needTime;
                    }

                    public void setLastTime(Object lastTime) {
                        this.lastTime = lastTime;
                    }

                    public void setAnswerNum(String answerNum) {
                        this.answerNum = answerNum;
                    }

                    public void setSubType(String subType) {
                        this.subType = subType;
                    }

                    public void setTestOrder(Integer testOrder) {
                        this.testOrder = testOrder;
                    }

                    public void setMainType(String mainType) {
                        this.mainType = mainType;
                    }

                    public void setQuestionContent(String questionContent) {
                        this.questionContent = questionContent;
                    }

                    public void setQuestionNum(String questionNum) {
                        this.questionNum = questionNum;
                    }

                    public void setStem(String stem) {
                        this.stem = stem;
                    }

                    public void setMainIdea(String mainIdea) {
                        this.mainIdea = mainIdea;
                    }

                    public void setScore(List<String> score) {
                        this.score = score;
                    }

                    public void setCtrl(List<CtrlBean> ctrl) {
                        this.ctrl = ctrl;
                    }

                    /**
                     * Lowest level of the tree, one per element of an item's ctrl list. Every
                     * field is a String, including the flags and orders, so a JSON value of 1 and
                     * one of "1" both end up as the text "1".
                     */
                    public static class CtrlBean {

                        @SerializedName("id")
                        private String id;
                        @SerializedName("mp3_type")
                        private String mp3Type;
                        @SerializedName("hint")
                        private String hint;
                        /**
                         * Orders are held as text here, as in the other order fields. Parse them
                         * before comparing as numbers, since "10" sorts before "2" as a string.
                         */
                        @SerializedName("block_order")
                        private String blockOrder;
                        @SerializedName("qs_index")
                        private String qsIndex;
                        @SerializedName("act_type")
                        private String actType;
                        @SerializedName("title")
                        private String title;
                        /**
                         * A flag kept as text. Test it with equals against the exact string the
                         * server sends, because nothing here converts it to a boolean.
                         */
                        @SerializedName("is_test")
                        private String isTest;
                        @SerializedName("item_order")
                        private String itemOrder;
                        @SerializedName("is_jump")
                        private String isJump;
                        @SerializedName("mp3_path")
                        private String mp3Path;
                        /**
                         * Kept as the server's text, and turning it into a number is left to the
                         * caller. Integer.parseInt throws NumberFormatException on empty or
                         * non-digit text.
                         */
                        @SerializedName("wait_time")
                        private String waitTime;
                        @SerializedName("test_ctrl_id")
                        private String testCtrlId;

                        public String getId() {
                            return id;
                        }

                        public String getMp3Type() {
                            return mp3Type;
                        }

                        public String getHint() {
                            return hint;
                        }

                        public String getBlockOrder() {
                            return blockOrder;
                        }

                        public String getQsIndex() {
                            return qsIndex;
                        }

                        public String getActType() {
                            return actType;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public String getIsTest() {
                            return isTest;
                        }

                        public String getItemOrder() {
                            return itemOrder;
                        }

                        public String getIsJump() {
                            return isJump;
                        }

                        public String getMp3Path() {
                            return mp3Path;
                        }

                        public String getWaitTime() {
                            return waitTime;
                        }

                        public String getTestCtrlId() {
                            return testCtrlId;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public void setMp3Type(String mp3Type) {
                            this.mp3Type = mp3Type;
                        }

                        public void setHint(String hint) {
                            this.hint = hint;
                        }

                        public void setBlockOrder(String blockOrder) {
                            this.blockOrder = blockOrder;
                        }

                        public void setQsIndex(String qsIndex) {
                            this.qsIndex = qsIndex;
                        }

                        public void setActType(String actType) {
                            this.actType = actType;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public void setIsTest(String isTest) {
                            this.isTest = isTest;
                        }

                        public void setItemOrder(String itemOrder) {
                            this.itemOrder = itemOrder;
                        }

                        public void setIsJump(String isJump) {
                            this.isJump = isJump;
                        }

                        public void setMp3Path(String mp3Path) {
                            this.mp3Path = mp3Path;
                        }

                        public void setWaitTime(String waitTime) {
                            this.waitTime = waitTime;
                        }

                        public void setTestCtrlId(String testCtrlId) {
                            this.testCtrlId = testCtrlId;
                        }
                    }
                }
            }
        }
    }
}
