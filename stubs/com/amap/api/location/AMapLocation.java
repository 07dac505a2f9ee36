// Stand-in for AMap's AMapLocation (com.amap.api.location, not served): a location fix with its address parts and
// error code, the members the app reads.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** The location service could not be started. */
    public static final int ERROR_CODE_SERVICE_FAIL = 10;

    private int errorCode;
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String street;
    private String streetNum;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }
}
