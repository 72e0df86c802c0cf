/*
 * Mirrors a JSON document as a tree of plain beans that hold data and do nothing else. The top
 * class carries identifiers, status strings, a score and text fields, and links to four nested
 * parts: word and sentence statistics, a list of details with positions and flagged questions, a
 * group of star-and-text comments, and a list of evaluation entries. Data comes in through Gson or
 * the setters and goes out through the getters. No method computes, checks or converts anything,
 * so every rule about values rests with whatever fills or reads these objects. Each nested class
 * is static, so its instances hold no hidden reference to an outer bean and can be built or
 * serialized on their own.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson can build this class through its implicit no-argument constructor. A key missing from the
 * input leaves an int or float field at 0 and an object, list or String field null, so readers
 * must tell a missing value from a real zero themselves: a score of 0.0 looks the same as no
 * score. None of the classes declares serialVersionUID, so Java derives one from each class's
 * shape. Adding, removing or retyping a field therefore makes earlier serialized copies fail to
 * load with InvalidClassException.
 */
public class CompositionDetailBean implements Serializable{

    private int id;
    private StatisticsBean statistics;
    /**
     * An int defaults to 0, so a reader that treats 0 as a meaningful result cannot tell it from
     * an input that lacked the key.
     */
    private int result;
    /**
     * Unannotated fields are matched by Gson to a JSON key spelled like the field, unless the Gson
     * instance sets a naming policy. The leading underscore carries into the accessor names
     * get_server and get_ip.
     */
    private String _server;
    private String _ip;
    private String account;
    private String essay_normalized;
    private String password;
    private String state;
    private String status2;
    private String status;
    /**
     * A float holds about seven significant digits. 87.5 reads back exactly, but 87.33 comes back
     * as the nearest float, so compare scores with a tolerance rather than ==.
     */
    private float score;
    private String answer_html;
    /**
     * getDetails returns this very list, not a copy, so adding to or clearing it changes the bean.
     * A null list means the key was absent, which differs from an empty list.
     */
    private List<DetailsBean> details;
    private String answer;
    /**
     * This is held as a String, so any arithmetic needs a parse at the reader, and
     * Float.parseFloat(null) throws NullPointerException.
     */
    private String surpass_rate;
    @SerializedName("answer_img")
    private String answerImg;
    private CommentsBean comments;
    @SerializedName("evaluate_info")
    private List<EvaluateInfoBean> evaluateInfo;
    @SerializedName("has_evaluate")
    private String hasEvaluate;

    public List<EvaluateInfoBean> getEvaluateInfo() {
        return evaluateInfo;
    }

    public void setEvaluateInfo(List<EvaluateInfoBean> evaluateInfo) {
        this.evaluateInfo = evaluateInfo;
    }

    public String getHasEvaluate() {
        return hasEvaluate;
    }

    public void setHasEvaluate(String hasEvaluate) {
        this.hasEvaluate = hasEvaluate;
    }

    /**
     * This returns null when the input had no comments, so a chain such as
     * getComments().getSentence().getStar() throws NullPointerException unless each step is
     * checked.
     */
    public CommentsBean getComments() {
        return comments;
    }

    public void setComments(CommentsBean comments) {
        this.comments = comments;
    }

    /**
     * Groups three star-and-text parts and two loose strings. SentenceBean, StructureBean and
     * WordBean have identical members but are distinct types. A value of one cannot be assigned to
     * a field of another, so code that treats all three alike must repeat itself or copy fields
     * across.
     */
    public static class CommentsBean implements Serializable{

        private SentenceBean sentence;
        private String speech_url;
        private StructureBean structure;
        private String summary;
        private WordBean word;

        public SentenceBean getSentence() {
            return sentence;
        }

        public void setSentence(SentenceBean sentence) {
            this.sentence = sentence;
        }

        public String getSpeech_url() {
            return speech_url;
        }

        public void setSpeech_url(String speech_url) {
            this.speech_url = speech_url;
        }

        public StructureBean getStructure() {
            return structure;
        }

        public void setStructure(StructureBean structure) {
            this.structure = structure;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public WordBean getWord() {
            return word;
        }

        public void setWord(WordBean word) {
            this.word = word;
        }

        /**
         * This is not the same class as DetailsBean.SentencesBean.SentenceBean, which shares the
         * simple name but holds position fields. A file that uses both must qualify at least one
         * of them.
         */
        public static class SentenceBean implements Serializable{

            /**
             * No range is enforced on star; any float the input gives, negative or large, is
             * stored, and a missing key leaves 0.0.
             */
            private float star;
            private String text;

            public float getStar() {
                return star;
            }

            public void setStar(float star) {
                this.star = star;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * The same shape as SentenceBean but a separate type, so changing one class leaves the
         * others as they are.
         */
        public static class StructureBean implements Serializable {

            private float star;
            private String text;

            public float getStar() {
                return star;
            }

            public void setStar(float star) {
                this.star = star;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class WordBean implements Serializable {

            private float star;
            private String text;

            public float getStar() {
                return star;
            }

            public void setStar(float star) {
                this.star = star;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    /**
     * Every count and every list is set on its own. Nothing ties adj_count to adj_list.size(),
     * word_count to unique_word, or sentence_count to the sum of the sentence_word_* fields, so a
     * reader that needs them to agree must check it. The counts are int, and Gson fails the whole
     * parse with an exception when a JSON number does not fit in an int, rather than wrapping it.
     */
    public static class StatisticsBean implements Serializable{

        private int adj_count;
        private int noun_count;
        private int adv_count;
        private int pron_count;
        private int art_count;
        private int conj_count;
        private int interj_count;
        private int foreign_count;
        private int verb_count;
        private int sentence_compound_count;
        private int sentence_simple_count;
        /**
         * shici_num and xuci_num end in _num where the other counts end in _count, and their
         * accessors keep that spelling, so a search for *_count misses them.
         */
        private int shici_num;
        private int higher_9_count;
        private int xuci_num;
        private int word_count;
        private int prep_count;
        private int stopwords_count;
        private int sentence_complex_count;
        /**
         * The long_word_* fields are bins named by range: 4less, 4to6, 7to10, 11to15 and 16more.
         * The class does not check that the bins are disjoint or that they add up to any total.
         */
        private int long_word_11to15;
        private int long_word_7to10;
        private int sentence_compound_complex_count;
        private int grade_9_count;
        private int lower_7_count;
        /**
         * The sentence_word_* bins are declared out of numeric order. Gson and Java serialization
         * match fields by name, not by position, so reordering is harmless, but adding a bin
         * changes the derived serialVersionUID.
         */
        private int sentence_word_21to25;
        private int sentence_count;
        /**
         * A missing key leaves 0.0 here. A reader that divides by avg_word_len without a guard
         * gets Infinity or NaN instead of an exception.
         */
        private float avg_word_len;
        private int long_word_16more;
        private int sentence_word_6to10;
        private int sentence_word_31to40;
        private int unique_word;
        private int num_count;
        private int sentence_word_51more;
        private int sentence_word_1to5;
        private int sentence_word_41to50;
        private int long_word_4to6;
        private int sentence_word_16to20;
        private int long_word_4less;
        private int grade_7_count;
        private int sentence_word_26to30;
        private float avg_sentence_len;
        private int grade_8_count;
        private int sentence_word_11to15;
        /**
         * Each *_list is its own List<String>. Gson creates the list instance, an ArrayList for a
         * List field, and the getters hand that same object to callers.
         */
        private List<String> adj_list;
        private List<String> noun_list;
        private List<String> adv_list;
        private List<String> stopwords_list;
        private List<String> sentence_compound_list;
        private List<String> sentence_simple_list;
        private List<String> num_list;
        private List<String> pron_list;
        private List<String> art_list;
        private List<String> prep_list;
        private List<String> foreign_list;
        private List<String> verb_list;
        private List<String> conj_list;
        private List<String> interj_list;
        private List<String> conjunction_word_list;
        private List<String> sentence_complex_list;
        private List<String> sentence_compound_complex_list;
        /**
         * The element type is a wildcard, so Gson reads each element as a plain Object. A JSON
         * number arrives as Double, text as String, an array as a List and an object as a Map, and
         * readers must cast element by element.
         */
        private List<?> conjunction_word_count;

        public int getAdj_count() {
            return adj_count;
        }

        public void setAdj_count(int adj_count) {
            this.adj_count = adj_count;
        }

        public int getNoun_count() {
            return noun_count;
        }

        public void setNoun_count(int noun_count) {
            this.noun_count = noun_count;
        }

        public int getAdv_count() {
            return adv_count;
        }

        public void setAdv_count(int adv_count) {
            this.adv_count = adv_count;
        }

        public int getPron_count() {
            return pron_count;
        }

        public void setPron_count(int pron_count) {
            this.pron_count = pron_count;
        }

        public int getArt_count() {
            return art_count;
        }

        public void setArt_count(int art_count) {
            this.art_count = art_count;
        }

        public int getConj_count() {
            return conj_count;
        }

        public void setConj_count(int conj_count) {
            this.conj_count = conj_count;
        }

        public int getInterj_count() {
            return interj_count;
        }

        public void setInterj_count(int interj_count) {
            this.interj_count = interj_count;
        }

        public int getForeign_count() {
            return foreign_count;
        }

        public void setForeign_count(int foreign_count) {
            this.foreign_count = foreign_count;
        }

        public int getVerb_count() {
            return verb_count;
        }

        public void setVerb_count(int verb_count) {
            this.verb_count = verb_count;
        }

        public int getSentence_compound_count() {
            return sentence_compound_count;
        }

        public void setSentence_compound_count(int sentence_compound_count) {
            this.sentence_compound_count = sentence_compound_count;
        }

        public int getSentence_simple_count() {
            return sentence_simple_count;
        }

        public void setSentence_simple_count(int sentence_simple_count) {
            this.sentence_simple_count = sentence_simple_count;
        }

        public int getShici_num() {
            return shici_num;
        }

        public void setShici_num(int shici_num) {
            this.shici_num = shici_num;
        }

        public int getHigher_9_count() {
            return higher_9_count;
        }

        public void setHigher_9_count(int higher_9_count) {
            this.higher_9_count = higher_9_count;
        }

        public int getXuci_num() {
            return xuci_num;
        }

        public void setXuci_num(int xuci_num) {
            this.xuci_num = xuci_num;
        }

        public int getWord_count() {
            return word_count;
        }

        public void setWord_count(int word_count) {
            this.word_count = word_count;
        }

        public int getPrep_count() {
            return prep_count;
        }

        public void setPrep_count(int prep_count) {
            this.prep_count = prep_count;
        }

        public int getStopwords_count() {
            return stopwords_count;
        }

        public void setStopwords_count(int stopwords_count) {
            this.stopwords_count = stopwords_count;
        }

        public int getSentence_complex_count() {
            return sentence_complex_count;
        }

        public void setSentence_complex_count(int sentence_complex_count) {
            this.sentence_complex_count = sentence_complex_count;
        }

        public int getLong_word_11to15() {
            return long_word_11to15;
        }

        public void setLong_word_11to15(int long_word_11to15) {
            this.long_word_11to15 = long_word_11to15;
        }

        public int getLong_word_7to10() {
            return long_word_7to10;
        }

        public void setLong_word_7to10(int long_word_7to10) {
            this.long_word_7to10 = long_word_7to10;
        }

        public int getSentence_compound_complex_count() {
            return sentence_compound_complex_count;
        }

        public void setSentence_compound_complex_count(int sentence_compound_complex_count) {
            this.sentence_compound_complex_count = sentence_compound_complex_count;
        }

        public int getGrade_9_count() {
            return grade_9_count;
        }

        public void setGrade_9_count(int grade_9_count) {
            this.grade_9_count = grade_9_count;
        }

        public int getLower_7_count() {
            return lower_7_count;
        }

        public void setLower_7_count(int lower_7_count) {
            this.lower_7_count = lower_7_count;
        }

        public int getSentence_word_21to25() {
            return sentence_word_21to25;
        }

        public void setSentence_word_21to25(int sentence_word_21to25) {
            this.sentence_word_21to25 = sentence_word_21to25;
        }

        public int getSentence_count() {
            return sentence_count;
        }

        public void setSentence_count(int sentence_count) {
            this.sentence_count = sentence_count;
        }

        public float getAvg_word_len() {
            return avg_word_len;
        }

        public void setAvg_word_len(float avg_word_len) {
            this.avg_word_len = avg_word_len;
        }

        public int getLong_word_16more() {
            return long_word_16more;
        }

        public void setLong_word_16more(int long_word_16more) {
            this.long_word_16more = long_word_16more;
        }

        public int getSentence_word_6to10() {
            return sentence_word_6to10;
        }

        public void setSentence_word_6to10(int sentence_word_6to10) {
            this.sentence_word_6to10 = sentence_word_6to10;
        }

        public int getSentence_word_31to40() {
            return sentence_word_31to40;
        }

        public void setSentence_word_31to40(int sentence_word_31to40) {
            this.sentence_word_31to40 = sentence_word_31to40;
        }

        public int getUnique_word() {
            return unique_word;
        }

        public void setUnique_word(int unique_word) {
            this.unique_word = unique_word;
        }

        public int getNum_count() {
            return num_count;
        }

        public void setNum_count(int num_count) {
            this.num_count = num_count;
        }

        public int getSentence_word_51more() {
            return sentence_word_51more;
        }

        public void setSentence_word_51more(int sentence_word_51more) {
            this.sentence_word_51more = sentence_word_51more;
        }

        public int getSentence_word_1to5() {
            return sentence_word_1to5;
        }

        public void setSentence_word_1to5(int sentence_word_1to5) {
            this.sentence_word_1to5 = sentence_word_1to5;
        }

        public int getSentence_word_41to50() {
            return sentence_word_41to50;
        }

        public void setSentence_word_41to50(int sentence_word_41to50) {
            this.sentence_word_41to50 = sentence_word_41to50;
        }

        public int getLong_word_4to6() {
            return long_word_4to6;
        }

        public void setLong_word_4to6(int long_word_4to6) {
            this.long_word_4to6 = long_word_4to6;
        }

        public int getSentence_word_16to20() {
            return sentence_word_16to20;
        }

        public void setSentence_word_16to20(int sentence_word_16to20) {
            this.sentence_word_16to20 = sentence_word_16to20;
        }

        public int getLong_word_4less() {
            return long_word_4less;
        }

        public void setLong_word_4less(int long_word_4less) {
            this.long_word_4less = long_word_4less;
        }

        public int getGrade_7_count() {
            return grade_7_count;
        }

        public void setGrade_7_count(int grade_7_count) {
            this.grade_7_count = grade_7_count;
        }

        public int getSentence_word_26to30() {
            return sentence_word_26to30;
        }

        public void setSentence_word_26to30(int sentence_word_26to30) {
            this.sentence_word_26to30 = sentence_word_26to30;
        }

        public float getAvg_sentence_len() {
            return avg_sentence_len;
        }

        public void setAvg_sentence_len(float avg_sentence_len) {
            this.avg_sentence_len = avg_sentence_len;
        }

        public int getGrade_8_count() {
            return grade_8_count;
        }

        public void setGrade_8_count(int grade_8_count) {
            this.grade_8_count = grade_8_count;
        }

        public int getSentence_word_11to15() {
            return sentence_word_11to15;
        }

        public void setSentence_word_11to15(int sentence_word_11to15) {
            this.sentence_word_11to15 = sentence_word_11to15;
        }

        public List<String> getAdj_list() {
            return adj_list;
        }

        public void setAdj_list(List<String> adj_list) {
            this.adj_list = adj_list;
        }

        public List<String> getNoun_list() {
            return noun_list;
        }

        public void setNoun_list(List<String> noun_list) {
            this.noun_list = noun_list;
        }

        public List<String> getAdv_list() {
            return adv_list;
        }

        public void setAdv_list(List<String> adv_list) {
            this.adv_list = adv_list;
        }

        public List<String> getStopwords_list() {
            return stopwords_list;
        }

        public void setStopwords_list(List<String> stopwords_list) {
            this.stopwords_list = stopwords_list;
        }

        public List<String> getSentence_compound_list() {
            return sentence_compound_list;
        }

        public void setSentence_compound_list(List<String> sentence_compound_list) {
            this.sentence_compound_list = sentence_compound_list;
        }

        public List<String> getSentence_simple_list() {
            return sentence_simple_list;
        }

        public void setSentence_simple_list(List<String> sentence_simple_list) {
            this.sentence_simple_list = sentence_simple_list;
        }

        public List<String> getNum_list() {
            return num_list;
        }

        public void setNum_list(List<String> num_list) {
            this.num_list = num_list;
        }

        public List<String> getPron_list() {
            return pron_list;
        }

        public void setPron_list(List<String> pron_list) {
            this.pron_list = pron_list;
        }

        public List<String> getArt_list() {
            return art_list;
        }

        public void setArt_list(List<String> art_list) {
            this.art_list = art_list;
        }

        public List<String> getPrep_list() {
            return prep_list;
        }

        public void setPrep_list(List<String> prep_list) {
            this.prep_list = prep_list;
        }

        public List<String> getForeign_list() {
            return foreign_list;
        }

        public void setForeign_list(List<String> foreign_list) {
            this.foreign_list = foreign_list;
        }

        public List<String> getVerb_list() {
            return verb_list;
        }

        public void setVerb_list(List<String> verb_list) {
            this.verb_list = verb_list;
        }

        public List<String> getConj_list() {
            return conj_list;
        }

        public void setConj_list(List<String> conj_list) {
            this.conj_list = conj_list;
        }

        public List<String> getInterj_list() {
            return interj_list;
        }

        public void setInterj_list(List<String> interj_list) {
            this.interj_list = interj_list;
        }

        public List<String> getConjunction_word_list() {
            return conjunction_word_list;
        }

        public void setConjunction_word_list(List<String> conjunction_word_list) {
            this.conjunction_word_list = conjunction_word_list;
        }

        public List<String> getSentence_complex_list() {
            return sentence_complex_list;
        }

        public void setSentence_complex_list(List<String> sentence_complex_list) {
            this.sentence_complex_list = sentence_complex_list;
        }

        public List<String> getSentence_compound_complex_list() {
            return sentence_compound_complex_list;
        }

        public void setSentence_compound_complex_list(List<String> sentence_compound_complex_list) {
            this.sentence_compound_complex_list = sentence_compound_complex_list;
        }

        /**
         * A List<?> lets callers read elements only as Object and add nothing but null. The setter
         * accepts a list of any element type.
         */
        public List<?> getConjunction_word_count() {
            return conjunction_word_count;
        }

        public void setConjunction_word_count(List<?> conjunction_word_count) {
            this.conjunction_word_count = conjunction_word_count;
        }
    }

    /**
     * One entry of details, with a pid, an offset and length pair, and its own sentence list. The
     * setters store any int as given, so a negative offset or an overlong length passes through
     * unchanged. Code that cuts text with these values must bound-check first.
     */
    public static class DetailsBean  implements Serializable{

        private int length;
        private int pid;
        private int offset;
        /**
         * Null when the key is absent, so iterate only after a null check. A for-each over a null
         * list throws NullPointerException.
         */
        private List<SentencesBean> sentences;

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public List<SentencesBean> getSentences() {
            return sentences;
        }

        public void setSentences(List<SentencesBean> sentences) {
            this.sentences = sentences;
        }

        /**
         * Pairs one sentence position with the questions attached to it. Both members are
         * independent: a sentence may arrive with a null or empty questions list, and readers that
         * treat these alike must handle both.
         */
        public static class SentencesBean implements Serializable {

            private SentenceBean sentence;
            private List<QuestionsBean> questions;

            public SentenceBean getSentence() {
                return sentence;
            }

            public void setSentence(SentenceBean sentence) {
                this.sentence = sentence;
            }

            public List<QuestionsBean> getQuestions() {
                return questions;
            }

            public void setQuestions(List<QuestionsBean> questions) {
                this.questions = questions;
            }

            /**
             * Holds only numbers: sid and gsid as stored, plus an offset and length. If a reader
             * uses offset 12 and length 5 as a substring range, it calls substring(12, 17), which
             * throws StringIndexOutOfBoundsException when the text is shorter than 17. Java counts
             * those positions in UTF-16 units, so a character outside the basic plane takes two.
             */
            public static class SentenceBean implements Serializable {

                private int sid;
                private int gsid;
                private int offset;
                private int length;

                public int getSid() {
                    return sid;
                }

                public void setSid(int sid) {
                    this.sid = sid;
                }

                public int getGsid() {
                    return gsid;
                }

                public void setGsid(int gsid) {
                    this.gsid = gsid;
                }

                public int getOffset() {
                    return offset;
                }

                public void setOffset(int offset) {
                    this.offset = offset;
                }

                public int getLength() {
                    return length;
                }

                public void setLength(int length) {
                    this.length = length;
                }
            }

            /**
             * Both offset/length and the flagged text are kept, and nothing checks that text
             * equals the span they mark. issueType is camelCase without an annotation, so its JSON
             * key is issueType, unlike the snake_case keys elsewhere.
             */
            public static class QuestionsBean  implements Serializable{

                /**
                 * This id is an int, while EvaluateInfoBean keeps its id as the String idX. Ids
                 * from the two places cannot be compared without conversion.
                 */
                private int id;
                private int offset;
                private int length;
                private String text;
                private String issueType;
                private String message;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getOffset() {
                    return offset;
                }

                public void setOffset(int offset) {
                    this.offset = offset;
                }

                public int getLength() {
                    return length;
                }

                public void setLength(int length) {
                    this.length = length;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public String getIssueType() {
                    return issueType;
                }

                public void setIssueType(String issueType) {
                    this.issueType = issueType;
                }

                public String getMessage() {
                    return message;
                }

                public void setMessage(String message) {
                    this.message = message;
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This is null when the key is missing, so getStatistics().getWord_count() throws
     * NullPointerException on such input. Check the bean before reading any count from it.
     */
    public StatisticsBean getStatistics() {
        return statistics;
    }

    public void setStatistics(StatisticsBean statistics) {
        this.statistics = statistics;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public String get_ip() {
        return _ip;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEssay_normalized() {
        return essay_normalized;
    }

    public void setEssay_normalized(String essay_normalized) {
        this.essay_normalized = essay_normalized;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus2() {
        return status2;
    }

    public void setStatus2(String status2) {
        this.status2 = status2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns 0.0 both for a real zero and for a missing score. Check another field, such as
     * status, if the difference matters.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Gson builds one DetailsBean per array element, in array order. This is the same list object
     * that setDetails stored, not a copy.
     */
    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * answer, answer_html and answerImg are three independent fields. Setting one leaves the
     * others as they were, so a caller that replaces the answer must update each form it relies
     * on.
     */
    public String getAnswer_html() {
        return answer_html;
    }

    public void setAnswer_html(String answer_html) {
        this.answer_html = answer_html;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The raw text is returned as stored. Parse it at the reader, and catch NumberFormatException
     * if the text is not a plain number.
     */
    public String getSurpass_rate() {
        return surpass_rate;
    }

    public void setSurpass_rate(String surpass_rate) {
        this.surpass_rate = surpass_rate;
    }

    public String getAnswerImg() {
        return answerImg;
    }

    public void setAnswerImg(String answerImg) {
        this.answerImg = answerImg;
    }

    /**
     * Every field here is a String, even create_time and id. Gson reads a JSON number into a
     * String field as its literal text, so "id": 42 arrives as "42". Compare such values with
     * equals, never with ==.
     */
    public static class EvaluateInfoBean implements Serializable{

        /**
         * This is raw text, so any date handling must parse it at the reader with a format the
         * data source agrees to.
         */
        @SerializedName("create_time")
        private String createTime;
        /**
         * An annotation spelled the same as its field pins the key, so a FieldNamingPolicy set on
         * the Gson instance cannot rename it. The same holds for level and text below.
         */
        @SerializedName("from")
        private String from;
        /**
         * The field is named idX but reads the JSON key id. Its accessors follow the field name,
         * so callers use getIdX, and this class has no getId.
         */
        @SerializedName("id")
        private String idX;
        @SerializedName("level")
        private String level;
        @SerializedName("submit_id")
        private String submitId;
        @SerializedName("text")
        private String text;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        /**
         * Returns the id text unparsed, which is null when the key was absent. Numeric use needs
         * Integer.parseInt or Long.parseLong with handling for null and bad text.
         */
        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getSubmitId() {
            return submitId;
        }

        public void setSubmitId(String submitId) {
            this.submitId = submitId;
        }

        /**
         * Independent of the top-level comments and answer fields. Nothing copies or links text
         * between them.
         */
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
