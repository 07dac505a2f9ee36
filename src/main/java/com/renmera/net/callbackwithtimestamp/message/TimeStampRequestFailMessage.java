/*
 * Bundles a transport-failure event with the timing of that failure into one payload. Neither
 * field is set at construction, so each is null until its setter runs.
 */
package com.renmera.net.callbackwithtimestamp.message;

import com.renmera.net.callbackwithtimestamp.AnalysisBean;
import com.renmera.net.event.NetEvents;

/**
 * Message payload for a transport failure (what 7).
 */
public class TimeStampRequestFailMessage {

    /**
     * The failure event; its IOException is reachable through getException.
     */
    private NetEvents.RequestFailureEvent resquestFail;
    private AnalysisBean analysisBean;

    public NetEvents.RequestFailureEvent getResquestFail() {
        return resquestFail;
    }

    public void setResquestFail(NetEvents.RequestFailureEvent resquestFail) {
        this.resquestFail = resquestFail;
    }

    public AnalysisBean getAnalysisBean() {
        return analysisBean;
    }

    public void setAnalysisBean(AnalysisBean analysisBean) {
        this.analysisBean = analysisBean;
    }
}
