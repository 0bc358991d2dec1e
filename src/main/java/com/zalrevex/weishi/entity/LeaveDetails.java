/*
 * Holds one leave request with its approval data as plain fields. Most fields have only a setter,
 * so this object is filled field by field and then read mostly through toString. The times are
 * kept as strings and their format is never checked. It is Serializable, so a filled record can be
 * passed whole between screens.
 */
package com.zalrevex.weishi.entity;

import java.io.Serializable;

/** A leave a student asked for, and its approval. */
public class LeaveDetails implements Serializable {
    private int leaveId;
    private int applicationId;
    private String applicationName;
    private String startTime;
    private String endTime;
    private String reason;
    private String createUser;
    private int approverId;
    private String approverName;
    /**
     * Only 0 has a distinct meaning in toString. 0 prints as personal leave (事假), and every other
     * value, including 2 or -1, prints as sick leave (病假).
     */
    private int type;
    private int timeInterval;
    private String timeIntervalStr;
    private int classId;
    private String className;
    private String applicationTime;
    private String remark;
    private String approverTime;
    /**
     * An int that stays 0 until setStatus is called.
     */
    private int status;

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setApproverId(int approverId) {
        this.approverId = approverId;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setTimeIntervalStr(String timeIntervalStr) {
        this.timeIntervalStr = timeIntervalStr;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setApplicationTime(String applicationTime) {
        this.applicationTime = applicationTime;
    }

    public String getApplicationTime() {
        return applicationTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setApproverTime(String approverTime) {
        this.approverTime = approverTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Joins the fields in display order; null fields print as "null". Example: applicationName
        // "A", className "3-1", type 1, start "08:00", end "12:00", reason "fever", approverName
        // "B", approverTime "09:00", remark "ok" gives "A (3-1), 病假 08:00 - 12:00, fever, B 09:00,
        // ok".
        return applicationName + " (" + className + "), " + (type == 0 ? "事假" : "病假") + " " + startTime + " - " + endTime
                + ", " + reason + ", " + approverName + " " + approverTime + ", " + remark;
    }
}
