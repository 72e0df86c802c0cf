/*
 * Holds a parsed result made of string-valued totals, ranks and comments, plus two maps keyed by
 * string. The errors map leads to ReadOverErrorsBean entries, and each of those lists
 * ReadOverKnowledgeBean items. The tests map leads to ReadOverTestsBean entries with total and
 * wrong counts. The classes only store values through getters and setters and nothing here fills
 * or checks them, so the code that reads the data or builds the objects decides what they contain.
 * Both nested types are non-static inner classes, so each instance is tied to an enclosing
 * instance.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ReadOverDataBean implements Serializable {
   /**
    * Score and rank values are kept as strings, so any arithmetic or comparison on them must parse
    * them first. A missing value stays null, not zero.
    */
   private String allrank;
   private String ascore;
   private String comment;
   /**
    * The map keys are whatever strings the source supplies, and the map is null until set, so code
    * that iterates it must check for null first.
    */
   private Map<String,ReadOverErrorsBean> errors;
   private String is_comment;
   private String name;
   private String rank;
   private String score;
   private String sum;
   private Map<String,ReadOverTestsBean> tests;
   private String tname;
   private String _ip;
   private String _server;

    public String getAllrank() {
        return allrank;
    }

    public String getAscore() {
        return ascore;
    }

    public String getComment() {
        return comment;
    }

    public Map<String,ReadOverErrorsBean> getErrors() {
        return errors;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public String getSum() {
        return sum;
    }

    public Map<String,ReadOverTestsBean> getTests() {
        return tests;
    }

    public String getTname() {
        return tname;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setAllrank(String allrank) {
        this.allrank = allrank;
    }

    public void setAscore(String ascore) {
        this.ascore = ascore;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setErrors(Map<String,ReadOverErrorsBean> errors) {
        this.errors = errors;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setTests(Map<String,ReadOverTestsBean> tests) {
        this.tests = tests;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }


    /**
     * Because this is a non-static inner class, code outside ReadOverDataBean must create it
     * through an outer instance, as in outer.new ReadOverErrorsBean().
     */
    public class ReadOverErrorsBean implements Serializable{
        private List<ReadOverKnowledgeBean> knowledges;
        /**
         * qs_num and test_id are primitive ints, so an absent value reads as 0 and can't be told
         * apart from a real 0.
         */
        private int qs_num;
        private String qstype;
        private int test_id;
        private String testtype;

        public List<ReadOverKnowledgeBean> getKnowledges() {
            return knowledges;
        }

        public int getQs_num() {
            return qs_num;
        }

        public String getQstype() {
            return qstype;
        }

        public int getTest_id() {
            return test_id;
        }

        public String getTesttype() {
            return testtype;
        }

        public void setKnowledges(List<ReadOverKnowledgeBean> knowledges) {
            this.knowledges = knowledges;
        }

        public void setQs_num(int qs_num) {
            this.qs_num = qs_num;
        }

        public void setQstype(String qstype) {
            this.qstype = qstype;
        }

        public void setTest_id(int test_id) {
            this.test_id = test_id;
        }

        public void setTesttype(String testtype) {
            this.testtype = testtype;
        }

        /**
         * This class is nested one level deeper, so outside code needs a ReadOverErrorsBean
         * instance to create it.
         */
        public class ReadOverKnowledgeBean implements Serializable{
            private String knowledge_id;
            private String knowledge_type;
            /**
             * Unlike the int test_id of the enclosing ReadOverErrorsBean, this test_id is a
             * String, so matching the two needs a conversion.
             */
            private String test_id;
            private String text;

            public String getKnowledge_id() {
                return knowledge_id;
            }

            public String getKnowledge_type() {
                return knowledge_type;
            }

            public String getTest_id() {
                return test_id;
            }

            public String getText() {
                return text;
            }

            public void setKnowledge_id(String knowledge_id) {
                this.knowledge_id = knowledge_id;
            }

            public void setKnowledge_type(String knowledge_type) {
                this.knowledge_type = knowledge_type;
            }

            public void setTest_id(String test_id) {
                this.test_id = test_id;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    public class ReadOverTestsBean implements Serializable{
        private String mainType;
        private String mainTypeTitle;
        /**
         * total_num and wrong_num are ints that default to 0, so a ratio built from them must
         * guard against total_num being 0.
         */
        private int total_num;
        private int wrong_num;

        public String getMainType() {
            return mainType;
        }

        public String getMainTypeTitle() {
            return mainTypeTitle;
        }

        public int getTotal_num() {
            return total_num;
        }

        public int getWrong_num() {
            return wrong_num;
        }

        public void setMainType(String mainType) {
            this.mainType = mainType;
        }

        public void setMainTypeTitle(String mainTypeTitle) {
            this.mainTypeTitle = mainTypeTitle;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public void setWrong_num(int wrong_num) {
            this.wrong_num = wrong_num;
        }
    }

   
}
