/*
 * Turns an ApiInfo plus parameters into an ApiRequest, hands it to OkHttpUtils for sending, and
 * returns the Call that OkHttpUtils created last. Requests to non-third-party URLs get a header
 * map built from protocol params, device values, per-request extras and a city id, and post and
 * upload may also be signed. Every call overwrites mApiInfo and mApiRequest, and getHeader and
 * sign read mApiInfo, so it must be stored before headers are built.
 */
package com.renmera.net;

import android.content.Context;
import android.text.TextUtils;

import com.renmera.net.api.ApiConvert;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.MethodEnum;
import com.renmera.net.api.ProtocolParamsHelper;
import com.renmera.net.protocol.ProtocolParam;
import com.renmera.net.sign.SignUtils;
import com.renmera.net.request.ApiClient;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.store.ValueStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public class ApiRequestDelegate implements ApiClient {
    private static final String TAG = "ApiRequestDelegate";
    /**
     * Device RAM in bytes as a decimal string, or error text if /proc/meminfo failed to read. It
     * is set once in the static block and sent as lk-ram.
     */
    private static String TOTAL_MEMORY;
    /**
     * Each delegate owns an OkHttpUtils that holds the last Call it created, and that Call is what
     * these methods return.
     */
    private OkHttpUtils okHttpUtils3;
    private ApiInfo mApiInfo = null;
    private ApiRequest mApiRequest = null;


    static {
        initTotalMem();
    }

    public ApiRequestDelegate() {
        okHttpUtils3 = OkHttpUtils.getInstance();
    }


    @Override
    public Call post(String url, Object param, ApiCallback apiCallback) {
        this.post(new ApiInfo(url), param, apiCallback);
        return this.okHttpUtils3.getCall();
    }

    @Override
    public Call post(ApiInfo apiInfo, Object dataParam, ApiCallback apiCallback) {
        long startTime = System.currentTimeMillis();
        this.mApiInfo = apiInfo;
        this.mApiRequest = ApiConvert.inputDoToApiRequest(this.mApiInfo, dataParam);
        // Third-party URLs skip both headers and signing.
        if (!this.mApiInfo.isThirdPartyUrl()) {
            HashMap<String, String> dataMap = (HashMap<String, String>) this.mApiRequest.getDataParams();
            // The header map is built first because sign passes it to SignUtils along with the
            // JSON body, and it is attached to the request only afterwards.
            HashMap<String, String> headMap = getHeader();
            this.mApiRequest.setDataParams(sign(dataMap, this.mApiRequest.getData(), headMap));
            this.mApiRequest.setHeaderParams(headMap);
        }
        this.okHttpUtils3.post(this.mApiRequest, apiCallback);
        return this.okHttpUtils3.getCall();
    }

    @Override
    public Call get(ApiInfo apiInfo, HashMap<String, Object> params, ApiCallback apiCallback) {
        this.mApiInfo = apiInfo;
        // This sets GET on the caller's own ApiInfo object, so reusing that object later still
        // reports GET.
        this.mApiInfo.setMethod(MethodEnum.GET);
        this.mApiRequest = ApiConvert.inputDoToApiRequest(this.mApiInfo, params);
        if (!this.mApiInfo.isThirdPartyUrl()) {
            // GET requests get headers but are never signed.
            this.mApiRequest.setHeaderParams(getHeader());
        }
        this.okHttpUtils3.get(this.mApiRequest, apiCallback);
        return this.okHttpUtils3.getCall();
    }

    @Override
    public Call getThirdPart(ApiInfo apiInfo, HashMap<String, Object> params, Callback callback) {
        this.mApiInfo = apiInfo;
        this.mApiInfo.setMethod(MethodEnum.GET);
        this.mApiRequest = ApiConvert.inputDoToApiRequest(this.mApiInfo, params);
        // Third-party GETs carry no headers and report through a plain OkHttp Callback instead of
        // an ApiCallback.
        this.okHttpUtils3.getThirdPart(this.mApiRequest, callback);
        return this.okHttpUtils3.getCall();
    }

    @Override
    public Call updateFile(ApiInfo apiInfo, HashMap<String, String> params, String fileKey, List<File> files,
                        ApiCallback apiCallback) {
        this.mApiInfo = apiInfo;
        this.mApiRequest = ApiConvert.inputDoToApiRequest(this.mApiInfo, params);
        if (!this.mApiInfo.isThirdPartyUrl()) {
            HashMap<String, String> dataMap = (HashMap<String, String>) this.mApiRequest.getDataParams();
            HashMap<String, String> headMap = getHeader();
            this.mApiRequest.setDataParams(sign(dataMap, this.mApiRequest.getData(), headMap));
            this.mApiRequest.setHeaderParams(headMap);
        }
        // fileKey is passed on as OkHttpUtils' type argument, where it is parsed as the media type
        // of every file part.
        this.okHttpUtils3.updateFile(this.mApiRequest, fileKey, files, apiCallback);
        return this.okHttpUtils3.getCall();
    }


    /**
     * dataParams is returned unchanged. Only when ApiInfo asks for signing are the header map and
     * the JSON body handed to SignUtils.
     */
    private HashMap<String, String> sign(HashMap<String, String> dataParams, String jsonParams, HashMap<String, String> headerParams) {
        if (this.mApiInfo.getNeedSign()) {
            SignUtils.sign(headerParams, jsonParams);
        }
        return dataParams;
    }

    /**
     * Later puts overwrite earlier ones: protocol params (empty values dropped), then timestamp,
     * RAM, user agent and Connection: close, then ApiInfo extras, then lk-city. So an extra header
     * named lk-timestamp replaces the generated one.
     */
    protected HashMap<String, String> getHeader() {
        HashMap<String, String> headerParams = new HashMap();
        List<ProtocolParam> params = buildApiProtocolParams();
        for (ProtocolParam param : params) {
            String key = param.getKey();
            String value = param.getValue();
            if (!TextUtils.isEmpty(value)) {
                headerParams.put(key, value);
            }
        }
        headerParams.put("lk-timestamp", String.valueOf(System.currentTimeMillis()));
        headerParams.put("lk-ram", TOTAL_MEMORY);
        headerParams.put("User-Agent", ValueStore.getValue("ua"));
        headerParams.put("Connection", "close");
        if ((this.mApiInfo != null) && (this.mApiInfo.getExtraHeaderParams() != null)) {
            for (Map.Entry<String, String> entry : this.mApiInfo.getExtraHeaderParams().entrySet()) {
                headerParams.put(entry.getKey(), entry.getValue());
            }
        }
        // lk-city is sent only for the two listed packages. It is read from the SharedPreferences
        // file named after the package, key city_id, and defaults to 2.
        if ((this.isUserApp(AppContextHolder.getApplicationContext())) ||
                (this.isLittaApp(AppContextHolder.getApplicationContext()))){
            headerParams.put("lk-city", String.valueOf(
                    AppContextHolder.getApplicationContext().getSharedPreferences(AppContextHolder.getApplicationContext().getPackageName(), 0).getInt("city_id", 2)));
        }
        return headerParams;
    }

    /**
     * 获取手机总内存，单位是 byte
     */
    public static void initTotalMem() {
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // The first line of /proc/meminfo is MemTotal in kB, and splitting on whitespace makes
            // token 1 the number. For example, "MemTotal:  3891234 kB" gives 3891234 * 1024 =
            // 3984623616 bytes.
            initial_memory = (Long.valueOf(localBufferedReader.readLine().split("\\s+")[1])) * 1024;
            localBufferedReader.close();
        } catch (IOException e) {
            // On a read failure, the lk-ram header carries this message instead of a number.
            TOTAL_MEMORY = "get total memory error" + e.getMessage();
            return;
        }
        TOTAL_MEMORY = String.valueOf(initial_memory);
    }

    @Override
    public List<ProtocolParam> buildApiProtocolParams() {
        return ProtocolParamsHelper.buildApiProtocolParams();
    }

    public boolean isUserApp(Context context) {
        return "com.renmera.fitness".equals(context.getApplicationInfo().packageName);
    }

    public boolean isLittaApp(Context context) {
        return "com.renmera.litta".equals(context.getApplicationInfo().packageName);
    }

}
