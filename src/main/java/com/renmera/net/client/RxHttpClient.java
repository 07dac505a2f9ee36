/*
 * Turns an API description and a parameter map into a cold RxJava Observable that makes a blocking
 * OkHttp call when subscribed and uses Gson to parse the response body into the requested class.
 * Both post and get convert their inputs to an ApiRequest first. For URLs that are not
 * third-party, they attach the common headers from RequestBuilder, and post also signs those
 * headers when the API asks for it. Failures arrive as onError: an IOException becomes
 * ConnectionException, a non-2xx status becomes HttpFailCodeException, and read or parse errors
 * become DataParseException.
 */
package com.renmera.net.client;

import com.google.gson.Gson;
import com.renmera.net.api.ApiConvert;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.MethodEnum;
import com.renmera.net.NetConfig;
import com.renmera.net.exception.ConnectionException;
import com.renmera.net.exception.DataParseException;
import com.renmera.net.exception.HttpFailCodeException;
import com.renmera.net.request2.RequestBuilder;
import com.renmera.net.sign.SignUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

public class RxHttpClient {

    /**
     * Volatile, so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RxHttpClient sInstance;
    private static Gson sGson = new Gson();

    private RxHttpClient() {
    }

    public static RxHttpClient getInstance() {
        if (sInstance == null) {
            synchronized (RxHttpClient.class) {
                // The second check, made inside the lock, stops two threads that both passed the
                // first check from each creating an instance.
                if (sInstance == null) {
                    sInstance = new RxHttpClient();
                }
            }
        }
        return sInstance;
    }

    public <T> Observable<T> post( ApiInfo apiInfo, Map<String, Object> params, final  Class<T> respBeanClass) {

        final ApiRequest apiRequest = ApiConvert.inputDoToApiRequest(apiInfo,params);

        if (!apiInfo.isThirdPartyUrl()) {
            HashMap<String, String> dataParams = (HashMap<String, String>) apiRequest.getDataParams();
            // The headers, including lk-timestamp, are built when post is called, not when the
            // Observable is subscribed, so every resubscription resends the same timestamp and
            // signature.
            HashMap<String, String> headerParams = RequestBuilder.getHeader();
            if (apiInfo.getNeedSign()){ //需要签名
                // Signing must come after getHeader, because the signature covers the lk- headers
                // already in the map and is written back into that same map.
                SignUtils.sign(headerParams, apiRequest.getData());
            }
            apiRequest.setDataParams(dataParams);
            apiRequest.setHeaderParams(headerParams);
        }

        // Because of defer, nothing is built or sent until subscription, and each subscription
        // builds and executes a fresh call.
        Observable<T> callObservable = Observable.defer(new Callable<ObservableSource<Response>>() {  //转换成 OkHttpResponse 类型，在call()中调用OkHttp 的同步方法
            @Override
            public ObservableSource<Response> call() throws Exception {
                try {
                    Request okHttpRequest = RequestBuilder.buildPostRequest(apiRequest);
                    // execute() blocks whichever thread subscribes, so the subscribeOn scheduler
                    // decides where the network call runs.
                    return Observable.just(NetConfig.getOkHttpClientInstance().newCall(okHttpRequest).execute());
                } catch (IOException e) {
                    // Returning an error Observable keeps network failures typed; other exceptions
                    // from building the request still reach onError untyped through defer.
                    return Observable.error(new ConnectionException(e.getMessage(), e));     //链接异常
                }
            }
        }).map(new Function<Response, T>() {
            @Override
            public T apply(Response okHttpResponse) throws Exception {
                // isSuccessful means a status from 200 to 299; any other status, such as 404,
                // closes the response and fails with that code.
                if (!okHttpResponse.isSuccessful()) {
                    okHttpResponse.close();
                    throw new HttpFailCodeException(okHttpResponse.code()); //自定义异常处理
                }
                try {
                    // string() reads the whole body into memory, any exception from reading or
                    // from Gson becomes DataParseException, and the finally block closes the
                    // response in both cases.
                    return sGson.fromJson(okHttpResponse.body().string(), respBeanClass);   //数据解析异常
                } catch (Exception e) {
                    throw new DataParseException(e.getMessage(), e);
                } finally {
                    okHttpResponse.close();
                }
            }
        });
        return callObservable;
    }


    public <T> Observable<T> get(ApiInfo apiInfo, Map<String, Object> params, final  Class<T> respBeanClass) {

        // The caller's ApiInfo object is changed, so it still reads as GET after this method
        // returns.
        apiInfo.setMethod(MethodEnum.GET);

        final ApiRequest apiRequest = ApiConvert.inputDoToApiRequest(apiInfo,params);

        if (!apiInfo.isThirdPartyUrl()) {
            // GET requests are never signed here; they receive only the common headers, and their
            // data params go into the query string.
            apiRequest.setHeaderParams(RequestBuilder.getHeader());
        }
        // Same pipeline as post, differing only in which request builder is used.
        Observable<T> callObservable = Observable.defer(new Callable<ObservableSource<Response>>() {  //转换成 OkHttpResponse 类型，在call()中调用OkHttp 的同步方法
            @Override
            public ObservableSource<Response> call() throws Exception {
                try {
                    Request okHttpRequest = RequestBuilder.buildGetRequest(apiRequest);
                    return Observable.just(NetConfig.getOkHttpClientInstance().newCall(okHttpRequest).execute());
                } catch (IOException e) {
                    return Observable.error(new ConnectionException(e.getMessage(), e));     //链接异常
                }
            }
        }).map(new Function<Response, T>() {
            @Override
            public T apply(Response okHttpResponse) throws Exception {
                if (!okHttpResponse.isSuccessful()) {
                    okHttpResponse.close();
                    throw new HttpFailCodeException(okHttpResponse.code()); //自定义异常处理
                }
                try {
                    return sGson.fromJson(okHttpResponse.body().string(), respBeanClass);   //数据解析异常
                } catch (Exception e) {
                    throw new DataParseException(e.getMessage(), e);
                } finally {
                    okHttpResponse.close();
                }
            }
        });
        return callObservable;
    }
}
