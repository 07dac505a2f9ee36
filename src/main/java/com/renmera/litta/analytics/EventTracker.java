/*
 * Sends analytics events to two sinks: StatisticsAgent, and LeoLog, which takes the parameters as
 * a JSONObject. Every entry point funnels into onEvent or one of the two onClickEvent overloads.
 * The ad helpers build a parameter map from a banner or scene-ad bean and hand it on. When a map
 * is null or empty, all three fall back to the one-argument onEvent, which writes only to
 * StatisticsAgent, so nothing reaches LeoLog and any alias is dropped.
 */
package com.renmera.litta.analytics;

import androidx.annotation.NonNull;

import com.common.business.bean.common.BannerResult;
import com.common.business.bean.common.SceneAdvertisementResult;
import com.common.business.util.StatisticsAgent;
import com.renmera.log.LeoLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    /**
     * @param eventName 事件名称
     */
    public static void onEvent(String eventName) {

        // No parameters are attached and no LeoLog record is written on this path.
        StatisticsAgent.writeEvent(eventName, null);

    }


    /**
     * @param eventName 事件名称
     * @param params    事件参数
     */
    public static void onEvent(String eventName, HashMap<String, String> params) {


        if (params != null && params.size() > 0) {

            // StatisticsAgent is written before the JSON copy, so a JSONException in the loop
            // below only skips the LeoLog record and leaves this one in place.
            StatisticsAgent.writeEvent(eventName, params);


            JSONObject eventParam = new JSONObject();

            try {

                // Entries are copied one by one. JSONObject.put with a null value removes the key,
                // so {"url": null} is absent from the LeoLog payload while StatisticsAgent still
                // gets the original map. A null key throws and lands in the catch.
                for (String key : params.keySet()) {
                    eventParam.put(key, params.get(key));
                }

                LeoLog.logBusiness(eventName, "", eventParam);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            onEvent(eventName);
        }

    }

    /**
     * Same flow as the two-argument onEvent, but the LeoLog record is an element click with an
     * empty alias.
     */
    public static void onClickEvent(String eventName, HashMap<String, String> params){
        if (params != null && params.size() > 0) {

            StatisticsAgent.writeEvent(eventName, params);
            JSONObject eventParam = new JSONObject();
            try {
                for (String key : params.keySet()) {
                    eventParam.put(key, params.get(key));
                }

                LeoLog.logElementClick(eventName, "", eventParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            onEvent(eventName);
        }
    }

    /**
     * The alias reaches LeoLog only when params is non-empty, because the empty path calls
     * onEvent(eventName), which takes no alias.
     */
    public static void onClickEvent(String eventName, String eventAlias, HashMap<String, String> params){
        if (params != null && params.size() > 0) {

            StatisticsAgent.writeEvent(eventName, params);
            JSONObject eventParam = new JSONObject();
            try {
                for (String key : params.keySet()) {
                    eventParam.put(key, params.get(key));
                }

                LeoLog.logElementClick(eventName, eventAlias, eventParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            onEvent(eventName);
        }
    }

    /**
     * 埋点的广告位置命名为location
     */
    public static void onAnalyticsEvent(BannerResult.DataBean bean, String location, String sceneCode) {
        // A null bean logs nothing to either sink.
        if (bean == null) return;
        HashMap<String, String> hash = new HashMap<>();
        // This overload uses the keys "cid" and "sceneCode", while the alias overload uses "id"
        // and "scene_code" for the same fields. Reports must match each overload's spelling.
        hash.put("cid", bean.getId());
        hash.put("name", bean.getBannerActivity());
        hash.put("url", bean.getBannerPhotoUrl());
        hash.put("location", location);
        hash.put("sceneCode", sceneCode);
        onClickEvent(EventNames.AD_BANNER_INFO, hash);
    }

    /**
     * 带事件别名的广告点击
     */

    public static void onAnalyticsEvent(BannerResult.DataBean bean, String eventAlias, String ad_pos,String sceneCode ) {
        if (bean == null) return;
        HashMap<String, String> hash = new HashMap<>();
        hash.put("id", bean.getId());
        hash.put("name", bean.getBannerActivity());
        hash.put("url", bean.getBannerPhotoUrl());
        hash.put("ad_pos", ad_pos);
        hash.put("scene_code", sceneCode);
        onClickEvent(EventNames.AD_BANNER_INFO, eventAlias, hash);
    }


    /**
     * 各个页面 AD 处内部分图片的点击
     */
    public static void onAnalyticsEvent(SceneAdvertisementResult.DataBean bean, String location, String sceneCode) {
        // Goes through onEvent instead of onClickEvent, so LeoLog files this click as a business
        // event, unlike the banner clicks.
        if (bean == null) return;
        HashMap<String, String> hash = new HashMap<>();
        hash.put("cid", bean.getId());
        hash.put("name", bean.getName());
        hash.put("url", bean.getPictureUrl());
        hash.put("location", location);
        hash.put("sceneCode", sceneCode);
        onEvent(EventNames.AD_PICTURE_INFO, hash);
    }


    /**
     * 将map 参数转换为json
     */
    private static JSONObject toJson(@NonNull Map<String, String> map) {
        try {
            return new JSONObject(map);
        } catch (Exception e) {
        }
        return new JSONObject();
    }
}
