/*
 * Maps a homework list response into nested objects. The top level holds a list of ListBean
 * homework entries and two metadata strings, each ListBean carries its own ClassesBean and
 * PracticeBean lists, and each ClassesBean wraps one StudentBean. Field names copy the keys of the
 * sample JSON above each class, so a mapper that matches names can fill the tree, which is then
 * read top-down. Values quoted in the sample are Strings and unquoted ones are ints, so callers
 * parse numeric text themselves. Nothing is validated, and a key missing from a response leaves
 * its field null or 0.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

/**
 * The wrapper does no processing, so an empty or missing array reaches callers as an empty or null
 * list that must be checked before iterating.
 */
public class HomeworkAllSubjectBean {

    /**
     * list : [{"id":"29244","type":"1","sender_id":"144","sender_type":"5558","start_time":"2018-01-05 00:00:00","end_time":"2018-01-06 00:00:00","status":"1","title":"2018.1月4网络作业1","answer_sheet_id":"2217","test_num":"0","subject_type":"714","config":"","score":"0","expect_time":0,"update_time":"2018-01-04 11:45:26","create_time":"2018-01-04 11:45:26","isVIP":0,"expect_time_s":0,"work_type":"","practice_time":"0","subject_type_name":"词汇","sender_type_name":1,"homeworkType":0,"is_submit":"0","all_testnum":"0","classes":[{"id":"1209","score":"0","class_id":"4","student":{"practice_record_id":"6450","submit_type":"1","practice_times":"0","user_id":"177933","id":"21506","practice_id":"29244","student_id":"2501","class_id":"4","class_type":"0","average_score":"82.66","highest_score":"94","lowest_score":"72","submit_time":"2018-01-04 11:45:26","update_time":"2018-01-04 12:40:26","ascore":"80"},"practice_id":"29244","class_type":"0","class_name":"初二（3）四班","class_category":"四班","practice_num":"1","submit_num":"1","pass_num":"1","excellent_num":"0","good_num":"0","medium_num":"0","weak_num":"1","highest_score":"94","lowest_score":"72","average_score":"82.66","pass":1,"practice_times":"0","start_time":"2018-01-04 11:45:26","update_time":"2018-01-04 12:40:26"}],"practice":[{"id":"6450","user_id":"0","total_score":"88","practice_id":"29244","score":"0","complete_time":"0000-00-00 00:00:00","config":"","submit_time":"2018-01-04 11:45:26","duration_time":"0","is_comment":"0","comment":null,"minute":0,"second":0}]}]
     * _ip : 203.0.113.10
     * _server : 192.168.5.108
     */

    private String _ip;
    /**
     * _ip and _server are the two metadata strings beside list; the underscore matches their keys,
     * and the getters keep it as get_ip and get_server.
     */
    private String _server;
    /**
     * Null until it is set or filled, and getList returns this same list object rather than a
     * copy, so changing the returned list changes the bean.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    /**
     * Stores the list reference as given; passing null clears the entries, and getList then
     * returns null.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    /**
     * One homework entry. It is static, so it can be created without an enclosing
     * HomeworkAllSubjectBean, which reflective construction of nested objects requires.
     */
    public static class ListBean {
        /**
         * id : 29244
         * type : 1
         * sender_id : 144
         * sender_type : 5558
         * start_time : 2018-01-05 00:00:00
         * end_time : 2018-01-06 00:00:00
         * status : 1
         * title : 2018.1月4网络作业1
         * answer_sheet_id : 2217
         * test_num : 0
         * subject_type : 714
         * config :
         * score : 0
         * expect_time : 0
         * update_time : 2018-01-04 11:45:26
         * create_time : 2018-01-04 11:45:26
         * isVIP : 0
         * expect_time_s : 0
         * work_type :
         * practice_time : 0
         * subject_type_name : 词汇
         * sender_type_name : 1
         * homeworkType : 0
         * is_submit : 0
         * all_testnum : 0
         * classes : [{"id":"1209","score":"0","class_id":"4","student":{"practice_record_id":"6450","submit_type":"1","practice_times":"0","user_id":"177933","id":"21506","practice_id":"29244","student_id":"2501","class_id":"4","class_type":"0","average_score":"82.66","highest_score":"94","lowest_score":"72","submit_time":"2018-01-04 11:45:26","update_time":"2018-01-04 12:40:26","ascore":"80"},"practice_id":"29244","class_type":"0","class_name":"初二（3）四班","class_category":"四班","practice_num":"1","submit_num":"1","pass_num":"1","excellent_num":"0","good_num":"0","medium_num":"0","weak_num":"1","highest_score":"94","lowest_score":"72","average_score":"82.66","pass":1,"practice_times":"0","start_time":"2018-01-04 11:45:26","update_time":"2018-01-04 12:40:26"}]
         * practice : [{"id":"6450","user_id":"0","total_score":"88","practice_id":"29244","score":"0","complete_time":"0000-00-00 00:00:00","config":"","submit_time":"2018-01-04 11:45:26","duration_time":"0","is_comment":"0","comment":null,"minute":0,"second":0}]
         */

        private String id;
        /**
         * type, status and is_submit arrive as quoted digits, so checks compare strings, for
         * example "1".equals(getStatus()), and not ints.
         */
        private String type;
        /**
         * sender_id and sender_type are text; the related sender_type_name further down is an int,
         * matching its unquoted sample value.
         */
        private String sender_id;
        private String sender_type;
        /**
         * start_time and end_time stay as raw "yyyy-MM-dd HH:mm:ss" text; deadline checks must
         * parse them, though with that fixed-width, zero-padded pattern plain string comparison
         * also orders them correctly.
         */
        private String start_time;
        private String end_time;
        private String status;
        private String title;
        /**
         * answer_sheet_id is held as text like every id here, so lookups keyed by it use string
         * equality.
         */
        private String answer_sheet_id;
        private String test_num;
        private String subject_type;
        /**
         * config and work_type are empty strings in the sample, so callers should treat "" as no
         * value, and not only null.
         */
        private String config;
        /**
         * score, like every quoted number in these beans, is a String; convert it with
         * Integer.parseInt or Float.parseFloat and handle NumberFormatException, which an empty
         * value triggers.
         */
        private String score;
        /**
         * expect_time, expect_time_s, sender_type_name and homeworkType are ints because the
         * sample gives them unquoted; a missing key leaves 0, which cannot be told apart from an
         * explicit 0.
         */
        private int expect_time;
        private String update_time;
        private String create_time;
        /**
         * An int flag rather than a boolean, so test it against 0 or 1; its getter is getIsVIP,
         * which bean introspection reads as a property named isVIP.
         */
        private int isVIP;
        private int expect_time_s;
        private String work_type;
        private String practice_time;
        /**
         * A text label paired with the subject_type code, so display code can use it directly
         * instead of mapping the code.
         */
        private String subject_type_name;
        private int sender_type_name;
        private int homeworkType;
        private String is_submit;
        /**
         * all_testnum and test_num are both text counts and must be parsed before any arithmetic.
         */
        private String all_testnum;
        /**
         * Per-class results for this homework, each with class-wide counts and scores and one
         * nested StudentBean; null when the key is absent.
         */
        private List<ClassesBean> classes;
        /**
         * Practice attempts for this homework. In the sample, the single PracticeBean id equals
         * the StudentBean practice_record_id (6450), so that pair of strings can join a student
         * row to its attempt.
         */
        private List<PracticeBean> practice;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getSender_id() {
            return sender_id;
        }

        public String getSender_type() {
            return sender_type;
        }

        /**
         * Returns the stored text unchanged; this class does no parsing or time-zone handling.
         */
        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getAnswer_sheet_id() {
            return answer_sheet_id;
        }

        public String getTest_num() {
            return test_num;
        }

        public String getSubject_type() {
            return subject_type;
        }

        public String getConfig() {
            return config;
        }

        public String getScore() {
            return score;
        }

        public int getExpect_time() {
            return expect_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getIsVIP() {
            return isVIP;
        }

        public int getExpect_time_s() {
            return expect_time_s;
        }

        public String getWork_type() {
            return work_type;
        }

        public String getPractice_time() {
            return practice_time;
        }

        public String getSubject_type_name() {
            return subject_type_name;
        }

        public int getSender_type_name() {
            return sender_type_name;
        }

        public int getHomeworkType() {
            return homeworkType;
        }

        public String getIs_submit() {
            return is_submit;
        }

        public String getAll_testnum() {
            return all_testnum;
        }

        /**
         * Returns the stored list without copying it; iterate only after a null check, since a
         * response without classes leaves it null.
         */
        public List<ClassesBean> getClasses() {
            return classes;
        }

        /**
         * Same contract as getClasses: the live list, or null when practice was never set.
         */
        public List<PracticeBean> getPractice() {
            return practice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public void setSender_type(String sender_type) {
            this.sender_type = sender_type;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAnswer_sheet_id(String answer_sheet_id) {
            this.answer_sheet_id = answer_sheet_id;
        }

        public void setTest_num(String test_num) {
            this.test_num = test_num;
        }

        public void setSubject_type(String subject_type) {
            this.subject_type = subject_type;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setExpect_time(int expect_time) {
            this.expect_time = expect_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setIsVIP(int isVIP) {
            this.isVIP = isVIP;
        }

        public void setExpect_time_s(int expect_time_s) {
            this.expect_time_s = expect_time_s;
        }

        public void setWork_type(String work_type) {
            this.work_type = work_type;
        }

        public void setPractice_time(String practice_time) {
            this.practice_time = practice_time;
        }

        public void setSubject_type_name(String subject_type_name) {
            this.subject_type_name = subject_type_name;
        }

        public void setSender_type_name(int sender_type_name) {
            this.sender_type_name = sender_type_name;
        }

        public void setHomeworkType(int homeworkType) {
            this.homeworkType = homeworkType;
        }

        public void setIs_submit(String is_submit) {
            this.is_submit = is_submit;
        }

        public void setAll_testnum(String all_testnum) {
            this.all_testnum = all_testnum;
        }

        /**
         * Stores the caller's list as is, so later changes to that list show through getClasses.
         */
        public void setClasses(List<ClassesBean> classes) {
            this.classes = classes;
        }

        /**
         * Like setClasses, keeps the list by reference rather than copying it.
         */
        public void setPractice(List<PracticeBean> practice) {
            this.practice = practice;
        }

        /**
         * Statistics of one class for the enclosing homework. practice_id repeats the ListBean id
         * (29244 in the sample), so an entry taken out of its list can still be traced back to its
         * homework.
         */
        public static class ClassesBean {
            /**
             * id : 1209
             * score : 0
             * class_id : 4
             * student : {"practice_record_id":"6450","submit_type":"1","practice_times":"0","user_id":"177933","id":"21506","practice_id":"29244","student_id":"2501","class_id":"4","class_type":"0","average_score":"82.66","highest_score":"94","lowest_score":"72","submit_time":"2018-01-04 11:45:26","update_time":"2018-01-04 12:40:26","ascore":"80"}
             * practice_id : 29244
             * class_type : 0
             * class_name : 初二（3）四班
             * class_category : 四班
             * practice_num : 1
             * submit_num : 1
             * pass_num : 1
             * excellent_num : 0
             * good_num : 0
             * medium_num : 0
             * weak_num : 1
             * highest_score : 94
             * lowest_score : 72
             * average_score : 82.66
             * pass : 1
             * practice_times : 0
             * start_time : 2018-01-04 11:45:26
             * update_time : 2018-01-04 12:40:26
             */

            private String id;
            private String score;
            /**
             * class_id names the class and is distinct from this entry's own id (4 versus 1209 in
             * the sample); join to class data on class_id.
             */
            private String class_id;
            /**
             * The only nested object at this level is a single StudentBean, not a list, so each
             * class entry holds exactly one student row.
             */
            private StudentBean student;
            private String practice_id;
            private String class_type;
            /**
             * class_name is display text, and class_category holds a shorter label in the sample,
             * so neither is suited as a key.
             */
            private String class_name;
            private String class_category;
            /**
             * practice_num, submit_num and pass_num are counts held as text; a rate such as
             * submit_num/practice_num must parse both and guard against a "0" denominator (for
             * example, "1" over "1" gives 1.0).
             */
            private String practice_num;
            private String submit_num;
            private String pass_num;
            /**
             * excellent_num, good_num, medium_num and weak_num split submissions into four bands;
             * in the sample they are 0, 0, 0 and 1, which sums to the submit_num of 1.
             */
            private String excellent_num;
            private String good_num;
            private String medium_num;
            private String weak_num;
            /**
             * highest_score, lowest_score and average_score are text ("94", "72", "82.66" in the
             * sample); compare them numerically after parsing, because string order puts "100"
             * before "94".
             */
            private String highest_score;
            private String lowest_score;
            private String average_score;
            /**
             * An int, unlike the text pass_num; the sample has 1 here, and a missing key reads as
             * 0.
             */
            private int pass;
            /**
             * practice_times appears both here and in StudentBean as text, and both are "0" in the
             * sample.
             */
            private String practice_times;
            /**
             * start_time and update_time on the class entry are separate from the ListBean fields
             * of the same names, and they differ in the sample.
             */
            private String start_time;
            private String update_time;
            /**
             * highest_num and lowest_num have no key in the sample, so they stay null unless a
             * response supplies them or their setters are called.
             */
            private String highest_num;
            private String lowest_num;

            public String getId() {
                return id;
            }

            public String getScore() {
                return score;
            }

            public String getClass_id() {
                return class_id;
            }

            /**
             * Returns the StudentBean held by this entry, or null when the response had no student
             * object.
             */
            public StudentBean getStudent() {
                return student;
            }

            public String getPractice_id() {
                return practice_id;
            }

            public String getClass_type() {
                return class_type;
            }

            public String getClass_name() {
                return class_name;
            }

            public String getClass_category() {
                return class_category;
            }

            public String getPractice_num() {
                return practice_num;
            }

            public String getSubmit_num() {
                return submit_num;
            }

            public String getPass_num() {
                return pass_num;
            }

            public String getExcellent_num() {
                return excellent_num;
            }

            public String getGood_num() {
                return good_num;
            }

            public String getMedium_num() {
                return medium_num;
            }

            public String getWeak_num() {
                return weak_num;
            }

            public String getHighest_score() {
                return highest_score;
            }

            public String getLowest_score() {
                return lowest_score;
            }

            public String getAverage_score() {
                return average_score;
            }

            public int getPass() {
                return pass;
            }

            public String getPractice_times() {
                return practice_times;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            /**
             * Returns null whenever highest_num was not filled, so guard before parsing.
             */
            public String getHighest_num() {
                return highest_num;
            }

            public String getLowest_num() {
                return lowest_num;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }

            /**
             * Keeps the given StudentBean by reference; a null argument leaves the entry without a
             * student row, so callers of getStudent need a null check.
             */
            public void setStudent(StudentBean student) {
                this.student = student;
            }

            public void setPractice_id(String practice_id) {
                this.practice_id = practice_id;
            }

            public void setClass_type(String class_type) {
                this.class_type = class_type;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public void setClass_category(String class_category) {
                this.class_category = class_category;
            }

            public void setPractice_num(String practice_num) {
                this.practice_num = practice_num;
            }

            public void setSubmit_num(String submit_num) {
                this.submit_num = submit_num;
            }

            public void setPass_num(String pass_num) {
                this.pass_num = pass_num;
            }

            public void setExcellent_num(String excellent_num) {
                this.excellent_num = excellent_num;
            }

            public void setGood_num(String good_num) {
                this.good_num = good_num;
            }

            public void setMedium_num(String medium_num) {
                this.medium_num = medium_num;
            }

            public void setWeak_num(String weak_num) {
                this.weak_num = weak_num;
            }

            public void setHighest_score(String highest_score) {
                this.highest_score = highest_score;
            }

            public void setLowest_score(String lowest_score) {
                this.lowest_score = lowest_score;
            }

            public void setAverage_score(String average_score) {
                this.average_score = average_score;
            }

            public void setPass(int pass) {
                this.pass = pass;
            }

            public void setPractice_times(String practice_times) {
                this.practice_times = practice_times;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public void setHighest_num(String highest_num) {
                this.highest_num = highest_num;
            }

            public void setLowest_num(String lowest_num) {
                this.lowest_num = lowest_num;
            }

            /**
             * One student's record inside a class entry. It repeats the class and homework keys
             * (class_id, practice_id) and adds its own score summary, so a row can be read without
             * its parents.
             */
            public static class StudentBean {
                /**
                 * practice_record_id : 6450
                 * submit_type : 1
                 * practice_times : 0
                 * user_id : 177933
                 * id : 21506
                 * practice_id : 29244
                 * student_id : 2501
                 * class_id : 4
                 * class_type : 0
                 * average_score : 82.66
                 * highest_score : 94
                 * lowest_score : 72
                 * submit_time : 2018-01-04 11:45:26
                 * update_time : 2018-01-04 12:40:26
                 * ascore : 80
                 */

                private String practice_record_id;
                /**
                 * A quoted digit in the sample ("1"), so test it as a string.
                 */
                private String submit_type;
                private String practice_times;
                private String user_id;
                /**
                 * This id belongs to the student row itself; student_id and user_id are two
                 * further ids, and all three differ in the sample, so use the one the lookup
                 * needs.
                 */
                private String id;
                private String practice_id;
                private String student_id;
                private String class_id;
                private String class_type;
                /**
                 * average_score, highest_score and lowest_score carry the same values as the
                 * ClassesBean fields of those names in the sample (82.66, 94, 72), while ascore
                 * ("80") is a separate figure.
                 */
                private String average_score;
                private String highest_score;
                private String lowest_score;
                /**
                 * submit_time and update_time are raw datetime text; in the sample submit_time
                 * equals the ListBean create_time and update_time is later.
                 */
                private String submit_time;
                private String update_time;
                /**
                 * ascore is text here but a float in HomeworkRecord, so copying it across needs
                 * Float.parseFloat ("80" becomes 80.0f).
                 */
                private String ascore;
                /**
                 * rank, score and duration_time have no key in the sample, so they are null until
                 * set.
                 */
                private String rank;
                private String score;
                private String duration_time;

                public String getPractice_record_id() {
                    return practice_record_id;
                }

                public String getSubmit_type() {
                    return submit_type;
                }

                public String getPractice_times() {
                    return practice_times;
                }

                public String getUser_id() {
                    return user_id;
                }

                public String getId() {
                    return id;
                }

                public String getPractice_id() {
                    return practice_id;
                }

                public String getStudent_id() {
                    return student_id;
                }

                public String getClass_id() {
                    return class_id;
                }

                public String getClass_type() {
                    return class_type;
                }

                public String getAverage_score() {
                    return average_score;
                }

                public String getHighest_score() {
                    return highest_score;
                }

                public String getLowest_score() {
                    return lowest_score;
                }

                public String getSubmit_time() {
                    return submit_time;
                }

                public String getUpdate_time() {
                    return update_time;
                }

                public String getAscore() {
                    return ascore;
                }

                public String getRank() {
                    return rank;
                }

                public String getScore() {
                    return score;
                }

                public String getDuration_time() {
                    return duration_time;
                }

                public void setPractice_record_id(String practice_record_id) {
                    this.practice_record_id = practice_record_id;
                }

                public void setSubmit_type(String submit_type) {
                    this.submit_type = submit_type;
                }

                public void setPractice_times(String practice_times) {
                    this.practice_times = practice_times;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setPractice_id(String practice_id) {
                    this.practice_id = practice_id;
                }

                public void setStudent_id(String student_id) {
                    this.student_id = student_id;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public void setClass_type(String class_type) {
                    this.class_type = class_type;
                }

                public void setAverage_score(String average_score) {
                    this.average_score = average_score;
                }

                public void setHighest_score(String highest_score) {
                    this.highest_score = highest_score;
                }

                public void setLowest_score(String lowest_score) {
                    this.lowest_score = lowest_score;
                }

                public void setSubmit_time(String submit_time) {
                    this.submit_time = submit_time;
                }

                public void setUpdate_time(String update_time) {
                    this.update_time = update_time;
                }

                public void setAscore(String ascore) {
                    this.ascore = ascore;
                }

                public void setRank(String rank) {
                    this.rank = rank;
                }

                public void setScore(String score) {
                    this.score = score;
                }

                public void setDuration_time(String duration_time) {
                    this.duration_time = duration_time;
                }
            }
        }

        /**
         * One practice attempt for the enclosing homework. Timing comes in two shapes,
         * duration_time as text and separate int minute and second fields; nothing here derives
         * one from the other, so whoever sets one sets the others.
         */
        public static class PracticeBean {
            /**
             * id : 6450
             * user_id : 0
             * total_score : 88
             * practice_id : 29244
             * score : 0
             * complete_time : 0000-00-00 00:00:00
             * config :
             * submit_time : 2018-01-04 11:45:26
             * duration_time : 0
             * is_comment : 0
             * comment : null
             * minute : 0
             * second : 0
             */

            private String id;
            private String user_id;
            /**
             * total_score and score are both quoted numbers, and in the sample they differ ("88"
             * and "0"), so use the one the screen needs rather than assuming they match.
             */
            private String total_score;
            private String practice_id;
            private String score;
            private String complete_time;
            private String config;
            /**
             * In the sample, submit_time equals the StudentBean submit_time, which ties the
             * attempt to the student row by time as well as by id.
             */
            private String submit_time;
            private String duration_time;
            /**
             * is_comment is a quoted flag ("0" in the sample), and comment may be JSON null, so
             * check is_comment, or check comment for null, before showing it.
             */
            private String is_comment;
            private String comment;
            /**
             * Unquoted in the sample, so these are ints; a response without these keys leaves 0
             * minutes and 0 seconds.
             */
            private int minute;
            private int second;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getTotal_score() {
                return total_score;
            }

            public String getPractice_id() {
                return practice_id;
            }

            public String getScore() {
                return score;
            }

            public String getComplete_time() {
                return complete_time;
            }

            public String getConfig() {
                return config;
            }

            public String getSubmit_time() {
                return submit_time;
            }

            public String getDuration_time() {
                return duration_time;
            }

            public String getIs_comment() {
                return is_comment;
            }

            public String getComment() {
                return comment;
            }

            public int getMinute() {
                return minute;
            }

            public int getSecond() {
                return second;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setTotal_score(String total_score) {
                this.total_score = total_score;
            }

            public void setPractice_id(String practice_id) {
                this.practice_id = practice_id;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setComplete_time(String complete_time) {
                this.complete_time = complete_time;
            }

            public void setConfig(String config) {
                this.config = config;
            }

            public void setSubmit_time(String submit_time) {
                this.submit_time = submit_time;
            }

            public void setDuration_time(String duration_time) {
                this.duration_time = duration_time;
            }

            public void setIs_comment(String is_comment) {
                this.is_comment = is_comment;
            }

            /**
             * Accepts null, as the sample's comment value shows; getComment then returns null.
             */
            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setMinute(int minute) {
                this.minute = minute;
            }

            public void setSecond(int second) {
                this.second = second;
            }
        }
    }
}
