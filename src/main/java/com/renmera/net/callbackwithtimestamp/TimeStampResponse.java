/*
 * ApiResponse that also carries the millisecond time at which the response arrived, as filled in
 * by TimeStampResponseHelper.getApiResponse.
 */
package com.renmera.net.callbackwithtimestamp;

import com.renmera.net.api.ApiResponse;

public class TimeStampResponse extends ApiResponse {
    private long responseTimeStamp;

    public long getResponseTimeStamp() {
        return responseTimeStamp;
    }

    public void setResponseTimeStamp(long responseTimeStamp) {
        this.responseTimeStamp = responseTimeStamp;
    }
}
