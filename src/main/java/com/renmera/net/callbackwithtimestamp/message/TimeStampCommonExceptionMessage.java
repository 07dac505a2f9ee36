/*
 * Pairs the event of a parsed response with the timing of its arrival, so one message object
 * carries both. Both fields start null and are filled only through the setters, since no
 * constructor sets them.
 */
package com.renmera.net.callbackwithtimestamp.message;

import com.renmera.net.callbackwithtimestamp.AnalysisBean;
import com.renmera.net.event.NetEvents;

/**
 * Message payload for a parsed response (what 4).
 */
public class TimeStampCommonExceptionMessage {

    /**
     * Holds a ResponseEvent, the event for a body that parsed as JSON.
     */
    private NetEvents.ResponseEvent commonException;
    private AnalysisBean analysisBean;

    public NetEvents.ResponseEvent getCommonException() {
        return commonException;
    }

    public void setCommonException(NetEvents.ResponseEvent commonException) {
        this.commonException = commonException;
    }

    public AnalysisBean getAnalysisBean() {
        return analysisBean;
    }

    public void setAnalysisBean(AnalysisBean analysisBean) {
        this.analysisBean = analysisBean;
    }
}
