/*
 * Serializable bean holding a course summary: a total class count, a completed count and the list
 * of course entries. It is nested in CoachClassInfoBean and carried by ClassCourseWrapper.
 */
package com.renmera.privatecoach.bean;

import java.io.Serializable;
import java.util.List;

public class ClassCourseResponse implements Serializable {

    /**
     * Both counts are Strings kept exactly as received, and nothing here checks that completed is
     * at most total.
     */
    private String classSize;
    private String completedClassSize;
    /**
     * Stays null until set, so callers must check it before iterating.
     */
    private List<ClassCourseModelBean> classCourseModelList;

    public String getClassSize() {
        return classSize;
    }

    public void setClassSize(String classSize) {
        this.classSize = classSize;
    }

    public String getCompletedClassSize() {
        return completedClassSize;
    }

    public void setCompletedClassSize(String completedClassSize) {
        this.completedClassSize = completedClassSize;
    }

    public List<ClassCourseModelBean> getClassCourseModelList() {
        return classCourseModelList;
    }

    public void setClassCourseModelList(List<ClassCourseModelBean> classCourseModelList) {
        this.classCourseModelList = classCourseModelList;
    }

    private static final long serialVersionUID = 705990917375468053L;
}
