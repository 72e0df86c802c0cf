/*
 * Describes one word for recitation: its spelling, phonetics, meaning and many related forms as
 * strings, plus practice fields for a practice type, an answer, a list of ChoiceListBean options,
 * compare content, a level and a last time. The capitalized fields carry no @SerializedName, so
 * Gson matches them to JSON keys spelled exactly like the field names, such as WordId. The
 * annotated fields map to snake_case keys such as practice_type and choice_list. The two long
 * constructors fill only the word-data fields and leave the practice fields to Gson or the
 * setters.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Recite_WordsBasic {
    /**
     * Gson uses these field names as the JSON key names, capitals included, so renaming a field
     * changes which key fills it.
     */
    private String WordId;
    private String WordText;
    private String CateGoryId;
    private String PhoneticEn;
    private String PhoneticAm;
    private String Meaning;
    private String Mnemonic;
    private String Plural;
    private String Root;
    private String Prefix;
    private String Suffix;
    private String Past;
    private String PastParticiple;
    private String PresentParticiple;
    private String More;
    private String Most;
    private String Same;
    private String Againt;
    private String Derive;
    private String Discriminate;
    private String Method;
    private String Chunk;
    private String VoicePath;

    /**
     * ThreeSingle isn't among the constructor parameters, so it is set only through setThreeSingle
     * or by name during Gson parsing.
     */
    private String ThreeSingle;

    /**
     * wordOrder is set only by the 24-argument constructor or by setWordOrder; otherwise it stays
     * null.
     */
    private String wordOrder;

    /**
     * practiceType and level are Integer rather than int, so an absent key leaves null, and
     * unboxing that null into an int throws NullPointerException.
     */
    @SerializedName("practice_type")
    private Integer practiceType;
    @SerializedName("answer")
    private String answer;
    /**
     * choiceList is null, not an empty list, when the key is absent, so loops over it need a null
     * check.
     */
    @SerializedName("choice_list")
    private List<ChoiceListBean> choiceList;
    /**
     * The annotation still applies to compareContent across the blank line, mapping it from the
     * compare_content key.
     */
    @SerializedName("compare_content")

    private String compareContent;
    @SerializedName("level")
    private Integer level;
    /**
     * lastTime keeps the raw string from the last_time key, and nothing here parses it as a date.
     */
    @SerializedName("last_time")
    private String lastTime;



    /**
     * Leaves every field null. Gson can use this no-argument constructor when it creates
     * instances.
     */
    public Recite_WordsBasic() {
        super();
    }

    public String getAgaint(){
        return Againt;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCateGoryId() {
        return CateGoryId;
    }

    public List<ChoiceListBean> getChoiceList() {
        return choiceList;
    }

    public String getChunk() {
        return Chunk;
    }

    public String getCompareContent() {
        return compareContent;
    }

    public String getDerive() {
        return Derive;
    }

    public String getDiscriminate() {
        return Discriminate;
    }

    public String getLastTime() {
        return lastTime;
    }

    public Integer getLevel() {
        return level;
    }

    public String getMeaning() {
        return Meaning;
    }

    public String getMethod() {
        return Method;
    }

    public String getMnemonic() {
        return Mnemonic;
    }

    public String getMore() {
        return More;
    }

    public String getMost() {
        return Most;
    }

    public String getPast() {
        return Past;
    }

    public String getPastParticiple() {
        return PastParticiple;
    }

    public String getPhoneticAm() {
        return PhoneticAm;
    }

    public String getPhoneticEn() {
        return PhoneticEn;
    }

    public String getPlural() {
        return Plural;
    }

    public Integer getPracticeType() {
        return practiceType;
    }

    public String getPrefix() {
        return Prefix;
    }

    public String getPresentParticiple() {
        return PresentParticiple;
    }

    public String getRoot() {
        return Root;
    }

    public String getSame() {
        return Same;
    }

    public String getSuffix() {
        return Suffix;
    }

    public String getThreeSingle() {
        return ThreeSingle;
    }

    public String getVoicePath() {
        return VoicePath;
    }

    public String getWordId() {
        return WordId;
    }

    public String getWordOrder() {
        return wordOrder;
    }

    public String getWordText() {
        return WordText;
    }

    public void setAgaint(String againt) {
        Againt = againt;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCateGoryId(String cateGoryId) {
        CateGoryId = cateGoryId;
    }

    public void setChoiceList(List<ChoiceListBean> choiceList) {
        this.choiceList = choiceList;
    }

    public void setChunk(String chunk) {
        Chunk = chunk;
    }

    public void setCompareContent(String compareContent) {
        this.compareContent = compareContent;
    }

    public void setDerive(String derive) {
        Derive = derive;
    }

    public void setDiscriminate(String discriminate) {
        Discriminate = discriminate;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setMeaning(String meaning) {
        Meaning = meaning;
    }

    public void setMethod(String method) {
        Method = method;
    }

    public void setMnemonic(String mnemonic) {
        Mnemonic = mnemonic;
    }

    public void setMore(String more) {
        More = more;
    }

    public void setMost(String most) {
        Most = most;
    }

    public void setPast(String past) {
        Past = past;
    }

    public void setPastParticiple(String pastParticiple) {
        PastParticiple = pastParticiple;
    }

    public void setPhoneticAm(String phoneticAm) {
        PhoneticAm = phoneticAm;
    }

    public void setPhoneticEn(String phoneticEn) {
        PhoneticEn = phoneticEn;
    }

    public void setPlural(String plural) {
        Plural = plural;
    }

    public void setPracticeType(Integer practiceType) {
        this.practiceType = practiceType;
    }

    public void setPrefix(String prefix) {
        Prefix = prefix;
    }

    public void setPresentParticiple(String presentParticiple) {
        PresentParticiple = presentParticiple;
    }

    public void setRoot(String root) {
        Root = root;
    }

    public void setSame(String same) {
        Same = same;
    }

    public void setSuffix(String suffix) {
        Suffix = suffix;
    }

    public void setThreeSingle(String threeSingle) {
        ThreeSingle = threeSingle;
    }

    public void setVoicePath(String voicePath) {
        VoicePath = voicePath;
    }

    public void setWordId(String wordId) {
        WordId = wordId;
    }

    public void setWordOrder(String wordOrder) {
        this.wordOrder = wordOrder;
    }

    public void setWordText(String wordText) {
        WordText = wordText;
    }

    /**
     * Shows only WordId and WordText, so two objects with the same id and text print the same even
     * if their other fields differ.
     */
    @Override
    public String toString() {
        return "Recite_WordsBasic [WordId=" + WordId + ", WordText="
                + WordText + "]";
    }

    /**
     * Copies the 23 arguments by position into the word-data fields. All of them are strings, so
     * swapping two arguments still compiles and silently stores values in the wrong fields. Some
     * parameter names differ from their fields: mean fills Meaning, parst fills PastParticiple,
     * present fills PresentParticiple and dervie fills Derive.
     */
    public Recite_WordsBasic(String wordId, String wordText,
                             String categoryId, String phoneticEn, String phoneticAm,
                             String mean, String mnemonic, String plural, String root,
                             String prefix, String suffix, String past, String parst,
                             String present, String more, String most, String same,
                             String againt, String dervie, String discriminate,
                             String method, String chunk, String voicePath) {
        super();
        WordId = wordId;
        WordText = wordText;
        CateGoryId = categoryId;
        this.PhoneticEn = phoneticEn;
        this.PhoneticAm = phoneticAm;
        Meaning = mean;
        Mnemonic = mnemonic;
        Plural = plural;
        Root = root;
        Prefix = prefix;
        Suffix = suffix;
        Past = past;
        this.PastParticiple = parst;
        this.PresentParticiple = present;
        More = more;
        Most = most;
        Same = same;
        Againt = againt;
        Derive = dervie;
        Discriminate = discriminate;
        Method = method;
        Chunk = chunk;
        VoicePath = voicePath;
    }

    /**
     * Delegates to the 23-argument constructor and then stores order as wordOrder, so the shared
     * fields are assigned in one place.
     */
    public Recite_WordsBasic(String wordId, String wordText,
                             String categoryId, String phoneticEn, String phoneticAm,
                             String mean, String mnemonic, String plural, String root,
                             String prefix, String suffix, String past, String parst,
                             String present, String more, String most, String same,
                             String againt, String dervie, String discriminate,
                             String method, String chunk, String voicePath,
                             String order) {
        this(wordId, wordText, categoryId, phoneticEn, phoneticAm, mean, mnemonic,
                plural, root, prefix, suffix, past, parst, present, more, most,
                same, againt, dervie, discriminate, method, chunk, voicePath);
        this.wordOrder = order;
    }




    /**
     * Declared static, so it can be created without an enclosing Recite_WordsBasic instance. Each
     * item fills one element of choiceList from the id, text, phonetic_en, category_id and
     * compare_content keys.
     */
    public static class ChoiceListBean {

        @SerializedName("id")
        private String id;
        @SerializedName("text")
        private String text;
        @SerializedName("phonetic_en")
        private String phoneticEn;
        @SerializedName("category_id")
        private String categoryId;
        @SerializedName("compare_content")
        private String compareContent;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCompareContent() {
            return compareContent;
        }

        public String getId() {
            return id;
        }

        public String getPhoneticEn() {
            return phoneticEn;
        }

        public String getText() {
            return text;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCompareContent(String compareContent) {
            this.compareContent = compareContent;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPhoneticEn(String phoneticEn) {
            this.phoneticEn = phoneticEn;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
