package com.renmera.privatecoach.bean;

/**
 * A tab of the class list: status sent to the server, its title, and selected "1" for the tab
 * opened first.
 */
public class PTClassStatusBean {

    private String selected;
    private String status;
    private String statusDesc;

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
