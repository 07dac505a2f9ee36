/*
 * Serializable aggregate of the private-coach data returned for getCoachClassInfo and
 * getListClassCourseModel. It holds the user's coach model, an appointment order, a course
 * summary, coach comments and courseware actions. Every part is a plain reference with a getter
 * and setter and stays null until set, so callers check each one. Serializing this bean also
 * serializes the nested objects, so their types must be Serializable as well, as
 * ClassCourseResponse and CoursewareActionModelBean are.
 */
package com.renmera.privatecoach.bean;

import java.io.Serializable;
import java.util.List;

public class CoachClassInfoBean implements Serializable {

    private UserCoachModelBean userCoachModel;
    private AppointmentOrderModelBean appointmentOrderModel;
    /**
     * This is the same ClassCourseResponse type that ClassCourseWrapper carries on its own.
     */
    private ClassCourseResponse classCourseResponse;
    private List<CommentModelBean> coachCommentModelList;
    private List<CoursewareActionModelBean> coursewareActionModelList;

    public UserCoachModelBean getUserCoachModel() {
        return userCoachModel;
    }

    public void setUserCoachModel(UserCoachModelBean userCoachModel) {
        this.userCoachModel = userCoachModel;
    }

    public AppointmentOrderModelBean getAppointmentOrderModel() {
        return appointmentOrderModel;
    }

    public void setAppointmentOrderModel(AppointmentOrderModelBean appointmentOrderModel) {
        this.appointmentOrderModel = appointmentOrderModel;
    }

    public ClassCourseResponse getClassCourseResponse() {
        return classCourseResponse;
    }

    public void setClassCourseResponse(ClassCourseResponse classCourseResponse) {
        this.classCourseResponse = classCourseResponse;
    }

    public List<CommentModelBean> getCoachCommentModelList() {
        return coachCommentModelList;
    }

    public void setCoachCommentModelList(List<CommentModelBean> coachCommentModelList) {
        this.coachCommentModelList = coachCommentModelList;
    }

    public List<CoursewareActionModelBean> getCoursewareActionModelList() {
        return coursewareActionModelList;
    }

    public void setCoursewareActionModelList(List<CoursewareActionModelBean> coursewareActionModelList) {
        this.coursewareActionModelList = coursewareActionModelList;
    }


    /**
     * Fixed serialization id: changing it makes streams written with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6895437523304601418L;
}
