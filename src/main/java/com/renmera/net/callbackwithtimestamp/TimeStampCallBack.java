/*
 * Base class for callers of the timestamped request path: it captures the subclass's type argument
 * when constructed so the body can be converted to T. It declares success, error and failure hooks
 * that each also receive an AnalysisBean.
 */
package com.renmera.net.callbackwithtimestamp;

import com.google.gson.internal.$Gson$Types;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

import org.json.JSONObject;

public abstract class TimeStampCallBack<T> {
    public Type mType;

    public TimeStampCallBack() {
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * Reads the argument from the direct generic superclass only, so new
     * TimeStampCallBack<Foo>(){} yields Foo, while a subclass extending the raw type yields
     * JSONObject.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // Without a type argument the result is delivered as a JSONObject
        if (superclass instanceof Class)
            return JSONObject.class;
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onSuccessWithResponseTimeStamp(T resp, AnalysisBean analysisBean);


    public void onErrorWithResponseTimeStamp(ApiResponse resp, AnalysisBean analysisBean) {
    }

    public void onFailureWithResponseTimeStamp(ApiRequest apiRequest, TimeStampCallBack callBack, Request request, AnalysisBean analysisBean) {
    }

}
