/*
 * Holder that carries a ClassCourseResponse as an event object. The constructor sets it and the
 * setter can replace it. It adds no behavior, so a null response passes through unchanged.
 */
package com.renmera.privatecoach.event;

import com.renmera.privatecoach.bean.ClassCourseResponse;

public class ClassCourseWrapper {

    private ClassCourseResponse classCourseResponse;

    public ClassCourseResponse getClassCourseResponse() {
        return classCourseResponse;
    }

    public void setClassCourseResponse(ClassCourseResponse classCourseResponse) {
        this.classCourseResponse = classCourseResponse;
    }

    public ClassCourseWrapper(ClassCourseResponse classCourseResponse) {
        this.classCourseResponse = classCourseResponse;
    }


}
