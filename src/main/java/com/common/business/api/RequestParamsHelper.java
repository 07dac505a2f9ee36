/*
 * A chained builder: each setter returns the same Builder, and build nests the collected entries
 * under userId and requestData.
 */
package com.common.business.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the common request body {"userId": .., "requestData": {..}} as a map.
 */
public class RequestParamsHelper {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String userId;
        private final Map<String, Object> requestData = new HashMap<>();

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder requestDataItem(String key, Object value) {
            // A repeated key keeps the last value.
            requestData.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            Map<String, Object> params = new HashMap<>();
            // Put in even when never set, as a null value.
            params.put("userId", userId);
            // Every map build returns shares this one requestData map, so items added after a
            // build also show up in earlier results.
            params.put("requestData", requestData);
            return params;
        }
    }
}
