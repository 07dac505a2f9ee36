package com.renmera.net.api;

import java.util.HashMap;
import java.util.Map;

/**
 * One outgoing request: its ApiInfo, the JSON body (data), the top-level fields of that body as
 * strings (dataParams, used for form posts and GET queries) and the headers.
 */
public class ApiRequest {

    private ApiInfo apiInfo;
    private String data;
    private Map<String, String> dataParams = new HashMap<>();
    private Map<String, String> headerParams = new HashMap<>();

    public ApiInfo getApiInfo() {
        return apiInfo;
    }

    public void setApiInfo(ApiInfo apiInfo) {
        this.apiInfo = apiInfo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public void setDataParams(Map<String, String> dataParams) {
        this.dataParams = dataParams;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }
}
