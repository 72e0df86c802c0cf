/*
 * Holds one question for display: a word, question text in three string forms, an option layout
 * code and the option strings. Every value is stored unchecked and stays null or 0 until set.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class ListenHtmlInfo {

    /*试题*/
        private String Word;
    private String timu;
    private String timuZw;
    private String timuKB;
    /*
    * 1为ABCD四个显示为一行
    * 2为A占一行，B占一行
    */
    private int optionStyle;
    /**
     * Stored by reference, not copied, so later changes to the caller's list show through; null
     * until setOptionList runs.
     */
    private List<String> optionList;

    public String getWord() {
        return Word;
    }

    /**
     * Assigns the capitalized field Word; the lowercase parameter does not shadow it, so no this.
     * prefix is needed.
     */
    public void setWord(String word) {
        Word = word;
    }

    public String getTimu() {
        return timu;
    }

    public void setTimu(String timu) {
        this.timu = timu;
    }

    public String getTimuZw() {
        return timuZw;
    }

    public void setTimuZw(String timuZw) {
        this.timuZw = timuZw;
    }

    public String getTimuKB() {
        return timuKB;
    }

    public void setTimuKB(String timuKB) {
        this.timuKB = timuKB;
    }

    /**
     * Returns 0 when never set, which is neither of the two documented layouts; nothing here
     * restricts the value to 1 or 2.
     */
    public int getOptionStyle() {
        return optionStyle;
    }

    public void setOptionStyle(int optionStyle) {
        this.optionStyle = optionStyle;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }
}
