package com.renmera.sdk.common.tools.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON conversion with Gson. A Class is a Type, so deserialize takes either a bean class or a
 * generic type built with Gson's TypeToken.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T deserialize(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A JSON array of beans of one class.
     */
    public static <T> List<T> getObjectList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
