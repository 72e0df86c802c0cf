/*
 * Mutable record for one grammar item: its structure, meaning, textbook version id, grade id,
 * unit, a fractional level and a structure text. Every setter returns the same instance, so calls
 * chain, e.g. new Ts_xxgramma_class().setId(1).setGradeId(3). toString covers the fields except
 * GrammaText.
 */
package com.brivetro.PupilClient.entity;

/**
 * 语法实体类
 */
public class Ts_xxgramma_class {
    private int Id;		//主键 ID
    private String  GrammaId;	//语法 ID
    private String  Gramma;	//语法结构
    private String  Meaning;	//语法含义
    private int VersionId;	//版本 ID
    private int GradeId;		//年级 ID
    private String  Unit;		//单元
    /**
     * level is a float, so fractional levels such as 2.5 are kept; a whole value prints as 2.0 in
     * toString.
     */
    private float level;		//级别

    public int getGradeId() {
        return GradeId;
    }

    public String getGramma() {
        return Gramma;
    }

    public String getGrammaId() {
        return GrammaId;
    }

    public String getGrammaText() {
        return GrammaText;
    }

    public int getId() {
        return Id;
    }

    public float getLevel() {
        return level;
    }

    public String getMeaning() {
        return Meaning;
    }

    public String getUnit() {
        return Unit;
    }

    public int getVersionId() {
        return VersionId;
    }

    /**
     * Each setter assigns and then returns this, the same object rather than a copy, which is what
     * allows chaining.
     */
    public Ts_xxgramma_class setGradeId(int gradeId) {
        GradeId = gradeId;
        return this;
    }


    public Ts_xxgramma_class setGramma(String gramma) {
        Gramma = gramma;
        return this;
    }

    public Ts_xxgramma_class setGrammaId(String grammaId) {
        GrammaId = grammaId;
        return this;
    }

    public Ts_xxgramma_class setGrammaText(String grammaText) {
        GrammaText = grammaText;
        return this;
    }

    public Ts_xxgramma_class setId(int id) {
        Id = id;
        return this;
    }

    public Ts_xxgramma_class setLevel(float level) {
        this.level = level;
        return this;
    }

    public Ts_xxgramma_class setMeaning(String meaning) {
        Meaning = meaning;
        return this;
    }

    public Ts_xxgramma_class setUnit(String unit) {
        Unit = unit;
        return this;
    }

    public Ts_xxgramma_class setVersionId(int versionId) {
        VersionId = versionId;
        return this;
    }

    /**
     * Declared after the methods but still an ordinary instance field; it is null until
     * setGrammaText runs.
     */
    private String  GrammaText;	//语法结构文本
    @Override
    public String toString() {
        // Values are printed without quotes, so a null String and the text "null" look alike;
        // GrammaText is left out of the output.
        return "Ts_xxgramma_class [Id=" + Id + ", GrammaId=" + GrammaId + ", Gramma=" + Gramma + ", Meaning=" + Meaning
                + ", VersionId=" + VersionId + ", GradeId=" + GradeId + ", Unit=" + Unit + ", level=" + level + "]";
    }

}
