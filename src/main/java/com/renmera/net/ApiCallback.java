/*
 * Base for request callbacks that works out, when constructed, which type the response should be
 * parsed into. onSuccess must be implemented, and the two failure hooks do nothing by default.
 */
package com.renmera.net;

import com.google.gson.internal.$Gson$Types;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Description: 请求回调基类
 */
public abstract class ApiCallback<T> {

    public void onFailure(ApiRequest gyRequest, ApiCallback apiCallback, Request call) {
    }

    public void onError(ApiResponse apiResponse) {
    }

    public abstract void onSuccess(T data);

    public Type mType;

    public ApiCallback() {
        // getClass() is the concrete subclass, so extending ApiCallback<Foo> (or new
        // ApiCallback<Foo>() {}) yields Foo here.
        mType = getSuperclassTypeParameter(getClass());
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass with no type argument lands here, so responses fall back to JSONObject.
        if (superclass instanceof Class) {
            return JSONObject.class;

        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
