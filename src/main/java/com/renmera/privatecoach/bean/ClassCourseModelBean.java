/*
 * Holds one scheduled class, with every value kept as text. Only classCourseStatus and
 * confirmCourseStatus have setters, so callers can change the finished and awaiting-confirmation
 * flags on a bean that is already parsed. The other fields have no setter and can be filled only
 * by reflection, such as a JSON parser or Java deserialization.
 */
package com.renmera.privatecoach.bean;

import java.io.Serializable;

/**
 * One class of the schedule. Times are millisecond timestamps as text. status is the list status
 * ("1" to do, "2" done), classCourseStatus "1" once the class is finished, confirmCourseStatus "1"
 * while the class waits for the user's "确认完课".
 */
public class ClassCourseModelBean implements Serializable {

    private String classId;
    private String status;
    private String classCourseStatus;
    private String confirmCourseStatus;
    /**
     * These are millisecond timestamps stored as text, so they should be parsed with
     * Long.parseLong before comparing. As strings, "999" sorts after "1000".
     */
    private String classStartTime;
    private String classEndTime;
    private String classTime;
    private String courseImg;
    private String courseName;
    private String courseType;
    private String courseLevel;
    private String instrument;

    public String getClassId() {
        return classId;
    }

    public String getStatus() {
        return status;
    }

    public String getClassCourseStatus() {
        return classCourseStatus;
    }

    /**
     * One of the two setters, used to change the finished flag in place.
     */
    public void setClassCourseStatus(String classCourseStatus) {
        this.classCourseStatus = classCourseStatus;
    }

    public String getConfirmCourseStatus() {
        return confirmCourseStatus;
    }

    /**
     * The second setter, used to clear or set the wait for the user's confirmation in place.
     */
    public void setConfirmCourseStatus(String confirmCourseStatus) {
        this.confirmCourseStatus = confirmCourseStatus;
    }

    public String getClassStartTime() {
        return classStartTime;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public String getClassTime() {
        return classTime;
    }

    public String getCourseImg() {
        return courseImg;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getCourseLevel() {
        return courseLevel;
    }

    public String getInstrument() {
        return instrument;
    }

    /**
     * A fixed stream id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
}
