package com.common.business.bean;

/**
 * A located position with its address parts, as AmapLocationHelper keeps the last fix.
 */
public class Address {

    public double lat;
    public double lng;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String number;
    public String cityCode;
    public String districtAdcode;
    public String address;
}
