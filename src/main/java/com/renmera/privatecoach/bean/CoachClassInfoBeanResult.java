/*
 * Response type for getCoachClassInfo and getListClassCourseModel; it adds a CoachClassInfoBean
 * "data" payload to CommonResponse.
 */
package com.renmera.privatecoach.bean;

import com.renmera.net.model.CommonResponse;

public class CoachClassInfoBeanResult extends CommonResponse{

    private CoachClassInfoBean data;

    public CoachClassInfoBean getData() {
        return data;
    }

    public void setData(CoachClassInfoBean data) {
        this.data = data;
    }
}
