/*
 * Models a nested JSON document as plain beans that Gson fills by reflection, with each field
 * bound to its JSON key by @SerializedName. The root holds one info object and two strings. Info
 * splits into an auth block and a tests block. The tests block fans out into word entries,
 * resource descriptors, one config object, a list of parent groups whose child questions carry
 * knowledge and control lists, and a string-keyed map of word records. No method computes
 * anything: getters hand back the stored references and setters replace them, and Gson writes the
 * fields directly, so parsing never passes through the setters.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Root of the tree. Every nested type implements Serializable, so a filled tree can go through
 * Java serialization as long as the list and map instances inside it can too. A key missing from
 * the JSON leaves its field null, so a chain such as getInfo().getTests().getConfig() throws
 * NullPointerException at the first absent level.
 */
public class PracticeTestsBean implements Serializable {

    /**
     * Bound to the top-level key "info". This is the only branch that leads to the auth and tests
     * data.
     */
    @SerializedName(value = "info")
    private InfoBean info;
    /**
     * The leading underscore exists only in the JSON key "_ip". Renaming the Java field keeps
     * parsing intact, but changing the annotation value silently leaves the field null.
     */
    @SerializedName(value = "_ip")
    private String ip;
    /**
     * Read from "_server" as raw text. The value is stored without interpretation.
     */
    @SerializedName(value = "_server")
    private String server;

    /**
     * Returns the stored object itself, not a copy, so changes made through it are visible to
     * every holder of this bean.
     */
    public InfoBean getInfo() {
        return info;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    /**
     * Setters let code build or patch a tree by hand. Gson does not call them when parsing, so
     * adding checks here would not filter parsed data.
     */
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
     * Groups the two halves of the info object. Either may be null when its key is absent, and
     * nothing here checks for that.
     */
    public static class InfoBean implements Serializable {

        /**
         * Access flags and counters, bound to "auth". See AuthBean for the defaults it keeps when
         * keys are missing.
         */
        @SerializedName(value = "auth")
        private AuthBean auth;
        /**
         * Bound to "tests", which holds the actual practice content. The same key name is reused
         * at deeper levels for different types.
         */
        @SerializedName(value = "tests")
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
         * Container for all practice content. Each field maps to one key of the "tests" object,
         * and the content arrives in four shapes: lists, one object, and one map.
         */
        public static class TestsBean implements Serializable {
            /**
             * One entry per word item in JSON array order. Gson builds the list as an ArrayList,
             * so the order matches the document.
             */
            @SerializedName(value = "wordData")
            private List<WordDataBean> wordData;
            /**
             * Descriptors of resource files, each tied to a test and version id. See Resources for
             * the key remapping.
             */
            @SerializedName(value = "resources")
            private List<Resources> resources;
            /**
             * A single object, not a list: if the JSON sends an array here, Gson throws instead of
             * filling it.
             */
            @SerializedName(value = "config")
            private ConfigBean config;
            /**
             * The JSON key is "tests" but the field is testParentList. A search for "tests" in the
             * JSON therefore finds this field, and also the child list inside each TestParent and
             * the unannotated list in WordDataBean.
             */
            @SerializedName(value = "tests")
            private List<TestParent> testParentList;
            /**
             * Filled from a JSON object whose property names become the map keys, each value
             * parsed as a WordsBean. If the same property name appears twice, Gson's map adapter
             * throws instead of keeping one of them.
             */
            @SerializedName(value = "words")
            private Map<String,WordsBean> words;

            public List<WordDataBean> getWordData() {
                return wordData;
            }

            public List<Resources> getResources() {
                return resources;
            }


            public ConfigBean getConfig() {
                return config;
            }

            /**
             * Returns the live list, so sorting or removing through it reorders or removes groups
             * for every other reader of this bean.
             */
            public List<TestParent> getTestParentList() {
                return testParentList;
            }

            /**
             * Returns the live map; a lookup by a key not present in the JSON returns null.
             */
            public Map<String, WordsBean> getWords() {
                return words;
            }

            public void setWordData(List<WordDataBean> wordData) {
                this.wordData = wordData;
            }

            public void setResources(List<Resources> resources) {
                this.resources = resources;
            }

            public void setConfig(ConfigBean config) {
                this.config = config;
            }

            public void setTestParentList(List<TestParent> testParentList) {
                this.testParentList = testParentList;
            }

            public void setWords(Map<String, WordsBean> words) {
                this.words = words;
            }

            /**
             * One word record stored under a map key of its parent. Every field is text, including
             * ids and orders, so no numeric parsing happens here. A malformed value therefore
             * parses fine, and any problem only shows up when a caller converts it.
             */
            public static class WordsBean implements Serializable {
                @SerializedName(value = "id")
                private String id;
                /**
                 * Kept as the raw string from JSON. No date parsing happens here, so the format is
                 * whatever the document supplies.
                 */
                @SerializedName(value = "update_time")
                private String updateTime;
                @SerializedName(value = "work_id")
                private String workId;
                @SerializedName(value = "work_rec_id")
                private String workRecId;
                @SerializedName(value = "test_id")
                private String testId;
                /**
                 * Held as text, so comparing two orders as strings ranks by characters: "10" sorts
                 * before "9" unless both are parsed to numbers first.
                 */
                @SerializedName(value = "test_order")
                private String testOrder;
                /**
                 * The same text ordering applies as for testOrder. For example, word orders "2"
                 * and "11" compare as "11" < "2" when taken as strings.
                 */
                @SerializedName(value = "word_order")
                private String wordOrder;
                @SerializedName(value = "test_type")
                private String testType;
                /**
                 * Raw text. An Integer comparison against it never matches, so equality checks
                 * need a string literal.
                 */
                @SerializedName(value = "work_type")
                private String workType;
                /**
                 * Copied verbatim from "temp1"; the same holds for "temp2" and "temp3" below. No
                 * logic here reads or relates them.
                 */
                @SerializedName(value = "temp1")
                private String temp1;
                @SerializedName(value = "temp2")
                private String temp2;
                @SerializedName(value = "temp3")
                private String temp3;

                public String getId() {
                    return id;
                }

                public String getUpdateTime() {
                    return updateTime;
                }

                public String getWorkId() {
                    return workId;
                }

                public String getWorkRecId() {
                    return workRecId;
                }

                public String getTestId() {
                    return testId;
                }

                public String getTestOrder() {
                    return testOrder;
                }

                public String getWordOrder() {
                    return wordOrder;
                }

                public String getTestType() {
                    return testType;
                }

                public String getWorkType() {
                    return workType;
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

                public void setId(String id) {
                    this.id = id;
                }

                public void setUpdateTime(String updateTime) {
                    this.updateTime = updateTime;
                }

                public void setWorkId(String workId) {
                    this.workId = workId;
                }

                public void setWorkRecId(String workRecId) {
                    this.workRecId = workRecId;
                }

                public void setTestId(String testId) {
                    this.testId = testId;
                }

                public void setTestOrder(String testOrder) {
                    this.testOrder = testOrder;
                }

                public void setWordOrder(String wordOrder) {
                    this.wordOrder = wordOrder;
                }

                public void setTestType(String testType) {
                    this.testType = testType;
                }

                public void setWorkType(String workType) {
                    this.workType = workType;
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
            }

            /**
             * One word item with its text, phonetics, choice options, attached questions and level
             * history. Any key the JSON sends that has no field here is ignored by Gson rather
             * than rejected.
             */
            public static class WordDataBean implements Serializable {

                /**
                 * Text id, not a number. Two ids with leading zeros, such as "07" and "7", stay
                 * distinct here.
                 */
                @SerializedName(value = "id")
                private String id;
                @SerializedName(value = "category_id")
                private String categoryId;
                @SerializedName(value = "text")
                private String text;
                @SerializedName(value = "meaning")
                private String meaning;
                /**
                 * Raw text bound to "compare_content". The same key appears on ChoiceListBean, so
                 * an option and its word carry the field under one name.
                 */
                @SerializedName(value = "compare_content")
                private String compareContent;
                /**
                 * The two phonetic variants come from separate keys, "phonetic_en" and
                 * "phonetic_am". Either may be null independently of the other.
                 */
                @SerializedName(value = "phonetic_en")
                private String phoneticEn;
                @SerializedName(value = "phonetic_am")
                private String phoneticAm;
                /**
                 * A boxed Integer: an absent or null key leaves null rather than 0. An expression
                 * like getPracticeType() == 2 therefore throws NullPointerException on unboxing in
                 * that case.
                 */
                @SerializedName(value = "practice_type")
                private Integer practiceType;
                /**
                 * Answer options for this word, in JSON array order. Each option reuses a subset
                 * of this class's own keys.
                 */
                @SerializedName(value = "choice_list")
                private List<ChoiceListBean> choiceList;
                /**
                 * Plain text bound to "answer". No link to choiceList entries is enforced here.
                 */
                @SerializedName(value = "answer")
                private String answer;
                private List<TestsBeans> tests;
                /**
                 * Single current level as Integer. It is null when absent and sits alongside the
                 * per-entry levels list below.
                 */
                @SerializedName(value = "level")
                private Integer level;
                /**
                 * Per-entry level records, each with its own index, level and last_time. They are
                 * stored independently of the single level and lastTime fields on this word.
                 */
                @SerializedName(value = "levels")
                private List<LevelsBean> levels;
                @SerializedName(value = "last_time")
                private String lastTime;
                /**
                 * Raw path text. It is neither resolved nor validated here.
                 */
                @SerializedName(value = "voice_path")
                private String voicePath;

                public String getId() {
                    return id;
                }

                public String getCategoryId() {
                    return categoryId;
                }

                public String getText() {
                    return text;
                }

                public String getMeaning() {
                    return meaning;
                }

                public String getCompareContent() {
                    return compareContent;
                }

                public String getPhoneticEn() {
                    return phoneticEn;
                }

                public String getPhoneticAm() {
                    return phoneticAm;
                }

                public Integer getPracticeType() {
                    return practiceType;
                }

                public List<ChoiceListBean> getChoiceList() {
                    return choiceList;
                }

                public String getAnswer() {
                    return answer;
                }

                /**
                 * Returns the list read from the unannotated "tests" key. It is null when that key
                 * is absent.
                 */
                public List<TestsBeans> getTests() {
                    return tests;
                }

                public Integer getLevel() {
                    return level;
                }

                public List<LevelsBean> getLevels() {
                    return levels;
                }

                public String getLastTime() {
                    return lastTime;
                }

                public String getVoicePath() {
                    return voicePath;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setCategoryId(String categoryId) {
                    this.categoryId = categoryId;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public void setMeaning(String meaning) {
                    this.meaning = meaning;
                }

                public void setCompareContent(String compareContent) {
                    this.compareContent = compareContent;
                }

                public void setPhoneticEn(String phoneticEn) {
                    this.phoneticEn = phoneticEn;
                }

                public void setPhoneticAm(String phoneticAm) {
                    this.phoneticAm = phoneticAm;
                }

                public void setPracticeType(Integer practiceType) {
                    this.practiceType = practiceType;
                }

                public void setChoiceList(List<ChoiceListBean> choiceList) {
                    this.choiceList = choiceList;
                }

                public void setAnswer(String answer) {
                    this.answer = answer;
                }

                public void setTests(List<TestsBeans> tests) {
                    this.tests = tests;
                }

                public void setLevel(Integer level) {
                    this.level = level;
                }

                public void setLevels(List<LevelsBean> levels) {
                    this.levels = levels;
                }

                public void setLastTime(String lastTime) {
                    this.lastTime = lastTime;
                }

                public void setVoicePath(String voicePath) {
                    this.voicePath = voicePath;
                }

                /**
                 * One answer option. Its keys are a subset of WordDataBean's, so an option object
                 * and a word object share field names, and keys the option lacks, such as
                 * "meaning", are simply not read.
                 */
                public static class ChoiceListBean implements Serializable {

                    @SerializedName(value = "text")
                    private String text;
                    @SerializedName(value = "id")
                    private String id;
                    @SerializedName(value = "category_id")
                    private String categoryId;
                    @SerializedName(value = "compare_content")
                    private String compareContent;
                    @SerializedName(value = "phonetic_en")
                    private String phoneticEn;
                    /**
                     * Integer rather than int, so a missing "practice_type" stays null and can be
                     * told apart from an explicit 0.
                     */
                    @SerializedName(value = "practice_type")
                    private Integer practiceType;

                    public String getText() {
                        return text;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getCategoryId() {
                        return categoryId;
                    }

                    public String getCompareContent() {
                        return compareContent;
                    }

                    public String getPhoneticEn() {
                        return phoneticEn;
                    }

                    public Integer getPracticeType() {
                        return practiceType;
                    }

                    public void setText(String text) {
                        this.text = text;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setCategoryId(String categoryId) {
                        this.categoryId = categoryId;
                    }

                    public void setCompareContent(String compareContent) {
                        this.compareContent = compareContent;
                    }

                    public void setPhoneticEn(String phoneticEn) {
                        this.phoneticEn = phoneticEn;
                    }

                    public void setPracticeType(Integer practiceType) {
                        this.practiceType = practiceType;
                    }
                }

                /**
                 * One level record inside a word's levels list. Index and level are boxed, so each
                 * may be null on its own.
                 */
                public static class LevelsBean implements Serializable {

                    /**
                     * Boxed Integer. Gson also accepts a quoted number such as "3" and stores 3,
                     * but a non-numeric string makes parsing throw JsonSyntaxException.
                     */
                    @SerializedName(value = "index")
                    private Integer index;
                    @SerializedName(value = "level")
                    private Integer level;
                    @SerializedName(value = "last_time")
                    private String lastTime;

                    public Integer getIndex() {
                        return index;
                    }

                    public Integer getLevel() {
                        return level;
                    }

                    public String getLastTime() {
                        return lastTime;
                    }

                    public void setIndex(Integer index) {
                        this.index = index;
                    }

                    public void setLevel(Integer level) {
                        this.level = level;
                    }

                    public void setLastTime(String lastTime) {
                        this.lastTime = lastTime;
                    }
                }

                /**
                 * A question attached to a word item. Unlike TestChild, every field here is text,
                 * including "question_num" and "main_type", so the same JSON key gives a String
                 * here and an int there.
                 */
                public static class TestsBeans implements Serializable {
                    @SerializedName(value = "id")
                    private String id;
                    @SerializedName(value = "main_idea")
                    private String mainIdea;
                    @SerializedName(value = "hint")
                    private String hint;
                    @SerializedName(value = "question_content")
                    private String questionContent;
                    /**
                     * Count-like value kept as text. For example, "4" needs Integer.parseInt
                     * before any arithmetic.
                     */
                    @SerializedName(value = "answer_num")
                    private String answerNum;
                    @SerializedName(value = "main_type")
                    private String mainType;
                    /**
                     * Text here. TestChild binds the same key to int, so copying between the two
                     * types needs a conversion.
                     */
                    @SerializedName(value = "question_num")
                    private String questionNum;
                    @SerializedName(value = "sub_type")
                    private String subType;

                    public String getId() {
                        return id;
                    }

                    public String getMainIdea() {
                        return mainIdea;
                    }

                    public String getHint() {
                        return hint;
                    }

                    public String getQuestionContent() {
                        return questionContent;
                    }

                    public String getAnswerNum() {
                        return answerNum;
                    }

                    public String getMainType() {
                        return mainType;
                    }

                    public String getQuestionNum() {
                        return questionNum;
                    }

                    public String getSubType() {
                        return subType;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setMainIdea(String mainIdea) {
                        this.mainIdea = mainIdea;
                    }

                    public void setHint(String hint) {
                        this.hint = hint;
                    }

                    public void setQuestionContent(String questionContent) {
                        this.questionContent = questionContent;
                    }

                    public void setAnswerNum(String answerNum) {
                        this.answerNum = answerNum;
                    }

                    public void setMainType(String mainType) {
                        this.mainType = mainType;
                    }

                    public void setQuestionNum(String questionNum) {
                        this.questionNum = questionNum;
                    }

                    public void setSubType(String subType) {
                        this.subType = subType;
                    }
                }
            }

            /**
             * Describes one resource file. Two fields take Java names different from their JSON
             * keys: "name" becomes fileName and "type" becomes fileType.
             */
            public static class Resources implements Serializable {

                @SerializedName(value = "test_id")
                private String testId;
                @SerializedName(value = "version_id")
                private String versionId;
                /**
                 * JSON key "name" fills fileName. Renaming the field is harmless, but the
                 * annotation value must stay "name".
                 */
                @SerializedName(value = "name")
                private String fileName;
                /**
                 * JSON key "type" fills fileType. It is read by getFileType and written by setType
                 * below.
                 */
                @SerializedName(value = "type")
                private String fileType;
                @SerializedName(value = "origin")
                private String origin;

                public String getFileName() {
                    return fileName;
                }

                public String getFileType() {
                    return fileType;
                }

                public String getTestId() {
                    return testId;
                }

                public String getVersionId() {
                    return versionId;
                }

                public String getOrigin() {
                    return origin;
                }

                public void setFileName(String fileName) {
                    this.fileName = fileName;
                }

                /**
                 * Named setType but it writes fileType, the same field getFileType returns. Tools
                 * that pair accessors by name treat this setter and that getter as separate
                 * properties.
                 */
                public void setType(String fileType) {
                    this.fileType = fileType;
                }

                public void setTestId(String testId) {
                    this.testId = testId;
                }

                public void setVersionId(String versionId) {
                    this.versionId = versionId;
                }

                public void setOrigin(String origin) {
                    this.origin = origin;
                }
            }

            /**
             * Settings for the whole test set, one instance per document. Most flags are boxed
             * Integers, so a missing key yields null rather than a default.
             */
            public static class ConfigBean implements Serializable {
                /**
                 * Boxed count from "practiceTimes". If the key is absent it stays null, not 0.
                 */
                @SerializedName(value = "practiceTimes")
                private Integer practiceTimes;
                @SerializedName(value = "isWritten")
                private Integer isWritten;
                @SerializedName(value = "isTest")
                private Integer isTest;
                @SerializedName(value = "isVIP")
                private Integer isVIP;
                /**
                 * Unlike its Integer siblings this flag is a String, so isPhonetic.equals(1) is
                 * always false. A check needs a string such as "1".
                 */
                @SerializedName(value = "isPhonetic")
                private String isPhonetic;
                @SerializedName(value = "homeworkModel")
                private Integer homeworkModel;
                @SerializedName(value = "selfCorrect")
                private Integer selfCorrect;
                @SerializedName(value = "scoreDisplay")
                private Integer scoreDisplay;
                private Integer isFreeModeWholeScore;
                private Integer isExamModeWholeScore;

                /**
                 * Returns the boxed value. Writing if (getPracticeTimes() > 0) throws
                 * NullPointerException when the key was missing from the JSON.
                 */
                public Integer getPracticeTimes() {
                    return practiceTimes;
                }

                public Integer getIsWritten() {
                    return isWritten;
                }

                /**
                 * Boxed flag. Comparing getIsTest() == 1 unboxes it, so an absent "isTest" key
                 * throws rather than evaluating to false.
                 */
                public Integer getIsTest() {
                    return isTest;
                }

                public Integer getIsVIP() {
                    return isVIP;
                }

                public String getIsPhonetic() {
                    return isPhonetic;
                }

                public Integer getHomeworkModel() {
                    return homeworkModel;
                }

                public Integer getSelfCorrect() {
                    return selfCorrect;
                }

                public Integer getScoreDisplay() {
                    return scoreDisplay;
                }

                public Integer getIsFreeModeWholeScore() {
                    return isFreeModeWholeScore;
                }

                public Integer getIsExamModeWholeScore() {
                    return isExamModeWholeScore;
                }

                public void setPracticeTimes(Integer practiceTimes) {
                    this.practiceTimes = practiceTimes;
                }

                public void setIsWritten(Integer isWritten) {
                    this.isWritten = isWritten;
                }

                public void setIsTest(Integer isTest) {
                    this.isTest = isTest;
                }

                public void setIsVIP(Integer isVIP) {
                    this.isVIP = isVIP;
                }

                public void setIsPhonetic(String isPhonetic) {
                    this.isPhonetic = isPhonetic;
                }

                public void setHomeworkModel(Integer homeworkModel) {
                    this.homeworkModel = homeworkModel;
                }

                public void setSelfCorrect(Integer selfCorrect) {
                    this.selfCorrect = selfCorrect;
                }

                public void setScoreDisplay(Integer scoreDisplay) {
                    this.scoreDisplay = scoreDisplay;
                }

                public void setIsFreeModeWholeScore(Integer isFreeModeWholeScore) {
                    this.isFreeModeWholeScore = isFreeModeWholeScore;
                }

                public void setIsExamModeWholeScore(Integer isExamModeWholeScore) {
                    this.isExamModeWholeScore = isExamModeWholeScore;
                }
            }


            /**
             * A group of child questions plus its own id and order. Groups appear in
             * testParentList in JSON array order.
             */
            public static class TestParent implements Serializable {

                @SerializedName(value = "struct_id")
                private String structId;
                @SerializedName(value = "id")
                private String id;
                /**
                 * JSON key "name" is stored as typeText, so the display label for the group is
                 * read through getTypeText.
                 */
                @SerializedName(value = "name")
                private String typeText;
                /**
                 * Order kept as text. For example, groups with struct_order "2" and "10" rank "10"
                 * first if compared as strings.
                 */
                @SerializedName(value = "struct_order")
                private String structOrder;
                /**
                 * Bound to "tests", the same key the parent TestsBean uses for its list of groups.
                 * Here it holds TestChild questions one level down.
                 */
                @SerializedName(value = "tests")
                private List<TestChild> testChildList;

                public String getStructId() {
                    return structId;
                }

                public String getId() {
                    return id;
                }

                public String getTypeText() {
                    return typeText;
                }

                public String getStructOrder() {
                    return structOrder;
                }

                public List<TestChild> getTestChildList() {
                    return testChildList;
                }

                public void setStructId(String structId) {
                    this.structId = structId;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setTypeText(String typeText) {
                    this.typeText = typeText;
                }

                public void setStructOrder(String structOrder) {
                    this.structOrder = structOrder;
                }

                public void setTestChildList(List<TestChild> testChildList) {
                    this.testChildList = testChildList;
                }

                /**
                 * One question inside a group. It mixes primitive int fields with String and boxed
                 * ones: the ints read 0 when their key is missing or null, while the others read
                 * null.
                 */
                public static class TestChild implements Serializable {

                    @SerializedName(value = "create_time")
                    private String createTime;
                    @SerializedName(value = "last_time")
                    private String lastTime;
                    @SerializedName(value = "is_publish")
                    private String isPublish;
                    @SerializedName(value = "update_time")
                    private String updateTime;
                    @SerializedName(value = "test_order")
                    private String testOrder;
                    @SerializedName(value = "hint_type")
                    private String hintType;
                    /**
                     * Bound to the camel-case key "questionIndex". The other keys here use snake
                     * case, so this key must be matched exactly as written.
                     */
                    @SerializedName(value = "questionIndex")
                    private String questionIndex;
                    /**
                     * Primitive int: a missing or null "sub_type" leaves 0. A quoted number such
                     * as "5" parses to 5, while non-numeric text makes Gson throw
                     * JsonSyntaxException for the whole document.
                     */
                    @SerializedName(value = "sub_type")
                    private int subType;
                    @SerializedName(value = "stem")
                    private String stem;
                    /**
                     * Same int handling as sub_type. A question with no "level" key cannot be told
                     * apart from one at level 0.
                     */
                    @SerializedName(value = "level")
                    private int level;
                    /**
                     * Int from "main_type", defaulting to 0 when absent. TestsBeans keeps the same
                     * key as text.
                     */
                    @SerializedName(value = "main_type")
                    private int mainType;
                    @SerializedName(value = "title")
                    private String title;
                    @SerializedName(value = "question_content")
                    private String questionContent;
                    @SerializedName(value = "status")
                    private String status;
                    /**
                     * JSON key "id" is stored as testId, so getTestId returns the question's own
                     * id.
                     */
                    @SerializedName(value = "id")
                    private String testId;
                    /**
                     * Int from "question_num". For example, the JSON value "3" or 3 both give 3,
                     * and a missing key gives 0.
                     */
                    @SerializedName(value = "question_num")
                    private int questionNum;
                    @SerializedName(value = "user_id")
                    private String userId;
                    @SerializedName(value = "struct_part_id")
                    private String structPartId;
                    @SerializedName(value = "type")
                    private String type;
                    /**
                     * Image reference text; the same applies to "title_img" and "main_idea_img".
                     * None of them is resolved or checked here.
                     */
                    @SerializedName(value = "hint_img")
                    private String hintImg;
                    @SerializedName(value = "has_main_idea")
                    private String hasMainIdea;
                    @SerializedName(value = "title_img")
                    private String titleImg;
                    @SerializedName(value = "main_idea_img")
                    private String mainIdeaImg;
                    @SerializedName(value = "main_idea")
                    private String mainIdea;
                    @SerializedName(value = "hint")
                    private String hint;
                    @SerializedName(value = "main_idea_type")
                    private String mainIdeaType;
                    @SerializedName(value = "title_type")
                    private String titleType;
                    /**
                     * Knowledge tags for this question, in JSON array order. The field is null if
                     * the key is absent.
                     */
                    @SerializedName(value = "knowledges")
                    private List<Knowledges> knowledges;
                    /**
                     * List of strings. Numeric JSON entries are read as their literal text, so [2,
                     * 2.5] becomes ["2", "2.5"], and totals need parsing.
                     */
                    @SerializedName(value = "score")
                    private List<String> score;
                    /**
                     * Playback and step entries for this question, kept in JSON array order.
                     */
                    @SerializedName(value = "ctrl")
                    private List<Ctrl> ctrl;
                    /**
                     * Boxed Integer, while the neighbouring "has_*" flags are Strings. Checks on
                     * it must unbox and guard against null.
                     */
                    @SerializedName(value = "is_store")
                    private Integer isStore;
                    /**
                     * Flag kept as text, as is has_hint below. A comparison against an int never
                     * matches.
                     */
                    @SerializedName(value = "has_title")
                    private String hasTitle;
                    @SerializedName(value = "has_hint")
                    private String hasHint;

                    public String getCreateTime() {
                        return createTime;
                    }

                    public String getLastTime() {
                        return lastTime;
                    }

                    public String getIsPublish() {
                        return isPublish;
                    }

                    public String getUpdateTime() {
                        return updateTime;
                    }

                    public String getTestOrder() {
                        return testOrder;
                    }

                    public String getHintType() {
                        return hintType;
                    }

                    public String getQuestionIndex() {
                        return questionIndex;
                    }

                    /**
                     * Returns 0 when the JSON lacked "sub_type", as the primitive default.
                     */
                    public int getSubType() {
                        return subType;
                    }

                    public String getStem() {
                        return stem;
                    }

                    public int getLevel() {
                        return level;
                    }

                    public int getMainType() {
                        return mainType;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getQuestionContent() {
                        return questionContent;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public String getTestId() {
                        return testId;
                    }

                    public int getQuestionNum() {
                        return questionNum;
                    }

                    public String getUserId() {
                        return userId;
                    }

                    public String getStructPartId() {
                        return structPartId;
                    }

                    public String getType() {
                        return type;
                    }

                    public String getHintImg() {
                        return hintImg;
                    }

                    public String getHasMainIdea() {
                        return hasMainIdea;
                    }

                    public String getTitleImg() {
                        return titleImg;
                    }

                    public String getMainIdeaImg() {
                        return mainIdeaImg;
                    }

                    public String getMainIdea() {
                        return mainIdea;
                    }

                    public String getHint() {
                        return hint;
                    }

                    public String getMainIdeaType() {
                        return mainIdeaType;
                    }

                    public String getTitleType() {
                        return titleType;
                    }

                    public List<Knowledges> getKnowledges() {
                        return knowledges;
                    }

                    /**
                     * Returns the live list of score strings, or null when "score" was absent.
                     */
                    public List<String> getScore() {
                        return score;
                    }

                    public List<Ctrl> getCtrl() {
                        return ctrl;
                    }

                    public Integer getIsStore() {
                        return isStore;
                    }

                    public String getHasTitle() {
                        return hasTitle;
                    }

                    public String getHasHint() {
                        return hasHint;
                    }

                    public void setCreateTime(String createTime) {
                        this.createTime = createTime;
                    }

                    public void setLastTime(String lastTime) {
                        this.lastTime = lastTime;
                    }

                    public void setIsPublish(String isPublish) {
                        this.isPublish = isPublish;
                    }

                    public void setUpdateTime(String updateTime) {
                        this.updateTime = updateTime;
                    }

                    public void setTestOrder(String testOrder) {
                        this.testOrder = testOrder;
                    }

                    public void setHintType(String hintType) {
                        this.hintType = hintType;
                    }

                    public void setQuestionIndex(String questionIndex) {
                        this.questionIndex = questionIndex;
                    }

                    public void setSubType(int subType) {
                        this.subType = subType;
                    }

                    public void setStem(String stem) {
                        this.stem = stem;
                    }

                    public void setLevel(int level) {
                        this.level = level;
                    }

                    public void setMainType(int mainType) {
                        this.mainType = mainType;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void setQuestionContent(String questionContent) {
                        this.questionContent = questionContent;
                    }

                    public void setStatus(String status) {
                        this.status = status;
                    }

                    public void setTestId(String testId) {
                        this.testId = testId;
                    }

                    public void setQuestionNum(int questionNum) {
                        this.questionNum = questionNum;
                    }

                    public void setUserId(String userId) {
                        this.userId = userId;
                    }

                    public void setStructPartId(String structPartId) {
                        this.structPartId = structPartId;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public void setHintImg(String hintImg) {
                        this.hintImg = hintImg;
                    }

                    public void setHasMainIdea(String hasMainIdea) {
                        this.hasMainIdea = hasMainIdea;
                    }

                    public void setTitleImg(String titleImg) {
                        this.titleImg = titleImg;
                    }

                    public void setMainIdeaImg(String mainIdeaImg) {
                        this.mainIdeaImg = mainIdeaImg;
                    }

                    public void setMainIdea(String mainIdea) {
                        this.mainIdea = mainIdea;
                    }

                    public void setHint(String hint) {
                        this.hint = hint;
                    }

                    public void setMainIdeaType(String mainIdeaType) {
                        this.mainIdeaType = mainIdeaType;
                    }

                    public void setTitleType(String titleType) {
                        this.titleType = titleType;
                    }

                    public void setKnowledges(List<Knowledges> knowledges) {
                        this.knowledges = knowledges;
                    }

                    public void setScore(List<String> score) {
                        this.score = score;
                    }

                    public void setCtrl(List<Ctrl> ctrl) {
                        this.ctrl = ctrl;
                    }

                    public void setIsStore(Integer isStore) {
                        this.isStore = isStore;
                    }

                    public void setHasTitle(String hasTitle) {
                        this.hasTitle = hasTitle;
                    }

                    public void setHasHint(String hasHint) {
                        this.hasHint = hasHint;
                    }

                    /**
                     * One knowledge tag: type, id and text, all stored as raw strings.
                     */
                    public static class Knowledges implements Serializable {

                        @SerializedName(value = "type")
                        private String type;
                        @SerializedName(value = "id")
                        private String id;
                        @SerializedName(value = "text")
                        private String text;

                        public String getType() {
                            return type;
                        }

                        public String getId() {
                            return id;
                        }

                        public String getText() {
                            return text;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public void setText(String text) {
                            this.text = text;
                        }
                    }

                    /**
                     * One control entry of a question. Every field is text, including order, index
                     * and wait values, so numeric use needs explicit parsing.
                     */
                    public static class Ctrl implements Serializable {

                        /**
                         * Order as text. For example, block_order "10" sorts before "9" when
                         * compared as strings.
                         */
                        @SerializedName(value = "block_order")
                        private String blockOrder;
                        @SerializedName(value = "is_test")
                        private String isTest;
                        @SerializedName(value = "id")
                        private String id;
                        @SerializedName(value = "act_type")
                        private String actType;
                        /**
                         * Same text ordering issue as blockOrder; sorting by item order needs
                         * numeric conversion first.
                         */
                        @SerializedName(value = "item_order")
                        private String itemOrder;
                        @SerializedName(value = "hint")
                        private String hint;
                        /**
                         * Path text bound to "mp3_path". Its companion "mp3_type" is a separate
                         * raw string with no link enforced here.
                         */
                        @SerializedName(value = "mp3_path")
                        private String mp3Path;
                        @SerializedName(value = "title")
                        private String title;
                        @SerializedName(value = "qs_index")
                        private String qsIndex;
                        /**
                         * Stored as text. For example, "3" must be parsed before any delay or time
                         * arithmetic.
                         */
                        @SerializedName(value = "wait_time")
                        private String waitTime;
                        @SerializedName(value = "mp3_type")
                        private String mp3Type;
                        @SerializedName(value = "test_ctrl_id")
                        private String testCtrlId;

                        public String getBlockOrder() {
                            return blockOrder;
                        }

                        public String getIsTest() {
                            return isTest;
                        }

                        public String getId() {
                            return id;
                        }

                        public String getActType() {
                            return actType;
                        }

                        public String getItemOrder() {
                            return itemOrder;
                        }

                        public String getHint() {
                            return hint;
                        }

                        public String getMp3Path() {
                            return mp3Path;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public String getQsIndex() {
                            return qsIndex;
                        }

                        public String getWaitTime() {
                            return waitTime;
                        }

                        public String getMp3Type() {
                            return mp3Type;
                        }

                        public String getTestCtrlId() {
                            return testCtrlId;
                        }

                        public void setBlockOrder(String blockOrder) {
                            this.blockOrder = blockOrder;
                        }

                        public void setIsTest(String isTest) {
                            this.isTest = isTest;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public void setActType(String actType) {
                            this.actType = actType;
                        }

                        public void setItemOrder(String itemOrder) {
                            this.itemOrder = itemOrder;
                        }

                        public void setHint(String hint) {
                            this.hint = hint;
                        }

                        public void setMp3Path(String mp3Path) {
                            this.mp3Path = mp3Path;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public void setQsIndex(String qsIndex) {
                            this.qsIndex = qsIndex;
                        }

                        public void setWaitTime(String waitTime) {
                            this.waitTime = waitTime;
                        }

                        public void setMp3Type(String mp3Type) {
                            this.mp3Type = mp3Type;
                        }

                        public void setTestCtrlId(String testCtrlId) {
                            this.testCtrlId = testCtrlId;
                        }
                    }
                }
            }
        }

        /**
         * Access and counter flags. Two fields have initializers: Gson creates this class through
         * its no-argument constructor, so they survive when their keys are absent from the JSON.
         */
        public static class AuthBean implements Serializable {

            /**
             * Primitive boolean: a missing or null "is_can_vip" leaves false. The getter is named
             * getIsCanVip rather than isCanVip.
             */
            @SerializedName(value = "is_can_vip")
            private boolean isCanVip;
            /**
             * Starts as "1". If "code" is missing the value stays "1", but an explicit JSON null
             * replaces it with null because the field is not primitive.
             */
            @SerializedName(value = "code")
            private String code = "1";
            /**
             * Starts at 1 and behaves like code: an absent "status" keeps 1, while "status": null
             * overwrites it with null.
             */
            @SerializedName(value = "status")
            private Integer status = 1;
            /**
             * Boxed, with no initializer, so it is null when absent, unlike status and code.
             */
            @SerializedName(value = "is_free_user")
            private Integer isFreeUser;
            @SerializedName(value = "practice_times")
            private Integer practiceTimes;
            @SerializedName(value = "practice_is_vip")
            private Integer practiceIsVip;
            /**
             * Boxed counter from "user_practice_times"; null when absent. ConfigBean also carries
             * a separate "practiceTimes" key.
             */
            @SerializedName(value = "user_practice_times")
            private Integer userPracticeTimes;


            /**
             * Returns "1" for an AuthBean built by new or parsed without a "code" key.
             */
            public String getCode() {
                return code;
            }

            public boolean getIsCanVip() {
                return isCanVip;
            }

            public Integer getStatus() {
                return status;
            }

            public Integer getIsFreeUser() {
                return isFreeUser;
            }

            public Integer getPracticeTimes() {
                return practiceTimes;
            }

            public Integer getPracticeIsVip() {
                return practiceIsVip;
            }

            public Integer getUserPracticeTimes() {
                return userPracticeTimes;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setIsCanVip(boolean isCanVip) {
                this.isCanVip = isCanVip;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public void setIsFreeUser(Integer isFreeUser) {
                this.isFreeUser = isFreeUser;
            }

            public void setPracticeTimes(Integer practiceTimes) {
                this.practiceTimes = practiceTimes;
            }

            public void setPracticeIsVip(Integer practiceIsVip) {
                this.practiceIsVip = practiceIsVip;
            }

            public void setUserPracticeTimes(Integer userPracticeTimes) {
                this.userPracticeTimes = userPracticeTimes;
            }
        }
    }
}
