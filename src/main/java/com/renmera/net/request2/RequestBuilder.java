/*
 * Builds OkHttp requests from an ApiRequest and assembles the common header map that the client
 * attaches. A POST body is either the raw JSON data string or a form built from the data params,
 * depending on the API's content type, while GET places the data params in the query string. Both
 * copy headers from the ApiRequest only when the URL is not third-party. getHeader merges the
 * protocol parameters with a millisecond timestamp, a stored user agent and a connection-close
 * flag.
 */
package com.renmera.net.request2;

import android.text.TextUtils;

import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ContentTypeEnum;
import com.renmera.net.api.ProtocolParamsHelper;
import com.renmera.net.protocol.ProtocolParam;
import com.renmera.sdk.common.store.ValueStore;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class RequestBuilder {

    /**
     * Post 创建okhttp 请求 (json 和 form 表单)
     */
    public static Request buildPostRequest(ApiRequest apiRequest) {

        RequestBody requestBody;
        if( apiRequest.getApiInfo().getContentType().equals(ContentTypeEnum.JSON) ){

            // The JSON branch sends getData unchanged, and the form branch ignores getData
            // entirely.
            requestBody = RequestBody.create(MediaType.parse(ContentTypeEnum.JSON.getContentType()), apiRequest.getData());

        }else{

            FormBody.Builder formBuilder = new FormBody.Builder();
            final Map<String, String> map = apiRequest.getDataParams();
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Concatenating with "" turns a null key or value into the text "null" instead
                    // of passing null to FormBody.
                    formBuilder.add(""+entry.getKey(), ""+entry.getValue());
                }
            }
            requestBody = formBuilder.build();
        }

        // For POST the query string comes from the API's URL package map rather than the data
        // params, so the URL and the body can carry different values.
        String url = builderUrl(apiRequest.getApiInfo().getUrl(),apiRequest.getApiInfo().getUrlPackageMap());

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);

        if (!apiRequest.getApiInfo().isThirdPartyUrl()) {
            addHeader(builder, apiRequest);
        }
        return builder.build();
    }


    /**
     * Get 创建okhttp 请求
     */
    public static Request buildGetRequest(ApiRequest apiRequest) {
        // GET has no body, so the data params become query parameters.
        String url = builderUrl(apiRequest.getApiInfo().getUrl(),apiRequest.getDataParams());

        Request.Builder builder = new Request.Builder()
                .url(url);
        if (!apiRequest.getApiInfo().isThirdPartyUrl()) {
            addHeader(builder, apiRequest);
        }
        return builder.build();
    }

    public static HashMap<String, String> getHeader() {
        HashMap<String, String> map = new HashMap<String, String>();

        List<ProtocolParam> listProtocolParam = buildApiProtocolParams();
        for (ProtocolParam protocolParam : listProtocolParam) {
            String key = protocolParam.getKey();
            String value = protocolParam.getValue();
            // Null or empty protocol values are dropped, and the puts below overwrite any protocol
            // entry that has the same name.
            if (!TextUtils.isEmpty(value)) {
                map.put(key,value);
            }
        }

        // Wall-clock milliseconds; because the name starts with lk-, SignUtils includes it in the
        // signature.
        map.put("lk-timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("User-Agent", ValueStore.getValue("ua"));
        map.put("Connection","close"); // 不复用连接
        return map;
    }

    private static List<ProtocolParam> buildApiProtocolParams() {
        return ProtocolParamsHelper.buildApiProtocolParams();
    }

    /**
     * @param url
     * @param map 拼接到url上的参数
     * @return
     */
    private static String builderUrl(String url, Map<String, String> map) {
        if (map != null && map.size() > 0) {
            StringBuilder params = new StringBuilder();
            int i = 0;
            // Pairs follow the map's iteration order and only values are URL-encoded, so {a=1, b=x
            // y} yields url?a=1&b=x+y (order may vary); a null or empty map leaves the URL
            // unchanged.
            for (String key : map.keySet()) {
                if (i > 0) {
                    params.append("&");
                }
                params.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key)), "utf-8"));
                i++;
            }
            url = String.format("%s?%s", url, params.toString());
        }
        return url;
    }

    /**
     * 添加http请求头
     */
    public static void addHeader(Request.Builder builder, ApiRequest apiRequest) {
        if (builder == null || apiRequest == null) {
            return;
        }
        // getHeaderParams must be non-null here, since only builder and apiRequest are checked for
        // null.
        Map<String, String> map = apiRequest.getHeaderParams();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            try {
                // OkHttp's addHeader throws IllegalArgumentException for names or values with
                // illegal characters; such headers are skipped while the rest are still added, and
                // Errors are rethrown.
                builder.addHeader("" + key, "" + map.get(key));
            } catch (Exception e) {
                // 非法的请求头直接忽略
            } catch (Throwable t) {
                throw t;
            }
        }
    }


}
