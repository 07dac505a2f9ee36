package com.renmera.privatecoach.bean;

import java.io.Serializable;

/**
 * The user's private coach order: classType "1" experience class, "2" formal, "5" online; expStatus
 * "5" waits for the user to choose a coach, "0" for staff to assign one.
 */
public class AppointmentOrderModelBean implements Serializable {

    private String appointmentId;
    private String classType;
    private String ctime;
    private String expStatus;
    private String orderNo;

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getClassType() {
        return classType;
    }

    public String getCtime() {
        return ctime;
    }

    public String getExpStatus() {
        return expStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    private static final long serialVersionUID = 1L;
}
