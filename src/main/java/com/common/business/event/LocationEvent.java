package com.common.business.event;

import com.amap.api.location.AMapLocation;

/**
 * Posted when a location asked for by a page (pageTag) has come back, located or not.
 */
public class LocationEvent {

    private final String pageTag;
    private final AMapLocation amapLocation;

    public LocationEvent(String pageTag, AMapLocation amapLocation) {
        this.pageTag = pageTag;
        this.amapLocation = amapLocation;
    }

    public String getPageTag() {
        return pageTag;
    }

    public AMapLocation getAmapLocation() {
        return amapLocation;
    }

    public boolean isLocationSuccess() {
        return amapLocation != null && amapLocation.getErrorCode() == 0;
    }
}
