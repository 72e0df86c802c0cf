/*
 * Serializable word record holding text, phonetics, meaning, media paths, example sentences, a
 * float level, an int type and four int skill values. Three setters, for part of speech, word
 * audio and example audio, replace null or empty input with an empty string using Android's
 * TextUtils.isEmpty; every other setter stores its argument unchanged. toString prints all
 * seventeen fields, quoting the strings.
 */
package com.brivetro.PupilClient.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class WordInfoBean implements Serializable {

    /**
     * Several field names start with a capital letter while their getters and setters use the
     * usual camel case, so code reaching fields by name must use the capitalised spelling.
     */
    private String Id;//单词编号
    private String Text;//单词文本
    /**
     * A float, unlike the int skill values, so fractional levels such as 2.5 are kept.
     */
    private float level;
    private String Meaning;//单词含义
    private String VoicePath;//单词发音
    private int type;
    private String PhoneticEn;//英音音标
    private String PhoneticAm;//美音音标
    private String categoryText;//单词词性
    private String picture;//单词图片
    /**
     * The four skill values are plain ints defaulting to 0; no range is enforced by their setters.
     */
    private int wordListen;//单词听属性
    private int wordRead;//单词读属性
    private int wordSpeak;//单词说属性
    private int wordWrite;//单词写属性

    private String sampleEn;//单词例句-英
    private String sampleCh;//单词例句-汉
    private String SampleVoicePath;//单词例句-发音路径

    public String getCategoryText() {
        return categoryText;
    }

    public String getId() {
        return Id;
    }

    public float getLevel() {
        return level;
    }

    public String getMeaning() {
        return Meaning;
    }

    public String getPhoneticAm() {
        return PhoneticAm;
    }

    public String getPhoneticEn() {
        return PhoneticEn;
    }

    public String getPicture() {
        return picture;
    }

    public String getSampleCh() {
        return sampleCh;
    }

    public String getSampleEn() {
        return sampleEn;
    }

    public String getSampleVoicePath() {
        return SampleVoicePath;
    }

    public String getText() {
        return Text;
    }

    public int getType() {
        return type;
    }

    public String getVoicePath() {
        return VoicePath;
    }

    public int getWordListen() {
        return wordListen;
    }

    public int getWordRead() {
        return wordRead;
    }

    public int getWordSpeak() {
        return wordSpeak;
    }

    public int getWordWrite() {
        return wordWrite;
    }

    public void setCategoryText(String categoryText) {
        // TextUtils.isEmpty is true for null and for length 0, so either becomes ""; a
        // whitespace-only string such as " " is kept as is.
        if (TextUtils.isEmpty(categoryText))
            this.categoryText = "";
        else
            this.categoryText = categoryText;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public void setMeaning(String meaning) {
        Meaning = meaning;
    }

    public void setPhoneticAm(String phoneticAm) {
        PhoneticAm = phoneticAm;
    }

    public void setPhoneticEn(String phoneticEn) {
        PhoneticEn = phoneticEn;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setSampleCh(String sampleCh) {
        this.sampleCh = sampleCh;
    }

    public void setSampleEn(String sampleEn) {
        this.sampleEn = sampleEn;
    }

    public void setSampleVoicePath(String sampleVoicePath) {
        // Same normalisation: once this setter runs the field is never null, though an instance
        // whose setter was never called still holds null.
        if (TextUtils.isEmpty(sampleVoicePath))
            SampleVoicePath = "";
        else
            SampleVoicePath = sampleVoicePath;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoicePath(String voicePath) {
        // setVoicePath(null) followed by getVoicePath() returns "", so callers can test isEmpty()
        // once this setter has run.
        if (TextUtils.isEmpty(voicePath))
            VoicePath = "";
        else
            VoicePath = voicePath;
    }

    public void setWordListen(int wordListen) {
        this.wordListen = wordListen;
    }

    public void setWordRead(int wordRead) {
        this.wordRead = wordRead;
    }

    public void setWordSpeak(int wordSpeak) {
        this.wordSpeak = wordSpeak;
    }

    public void setWordWrite(int wordWrite) {
        this.wordWrite = wordWrite;
    }

    /**
     * Strings are quoted, so an empty path prints as VoicePath='' and a never-set one as
     * VoicePath='null'.
     */
    @Override
    public String toString() {
        return "{" +
                "Id='" + Id + '\'' +
                ", Text='" + Text + '\'' +
                ", level=" + level +
                ", Meaning='" + Meaning + '\'' +
                ", VoicePath='" + VoicePath + '\'' +
                ", type=" + type +
                ", PhoneticEn='" + PhoneticEn + '\'' +
                ", PhoneticAm='" + PhoneticAm + '\'' +
                ", categoryText='" + categoryText + '\'' +
                ", picture='" + picture + '\'' +
                ", wordListen=" + wordListen +
                ", wordRead=" + wordRead +
                ", wordSpeak=" + wordSpeak +
                ", wordWrite=" + wordWrite +
                ", sampleEn='" + sampleEn + '\'' +
                ", sampleCh='" + sampleCh + '\'' +
                ", SampleVoicePath='" + SampleVoicePath + '\'' +
                '}';
    }
}
