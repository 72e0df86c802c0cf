/*
 * Mutable pair of word and meaning strings, each with a getter and a setter; both stay null until
 * set.
 */
package com.brivetro.PupilClient.entity;

public class WordSearch {

    private String meaning;
    private String word;

    public String getMeaning() {
        return meaning;
    }

    public String getWord() {
        return word;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
