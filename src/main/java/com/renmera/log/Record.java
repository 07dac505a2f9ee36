/*
 * Plain serializable bean for one log, every value a String: RecordFactory fills the base fields,
 * RecordBuilder the event fields, RecordDispatcher reads event_id and log_id to route it, and
 * LogGroupAdapter reads it through JSON.toJSON, dropping null properties, to build the uploaded
 * log. Numbers such as time, access and sdk_type arrive as decimal text because their callers
 * append an empty string.
 */
package com.renmera.log;

import java.io.Serializable;

/**
 * One log: the event fields set by LeoLog and RecordBuilder, and the base fields RecordFactory
 * fills (session, user, location, network, SDK and device). Stored serialized until it is uploaded;
 * every field set becomes one key of the uploaded log.
 */
public class Record implements Serializable {

    /**
     * Stored records are read back with Java serialization, so changing this value makes records
     * already stored fail to deserialize with InvalidClassException; fields added or removed under
     * the same value still load, with the missing ones left null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Event fields. event_id is compared with LogEventType.APP_OFF's code to choose an immediate
     * upload; log_type is "0" for a native page and "1", "2", "3" for H5, React Native and Flutter
     * proxies; args holds JSON object text.
     */
    private String event_id;
    private String event_name;
    private String duration;
    private String page;
    private String arg;
    private String args;
    private String refer;
    private String log_type;
    private String element;
    /**
     * Base fields: log_id is session_id plus "_" plus a per-session sequence and doubles as the
     * storage key; time is the milliseconds from TimeUtils as text; codeless is "1" for records
     * logged automatically.
     */
    private String session_id;
    private String log_id;
    private String time;
    private String codeless;
    /**
     * Filled from the user, location and network collectors and from the SDK and device holders;
     * ldid is the MD5 device id from DeviceInfoHolder.
     */
    private String user_id;
    private String city;
    private String city_id;
    private String lat;
    private String lng;
    private String access;
    private String carrier;
    private String client_ip;
    private String sdk_type;
    private String sdk_version;
    private String sdk_protocol_version;
    private String ldid;
    private String os_version;
    private String model;
    private String app_version;

    /**
     * LogGroupAdapter's JSON.toJSON takes each key from these accessors, so renaming a getter such
     * as getEvent_id renames the uploaded key.
     */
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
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

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCodeless() {
        return codeless;
    }

    public void setCodeless(String codeless) {
        this.codeless = codeless;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public String getSdk_type() {
        return sdk_type;
    }

    public void setSdk_type(String sdk_type) {
        this.sdk_type = sdk_type;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getSdk_protocol_version() {
        return sdk_protocol_version;
    }

    public void setSdk_protocol_version(String sdk_protocol_version) {
        this.sdk_protocol_version = sdk_protocol_version;
    }

    public String getLdid() {
        return ldid;
    }

    public void setLdid(String ldid) {
        this.ldid = ldid;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
