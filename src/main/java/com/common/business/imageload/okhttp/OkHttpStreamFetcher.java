/*
 * Fetches image bytes for Glide by running a blocking OkHttp request for a GlideUrl on the calling
 * thread, with the URL's headers copied onto the request. The body's byte stream, wrapped with its
 * declared length, goes to Glide's callback. The stream and body are held in fields so cleanup can
 * close them after Glide has read the data. cancel only records a volatile flag.
 */
package com.common.business.imageload.okhttp;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

    private final OkHttpClient client;
    private final GlideUrl url;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Volatile so a flag set by cancel on another thread is visible to the thread running
     * loadData.
     */
    private volatile boolean isCancelled;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void loadData(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {

        Request.Builder requestBuilder = new Request
                .Builder()
                .url(url.toStringUrl());

        // Each GlideUrl header is added with addHeader, so custom headers travel with the image
        // request.
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }

        Request request = requestBuilder.build();
        if (isCancelled) {
            // 取消标记仅被读取，请求仍会继续执行
        }
        Response response = null;
        try {
            // execute blocks until the response headers arrive. On an IOException Glide is told
            // through onLoadFailed and no stream or body is stored, so cleanup has nothing to
            // close.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
            return;
        }
        responseBody = response.body();
        if (response.isSuccessful()) {
            responseBody = response.body();

        }
        // Passing the declared length along lets Glide check the bytes it reads against the body
        // length.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength());
        callback.onDataReady(stream);
    }

    @Override
    public void cleanup() {
        try {
            // The stream is closed before the body it reads from. Null fields, as after a failed
            // request, are skipped.
            if (stream != null){
                stream.close();
            }
            if (responseBody != null){
                responseBody.close();
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return null;
    }

    @Override
    public DataSource getDataSource() {
        return null;
    }
}
