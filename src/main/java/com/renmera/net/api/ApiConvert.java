package com.renmera.net.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the caller's input object into an ApiRequest.
 */
public class ApiConvert {

    private static final Gson GSON = new Gson();

    /**
     * data is the Gson JSON of the input ("{}" for a null input, so a JSON post always has a
     * body). dataParams holds the top-level entries of that JSON: primitives as their string
     * value, nested objects and arrays as JSON text.
     */
    public static ApiRequest inputDoToApiRequest(ApiInfo apiInfo, Object input) {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setApiInfo(apiInfo);
        HashMap<String, String> dataParams = new HashMap<>();
        if (input == null) {
            apiRequest.setData("{}");
        } else {
            JsonElement tree = GSON.toJsonTree(input);
            apiRequest.setData(GSON.toJson(tree));
            if (tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
                    JsonElement value = entry.getValue();
                    dataParams.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : GSON.toJson(value));
                }
            }
        }
        apiRequest.setDataParams(dataParams);
        return apiRequest;
    }
}
