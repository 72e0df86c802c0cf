/*
 * Holds one word's text, pronunciation, part of speech, meaning, two audio locations and an
 * example sentence pair as private strings behind plain getters and setters. No field is
 * converted, defaulted or checked, so unset fields stay null. toString lists all nine fields in
 * bracketed name=value form for logging.
 */
package com.brivetro.PupilClient.entity;

public class WordDetail {

    private String wordId;//单词ID
    private String word;//单词
    private String read;//读音
    private String category;//词性
    private String meaning;//意思
    /**
     * wordUrl and sentenceUrl are stored as given; nothing here checks that they are well formed
     * or reachable.
     */
    private String wordUrl;//单词音频
    private String sentenceUrl;//句子音频
    private String sampleEn;//例句英文
    private String sampleCh;//例句中文

    public String getCategory() {
        return category;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getRead() {
        return read;
    }

    public String getSampleCh() {
        return sampleCh;
    }

    public String getSampleEn() {
        return sampleEn;
    }

    public String getSentenceUrl() {
        return sentenceUrl;
    }

    public String getWord() {
        return word;
    }

    public String getWordId() {
        return wordId;
    }

    public String getWordUrl() {
        return wordUrl;
    }

    /**
     * Setters store the reference given, so passing null clears a field.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setSampleCh(String sampleCh) {
        this.sampleCh = sampleCh;
    }

    public void setSampleEn(String sampleEn) {
        this.sampleEn = sampleEn;
    }

    public void setSentenceUrl(String sentenceUrl) {
        this.sentenceUrl = sentenceUrl;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public void setWordUrl(String wordUrl) {
        this.wordUrl = wordUrl;
    }

    /**
     * Strings are not quoted, so a null field and the literal text null print the same, for
     * example word=null.
     */
    @Override
    public String toString() {
        return "WordDetail [wordId=" + wordId + ", word=" + word + ", read="
                + read + ", category=" + category + ", meaning=" + meaning
                + ", wordUrl=" + wordUrl + ", sentenceUrl=" + sentenceUrl
                + ", sampleEn=" + sampleEn + ", sampleCh=" + sampleCh + "]";
    }

}
