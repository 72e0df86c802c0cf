/*
 * Models the JSON response that starts a session of tests: top-level settings plus a tests array
 * of parent groups, each holding its own tests array of child questions, each of which holds a
 * ctrl array of control entries. Gson walks this four-level tree by the @SerializedName keys, so
 * the same key tests fills a different list at the top and at the group level. Every nested type
 * implements Serializable, so the whole parsed tree can be serialized as one object. No method
 * does more than get or set a field.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StartCompetitionBean implements Serializable {

    /**
     * _server and _ip map to server and ip; the leading underscore lives only in the JSON key.
     */
    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * The top-level tests key fills the list of parent groups; the child questions come from the
     * tests key inside each group object.
     */
    @SerializedName("tests")
    private List<TestParentBean> parentTestList;
    @SerializedName("paper_id")
    private String paperId;
    /**
     * scoreId, totalTime and totalTimes are primitive ints, so a response that omits them yields
     * 0, which cannot be told apart from an explicit 0; the String fields nearby stay null
     * instead.
     */
    @SerializedName("score_id")
    private int scoreId;
    /**
     * needPhoto is a string flag; callers must compare its text, not treat it as a boolean.
     */
    @SerializedName("need_photo")
    private String needPhoto;
    @SerializedName("total_time")
    private int totalTime;
    /**
     * info and jump carry no annotation, so under Gson's default naming their JSON keys are simply
     * info and jump; renaming either field changes which key is read.
     */
    private String info;
    @SerializedName("stage_id")
    private String stageId;
    /**
     * mode is held as text; this class gives its values no meaning.
     */
    @SerializedName("mode")
    private String mode;
    private String jump;
    /**
     * total_times sits beside total_time under a different key; each field is filled only from its
     * own key.
     */
    @SerializedName("total_times")
    private int totalTimes;
    @SerializedName("note_image")
    private String noteImage;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<TestParentBean> getParentTestList() {
        return parentTestList;
    }

    public void setParentTestList(List<TestParentBean> parentTestList) {
        this.parentTestList = parentTestList;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public int getScoreId() {
        return scoreId;
    }

    public void setScoreId(int scoreId) {
        this.scoreId = scoreId;
    }

    public String getNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(String needPhoto) {
        this.needPhoto = needPhoto;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public String getNoteImage() {
        return noteImage;
    }

    public void setNoteImage(String noteImage) {
        this.noteImage = noteImage;
    }


    /**
     * One group in the top-level tests array, identified by id, with name, struct_id and
     * struct_order all kept as strings.
     */
    public static class TestParentBean implements Serializable{

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("struct_id")
        private String structId;
        /**
         * struct_order is text, so sorting groups by it is lexicographic unless the caller parses
         * it: "10" sorts before "9".
         */
        @SerializedName("struct_order")
        private String structOrder;
        /**
         * The key tests again, here resolved inside the group object; null when the group carries
         * no such array.
         */
        @SerializedName("tests")
        private List<TestChildBean> childTestList;

        public List<TestChildBean> getChildTestList() {
            return childTestList;
        }

        public void setChildTestList(List<TestChildBean> childTestList) {
            this.childTestList = childTestList;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStructId() {
            return structId;
        }

        public void setStructId(String structId) {
            this.structId = structId;
        }

        public String getStructOrder() {
            return structOrder;
        }

        public void setStructOrder(String structOrder) {
            this.structOrder = structOrder;
        }

        /**
         * One question inside a group. score arrives as an array of strings and ctrl as an array
         * of Ctrl records; every other field except testOrder is a string.
         */
        public static class TestChildBean implements Serializable{

            @SerializedName("id")
            private String id;
            @SerializedName("question_content")
            private String questionContent;
            @SerializedName("main_type")
            private String mainType;
            @SerializedName("sub_type")
            private String subType;
            /**
             * test_order is an int, unlike the string order fields of groups and controls, so
             * sorting questions by it needs no parsing; a missing key gives 0.
             */
            @SerializedName("test_order")
            private int testOrder;
            /**
             * A list rather than one value, so a question can carry several score entries; each is
             * text for the caller to parse.
             */
            @SerializedName("score")
            private List<String> score;
            @SerializedName("answer_num")
            private String answerNum;
            @SerializedName("hint")
            private String hint;
            @SerializedName("test_type")
            private String testType;
            @SerializedName("kind")
            private String kind;
            @SerializedName("stem")
            private String stem;
            @SerializedName("main_idea")
            private String mainIdea;
            @SerializedName("question_num")
            private String questionNum;
            @SerializedName("struct_part_id")
            private String structPartId;
            /**
             * Null when ctrl is missing, so loops over it need a guard.
             */
            @SerializedName("ctrl")
            private List<Ctrl> ctrl;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getQuestionContent() {
                return questionContent;
            }

            public void setQuestionContent(String questionContent) {
                this.questionContent = questionContent;
            }

            public String getMainType() {
                return mainType;
            }

            public void setMainType(String mainType) {
                this.mainType = mainType;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public int getTestOrder() {
                return testOrder;
            }

            public void setTestOrder(int testOrder) {
                this.testOrder = testOrder;
            }

            public List<String> getScore() {
                return score;
            }

            public void setScore(List<String> score) {
                this.score = score;
            }

            public String getAnswerNum() {
                return answerNum;
            }

            public void setAnswerNum(String answerNum) {
                this.answerNum = answerNum;
            }

            public String getHint() {
                return hint;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public String getTestType() {
                return testType;
            }

            public void setTestType(String testType) {
                this.testType = testType;
            }

            public String getKind() {
                return kind;
            }

            public void setKind(String kind) {
                this.kind = kind;
            }

            public String getStem() {
                return stem;
            }

            public void setStem(String stem) {
                this.stem = stem;
            }

            public String getMainIdea() {
                return mainIdea;
            }

            public void setMainIdea(String mainIdea) {
                this.mainIdea = mainIdea;
            }

            public String getQuestionNum() {
                return questionNum;
            }

            public void setQuestionNum(String questionNum) {
                this.questionNum = questionNum;
            }

            public String getStructPartId() {
                return structPartId;
            }

            public void setStructPartId(String structPartId) {
                this.structPartId = structPartId;
            }

            public List<Ctrl> getCtrl() {
                return ctrl;
            }

            public void setCtrl(List<Ctrl> ctrl) {
                this.ctrl = ctrl;
            }

            /**
             * One control entry of a question. All twelve fields are strings, even those holding
             * orders and times, so Gson copies the text without conversion.
             */
            public static class Ctrl implements Serializable{

                @SerializedName("id")
                private String id;
                @SerializedName("test_ctrl_id")
                private String testCtrlId;
                /**
                 * block_order and item_order are text; for numeric ordering parse them first,
                 * since string comparison puts "12" before "3".
                 */
                @SerializedName("block_order")
                private String blockOrder;
                @SerializedName("item_order")
                private String itemOrder;
                /**
                 * wait_time is unconverted text with no unit given in this class; the caller
                 * decides how to read it.
                 */
                @SerializedName("wait_time")
                private String waitTime;
                @SerializedName("title")
                private String title;
                /**
                 * mp3_path and mp3_type are stored as received; nothing here checks or resolves
                 * the path.
                 */
                @SerializedName("mp3_path")
                private String mp3Path;
                @SerializedName("mp3_type")
                private String mp3Type;
                @SerializedName("qs_index")
                private String qsIndex;
                /**
                 * Ctrl has its own hint key, separate from the question-level hint on
                 * TestChildBean; each is filled from its own object.
                 */
                @SerializedName("hint")
                private String hint;
                /**
                 * is_test is kept as a string, so checking it means comparing text values.
                 */
                @SerializedName("is_test")
                private String isTest;
                @SerializedName("act_type")
                private String actType;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTestCtrlId() {
                    return testCtrlId;
                }

                public void setTestCtrlId(String testCtrlId) {
                    this.testCtrlId = testCtrlId;
                }

                public String getBlockOrder() {
                    return blockOrder;
                }

                public void setBlockOrder(String blockOrder) {
                    this.blockOrder = blockOrder;
                }

                public String getItemOrder() {
                    return itemOrder;
                }

                public void setItemOrder(String itemOrder) {
                    this.itemOrder = itemOrder;
                }

                public String getWaitTime() {
                    return waitTime;
                }

                public void setWaitTime(String waitTime) {
                    this.waitTime = waitTime;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getMp3Path() {
                    return mp3Path;
                }

                public void setMp3Path(String mp3Path) {
                    this.mp3Path = mp3Path;
                }

                public String getMp3Type() {
                    return mp3Type;
                }

                public void setMp3Type(String mp3Type) {
                    this.mp3Type = mp3Type;
                }

                public String getQsIndex() {
                    return qsIndex;
                }

                public void setQsIndex(String qsIndex) {
                    this.qsIndex = qsIndex;
                }

                public String getHint() {
                    return hint;
                }

                public void setHint(String hint) {
                    this.hint = hint;
                }

                public String getIsTest() {
                    return isTest;
                }

                public void setIsTest(String isTest) {
                    this.isTest = isTest;
                }

                public String getActType() {
                    return actType;
                }

                public void setActType(String actType) {
                    this.actType = actType;
                }
            }
        }
    }



}
