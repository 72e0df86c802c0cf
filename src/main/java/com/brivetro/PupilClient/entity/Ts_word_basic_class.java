/*
 * Mutable record for one vocabulary entry: the word, its category and level, two phonetic
 * spellings, meaning, inflected forms, related words, picture and sound paths, and per-user and
 * per-task markers. Each field has a getter that returns it and a setter that overwrites it, with
 * no checks or links between fields. Int fields start at 0 and String fields at null until set.
 * toString joins every field into one brace-wrapped line for logging or debugging.
 */
package com.brivetro.PupilClient.entity;

/**
 * 单词基本信息实体类
 */
public class Ts_word_basic_class {
    /**
     * WordId is a String rather than a number, so any text is accepted as the id and toString
     * prints it in quotes like the other text fields.
     */
    private String WordId;		//单词ID号
    private String  WordText;	//单词本身
    /**
     * CategoryId and Level are primitive ints, so an entry that was never given them reports 0,
     * and reading code cannot tell "unset" from a real 0.
     */
    private int CategoryId;	//分类
    private int Level;		//级别
    /**
     * The English and American phonetic fields are independent; setting one never fills in the
     * other.
     */
    private String  PhoneticEn;	//英式音标
    private String  PhoneticAm;	//美式音标
    private String  Meaning;	//含义
    private String  Mnemonic;	//巧记
    private String  Plural;	//复数
    private String  Root;		//词根
    private String  Prefix; 	//前缀
    private String  Suffix;	//后缀
    /**
     * The inflected-form fields, from third person singular to superlative, are free text; no
     * setter checks them against WordText.
     */
    private String  ThreeSingle;//第三人称单数
    private String  Past;		//过去式
    private String  PastParticiple;//过去分词
    private String  PresentParticiple;//现在分词
    private String  More;		//比较级
    private String  Most;		//最高级
    private String  Same;		//同义词
    private String  Against;	//反义词
    private String  Derive;	//衍生词
    /**
     * PicturePath and VoicePath are stored exactly as given; this class never opens, resolves or
     * checks them.
     */
    private String  PicturePath;//图片路径
    private String  VoicePath; //声音路径
    /**
     * bLock and bShow are ints, not booleans, and their setters accept any int, so code treating
     * them as flags decides how values other than 0 and 1 are read.
     */
    private int bLock;			//是否被锁定
    private String  UserId;	//用户ID
    private String  TaskId;	//任务ID号
    private String  Discriminate;//辨析
    private String  Method;	//方法
    private String  Chunk;		//词块
    /**
     * SpecialMark accepts any int; this class gives its values no meaning and no range.
     */
    private int  SpecialMark;	//特殊标记
    private int  bShow;			//是否显示

    /**
     * Getters return the field itself; the String fields are immutable, so a caller cannot change
     * the entry through a returned value.
     */
    public String getAgainst() {
        return Against;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public String getChunk() {
        return Chunk;
    }

    public String getDerive() {
        return Derive;
    }

    public String getDiscriminate() {
        return Discriminate;
    }

    public int getLevel() {
        return Level;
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

    public String getPicturePath() {
        return PicturePath;
    }

    public String getPlural() {
        return Plural;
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

    public int getSpecialMark() {
        return SpecialMark;
    }

    public String getSuffix() {
        return Suffix;
    }

    public String getTaskId() {
        return TaskId;
    }

    public String getThreeSingle() {
        return ThreeSingle;
    }

    public String getUserId() {
        return UserId;
    }

    public String getVoicePath() {
        return VoicePath;
    }

    public String getWordId() {
        return WordId;
    }

    public String getWordText() {
        return WordText;
    }

    public int getbLock() {
        return bLock;
    }

    public int getbShow() {
        return bShow;
    }

    /**
     * Setters store the argument as is, including null or empty strings. Where the parameter
     * differs from the field only in letter case, the plain assignment still targets the field, so
     * the mixed use of "this." changes nothing.
     */
    public void setAgainst(String against) {
        Against = against;
    }

    public void setCategoryId(int categoryId) {
        this.CategoryId = categoryId;
    }

    public void setChunk(String chunk) {
        Chunk = chunk;
    }

    public void setDerive(String derive) {
        Derive = derive;
    }

    public void setDiscriminate(String discriminate) {
        Discriminate = discriminate;
    }

    public void setLevel(int level) {
        this.Level = level;
    }

    public void setMeaning(String meaning) {
        Meaning = meaning;
    }

    public void setMethod(String method) {
        Method = method;
    }

    public void setMnemonic(String mnemonic) {
        this.Mnemonic = mnemonic;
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

    public void setPicturePath(String picturePath) {
        PicturePath = picturePath;
    }

    public void setPlural(String plural) {
        Plural = plural;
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

    public void setSpecialMark(int specialMark) {
        SpecialMark = specialMark;
    }

    public void setSuffix(String suffix) {
        Suffix = suffix;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public void setThreeSingle(String threeSingle) {
        ThreeSingle = threeSingle;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setVoicePath(String voicePath) {
        VoicePath = voicePath;
    }

    public void setWordId(String wordId) {
        WordId = wordId;
    }

    public void setWordText(String wordText) {
        WordText = wordText;
    }

    public void setbLock(int bLock) {
        this.bLock = bLock;
    }

    public void setbShow(int bShow) {
        this.bShow = bShow;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order with no class-name prefix; text values are
        // wrapped in single quotes and numbers are not. Example: WordText "apple", Level 2 and an
        // unset Meaning give "..., WordText='apple', ..., Level=2, ..., Meaning='null', ...", so a
        // null field prints the same as the literal text "null".
        return  "{WordId='" + WordId + '\'' +
                ", WordText='" + WordText + '\'' +
                ", CategoryId=" + CategoryId +
                ", Level=" + Level +
                ", PhoneticEn='" + PhoneticEn + '\'' +
                ", PhoneticAm='" + PhoneticAm + '\'' +
                ", Meaning='" + Meaning + '\'' +
                ", Mnemonic='" + Mnemonic + '\'' +
                ", Plural='" + Plural + '\'' +
                ", Root='" + Root + '\'' +
                ", Prefix='" + Prefix + '\'' +
                ", Suffix='" + Suffix + '\'' +
                ", ThreeSingle='" + ThreeSingle + '\'' +
                ", Past='" + Past + '\'' +
                ", PastParticiple='" + PastParticiple + '\'' +
                ", PresentParticiple='" + PresentParticiple + '\'' +
                ", More='" + More + '\'' +
                ", Most='" + Most + '\'' +
                ", Same='" + Same + '\'' +
                ", Against='" + Against + '\'' +
                ", Derive='" + Derive + '\'' +
                ", PicturePath='" + PicturePath + '\'' +
                ", VoicePath='" + VoicePath + '\'' +
                ", bLock=" + bLock +
                ", UserId='" + UserId + '\'' +
                ", TaskId='" + TaskId + '\'' +
                ", Discriminate='" + Discriminate + '\'' +
                ", Method='" + Method + '\'' +
                ", Chunk='" + Chunk + '\'' +
                ", SpecialMark=" + SpecialMark +
                ", bShow=" + bShow +
                '}';
    }
}
