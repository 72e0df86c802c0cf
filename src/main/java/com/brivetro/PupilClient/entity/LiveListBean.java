/*
 * Holds one entry of a live-session list, filled from JSON by Gson, whose @SerializedName tags map
 * snake_case keys such as room_code onto camelCase fields. Identity rests on id alone: equals and
 * hashCode read only that field, so two beans with the same id compare equal even when every other
 * field differs. The class is Serializable, and each field type it holds (String, Date, int) is
 * serializable too, so a bean can go through Java serialization whole. Counts arrive as strings
 * and times as Date objects, so callers do any parsing or formatting.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class LiveListBean implements Serializable {

    /**
     * Sole key for equals and hashCode. Changing it through setId while the bean sits in a HashSet
     * or is a HashMap key leaves it in the wrong bucket, and lookups for it then fail.
     */
    private String id;
    private String title;
    private String summary;
    /**
     * Kept as a String like alreadyNumber, because Gson's String adapter also accepts JSON
     * numbers: a value of 30 arrives as the text "30", and callers must parse it before any
     * arithmetic.
     */
    @SerializedName("total_number")
    private String totalNumber;
    @SerializedName("already_number")
    private String alreadyNumber;
    @SerializedName("start_notice")
    private String startNotice;
    @SerializedName("room_number")
    private String roomNumber;
    @SerializedName("room_code")
    private String roomCode;
    private String courseware;
    @SerializedName("courseware_type")
    private String coursewareType;
    private String status;
    @SerializedName("create_time")
    private Date createTime;
    @SerializedName("start_time")
    private Date startTime;
    @SerializedName("end_time")
    private Date endTime;
    @SerializedName("record_url")
    private String recordUrl;
    @SerializedName("finish_time")
    private Date finishTime;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("status_result")
    private String statusResult;
    @SerializedName("status_str")
    private String statusStr;
    private int type;
    @SerializedName("code_url")
    private String codeUrl;
    @SerializedName("detail_url")
    private String detailUrl;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * A String, not a boolean, so it holds whatever text arrives under is_apply.
     */
    @SerializedName("is_apply")
    private String isApply;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain LiveListBean, which keeps equals symmetric.
        if (obj == null ||  getClass()!=obj.getClass())
            return false;
        LiveListBean o = (LiveListBean) obj;
        // Objects.equals treats two null ids as equal, so beans that arrived without an id all
        // compare equal to each other.
        return Objects.equals(id,o.id);
    }

    public String getAlreadyNumber() {
        return alreadyNumber;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getCourseware() {
        return courseware;
    }

    public String getCoursewareType() {
        return coursewareType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsApply() {
        return isApply;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getStartNotice() {
        return startNotice;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusResult() {
        return statusResult;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps id in a one-element array, giving 31 + id.hashCode(). A null id
        // hashes to 31, which matches the null-equals-null rule in equals.
        return Objects.hash(id);
    }

    public void setAlreadyNumber(String alreadyNumber) {
        this.alreadyNumber = alreadyNumber;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public void setCourseware(String courseware) {
        this.courseware = courseware;
    }

    public void setCoursewareType(String coursewareType) {
        this.coursewareType = coursewareType;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsApply(String isApply) {
        this.isApply = isApply;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setStartNotice(String startNotice) {
        this.startNotice = startNotice;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusResult(String statusResult) {
        this.statusResult = statusResult;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints every field. Date values use Date.toString in the JVM default time zone, not the
        // JSON text they came from.
        return "LiveListBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", totalNumber='" + totalNumber + '\'' +
                ", alreadyNumber='" + alreadyNumber + '\'' +
                ", startNotice='" + startNotice + '\'' +
                ", roomNumber='" + roomNumber + '\'' +
                ", roomCode='" + roomCode + '\'' +
                ", courseware='" + courseware + '\'' +
                ", coursewareType='" + coursewareType + '\'' +
                ", fileName='" + fileName + '\'' +
                ", status='" + status + '\'' +
                ", createTime=" + createTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", finishTime=" + finishTime +
                ", recordUrl='" + recordUrl + '\'' +
                ", statusResult='" + statusResult + '\'' +
                ", statusStr='" + statusStr + '\'' +
                ", type=" + type +
                ", codeUrl='" + codeUrl + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isApply='" + isApply + '\'' +
                '}';
    }
}
