package com.renmera.net.callbackwithtimestamp;

/**
 * Timing handed to a TimeStampCallBack: when the response (or the failure) arrived, in ms.
 */
public class AnalysisBean {

    private long responseTimeStamp;

    public long getResponseTimeStamp() {
        return responseTimeStamp;
    }

    public void setResponseTimeStamp(long responseTimeStamp) {
        this.responseTimeStamp = responseTimeStamp;
    }
}
