/*
 * Wraps every response body passing through the OkHttp chain in a ProgressResponseBody, which
 * looks up a listener stored under the request's full URL string. Callers register with
 * addListener before a load and remove the entry with removeListener afterwards.
 */
package com.common.business.imageload.okhttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @desc 用以监听图片加载进度
 */
public class ProgressInterceptor implements Interceptor {


    /**
     * Keys must equal request.url().toString() exactly. A second put for the same URL replaces the
     * earlier listener.
     */
    static final Map<String, ProgressListener> LISTENER_MAP = new HashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        LISTENER_MAP.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENER_MAP.remove(url);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        ResponseBody body = response.body();
        // Wrapping happens after proceed, so progress follows the bytes the consumer reads, not
        // the network call.
        return response.newBuilder().body(new ProgressResponseBody(url, body)).build();
    }
}
