/*
 * Read-only view of a response: JSON data, numeric code and result message.
 */
package com.renmera.net.model;

import org.json.JSONObject;

public interface ApiResponse2 {
    JSONObject getData();

    int getCode();

    String getResultmessage();
}
