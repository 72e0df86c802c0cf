/*
 * Holds one competition record: flags, names, links, times and counters as raw strings, two int
 * fields, and a nested BtnText with button state. The fields carry no @SerializedName, so a mapper
 * that works from field names, such as Gson with default naming, reads keys spelled exactly like
 * these snake_case names, and renaming a field changes the key it reads. Unlike the other beans,
 * neither class implements Serializable, so Java-serializing an object that holds one throws
 * NotSerializableException.
 */
package com.brivetro.PupilClient.entity;

public class CompetitionInfoBean {
    private String free_join;
    private String test_paper;
    private String logo;
    private int id;
    private String name;
    private String detail_url;
    private String award;
    /**
     * weixin_status is a primitive int, so it reads as 0 when left unset.
     */
    private int weixin_status;
    private String show_join_num;
    private String teacher_name;
    private String need_teacher;
    private String need_video;
    private String status_name;
    private String type_name;
    private String if_lineoff;
    private String start_time;
    private String end_time;
    /**
     * remained_times and total_times are strings, so working out a count needs parsing first:
     * total "5" and remained "2" give 5 - 2 = 3 only after Integer.parseInt on both.
     */
    private String remained_times;
    private String total_times;
    /**
     * btnText stays null until it is set or filled from a nested object, so callers of
     * getBtnText() must check for null before reading button fields.
     */
    private BtnText btnText;

    public String getAward() {
        return award;
    }

    public BtnText getBtnText() {
        return btnText;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getFree_join() {
        return free_join;
    }

    public int getId() {
        return id;
    }

    public String getIf_lineoff() {
        return if_lineoff;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNeed_teacher() {
        return need_teacher;
    }

    public String getNeed_video() {
        return need_video;
    }

    public String getRemained_times() {
        return remained_times;
    }

    public String getShow_join_num() {
        return show_join_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTest_paper() {
        return test_paper;
    }

    public String getTotal_times() {
        return total_times;
    }

    public String getType_name() {
        return type_name;
    }

    public int getWeixin_status() {
        return weixin_status;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public void setBtnText(BtnText btnText) {
        this.btnText = btnText;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setFree_join(String free_join) {
        this.free_join = free_join;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIf_lineoff(String if_lineoff) {
        this.if_lineoff = if_lineoff;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeed_teacher(String need_teacher) {
        this.need_teacher = need_teacher;
    }

    public void setNeed_video(String need_video) {
        this.need_video = need_video;
    }

    public void setRemained_times(String remained_times) {
        this.remained_times = remained_times;
    }

    public void setShow_join_num(String show_join_num) {
        this.show_join_num = show_join_num;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public void setTest_paper(String test_paper) {
        this.test_paper = test_paper;
    }

    public void setTotal_times(String total_times) {
        this.total_times = total_times;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setWeixin_status(int weixin_status) {
        this.weixin_status = weixin_status;
    }

    /**
     * BtnText is a non-static inner class, so code that creates it directly needs an enclosing
     * instance, written outer.new BtnText(). It has its own remained_times, separate from the
     * outer field of the same name.
     */
    public class BtnText {
        private String btnType;
        private String btn_text;
        private String sid;
        private String ifPass;
        /**
         * is_join is an int that defaults to 0, while ifPass is held as a String, so the first is
         * compared with == and the second with equals.
         */
        private int is_join;
        private String remained_times;

        public String getBtnType() {
            return btnType;
        }

        public String getBtn_text() {
            return btn_text;
        }

        public String getIfPass() {
            return ifPass;
        }

        public int getIs_join() {
            return is_join;
        }

        public String getRemained_times() {
            return remained_times;
        }

        public String getSid() {
            return sid;
        }

        public void setBtnType(String btnType) {
            this.btnType = btnType;
        }

        public void setBtn_text(String btn_text) {
            this.btn_text = btn_text;
        }

        public void setIfPass(String ifPass) {
            this.ifPass = ifPass;
        }

        public void setIs_join(int is_join) {
            this.is_join = is_join;
        }

        public void setRemained_times(String remained_times) {
            this.remained_times = remained_times;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }
}
