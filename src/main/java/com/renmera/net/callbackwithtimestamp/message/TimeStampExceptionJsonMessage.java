/*
 * Carries a parse-failure event together with its AnalysisBean timing as one message payload. Both
 * fields stay null until their setters run, so a reader must handle either being unset.
 */
package com.renmera.net.callbackwithtimestamp.message;

import com.renmera.net.callbackwithtimestamp.AnalysisBean;
import com.renmera.net.event.NetEvents;

/**
 * Message payload for a body that failed to parse (what 6).
 */
public class TimeStampExceptionJsonMessage {

    /**
     * The event for a body that could not be parsed; it keeps the request, response, exception and
     * url.
     */
    private NetEvents.ResponseErrorEvent exceptionJsonFormat;
    private AnalysisBean analysisBean;

    public NetEvents.ResponseErrorEvent getExceptionJsonFormat() {
        return exceptionJsonFormat;
    }

    public void setExceptionJsonFormat(NetEvents.ResponseErrorEvent exceptionJsonFormat) {
        this.exceptionJsonFormat = exceptionJsonFormat;
    }

    public AnalysisBean getAnalysisBean() {
        return analysisBean;
    }

    public void setAnalysisBean(AnalysisBean analysisBean) {
        this.analysisBean = analysisBean;
    }
}
