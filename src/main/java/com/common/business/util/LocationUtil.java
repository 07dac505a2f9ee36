/*
 * Keeps the user's current city id, name and priority level in PreferenceStore, falling back to a
 * static id-to-name map and to id 2 with 北京市. setLocation writes only when the new level is not
 * lower than the stored one. On a write it clears the coach store and county ids and posts
 * CityChangedEvent.
 */
package com.common.business.util;

import android.text.TextUtils;

import com.common.business.event.location.CityChangedEvent;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来获取当前用户选择的默认地址：
 * 当前城市所对应的id和名字
 * <p>
 * 级别：分为1000级别（默认城市级别）、1001级别（选择实体店定位、定位实体店级别）
 */

public class LocationUtil {

    public static final int DEFAULT_CITY = 1000;
    public static final int DEFAULT_STORE_CITY = 1001;
    public static final int LOCATION_CITY = 1002;
    public static final int SELECTED_CITY = 1003;
    public static final int LK_DEFAULT_CITY_ID = 2;
    public static final String LK_DEFAULT_CITY_NAME = "北京市";
    /**
     * Lookup used by getCityName when an id is stored without a name; the static block fills it
     * once at class load.
     */
    public static Map<String, String> map = new HashMap<>();
    private static final String TAG = "LKLocation";


    static {
        LogUtils.d(TAG,"=================static first");
        if(map != null){
            map.put("2",LK_DEFAULT_CITY_NAME);
            map.put("10544", "上海市");
            map.put("19281", "济南市");
            map.put("12597", "杭州市");
            map.put("10809", "南京市");
        }
    }


    /**
     * 设置默认地址
     */
    public static void setLocation(int cityId, String cityName, int level) {
       LogUtils.i(TAG,"==============setLocation 1 cityId = "+cityId+ " cityName = "+cityName+" level = "+level);
       PreferenceStore preferenceStore = PreferenceStore.getInstance();
        int tempLevel = preferenceStore.getInteger("level");
        // Lower levels never overwrite higher ones: with 1002 stored, a call with level 1000 is
        // ignored. At an equal level only a different city id is saved, so repeating the same city
        // writes nothing and posts no event.
        if (tempLevel <= level && (tempLevel != level || cityId != getCityId())) {
           LogUtils.i(TAG,"==============setLocation 2 city_id = "+cityId+ " level = "+level);
            preferenceStore.setInteger("city_id", cityId);
            preferenceStore.setString("city_name", cityName);
            preferenceStore.setInteger("level", level);
            // The coach store and county selections are reset to 0 on every accepted city change.
            preferenceStore.setLong("coach_store_id",0L);
            preferenceStore.setLong("coach_county_id",0L);
            EventBus.getInstance().post(new CityChangedEvent()
                .setCityId(cityId)
                .setCityName(cityName));
        }
    }

    /**
     * 获取地址id
     */
    public synchronized static int getCityId() {
        return PreferenceStore.getInstance().getIntegerDefault("city_id", LK_DEFAULT_CITY_ID);
    }

    /**
     * 返回当前的 cityName
     */
    public synchronized static String getCityName() {
        String cityName = PreferenceStore.getInstance().getString("city_name");
        int cityId = getCityId();
        // With no stored name and a positive id, the map result is returned even when it is null:
        // 10544 gives 上海市, but an id outside the map gives null.
        if(TextUtils.isEmpty(cityName) && cityId > 0 && map != null){
            cityName = map.get(""+cityId);
            LogUtils.i(TAG,"=====================cityName = "+cityName);
            return cityName;
        }
        return PreferenceStore.getInstance().getStringDefault("city_name",LK_DEFAULT_CITY_NAME);
    }

    /**
     * 返回当前的 level
     *
     * @return 返回当前定位的级别，可选值为 1000、1001、1002、1003
     */
    public synchronized static int getLevel() {
        return PreferenceStore.getInstance().getIntegerDefault("level", DEFAULT_CITY);
    }
}
