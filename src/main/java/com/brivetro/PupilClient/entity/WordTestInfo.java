/*
 * Mutable record for one word question: word id and text, practice and correct counts, a question
 * with three choices, the rAnswert and rAnswers strings, a boolean flag, and int status, style and
 * level fields. Accessors only read and write fields, with no checks. toString writes a
 * Recite_Question label rather than the class name, so log lines from this type appear under that
 * label.
 */
package com.brivetro.PupilClient.entity;

public class WordTestInfo {
    private String WordId; //单词Id
    private String Wordtext; //单词字符
    /**
     * practicetime and righttime are independent ints and nothing keeps righttime at or below
     * practicetime, so any rate, such as 3 right of 4 practised giving 0.75, needs a zero check on
     * practicetime first.
     */
    private int practicetime;//练习次数
    private int righttime;//正确次数
    private int rstatus;
    private int rstyle;
    /**
     * Exactly three choice slots; any choice not set stays null.
     */
    private String rSelect1;// 选择1
    private String rSelect2;// 选择2
    private String rSelect3;// 选择3
    private String rAnswert;
    private String rAnswers;
    private String rQuestion; // 题目
    /**
     * Primitive boolean, false until setrAnswer(true) is called; read it through isrAnswer().
     */
    private boolean rAnswer;
    private int tlevel;
    private int startlevel;

    public int getPracticetime() {
        return practicetime;
    }

    public int getRighttime() {
        return righttime;
    }

    public int getRstatus() {
        return rstatus;
    }

    public int getRstyle() {
        return rstyle;
    }

    public int getStartlevel() {
        return startlevel;
    }

    public int getTlevel() {
        return tlevel;
    }

    public String getWordId() {
        return WordId;
    }

    public String getWordtext() {
        return Wordtext;
    }

    /**
     * Accessor names keep the lower-case r prefix, as in getrAnswers and setrSelect1.
     */
    public String getrAnswers() {
        return rAnswers;
    }

    public String getrAnswert() {
        return rAnswert;
    }

    public String getrQuestion() {
        return rQuestion;
    }

    public String getrSelect1() {
        return rSelect1;
    }

    public String getrSelect2() {
        return rSelect2;
    }

    public String getrSelect3() {
        return rSelect3;
    }

    public boolean isrAnswer() {
        return rAnswer;
    }

    public void setPracticetime(int practicetime) {
        this.practicetime = practicetime;
    }

    public void setRighttime(int righttime) {
        this.righttime = righttime;
    }

    public void setRstatus(int rstatus) {
        this.rstatus = rstatus;
    }

    public void setRstyle(int rstyle) {
        this.rstyle = rstyle;
    }

    public void setStartlevel(int startlevel) {
        this.startlevel = startlevel;
    }

    public void setTlevel(int tlevel) {
        this.tlevel = tlevel;
    }

    public void setWordId(String wordId) {
        WordId = wordId;
    }

    public void setWordtext(String wordtext) {
        Wordtext = wordtext;
    }

    public void setrAnswer(boolean rAnswer) {
        this.rAnswer = rAnswer;
    }

    public void setrAnswers(String rAnswers) {
        this.rAnswers = rAnswers;
    }

    public void setrAnswert(String rAnswert) {
        this.rAnswert = rAnswert;
    }

    public void setrQuestion(String rQuestion) {
        this.rQuestion = rQuestion;
    }

    public void setrSelect1(String rSelect1) {
        this.rSelect1 = rSelect1;
    }

    public void setrSelect2(String rSelect2) {
        this.rSelect2 = rSelect2;
    }

    public void setrSelect3(String rSelect3) {
        this.rSelect3 = rSelect3;
    }

    @Override
    public String toString() {
        // Fields print unquoted in a fixed order, question and choices before counts, so a null
        // choice shows as rSelect3=null.
        return "Recite_Question [WordId=" + WordId + ", Wordtext=" + Wordtext
                + ", rQuestion=" + rQuestion + ", rSelect1=" + rSelect1
                + ", rSelect2=" + rSelect2 + ", rSelect3=" + rSelect3
                + ", rAnswert=" + rAnswert + ", rAnswers=" + rAnswers
                + ", rAnswer=" + rAnswer + ", rstyle=" + rstyle + ", rstatus="
                + rstatus + ", tlevel=" + tlevel + ", startlevel=" + startlevel
                + ", righttime=" + righttime + ", practicetime=" + practicetime
                + "]";
    }

}
