/*
 * Describes one paper record (ids, name, type, kind, order, version, grade, unit, user, task,
 * XGTime, lock state, application and struct id) with getters, setters, a toString for debugging
 * and two constructors. The fields are declared at the end of the class with capitalized names,
 * while parameters are lowercase. That is why most setters assign without this., and only
 * setXGTime and the constructor's XGTime line need it, because there the parameter shares the
 * field's name.
 */
package com.brivetro.PupilClient.entity;

public class TsPaperInfoClass {
        /**
         * Lists the fields in declaration order. String fields are wrapped in single quotes and
         * int fields are not, so PaperId "12" prints as PaperId='12' while PaperType 3 prints as
         * PaperType=3, and a null string prints as 'null'.
         */
        @Override
    public String toString() {
        return "TsPaperInfoClass{" +
                "Id=" + Id +
                ", PaperId='" + PaperId + '\'' +
                ", PaperInfo='" + PaperInfo + '\'' +
                ", PaperType=" + PaperType +
                ", PaperName='" + PaperName + '\'' +
                ", PaperKind=" + PaperKind +
                ", PaperOrder=" + PaperOrder +
                ", VersionId=" + VersionId +
                ", GradeId=" + GradeId +
                ", Unit='" + Unit + '\'' +
                ", UserId='" + UserId + '\'' +
                ", TaskId='" + TaskId + '\'' +
                ", TaskType='" + TaskType + '\'' +
                ", XGTime='" + XGTime + '\'' +
                ", LockState=" + LockState +
                ", Application=" + Application +
                ", StructId=" + StructId +
                '}';
    }

    public int getApplication() {
        return Application;
    }

    public int getGradeId() {
        return GradeId;
    }

    public int getId() {
        return Id;
    }

    public int getLockState() {
        return LockState;
    }

    public String getPaperId() {
        return PaperId;
    }

    public String getPaperInfo() {
        return PaperInfo;
    }

    public int getPaperKind() {
        return PaperKind;
    }

    public String getPaperName() {
        return PaperName;
    }

    public int getPaperOrder() {
        return PaperOrder;
    }

    public int getPaperType() {
        return PaperType;
    }

    public int getStructId() {
        return StructId;
    }

    public String getTaskId() {
        return TaskId;
    }

    public String getTaskType() {
        return TaskType;
    }

    public String getUnit() {
        return Unit;
    }

    public String getUserId() {
        return UserId;
    }

    public int getVersionId() {
        return VersionId;
    }

    public String getXGTime() {
        return XGTime;
    }

    public void setApplication(int application) {
        Application = application;
    }

    public void setGradeId(int gradeId) {
        GradeId = gradeId;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setLockState(int lockState) {
        LockState = lockState;
    }

    public void setPaperId(String paperId) {
        PaperId = paperId;
    }

    public void setPaperInfo(String paperInfo) {
        PaperInfo = paperInfo;
    }

    public void setPaperKind(int paperKind) {
        PaperKind = paperKind;
    }

    public void setPaperName(String paperName) {
        PaperName = paperName;
    }

    public void setPaperOrder(int paperOrder) {
        PaperOrder = paperOrder;
    }

    public void setPaperType(int paperType) {
        PaperType = paperType;
    }

    public void setStructId(int structId) {
        StructId = structId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public void setTaskType(String taskType) {
        TaskType = taskType;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setVersionId(int versionId) {
        VersionId = versionId;
    }

    public void setXGTime(String XGTime) {
        this.XGTime = XGTime;
    }

    /**
     * Leaves all strings null and all ints 0, for code that fills the object through setters.
     */
    public TsPaperInfoClass(){}

        /**
         * Takes all seventeen values in the same order as the fields. The five String parameters
         * unit through XGTime, and the four ints paperKind through gradeId, sit side by side.
         * Swapping two of them still compiles, so pass arguments in exactly this order.
         */
        public TsPaperInfoClass(int id, String paperId, String paperInfo, int
    paperType, String paperName, int paperKind, int paperOrder, int versionId, int
    gradeId, String unit, String userId, String taskId, String taskType, String
    XGTime, int lockState, int application, int structId) {
        Id = id;
        PaperId = paperId;
        PaperInfo = paperInfo;
        PaperType = paperType;
        PaperName = paperName;
        PaperKind = paperKind;
        PaperOrder = paperOrder;
        VersionId = versionId;
        GradeId = gradeId;
        Unit = unit;
        UserId = userId;
        TaskId = taskId;
        TaskType = taskType;
        this.XGTime = XGTime;
        LockState = lockState;
        Application = application;
        StructId = structId;
    }

        /**
         * Because the names are capitalized, anything that maps keys by field name expects keys
         * such as PaperId and LockState.
         */
        private int Id;
        private String PaperId;
        private String PaperInfo;
        private int PaperType;
        private String PaperName;
        private int PaperKind;
        private int PaperOrder;
        private int VersionId;
        private int GradeId;
        private String Unit;
        private String UserId;
        private String TaskId;
        private String TaskType;
        private String XGTime;
        private int LockState;
        private int Application;
        private int StructId;


}
