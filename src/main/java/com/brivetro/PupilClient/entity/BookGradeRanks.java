/*
 * Carries one grade-level record for a book section: unit, version, grade, school and index ids, a
 * grade name, school store state, term, type and an int level. It can be created empty and filled
 * through setters, or filled at once by the ten-argument constructor. It holds values with no
 * checks, and toString prints every field.
 */
package com.brivetro.PupilClient.entity;

public class BookGradeRanks {
    private String unit_id;
    private String version_id;
    private String grade_id;
    private String school_id;
    /**
     * An int code with no range enforced here.
     */
    private int school_store_state;
    private int term;
    /**
     * Held as a String alongside grade_id. The class does not relate the two values.
     */
    private String grade;
    private String index_id;
    private int type;
    /**
     * An int, unlike the float level in BookClassRanks, so fractional values cannot be stored
     * here.
     */
    private int level;
    public BookGradeRanks() {
        super();
    }
    /**
     * Prints all ten fields in declaration order.
     */
    @Override
    public String toString() {
        return "BookGradeRanks [unit_id=" + unit_id + ", version_id="
                + version_id + ", grade_id=" + grade_id + ", school_id="
                + school_id + ", school_store_state=" + school_store_state
                + ", term=" + term + ", grade=" + grade + ", index_id="
                + index_id + ", type=" + type + ", level=" + level + "]";
    }
    /**
     * Parameter order starts unit_id, version_id, grade_id, which differs from BookClassRanks,
     * whose constructor starts with version_id, grade_id, unit_id. Since all three are Strings,
     * copying a call between the two classes compiles but mixes up the ids.
     */
    public BookGradeRanks(String unit_id, String version_id, String grade_id,
                          String school_id, int school_store_state, int term, String grade,
                          String index_id, int type, int level) {
        super();
        this.unit_id = unit_id;
        this.version_id = version_id;
        this.grade_id = grade_id;
        this.school_id = school_id;
        this.school_store_state = school_store_state;
        this.term = term;
        this.grade = grade;
        this.index_id = index_id;
        this.type = type;
        this.level = level;
    }
    public String getGrade() {

        return grade;
    }
    public String getGrade_id() {

        return grade_id;
    }
    public String getIndex_id() {

        return index_id;
    }
    public int getLevel() {

        return level;
    }
    public String getSchool_id() {

        return school_id;
    }
    public int getSchool_store_state() {

        return school_store_state;
    }
    public int getTerm() {

        return term;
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
    public void setGrade(String grade) {
        this.grade = grade;
    }
    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }
    public void setIndex_id(String index_id) {
        this.index_id = index_id;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }
    public void setSchool_store_state(int school_store_state) {
        this.school_store_state = school_store_state;
    }
    public void setTerm(int term) {
        this.term = term;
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
}
