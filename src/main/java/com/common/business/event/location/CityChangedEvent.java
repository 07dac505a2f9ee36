/*
 * Carries a city id and name. Each setter returns the event itself, so both can be set in one
 * chained expression.
 */
package com.common.business.event.location;

/**
 * The user's city changed (LocationUtil.setLocation).
 */
public class CityChangedEvent {

    public int cityId;
    public String cityName;

    public CityChangedEvent setCityId(int cityId) {
        this.cityId = cityId;
        return this;
    }

    public CityChangedEvent setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }
}
