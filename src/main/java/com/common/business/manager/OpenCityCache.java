/*
 * Holds the list of open-service cities in memory and in AppConfig storage, and fetches it from
 * the server when neither holds any. getOpenCity is the one read path: memory first, then storage,
 * otherwise a fresh empty list. The lookup methods call it to fill openCityList before scanning.
 * setOpenCity persists a received list and caches it. init sends the network request only when
 * getOpenCity comes back empty.
 */
package com.common.business.manager;

import android.text.TextUtils;
import android.util.Log;

import com.common.business.bean.location.CityResult;
import com.renmera.net.ApiCallback;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.AppConfig;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenCityCache {
    static final String TAG = "DatabaseManager";
    /**
     * KEY_DATA_PRE is declared below but is a compile-time constant and gets inlined, so this is
     * "com.renmera.fitness.data". If KEY_DATA_PRE stopped being a constant, this would read it as
     * null.
     */
    static final String KEY_DATA_VERSION = OpenCityCache.KEY_DATA_PRE+"data";
    /**
     * Storage key shared by setOpenCity and getOpenCity.
     */
    static final String KEY_DATA_OPEN_CITY=OpenCityCache.KEY_DATA_PRE+"opencity";
    static final String KEY_DATA_PRE = "com.renmera.fitness.";
    private static OpenCityCache sInstance;
    private List<CityResult.DataBean.OpenCityBean> openCityList;

    /**
     * Synchronized, so the first caller creates the one instance and every later caller gets the
     * same object.
     */
    public static synchronized OpenCityCache getInstance() {
        if (sInstance == null) {
            synchronized (OpenCityCache.class) {
                if (sInstance == null) {
                    sInstance = new OpenCityCache();
                }
            }
        }
        return sInstance;
    }

    public void init(){
        List<CityResult.DataBean.OpenCityBean> openCityBeanList= getOpenCity();
        // getOpenCity returns a non-null list on every path, so the request goes out whenever no
        // city is held in memory or storage.
        if(openCityBeanList!=null && openCityBeanList.size()==0) {
            OpenCityApi.getOpenCity(new ApiCallback<CityResult>() {
                @Override
                public void onSuccess(CityResult result) {
                    // setOpenCity ignores a null list, so the cache stays empty and the next init
                    // asks again.
                    List<CityResult.DataBean.OpenCityBean> openCityBeanList= result.getData().getList();
                    OpenCityCache.getInstance().setOpenCity(openCityBeanList);
                    LogUtils.i(TAG, "====== loction setOpenCity");
                }
            });
        }
    }

    /**
     * A null list is ignored. Otherwise the list is written to storage first and then replaces the
     * in-memory list.
     */
    public synchronized void setOpenCity(List<CityResult.DataBean.OpenCityBean> list){
        if(list != null) {
            AppConfig.getAppConfig(AppContextHolder.getApplicationContext())
                    .writeObj(KEY_DATA_OPEN_CITY, list);
            openCityList = list;
            Log.e(TAG, "==================setDatebaseInfo openCityList count = " + openCityList.size());
        }
    }

    /**
     * The empty fallback list is not cached, so each later call reads storage again until a list
     * is set. A failed read or cast is logged and also yields the empty list.
     */
    public synchronized List<CityResult.DataBean.OpenCityBean> getOpenCity(){
        try {
            if (openCityList != null) {
                return openCityList;
            }
            Object obj = AppConfig.getAppConfig(AppContextHolder.getApplicationContext())
                    .readObj(KEY_DATA_OPEN_CITY);
            if (obj != null) {
                // Unchecked cast: element types are checked only when entries are used, as in the
                // lookup loops below.
                openCityList = (List<CityResult.DataBean.OpenCityBean>) obj;
                return openCityList;
            }
        }catch (Exception ce) {
            LogUtils.e(TAG,ce.toString());
        }
        return new ArrayList<CityResult.DataBean.OpenCityBean>();
    }

    /**
     * getOpenCity is called only to load openCityList. The linear scan returns the first city with
     * a matching id, or null.
     */
    public CityResult.DataBean.OpenCityBean getCityById(int city_id){
        getOpenCity();
        if(openCityList!=null) {
            for (CityResult.DataBean.OpenCityBean openCity : openCityList) {
                if (openCity.getCity_id() == city_id) {
                    return openCity;
                }
            }
        }
        return null;
    }

    public CityResult.DataBean.OpenCityBean getCityByName(String vcityName) {
        getOpenCity();
        if (openCityList != null) {
            for (CityResult.DataBean.OpenCityBean openCity : openCityList) {
                // Skips null entries and empty names. The match is exact and case-sensitive, so a
                // null or differently cased name ends in the null return.
                if (openCity != null && !TextUtils.isEmpty(openCity.getCity_name()) &&
                        openCity.getCity_name().equals(vcityName)) {
                    Log.e(TAG, "==================1 getCityByName cityName = " + vcityName);
                    return openCity;
                }
            }
        }
        Log.e(TAG, "==================2 getCityByName cityName = " + vcityName);
        return null;
    }
}
