/*
 * Carries one class's ranking figures for a book section: five string ids, an int type, a float
 * level, and a rank with a count at both school and area scope. It can be built empty and filled
 * through setters, or built in one step with the eleven-argument constructor. Every value is
 * stored as given. toString prints all eleven fields.
 */
package com.brivetro.PupilClient.entity;

public class BookClassRanks {
    private String version_id;

    private String grade_id;
    private String unit_id;
    private int type;
    private String index_id;
    private String class_id;
    /**
     * A float here, while BookGradeRanks keeps its level as an int.
     */
    private float level;
    /**
     * Rank and count are stored as separate ints and nothing here checks that one is within the
     * other. A record with rank_school 3 and num_school 40 is kept exactly as given, and so is one
     * with rank 50 of 40.
     */
    private int rank_school;
    private int num_school;
    private int rank_area;
    private int num_area;

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_id() {

        return class_id;
    }

    /**
     * Lists every field in declaration order. Null string ids print as null and unset numbers
     * print as 0.
     */
    @Override
    public String toString() {
        return "BookClassRanks [version_id=" + version_id + ", grade_id="
                + grade_id + ", unit_id=" + unit_id + ", type=" + type
                + ", index_id=" + index_id + ", class_id=" + class_id
                + ", level=" + level + ", rank_school=" + rank_school
                + ", num_school=" + num_school + ", rank_area=" + rank_area
                + ", num_area=" + num_area + "]";
    }

    public BookClassRanks() {
        super();
    }

    /**
     * Arguments follow field declaration order. Several neighbours share a type: version_id,
     * grade_id and unit_id are Strings, index_id and class_id are Strings, and the last four are
     * ints. Swapping any two of these still compiles and silently stores the values in the wrong
     * fields.
     */
    public BookClassRanks(String version_id, String grade_id,
                          String unit_id, int type, String index_id, String class_id, float level, int rank_school,
                          int num_school, int rank_area, int num_area) {
        super();
        this.version_id = version_id;
        this.grade_id = grade_id;
        this.unit_id = unit_id;
        this.type = type;
        this.index_id = index_id;
        this.class_id = class_id;
        this.level = level;
        this.rank_school = rank_school;
        this.num_school = num_school;
        this.rank_area = rank_area;
        this.num_area = num_area;
    }

    public int getNum_area() {
        return num_area;
    }

    public int getNum_school() {
        return num_school;
    }

    public int getRank_area() {
        return rank_area;
    }

    public int getRank_school() {
        return rank_school;
    }

    public int getType() {
        return type;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getVersion_id() {
        return version_id;
    }

    public void setNum_area(int num_area) {
        this.num_area = num_area;
    }

    public void setNum_school(int num_school) {
        this.num_school = num_school;
    }

    public void setRank_area(int rank_area) {
        this.rank_area = rank_area;
    }

    public void setRank_school(int rank_school) {
        this.rank_school = rank_school;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public String getIndex_id() {

        return index_id;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public float getLevel() {

        return level;
    }

    public void setIndex_id(String index_id) {
        this.index_id = index_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_id() {

        return grade_id;
    }
}
