/*
 * Holds one entry of the comment timeline: the fields of a class comment or, with ctime set, the
 * start entry. Only ctime, ctimeValue and classType have setters, so code can build a start entry
 * by hand. The class fields and the media list have getters only and come from parsing.
 */
package com.renmera.privatecoach.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A coach's comment on one class, or (with ctime set) the start entry of the comment timeline.
 */
public class CommentModelBean implements Serializable {

    private String ctime;
    private String ctimeValue;
    private String classType;
    private String coursewareIndex;
    private String title;
    private String classStartTime;
    private String classEndTime;
    private String commentContent;
    /**
     * The pictures attached to the comment; null when absent, and returned without a copy.
     */
    private List<MediaModelBean> mediaModelList;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCtimeValue() {
        return ctimeValue;
    }

    public void setCtimeValue(String ctimeValue) {
        this.ctimeValue = ctimeValue;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getCoursewareIndex() {
        return coursewareIndex;
    }

    public String getTitle() {
        return title;
    }

    public String getClassStartTime() {
        return classStartTime;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public List<MediaModelBean> getMediaModelList() {
        return mediaModelList;
    }

    private static final long serialVersionUID = 1L;
}
