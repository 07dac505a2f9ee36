/*
 * Plain bean for a log handed over from an H5 page, holding eight of Record's event fields; its
 * field names are the keys RecordBuilder.proxy copies into a record, so the two must stay in step.
 */
package com.renmera.log.bean;

/**
 * A log handed over by an H5 page, in the fields of a record.
 */
public class ProxyLogData {

    private String event_id;
    private String event_name;
    private String page;
    private String refer;
    private String element;
    private String duration;
    private String arg;
    /**
     * A single String, so a structured value must already be text, such as JSON object text like
     * Record's args.
     */
    private String args;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getArg() {
        return arg;
    }

    public void setArg(String arg) {
        this.arg = arg;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}
