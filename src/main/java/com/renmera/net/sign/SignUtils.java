/*
 * Computes a request signature as a hex SHA-1 digest of a string made of an app-specific secret,
 * then every header whose name starts with "lk-" in sorted key order, then the request body when
 * there is one. The secret is chosen by matching the lk-appkey header, ignoring case, first
 * against the built-in keys, then against entries registered through putSign, and otherwise the
 * fitness secret is used. sign also passes the headers and body to a native signer and adds the
 * Java result as lk-sign only when that header is still absent.
 */
package com.renmera.net.sign;

import android.text.TextUtils;

import com.renmera.sdk.common.utils.HexUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.secure.RenmeraSecure;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class SignUtils {

    public static final String TAG = "LKSign";
    public static final String SEPERATOR = "&";

    ///////////////////////////////////// 通用 应用 签名密钥 ////////////////////////////
    public static String APP_KEY_FITNESS = "fitness";
    public static String APP_KEY_COACH = "coach";
    public static String APP_KEY_HEARTLINE = "heartline";
    public static String APP_KEY_RUNNING = "running";
    public static String APP_KEY_SCREEN_TOUCH = "screenTouch";
    public static String APP_KEY_SPACE = "space";
    public static String APP_KEY_SAAS_USER = "saasUser";
    public static String APP_KEY_SAAS_CAOCH = "saasCoach";
    public static String APP_KEY_SAAS_SELLER = "saasSeller";
    public static String APP_KEY_LITTA = "litta";

    public static String APP_SECRET_FITNESS = "YOUR_FITNESS_APP_SECRET";
    public static String APP_SECRET_COACH = "YOUR_COACH_APP_SECRET";
    public static String APP_SECRET_HEARTLINE = "YOUR_HEARTLINE_APP_SECRET";
    public static String APP_SECRET_RUNNING = "YOUR_RUNNING_APP_SECRET";
    public static String APP_SECRET_SCREEN_TOUCH = "YOUR_SCREEN_TOUCH_APP_SECRET";
    public static String APP_SECRET_SPACE = "YOUR_SPACE_APP_SECRET";
    public static String APP_SECRET_SAAS_USER = "YOUR_SAAS_USER_APP_SECRET";
    public static String APP_SECRET_SAAS_CAOCH = "YOUR_SAAS_COACH_APP_SECRET";
    public static String APP_SECRET_SAAS_SELLER = "YOUR_SAAS_SELLER_APP_SECRET";
    public static String APP_SECRET_LITTA="YOUR_LITTA_APP_SECRET";

    public static String SIGN_KEY = "sign";
    public static String DATA_KEY = "data";
    public static String SECRET_KEY = "secret";

    /**
     * Shared and unsynchronized; it is consulted only after the built-in keys, so registering a
     * key equal to a built-in name has no effect.
     */
    public static Map<String, String> signMap = new HashMap<String, String>();

    public static void putSign(String key,String value){
        signMap.put(key,value);
    }


    public static void sign(Map<String,String> headers,String body){

        // The Java signature is computed before the native call, so it covers the headers as they
        // were before that call.
        String javeSign = signJava(headers,body);

        RenmeraSecure.nativeSignature(headers,body);

        // If lk-sign is already present after the native call, that value is kept; otherwise the
        // Java signature is stored.
        if(!headers.containsKey("lk-sign")){
            headers.put("lk-sign",javeSign);
        }
    }

    public static String signJava(Map<String, String> params,String data){
        // Null or empty headers give a null signature.
        if(params==null||params.size()==0){
            return null;
        }
        // lk-appkey must be present, because calling equalsIgnoreCase on a null type throws
        // NullPointerException.
        String type=params.get("lk-appkey");
        if(type.equalsIgnoreCase(APP_KEY_COACH)){
            return sign(APP_SECRET_COACH, data ,params);

        }else if(type.equalsIgnoreCase(APP_KEY_SPACE)){
            return sign(APP_SECRET_SPACE, data ,params);

        }else if(type.equalsIgnoreCase(APP_KEY_SCREEN_TOUCH)){
            return sign(APP_SECRET_SCREEN_TOUCH, data, params);

        }else if(type.equalsIgnoreCase(APP_KEY_RUNNING)){
            return sign(APP_SECRET_RUNNING, data ,params);

        }else if(type.equalsIgnoreCase(APP_KEY_HEARTLINE)) {
            return sign(APP_SECRET_HEARTLINE, data, params);

        }else if(type.equalsIgnoreCase(APP_KEY_SAAS_USER)) {
            return sign(APP_SECRET_SAAS_USER, data, params);

        }else if(type.equalsIgnoreCase(APP_KEY_SAAS_CAOCH)) {
            return sign(APP_SECRET_SAAS_CAOCH, data, params);

        }else if(type.equalsIgnoreCase(APP_KEY_SAAS_SELLER)) {
            return sign(APP_SECRET_SAAS_SELLER, data, params);

        }else if(type.equalsIgnoreCase(APP_KEY_LITTA)) {
            return sign(APP_SECRET_LITTA, data, params);
        }else{
            if (signMap != null && !signMap.isEmpty()) {
                // A case-insensitive linear scan; when registered keys differ only in case,
                // whichever one the HashMap iterates first wins.
                for (String key : signMap.keySet()) {
                    if (type.equalsIgnoreCase(key)) {
                        return sign(signMap.get(key), data, params);
                    }
                }
            }

            // Any unmatched appkey, including "fitness" itself, falls back to the fitness secret.
            return sign(APP_SECRET_FITNESS, data, params);
        }
    }

    public static String sign(String Secret,String data,Map<String, String> map) {
        // TreeMap orders keys by case-sensitive natural String order, so the result does not
        // depend on the order headers were inserted.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        if (map != null && map.size() > 0) {
            treeMap.putAll(map);
        }

        StringBuilder sb = new StringBuilder(128);
        sb.append(SECRET_KEY).append("=").append(Secret);
        // 记录密钥结束位置，日志中不输出密钥
        int secretEnd = sb.length();
        Iterator<Entry<String, String>> iter = treeMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            String key = (String) entry.getKey();
            // The prefix check is case-sensitive, so User-Agent, Connection and "LK-x" are left
            // out; for example, {lk-timestamp=123, lk-appkey=coach, Connection=close} with data {}
            // gives secret=…&lk-appkey=coach&lk-timestamp=123&data={}.
            if (key.startsWith("lk-"))
                sb.append(SEPERATOR).append(key).append("=").append(entry.getValue());
        }

        // A null or empty body adds no data term, leaving the secret and lk- headers only.
        if (!TextUtils.isEmpty(data)) {
            sb.append(SEPERATOR).append(DATA_KEY).append("=").append(data);
        }

        if (LogUtils.DEBUG) {
            // Logging starts at secretEnd, so the output begins with the first "&" pair and leaves
            // out the secret.
            LogUtils.i(TAG, "===========sb = " + sb.substring(secretEnd));
        }
        try {
            byte[] digest = getSHA1Digest(sb.toString());
            return HexUtils.byte2HexStr(digest);
        } catch (IOException ex) {
            // An unsupported encoding surfaces as an IOException and is wrapped unchecked, so
            // callers of sign need no checked handling.
            throw new RuntimeException("加密签名计算错误", ex);
        }
    }

    public static byte[] getSHA1Digest(String data) throws IOException {
        byte[] bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // getBytes("UTF-8") can throw UnsupportedEncodingException, which is an IOException,
            // and that is why the method declares throws IOException.
            bytes = md.digest(data.getBytes("UTF-8"));
        } catch (GeneralSecurityException gse) {
            // SHA-1 不可用时返回 null
        }
        return bytes;
    }



    public static String[] szRemoveKey = { "token", "ticket", "sso_token" };
}
