package com.renmera.net.api;

import com.renmera.net.model.ApiResponse2;

import org.json.JSONObject;

/**
 * The parsed server envelope. strData is the whole raw body, data the body as a JSONObject (null
 * when it was not JSON). act is -1 when the body carries none.
 */
public class ApiResponse implements ApiResponse2 {

    private String strData;
    private JSONObject data;
    private int code;
    private int act = -1;
    private String resultmessage;
    private String msg;
    private String isMandatoryUpdate;

    public String getStrData() {
        return strData;
    }

    public void setStrData(String strData) {
        this.strData = strData;
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    @Override
    public String getResultmessage() {
        return resultmessage;
    }

    public void setResultmessage(String resultmessage) {
        this.resultmessage = resultmessage;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsMandatoryUpdate(String isMandatoryUpdate) {
        this.isMandatoryUpdate = isMandatoryUpdate;
    }
}
