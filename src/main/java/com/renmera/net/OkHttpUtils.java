/*
 * Builds OkHttp requests from ApiRequest objects and enqueues them asynchronously, wrapping each
 * ApiCallback in a ResponseHandler. getInstance returns a new object each time, and each starts
 * from the shared NetConfig client. Each object keeps only its latest Call, which getCall and
 * cancel use. A null ApiRequest is ignored and no callback runs.
 */
package com.renmera.net;

import com.renmera.net.api.ApiRequest;
import com.renmera.net.callbackwithtimestamp.TimeStampCallBack;
import com.renmera.net.callbackwithtimestamp.TimeStampResponseHandler;
import com.renmera.net.request2.RequestBuilder;
import com.renmera.net.response.ResponseHandler;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Description: okhttp
 */

public class OkHttpUtils {
    public static final String TAG = "OkHttpUtils3";

    /**
     * Starts as the shared client, but updateFile replaces it with a default OkHttpClient, which
     * later requests on this object also use.
     */
    private OkHttpClient okHttpClient;
    /**
     * Set only once a request method runs, so calling cancel before any request throws
     * NullPointerException.
     */
    private Call call;



    public static OkHttpUtils getInstance() {
        return new OkHttpUtils();
    }

    private OkHttpUtils() {
        okHttpClient = NetConfig.getOkHttpClientInstance();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        call.cancel();
    }

    public Call getCall() {
        return call;
    }

    public void getThirdPart(ApiRequest gyRequest, Callback callback) {
        if (gyRequest == null) {
            return;
        }
        Request request = RequestBuilder.buildGetRequest(gyRequest);
        call = okHttpClient.newCall(request);
        if (call.isExecuted()) {
            return;
        }
        // The caller's Callback receives the raw OkHttp result, with no ResponseHandler in
        // between.
        call.enqueue(callback);
    }

    public void get(ApiRequest gyRequest, ApiCallback apiCallback) {
        if (gyRequest == null) {
            return;
        }
        Request request = RequestBuilder.buildGetRequest(gyRequest);
        deliveryResult(gyRequest, apiCallback, request);
    }


    /**
     * 根据指定的url发送post请求，主要是对OkhttpClient调用enqueue()方法
     *
     * @param gyRequest   发送的请求参数,
     * @param apiCallback 请求结果回调
     */
    public void post(ApiRequest gyRequest, ApiCallback apiCallback) {
        if (gyRequest == null) {
            return;
        }
        Request request = RequestBuilder.buildPostRequest(gyRequest);
        deliveryResult(gyRequest, apiCallback, request);
    }

    /**
     * 获取网络响应时间 （callback 在子线程）
     */
    public void postWithResponseTime(ApiRequest gyRequest, TimeStampCallBack timeStampCallBack) {
        if (gyRequest == null) {
            return;
        }
        Request request = RequestBuilder.buildPostRequest(gyRequest);
        call = okHttpClient.newCall(request);
        if (call.isExecuted()) {
            return;
        }
        call.enqueue(new TimeStampResponseHandler(timeStampCallBack, request, gyRequest));
    }

    /**
     * 上传文件
     *
     * @param gyRequest   请求参数
     * @param apiCallback 请求结果回调
     */
    public void updateFile(ApiRequest gyRequest, String type, List<File> files, ApiCallback apiCallback) {
        if (gyRequest == null) {
            return;
        }
        // A fresh default client is used, so uploads run without NetConfig's timeouts and logging
        // interceptor.
        okHttpClient = new OkHttpClient();
        // type is the media type for every file part, and MediaType.parse returns null for a
        // malformed string.
        MediaType mediaType = MediaType.parse(type);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        Map<String, String> mediaParams = gyRequest.getDataParams();
        if ((mediaParams != null) && (mediaParams.size() > 0)) {
            for (Map.Entry<String, String> entry : mediaParams.entrySet()) {
                // Appending "" turns a null key or value into the text "null".
                builder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
            }
        }
        for (File file : files) {
            // Each file's own name is used as both its form field name and its filename.
            builder.addFormDataPart(file.getName(), file.getName(), RequestBody.create(mediaType, file));
        }
        MultipartBody body = builder.build();
        String url = gyRequest.getApiInfo().getUrl();
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        RequestBuilder.addHeader(requestBuilder, gyRequest);
        deliveryResult(gyRequest, apiCallback, requestBuilder.build());
    }


    /**
     * 处理请求结果并回调接口
     *
     * @param gyRequest   当前请求参数
     * @param apiCallback 请求结果回调
     */
    public void deliveryResult(ApiRequest gyRequest, final ApiCallback apiCallback, Request request) {
        // Each request makes a new Call that replaces the stored one, so cancel reaches only the
        // most recent request.
        call = okHttpClient.newCall(request);
        if (call.isExecuted()) {
            return;
        }
        call.enqueue(new ResponseHandler(apiCallback, request, gyRequest));
    }

}
