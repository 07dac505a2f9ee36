/*
 * Reads the device's current location from the AmapLocationHelper singleton and hands out its
 * fields as strings for log records. Each getter fetches the location anew, so no snapshot is
 * shared between calls. When the helper holds no location, the getter returns an empty string. The
 * country and province id getters return UNKNOWN. The selected-city pair asks LocationUtil instead
 * of the raw location.
 */
package com.renmera.log.collector;

import com.amap.api.location.AMapLocation;
import com.common.business.util.LocationUtil;
import com.common.business.manager.AmapLocationHelper;

public class LocationInfoCollector {

    /**
     * Returned by the two id getters that have no source. The same empty value is what the
     * AMapLocation-backed getters return when no location is held.
     */
    public static final String UNKNOWN = "";

    public static String getCounty() {
        String country = "";
        // Reads the country field of the location, or keeps the empty default when the helper
        // returns null.
        AMapLocation aMapLocation = AmapLocationHelper.getInstance().getRawAmapLocation();
        if (aMapLocation != null) {
            country = aMapLocation.getCountry();
        }
        return country;
    }

    // 国家id
    public static String getCountyId() {
        // No country id is read from anywhere, so this always returns UNKNOWN.
        return UNKNOWN;
    }

    public static String getProvince() {
        String province = "";
        AMapLocation aMapLocation = AmapLocationHelper.getInstance().getRawAmapLocation();
        if (aMapLocation != null) {
            province = aMapLocation.getProvince();
        }
        return province;
    }

    public static String getProvinceId() {
        return UNKNOWN;
    }

    public static String getCity() {
        String city = "";
        AMapLocation aMapLocation = AmapLocationHelper.getInstance().getRawAmapLocation();
        if (aMapLocation != null) {
            city = aMapLocation.getCity();
        }

        return city;
    }

    public static String getCityId() {
        String cityId = "";
        AMapLocation aMapLocation = AmapLocationHelper.getInstance().getRawAmapLocation();
        if (aMapLocation != null) {
            // The city id here is the location's city code string, unlike getSelectedCityId, which
            // returns an int from LocationUtil.
            cityId = aMapLocation.getCityCode();
        }

        return cityId;
    }

    public static String getDistrict() {
        String district = "";
        AMapLocation aMapLocation = AmapLocationHelper.getInstance().getRawAmapLocation();
        if (aMapLocation != null) {
            district = aMapLocation.getDistrict();
        }

        return district;
    }

    public static String getDistrictId() {
        String districtId = "";
        AMapLocation aMapLocation = AmapLocationHelper.getInstance().getRawAmapLocation();
        if (aMapLocation != null) {
            // The district id is taken from the location's ad code.
            districtId =  aMapLocation.getAdCode();
        }

        return districtId;
    }

    public static String getLat() {
        String lat = "";
        AMapLocation aMapLocation = AmapLocationHelper.getInstance().getRawAmapLocation();
        if (aMapLocation != null) {
            // Concatenating with "" turns the double into its decimal text, e.g. 39.9 becomes
            // "39.9". getLng does the same for longitude.
            lat = aMapLocation.getLatitude() + "";
        }
        return lat;
    }

    public static String getLng() {
        String lng = "";
        AMapLocation aMapLocation = AmapLocationHelper.getInstance().getRawAmapLocation();
        if (aMapLocation != null) {
            lng = aMapLocation.getLongitude() + "";
        }
        return lng;
    }

    /**
     * 获取定位城市的名称
     */
    public static String getSelectedCity() {
        // Comes from LocationUtil, not from the AMapLocation read by the getters above, so it can
        // differ from getCity.
        return LocationUtil.getCityName();
    }

    /**
     * 定位城市的id
     */
    public static int getSelectedCityId() {
        // An int from LocationUtil, unlike the string returned by getCityId.
        return LocationUtil.getCityId();
    }
}
