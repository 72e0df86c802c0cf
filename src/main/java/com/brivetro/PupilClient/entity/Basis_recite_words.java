/*
 * Holds the data for one word exercise item: the word and its id, two phonetic spellings, meaning,
 * inflected forms, audio paths, the user's answer and score, and lists of distractor and related
 * words. Values arrive in three ways: the chained setters, each of which stores one field and
 * returns the same object; the plain void setters; or the Parcel constructor reached through
 * CREATOR, which restores only a subset of fields. The class keeps no rules between fields, so any
 * mix of null and set values is allowed.
 */
package com.brivetro.PupilClient.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 单词背诵，默写,听写
 * 
 */
public class Basis_recite_words implements Serializable {


    private String wordId; // 单词id
    private String wordText; // 单词本身
    private String phoneticEn; // 英式音标
    private String phoneticAm; // 美式音标
    private String meaningtext; // 意思
    /**
     * Kept apart from questionLevel and never derived from it here. It is written only by
     * setQuestionoldLevel or the Parcel constructor, and has no chained setter.
     */
    private float questionoldLevel;
    private float questionLevel;

    /**
     * createFromParcel hands the whole Parcel to the protected constructor below, so the read
     * order lives in one place. newArray returns an array of the given size with every slot null.
     */
    public static final Parcelable.Creator<Basis_recite_words> CREATOR = new Parcelable.Creator<Basis_recite_words>() {
        @Override
        public Basis_recite_words createFromParcel(Parcel source) {
            return new Basis_recite_words(source);
        }

        @Override
        public Basis_recite_words[] newArray(int size) {
            return new Basis_recite_words[size];
        }
    };
    /**
     * Defaults to 0 until setScore runs or a parcel is read.
     */
    private int score;
    /**
     * Stored as a String and set only through setItemOrder; the Parcel constructor leaves it null.
     */
    private String ItemOrder;
    private String useranswer;
    private String voicepath;
    private String mp3;

    /**
     * Returns the stored list reference itself, so a caller who adds to it changes this object's
     * list. It is null until set or restored from a parcel.
     */
    public List<String> getInterferenceAnswerList() {
        return interferenceAnswerList;
    }

    public void setInterferenceAnswerList(List<String> interferenceAnswerList) {
        this.interferenceAnswerList = interferenceAnswerList;
    }

    public int getScore() {
        return score;
    }

    /**
     * Unlike the other plain setters this one returns this, so it can sit inside a chain such as
     * new Basis_recite_words().WordId(id).setScore(80).
     */
    public Basis_recite_words setScore(int score) {
        this.score = score;
        return this;
    }

    private List<String> interferenceAnswerList;



    public String getVoicepath() {
        return voicepath;
    }

    public void setVoicepath(String voicepath) {
        this.voicepath = voicepath;
    }

    public int getRstyle() {
        return Rstyle;
    }

    public void setRstyle(int rstyle) {
        Rstyle = rstyle;
    }

    /**
     * Written by both setRstyle and the chained Rstyle(int); the two behave the same apart from
     * the return value. It stays 0 after a parcel restore.
     */
    private int Rstyle;
    public Basis_recite_words() {
        super();
    }

    /**
     * Each chained setter stores its argument without checks, so null is accepted, and returns
     * this. new Basis_recite_words().WordText("apple").Meaningtext(m) gives an object with only
     * those two fields set and every other field at its default.
     */
    public Basis_recite_words Againt(String s) {
        this.Againt = s;
        return this;
    }

    public Basis_recite_words Meaningtext(String s) {
        this.meaningtext = s;
        return this;
    }
    public Basis_recite_words More(String s) {
        this.More = s;
        return this;
    }

    public Basis_recite_words Most(String s) {
        this.Most = s;
        return this;
    }
    public Basis_recite_words Mp3(String s) {
        this.mp3 = s;
        return this;
    }

    public Basis_recite_words Past(String s) {
        this.Past = s;
        return this;
    }

    public Basis_recite_words PastParticiple(String s) {
        this.PastParticiple = s;
        return this;
    }

    public Basis_recite_words PhoneticAm(String s) {
        this.phoneticAm = s;
        return this;
    }
    public Basis_recite_words PhoneticEn(String s) {
        this.phoneticEn = s;
        return this;
    }

    public Basis_recite_words Plural(String s) {
        this.Plural = s;
        return this;
    }

    public Basis_recite_words PresentParticiple(String s) {
        this.PresentParticiple = s;
        return this;
    }
    /**
     * Writes only questionLevel; questionoldLevel must be set through setQuestionoldLevel.
     */
    public Basis_recite_words QuestionLevel(float i) {
        this.questionLevel = i;
        return this;
    }

    public Basis_recite_words Rstyle(int i) {
        this.Rstyle = i;
        return this;
    }

    public Basis_recite_words Same(String s) {
        this.Same = s;
        return this;
    }

    public Basis_recite_words ThreeSingle(String s) {
        this.ThreeSingle = s;
        return this;
    }

    public Basis_recite_words Useranswer(String s) {
        this.useranswer = s;
        return this;
    }
    public Basis_recite_words Voicepath(String s) {
        this.voicepath = s;
        return this;
    }

    public Basis_recite_words WordId(String Word_id) {
        this.wordId = Word_id;
        return this;
    }

    public Basis_recite_words WordText(String Word_text) {
        this.wordText = Word_text;
        return this;
    }

    public String getAgaint() {
        return Againt;
    }

    public String getItemOrder() {
        return ItemOrder;
    }
    /**
     * LastTime has no chained setter and is not read from a parcel, so it stays null unless
     * setLastTime is called.
     */
    public String getLastTime() {
        return LastTime;
    }
    public String getMeaningtext() {
        return meaningtext;
    }
    public String getMore() {
        return More;
    }
    public String getMost() {
        return Most;
    }


    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getPast() {
        return Past;
    }


    public String getPastParticiple() {
        return PastParticiple;
    }

    public String getPhoneticAm() {
        return phoneticAm;
    }
    public String getPhoneticEn() {
        return phoneticEn;
    }

    public String getPlural() {
        return Plural;
    }

    public String getPresentParticiple() {
        return PresentParticiple;
    }

    public float getQuestionLevel() {
        return questionLevel;
    }


    public String getSame() {
        return Same;
    }

    /**
     * Returns the stored reference, as getInterferenceAnswerList does; it is never filled from a
     * parcel.
     */
    public List<String> getSameAgainWordList() {
        return sameAgainWordList;
    }
    public String getThreeSingle() {
        return ThreeSingle;
    }

    public String getUseranswer() {
        return useranswer;
    }
    public String getWordId() {
        return wordId;
    }

    public String getWordText() {
        return wordText;
    }

    public void setAgaint(String s) {
        this.Againt = s;
    }

    public void setItemOrder(String s) {
        this.ItemOrder = s;
    }


    public void setLastTime(String lastTime) {
        LastTime = lastTime;
    }

    public void setMeaningtext(String s) {
        this.meaningtext = s;
    }
    public void setMore(String s) {
        this.More = s;
    }

    public void setMost(String s) {
        this.Most = s;
    }

    public void setPast(String s) {
        this.Past = s;
    }

    public void setPastParticiple(String s) {
        this.PastParticiple = s;
    }


    public void setPhoneticAm(String s) {
        this.phoneticAm = s;
    }
    public void setPhoneticEn(String s) {
        this.phoneticEn = s;
    }
    public void setPlural(String s) {
        this.Plural = s;
    }

    public void setPresentParticiple(String s) {
        this.PresentParticiple = s;
    }

    public void setQuestionLevel(float i) {
        this.questionLevel = i;
    }


    public void setSame(String s) {
        this.Same = s;
    }

    public void setSameAgainWordList(List<String>sameAgainWordList) {
        this.sameAgainWordList = sameAgainWordList;
    }
    public void setThreeSingle(String s) {
        this.ThreeSingle = s;
    }

    public void setUseranswer(String s) {
        this.useranswer = s;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }

    /**
     * Prints only the id and the text. For wordId "12" and wordText "apple" the result is
     * [wordId=12, wordText=apple], and a null field prints as null.
     */
    @Override
    public String toString() {
        return "[wordId=" + wordId + ", wordText="
                + wordText + "]";
    }

    /**
     * 复数形式
     */
    private String Plural;
    /**
     * 过去式
     */
    private String Past;
    /**
     * 过去分词
     */
    private String PastParticiple;

    /**
     * most
     */
    private String Most;

    /**
     * resemble
     */
    private String Same;
    /**
     * more
     */
    private String More;

    /**
     * Written by Againt(String) and setAgaint. It is not part of the parcel subset.
     */
    private String Againt;

    /**
     * 第三人称单数
     */
    private String ThreeSingle;

    /**
     * 现在分词
     */
    private String PresentParticiple;

    /**
     * Set only by setLastTime.
     */
    private String LastTime;

    /**
     * Set only by setSameAgainWordList, which stores the list it is given.
     */
    private List<String> sameAgainWordList;

    /**
     * Parcel reads are positional, so these twelve reads must keep their exact order and types.
     * Moving or adding one shifts every later value. Fields not read here keep their Java
     * defaults: Rstyle is 0; ItemOrder, LastTime, sameAgainWordList and the inflected forms
     * (Plural, Past, PastParticiple, Most, Same, More, Againt, ThreeSingle, PresentParticiple) are
     * null.
     */
    protected Basis_recite_words(Parcel in) {
        wordId = in.readString();
        wordText = in.readString();
        phoneticEn = in.readString();
        phoneticAm = in.readString();
        meaningtext = in.readString();
        questionoldLevel = in.readFloat();
        questionLevel = in.readFloat();
        useranswer = in.readString();
        voicepath = in.readString();
        interferenceAnswerList = in.createStringArrayList();
        score = in.readInt();
        mp3 = in.readString();

    }



    public String getAgaint(String againt) {
        return Againt;
    }

    public String getMore(String more) {
        return More;
    }

    public String getMost(String most) {
        return Most;
    }

    public String getPast(String past) {
        return Past;
    }

    public String getPastParticiple(String pastParticiple) {
        return PastParticiple;
    }

    public String getPlural(String plural) {
        return Plural;
    }

    public String getPresentParticiple(String presentParticiple) {
        return PresentParticiple;
    }

    public String getSame(String same) {
        return Same;
    }

    public String getThreeSingle(String threeSingle) {
        return ThreeSingle;
    }

    public String getMp3(String mp3) {
        return mp3;
    }

    /**
     * The only plain setter for questionoldLevel. It has no chained form.
     */
    public void setQuestionoldLevel(float v) {
        this.questionoldLevel = v;
    }

    public float getQuestionoldLevel() {
        return questionoldLevel;
    }

    public int getRstyle(int rstyle) {
        return rstyle;
    }
}
