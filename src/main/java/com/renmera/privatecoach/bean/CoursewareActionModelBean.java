/*
 * Serializable bean describing one courseware action, held in lists by CoachClassInfoBean. All
 * fourteen fields are Strings with matching getter and setter pairs, including ones named like an
 * index, a level, image lists and points. Any numeric or list meaning is therefore left to callers
 * to parse, and no field is checked or converted here.
 */
package com.renmera.privatecoach.bean;

import java.io.Serializable;

public class CoursewareActionModelBean implements Serializable {

    private String actionDes;
    /**
     * Despite the plural name this is a single String; no splitting happens in this bean.
     */
    private String actionImgs;
    /**
     * Because the index is a String, sorting by it compares text: "10" sorts before "2", so
     * callers must parse it first for numeric order.
     */
    private String actionIndex;
    /**
     * The level is also text, so comparing "10" with "9" as strings gives the wrong order unless
     * parsed first.
     */
    private String actionLevel;
    private String actionName;
    private String actionType;
    private String coursewareId;
    private String fbdPos;
    private String instrument;
    private String majorMuscleGroup;
    /**
     * Held as a String, so any numeric use requires parsing by the caller.
     */
    private String points;
    private String secMuscleGroup;
    private String titleImg;
    private String video;

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionLevel() {
        return actionLevel;
    }

    public void setActionLevel(String actionLevel) {
        this.actionLevel = actionLevel;
    }

    public String getMajorMuscleGroup() {
        return majorMuscleGroup;
    }

    public void setMajorMuscleGroup(String majorMuscleGroup) {
        this.majorMuscleGroup = majorMuscleGroup;
    }

    public String getSecMuscleGroup() {
        return secMuscleGroup;
    }

    public void setSecMuscleGroup(String secMuscleGroup) {
        this.secMuscleGroup = secMuscleGroup;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getFbdPos() {
        return fbdPos;
    }

    public void setFbdPos(String fbdPos) {
        this.fbdPos = fbdPos;
    }

    public String getActionDes() {
        return actionDes;
    }

    public void setActionDes(String actionDes) {
        this.actionDes = actionDes;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getActionImgs() {
        return actionImgs;
    }

    public void setActionImgs(String actionImgs) {
        this.actionImgs = actionImgs;
    }

    public String getActionIndex() {
        return actionIndex;
    }

    public void setActionIndex(String actionIndex) {
        this.actionIndex = actionIndex;
    }


    /**
     * Fixed serialization id: changing it breaks deserialization of instances written with the old
     * value.
     */
    private static final long serialVersionUID = 5497820123822480739L;
}
