/*
 * A tree of plain data holders that Gson fills from a JSON response and that callers then read
 * through getters. Each JSON key is bound to a field by its @SerializedName annotation, so Java
 * field names can change freely but the annotation strings must match the payload. The root object
 * holds one Detail plus two string values. Detail carries text, phonetic, meaning, sample and
 * media-path strings, a FourCan object of five level/last-time pairs under numeric keys, and a
 * list of Tests, each with its own list of Knowledge entries. There is no logic beyond accessors
 * and toString, and every class in the tree is Serializable so a filled tree can also pass through
 * Java serialization.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the response. Gson creates it with the implicit no-argument constructor and sets fields
 * by reflection, so adding a constructor that takes arguments would not change how a response is
 * read. Keys in the JSON that no field names are ignored, and any key that is absent leaves its
 * field null.
 */
public class CiHuiDetailBean implements Serializable {

    /**
     * Holds the whole nested payload. If the response has no "detail" key, or it is JSON null,
     * this stays null and every later getter chain starting from getDetail() would throw
     * NullPointerException.
     */
    @SerializedName("detail")
    private Detail detail;
    /**
     * The JSON key starts with an underscore, which a Java field name cannot conveniently mirror,
     * so the annotation carries the exact key and the field gets a plain name.
     */
    @SerializedName("_ip")
    private String ip;
    /**
     * Bound to the "_server" key in the same way as ip, and read only through its getter and
     * toString.
     */
    @SerializedName("_server")
    private String server;

    /**
     * Returns the stored reference itself, so changes a caller makes to the returned Detail are
     * visible through this bean too.
     */
    public Detail getDetail() {
        return detail;
    }

    /**
     * Replaces the whole subtree at once. Passing null is accepted and later shows as
     * "detail=null" in toString.
     */
    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Equality is inherited from Object, so two roots with identical content still compare as
     * different objects. This method exists only for readable logging.
     */
    @Override
    public String toString() {
        // String concatenation turns null fields into the text null, so this never throws on a
        // partly filled bean. The nested Detail is printed through its own toString.
        return "CiHuiDetailBean{" +
                "server='" + server + '\'' +
                ", ip='" + ip + '\'' +
                ", detail=" + detail +
                '}';
    }

    /**
     * One entry of the payload. It is static nested so Gson and Java serialization can create it
     * without an enclosing CiHuiDetailBean instance. Every scalar field is a String, including
     * ids, so values keep the exact text sent, such as leading zeros.
     */
    public static class Detail implements Serializable {

        /**
         * The main text of the entry. Gson reads it as given, with no trimming or case change.
         */
        @SerializedName("text")
        private String text;
        /**
         * Kept as a String rather than a number. Gson's String adapter also accepts a bare JSON
         * number here and stores its digits, so either form in the payload lands intact.
         */
        @SerializedName("category_id")
        private String categoryId;
        /**
         * Two phonetic variants come as separate keys, and either may be null on its own when the
         * response omits it.
         */
        @SerializedName("phonetic_en")
        private String phoneticEn;
        @SerializedName("phonetic_am")
        private String phoneticAm;
        @SerializedName("meaning")
        private String meaning;
        @SerializedName("mnemonic")
        private String mnemonic;
        @SerializedName("chunk")
        private String chunk;
        @SerializedName("method")
        private String method;
        /**
         * A path string exactly as received. Nothing in this class resolves it, checks it or joins
         * it to a base address.
         */
        @SerializedName("voice_path")
        private String voicePath;
        @SerializedName("discriminate")
        private String discriminate;
        @SerializedName("derive")
        private String derive;
        @SerializedName("more")
        private String more;
        @SerializedName("most")
        private String most;
        /**
         * Entry id as text, so comparisons between ids must use equals rather than ==.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("same")
        private String same;
        @SerializedName("against")
        private String against;
        /**
         * The two sample strings are independent fields, so one can be present while the other is
         * null.
         */
        @SerializedName("sample_en")
        private String sampleEn;
        @SerializedName("sample_ch")
        private String sampleCh;
        /**
         * Like voicePath, stored raw with no validation.
         */
        @SerializedName("picture_path")
        private String picturePath;
        /**
         * Filled from a JSON object whose own keys are numeric strings. If "four_can" is absent
         * this is null rather than an empty FourCan.
         */
        @SerializedName("four_can")
        private FourCan fourCan;
        /**
         * Gson fills a declared List with its default list type, in the order the JSON array lists
         * the items. An absent key gives null, not an empty list, so loops over getTests() need a
         * null check first.
         */
        @SerializedName("tests")
        private List<Tests> tests;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getPhoneticEn() {
            return phoneticEn;
        }

        public void setPhoneticEn(String phoneticEn) {
            this.phoneticEn = phoneticEn;
        }

        public String getPhoneticAm() {
            return phoneticAm;
        }

        public void setPhoneticAm(String phoneticAm) {
            this.phoneticAm = phoneticAm;
        }

        public String getMeaning() {
            return meaning;
        }

        public void setMeaning(String meaning) {
            this.meaning = meaning;
        }

        public String getMnemonic() {
            return mnemonic;
        }

        public void setMnemonic(String mnemonic) {
            this.mnemonic = mnemonic;
        }

        public String getChunk() {
            return chunk;
        }

        public void setChunk(String chunk) {
            this.chunk = chunk;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getVoicePath() {
            return voicePath;
        }

        public void setVoicePath(String voicePath) {
            this.voicePath = voicePath;
        }

        public String getDiscriminate() {
            return discriminate;
        }

        public void setDiscriminate(String discriminate) {
            this.discriminate = discriminate;
        }

        public String getDerive() {
            return derive;
        }

        public void setDerive(String derive) {
            this.derive = derive;
        }

        public String getMore() {
            return more;
        }

        public void setMore(String more) {
            this.more = more;
        }

        public String getMost() {
            return most;
        }

        public void setMost(String most) {
            this.most = most;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSame() {
            return same;
        }

        public void setSame(String same) {
            this.same = same;
        }

        public String getAgainst() {
            return against;
        }

        public void setAgainst(String against) {
            this.against = against;
        }

        public String getSampleEn() {
            return sampleEn;
        }

        public void setSampleEn(String sampleEn) {
            this.sampleEn = sampleEn;
        }

        public String getSampleCh() {
            return sampleCh;
        }

        public void setSampleCh(String sampleCh) {
            this.sampleCh = sampleCh;
        }

        public String getPicturePath() {
            return picturePath;
        }

        public void setPicturePath(String picturePath) {
            this.picturePath = picturePath;
        }

        public FourCan getFourCan() {
            return fourCan;
        }

        public void setFourCan(FourCan fourCan) {
            this.fourCan = fourCan;
        }

        /**
         * Hands out the internal list itself with no copy, so adding or removing items through the
         * result changes this Detail.
         */
        public List<Tests> getTests() {
            return tests;
        }

        /**
         * Stores the given list by reference. For Java serialization to succeed, the list
         * implementation passed in must itself be Serializable.
         */
        public void setTests(List<Tests> tests) {
            this.tests = tests;
        }

        /**
         * Prints every field of Detail. The FourCan object and each Tests item expand through
         * their own toString, so one call can produce a very long line when there are many tests
         * and knowledge items.
         */
        @Override
        public String toString() {
            // String fields are wrapped in single quotes while fourCan and tests are not, because
            // those two delegate to their own bracketed formats.
            return "Detail{" +
                    "text='" + text + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", phoneticEn='" + phoneticEn + '\'' +
                    ", phoneticAm='" + phoneticAm + '\'' +
                    ", meaning='" + meaning + '\'' +
                    ", mnemonic='" + mnemonic + '\'' +
                    ", chunk='" + chunk + '\'' +
                    ", method='" + method + '\'' +
                    ", voicePath='" + voicePath + '\'' +
                    ", discriminate='" + discriminate + '\'' +
                    ", derive='" + derive + '\'' +
                    ", more='" + more + '\'' +
                    ", most='" + most + '\'' +
                    ", id='" + id + '\'' +
                    ", same='" + same + '\'' +
                    ", against='" + against + '\'' +
                    ", sampleEn='" + sampleEn + '\'' +
                    ", sampleCh='" + sampleCh + '\'' +
                    ", picturePath='" + picturePath + '\'' +
                    ", fourCan=" + fourCan +
                    ", tests=" + tests +
                    '}';
        }

        /**
         * Groups five objects that all share the same shape, a level and a last time. They are
         * bound to the JSON keys "1000" to "1004". Gson matches keys by name, so the order the
         * fields are declared in has no effect on parsing.
         */
        public static class FourCan implements Serializable {

            /**
             * Bound to key "1000". Any key in this object outside the five mapped here is ignored.
             */
            @SerializedName("1000")
            private ListenBean listenBean;
            /**
             * Bound to "1002", not "1001". The declaration order here differs from the numeric
             * order of the keys, so when adding or moving a field, check the annotation string
             * rather than its position.
             */
            @SerializedName("1002")
            private ReadBean readBean;
            /**
             * Bound to "1001", which sits between the listen and read keys in numeric order.
             */
            @SerializedName("1001")
            private SpeakBean speakBean;
            /**
             * Bound to "1003", which follows the read key's "1002".
             */
            @SerializedName("1003")
            private WriteBean writeBean;
            /**
             * Bound to "1004", the highest of the five keys. Like the others it is null when its
             * key is absent.
             */
            @SerializedName("1004")
            private StrongBean strongBean;

            public ListenBean getListenBean() {
                return listenBean;
            }

            public void setListenBean(ListenBean listenBean) {
                this.listenBean = listenBean;
            }

            public ReadBean getReadBean() {
                return readBean;
            }

            public void setReadBean(ReadBean readBean) {
                this.readBean = readBean;
            }

            public SpeakBean getSpeakBean() {
                return speakBean;
            }

            public void setSpeakBean(SpeakBean speakBean) {
                this.speakBean = speakBean;
            }

            public WriteBean getWriteBean() {
                return writeBean;
            }

            public void setWriteBean(WriteBean writeBean) {
                this.writeBean = writeBean;
            }

            /**
             * Returns the stored object directly, and null when key "1004" was absent from the
             * payload.
             */
            public StrongBean getStrongBean() {
                return strongBean;
            }

            public void setStrongBean(StrongBean strongBean) {
                this.strongBean = strongBean;
            }

            /**
             * Prints strongBean first, which is neither the declaration order nor the key order.
             * Logs therefore list the five parts in a different order than the JSON they came
             * from.
             */
            @Override
            public String toString() {
                return "FourCan{" +
                        "strongBean=" + strongBean +
                        ", listenBean=" + listenBean +
                        ", readBean=" + readBean +
                        ", speakBean=" + speakBean +
                        ", writeBean=" + writeBean +
                        '}';
            }

            /**
             * Holder for the "1000" entry. It is identical in shape to the other four holders but
             * kept as a separate type, so code cannot pass one kind where another is expected.
             */
            public static class ListenBean implements Serializable {

                /**
                 * Kept as a String even though it is named level, so numeric comparisons require
                 * parsing by the caller, which must be ready for null or non-numeric text.
                 */
                @SerializedName("level")
                private String level;
                /**
                 * A time value kept as raw text. No parsing, time zone or format is applied here.
                 */
                @SerializedName("last_time")
                private String lastTime;

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getLastTime() {
                    return lastTime;
                }

                public void setLastTime(String lastTime) {
                    this.lastTime = lastTime;
                }

                /**
                 * Prints level without quotes but lastTime with quotes, so a numeric-looking level
                 * and a null level print the same way, as bare text.
                 */
                @Override
                public String toString() {
                    return "ListenBean{" +
                            "level=" + level +
                            ", lastTime='" + lastTime + '\'' +
                            '}';
                }
            }

            /**
             * Holder for the "1002" entry, with the same two string fields and the same null rules
             * as ListenBean.
             */
            public static class ReadBean implements Serializable {

                @SerializedName("level")
                private String level;
                @SerializedName("last_time")
                private String lastTime;

                /**
                 * Returns the raw text or null. Nothing here converts the level to a number or
                 * checks its range.
                 */
                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getLastTime() {
                    return lastTime;
                }

                public void setLastTime(String lastTime) {
                    this.lastTime = lastTime;
                }

                /**
                 * Same output format as the other holders, with only the class-name prefix
                 * changed.
                 */
                @Override
                public String toString() {
                    return "ReadBean{" +
                            "level=" + level +
                            ", lastTime='" + lastTime + '\'' +
                            '}';
                }
            }

            /**
             * Holder for the "1001" entry, with the same shape and null behaviour as ListenBean.
             */
            public static class SpeakBean implements Serializable {

                @SerializedName("level")
                private String level;
                @SerializedName("last_time")
                private String lastTime;

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getLastTime() {
                    return lastTime;
                }

                public void setLastTime(String lastTime) {
                    this.lastTime = lastTime;
                }

                /**
                 * The level is unquoted and lastTime is quoted, the same as in the sibling
                 * holders.
                 */
                @Override
                public String toString() {
                    return "SpeakBean{" +
                            "level=" + level +
                            ", lastTime='" + lastTime + '\'' +
                            '}';
                }
            }

            /**
             * Holder for the "1003" entry, with the same fields and the same rules.
             */
            public static class WriteBean implements Serializable {

                @SerializedName("level")
                private String level;
                @SerializedName("last_time")
                private String lastTime;

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getLastTime() {
                    return lastTime;
                }

                public void setLastTime(String lastTime) {
                    this.lastTime = lastTime;
                }

                /**
                 * Follows the same format as its siblings, so all five holders read the same way
                 * in logs.
                 */
                @Override
                public String toString() {
                    return "WriteBean{" +
                            "level=" + level +
                            ", lastTime='" + lastTime + '\'' +
                            '}';
                }
            }

            /**
             * Holder for the "1004" entry, which is also the one FourCan prints first.
             */
            public static class StrongBean implements Serializable {

                @SerializedName("level")
                private String level;
                @SerializedName("last_time")
                private String lastTime;

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getLastTime() {
                    return lastTime;
                }

                public void setLastTime(String lastTime) {
                    this.lastTime = lastTime;
                }

                /**
                 * Same format as the other holders, with only the class-name prefix changed.
                 */
                @Override
                public String toString() {
                    return "StrongBean{" +
                            "level=" + level +
                            ", lastTime='" + lastTime + '\'' +
                            '}';
                }
            }
        }

        /**
         * One test item inside Detail.tests. Most fields are Strings, but bankFlag and index are
         * Integer wrappers, so a fractional or non-numeric JSON value for either of those makes
         * Gson fail the whole parse rather than just that field.
         */
        public static class Tests implements Serializable {

            /**
             * The item has two separate identifiers, "id" and "test_id". They come from different
             * keys and nothing here relates one to the other.
             */
            @SerializedName("id")
            private String id;
            @SerializedName("test_id")
            private String testId;
            @SerializedName("main_type")
            private String mainType;
            @SerializedName("sub_type")
            private String subType;
            /**
             * Kept as text even though it is named as a count, so it must be parsed before any
             * arithmetic and can be null.
             */
            @SerializedName("question_num")
            private String questionNum;
            @SerializedName("answer_num")
            private String answerNum;
            @SerializedName("question_content")
            private String questionContent;
            @SerializedName("hint")
            private String hint;
            @SerializedName("main_idea")
            private String mainIdea;
            @SerializedName("kind_id")
            private String kindId;
            @SerializedName("test_type")
            private String testType;
            /**
             * A wrapper type rather than int, so an absent key leaves null instead of zero and a
             * caller can tell "not sent" apart from 0.
             */
            @SerializedName("bank_flag")
            private Integer bankFlag;
            @SerializedName("parse_test")
            private String parseTest;
            /**
             * Also nullable. Sorting tests by this value needs a comparator that handles null,
             * because unboxing null throws NullPointerException.
             */
            @SerializedName("index")
            private Integer index;
            /**
             * Nested knowledge entries for this test, in JSON order. The field is null when the
             * key is absent.
             */
            @SerializedName("knowledge")
            private List<Knowledge> knowledge;
            /**
             * A list of strings. Its pairing with parseTestBsOpsAns rests only on the payload,
             * because nothing here checks that the two lists have the same length.
             */
            @SerializedName("parse_test_bs_ops")
            private List<String> parseTestBsOps;
            /**
             * Read independently of parseTestBsOps. If a caller walks both lists with one index,
             * it must bound the loop by the shorter size.
             */
            @SerializedName("parse_test_bs_ops_ans")
            private List<String> parseTestBsOpsAns;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTestId() {
                return testId;
            }

            public void setTestId(String testId) {
                this.testId = testId;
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

            public String getQuestionNum() {
                return questionNum;
            }

            public void setQuestionNum(String questionNum) {
                this.questionNum = questionNum;
            }

            public String getAnswerNum() {
                return answerNum;
            }

            public void setAnswerNum(String answerNum) {
                this.answerNum = answerNum;
            }

            public String getQuestionContent() {
                return questionContent;
            }

            public void setQuestionContent(String questionContent) {
                this.questionContent = questionContent;
            }

            public String getHint() {
                return hint;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public String getMainIdea() {
                return mainIdea;
            }

            public void setMainIdea(String mainIdea) {
                this.mainIdea = mainIdea;
            }

            public String getKindId() {
                return kindId;
            }

            public void setKindId(String kindId) {
                this.kindId = kindId;
            }

            public String getTestType() {
                return testType;
            }

            public void setTestType(String testType) {
                this.testType = testType;
            }

            /**
             * Assigning the result to an int unboxes it, which throws NullPointerException when
             * the key was absent. Compare with null first.
             */
            public Integer getBankFlag() {
                return bankFlag;
            }

            public void setBankFlag(Integer bankFlag) {
                this.bankFlag = bankFlag;
            }

            public String getParseTest() {
                return parseTest;
            }

            public void setParseTest(String parseTest) {
                this.parseTest = parseTest;
            }

            /**
             * Has the same unboxing risk as getBankFlag. For example, int i = getIndex() throws
             * when the JSON had no "index".
             */
            public Integer getIndex() {
                return index;
            }

            public void setIndex(Integer index) {
                this.index = index;
            }

            /**
             * Returns the live internal list, and null when absent, so guard it before iterating.
             */
            public List<Knowledge> getKnowledge() {
                return knowledge;
            }

            public void setKnowledge(List<Knowledge> knowledge) {
                this.knowledge = knowledge;
            }

            /**
             * Returns the stored list with no copy, so edits to the result change this test item.
             */
            public List<String> getParseTestBsOps() {
                return parseTestBsOps;
            }

            public void setParseTestBsOps(List<String> parseTestBsOps) {
                this.parseTestBsOps = parseTestBsOps;
            }

            public List<String> getParseTestBsOpsAns() {
                return parseTestBsOpsAns;
            }

            public void setParseTestBsOpsAns(List<String> parseTestBsOpsAns) {
                this.parseTestBsOpsAns = parseTestBsOpsAns;
            }

            /**
             * Prints knowledge before bankFlag, which differs from the field order. Each Knowledge
             * item expands fully, so this line grows with the size of the list.
             */
            @Override
            public String toString() {
                return "Tests{" +
                        "id='" + id + '\'' +
                        ", testId='" + testId + '\'' +
                        ", mainType='" + mainType + '\'' +
                        ", subType='" + subType + '\'' +
                        ", questionNum='" + questionNum + '\'' +
                        ", answerNum='" + answerNum + '\'' +
                        ", questionContent='" + questionContent + '\'' +
                        ", hint='" + hint + '\'' +
                        ", mainIdea='" + mainIdea + '\'' +
                        ", kindId='" + kindId + '\'' +
                        ", testType='" + testType + '\'' +
                        ", knowledge=" + knowledge +
                        ", bankFlag=" + bankFlag +
                        ", parseTest='" + parseTest + '\'' +
                        ", index=" + index +
                        ", parseTestBsOps=" + parseTestBsOps +
                        ", parseTestBsOpsAns=" + parseTestBsOpsAns +
                        '}';
            }

            /**
             * A rich entry nested under a test. It repeats many of Detail's keys and adds
             * word-form fields and numeric scoring fields. It is a separate class, so a Knowledge
             * is not a Detail and values must be copied field by field to move between them.
             */
            public static class Knowledge implements Serializable {

                /**
                 * A textual id, just as in Detail and Tests, so compare ids with equals.
                 */
                @SerializedName("id")
                private String id;
                @SerializedName("text")
                private String text;
                @SerializedName("category_id")
                private String categoryId;
                /**
                 * Here level is an Integer, while the FourCan holders keep level as a String. Code
                 * that moves values between the two must convert between them and handle null.
                 */
                @SerializedName("level")
                private Integer level;
                /**
                 * Kept as text even though the name suggests a count, so callers parse it
                 * themselves.
                 */
                @SerializedName("attr_num")
                private String attrNum;
                @SerializedName("phonetic_en")
                private String phoneticEn;
                @SerializedName("phonetic_am")
                private String phoneticAm;
                @SerializedName("meaning")
                private String meaning;
                @SerializedName("mnemonic")
                private String mnemonic;
                @SerializedName("plural")
                private String plural;
                @SerializedName("root_id")
                private String rootId;
                @SerializedName("prefix_id")
                private String prefixId;
                @SerializedName("suffix_id")
                private String suffixId;
                /**
                 * The word-form fields from here on are independent strings, and each can be null
                 * or empty by itself.
                 */
                @SerializedName("three_single")
                private String threeSingle;
                @SerializedName("past")
                private String past;
                @SerializedName("past_participle")
                private String pastParticiple;
                @SerializedName("present_participle")
                private String presentParticiple;
                @SerializedName("more")
                private String more;
                @SerializedName("most")
                private String most;
                @SerializedName("same")
                private String same;
                @SerializedName("against")
                private String against;
                @SerializedName("derive")
                private String derive;
                @SerializedName("picture_path")
                private String picturePath;
                @SerializedName("voice_path")
                private String voicePath;
                @SerializedName("discriminate")
                private String discriminate;
                @SerializedName("method")
                private String method;
                @SerializedName("chunk")
                private String chunk;
                @SerializedName("special_mark")
                private String specialMark;
                /**
                 * Stored exactly as received. This class never computes or checks this value
                 * against anything.
                 */
                @SerializedName("md5")
                private String md5;
                /**
                 * A nullable wrapper. Arithmetic on it unboxes, so guard against null first, since
                 * a missing score is null, not 0.
                 */
                @SerializedName("score")
                private Integer score;
                /**
                 * A numeric Integer, unlike lastTime, which stays text. The two time-related
                 * fields therefore need different handling.
                 */
                @SerializedName("time")
                private Integer time;
                /**
                 * A nullable Integer, so a switch over it must check for null first, because a
                 * switch on a null wrapper throws NullPointerException.
                 */
                @SerializedName("type")
                private Integer type;
                /**
                 * Raw text, in the same form as lastTime in the FourCan holders.
                 */
                @SerializedName("last_time")
                private String lastTime;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public String getCategoryId() {
                    return categoryId;
                }

                public void setCategoryId(String categoryId) {
                    this.categoryId = categoryId;
                }

                /**
                 * Unboxing the result to int fails on null, as with the other Integer getters.
                 */
                public Integer getLevel() {
                    return level;
                }

                public void setLevel(Integer level) {
                    this.level = level;
                }

                public String getAttrNum() {
                    return attrNum;
                }

                public void setAttrNum(String attrNum) {
                    this.attrNum = attrNum;
                }

                public String getPhoneticEn() {
                    return phoneticEn;
                }

                public void setPhoneticEn(String phoneticEn) {
                    this.phoneticEn = phoneticEn;
                }

                public String getPhoneticAm() {
                    return phoneticAm;
                }

                public void setPhoneticAm(String phoneticAm) {
                    this.phoneticAm = phoneticAm;
                }

                public String getMeaning() {
                    return meaning;
                }

                public void setMeaning(String meaning) {
                    this.meaning = meaning;
                }

                public String getMnemonic() {
                    return mnemonic;
                }

                public void setMnemonic(String mnemonic) {
                    this.mnemonic = mnemonic;
                }

                public String getPlural() {
                    return plural;
                }

                public void setPlural(String plural) {
                    this.plural = plural;
                }

                public String getRootId() {
                    return rootId;
                }

                public void setRootId(String rootId) {
                    this.rootId = rootId;
                }

                public String getPrefixId() {
                    return prefixId;
                }

                public void setPrefixId(String prefixId) {
                    this.prefixId = prefixId;
                }

                public String getSuffixId() {
                    return suffixId;
                }

                public void setSuffixId(String suffixId) {
                    this.suffixId = suffixId;
                }

                public String getThreeSingle() {
                    return threeSingle;
                }

                public void setThreeSingle(String threeSingle) {
                    this.threeSingle = threeSingle;
                }

                public String getPast() {
                    return past;
                }

                public void setPast(String past) {
                    this.past = past;
                }

                public String getPastParticiple() {
                    return pastParticiple;
                }

                public void setPastParticiple(String pastParticiple) {
                    this.pastParticiple = pastParticiple;
                }

                public String getPresentParticiple() {
                    return presentParticiple;
                }

                public void setPresentParticiple(String presentParticiple) {
                    this.presentParticiple = presentParticiple;
                }

                public String getMore() {
                    return more;
                }

                public void setMore(String more) {
                    this.more = more;
                }

                public String getMost() {
                    return most;
                }

                public void setMost(String most) {
                    this.most = most;
                }

                public String getSame() {
                    return same;
                }

                public void setSame(String same) {
                    this.same = same;
                }

                public String getAgainst() {
                    return against;
                }

                public void setAgainst(String against) {
                    this.against = against;
                }

                public String getDerive() {
                    return derive;
                }

                public void setDerive(String derive) {
                    this.derive = derive;
                }

                public String getPicturePath() {
                    return picturePath;
                }

                public void setPicturePath(String picturePath) {
                    this.picturePath = picturePath;
                }

                public String getVoicePath() {
                    return voicePath;
                }

                public void setVoicePath(String voicePath) {
                    this.voicePath = voicePath;
                }

                public String getDiscriminate() {
                    return discriminate;
                }

                public void setDiscriminate(String discriminate) {
                    this.discriminate = discriminate;
                }

                public String getMethod() {
                    return method;
                }

                public void setMethod(String method) {
                    this.method = method;
                }

                public String getChunk() {
                    return chunk;
                }

                public void setChunk(String chunk) {
                    this.chunk = chunk;
                }

                public String getSpecialMark() {
                    return specialMark;
                }

                public void setSpecialMark(String specialMark) {
                    this.specialMark = specialMark;
                }

                public String getMd5() {
                    return md5;
                }

                public void setMd5(String md5) {
                    this.md5 = md5;
                }

                /**
                 * Returns null when the key was absent. For example, getScore() + 1 throws instead
                 * of giving 1.
                 */
                public Integer getScore() {
                    return score;
                }

                public void setScore(Integer score) {
                    this.score = score;
                }

                public Integer getTime() {
                    return time;
                }

                public void setTime(Integer time) {
                    this.time = time;
                }

                public Integer getType() {
                    return type;
                }

                public void setType(Integer type) {
                    this.type = type;
                }

                public String getLastTime() {
                    return lastTime;
                }

                public void setLastTime(String lastTime) {
                    this.lastTime = lastTime;
                }

                /**
                 * Lists every field of Knowledge. Numeric wrappers and lastTime print without
                 * quotes, while the other strings are quoted, so null shows as bare null for the
                 * numeric fields and lastTime.
                 */
                @Override
                public String toString() {
                    return "Knowledge{" +
                            "id='" + id + '\'' +
                            ", text='" + text + '\'' +
                            ", categoryId='" + categoryId + '\'' +
                            ", level=" + level +
                            ", attrNum='" + attrNum + '\'' +
                            ", phoneticEn='" + phoneticEn + '\'' +
                            ", phoneticAm='" + phoneticAm + '\'' +
                            ", meaning='" + meaning + '\'' +
                            ", mnemonic='" + mnemonic + '\'' +
                            ", plural='" + plural + '\'' +
                            ", rootId='" + rootId + '\'' +
                            ", prefixId='" + prefixId + '\'' +
                            ", suffixId='" + suffixId + '\'' +
                            ", threeSingle='" + threeSingle + '\'' +
                            ", past='" + past + '\'' +
                            ", pastParticiple='" + pastParticiple + '\'' +
                            ", presentParticiple='" + presentParticiple + '\'' +
                            ", more='" + more + '\'' +
                            ", most='" + most + '\'' +
                            ", same='" + same + '\'' +
                            ", against='" + against + '\'' +
                            ", derive='" + derive + '\'' +
                            ", picturePath='" + picturePath + '\'' +
                            ", voicePath='" + voicePath + '\'' +
                            ", discriminate='" + discriminate + '\'' +
                            ", method='" + method + '\'' +
                            ", chunk='" + chunk + '\'' +
                            ", specialMark='" + specialMark + '\'' +
                            ", md5='" + md5 + '\'' +
                            ", score=" + score +
                            ", time=" + time +
                            ", type=" + type +
                            ", lastTime=" + lastTime +
                            '}';
                }
            }
        }
    }
}
