package com.common.business.map;

import java.io.Serializable;

/**
 * A place to show on a map: its coordinates, name and description.
 */
public class MapInfo implements Serializable {

    public double lng;
    public double lat;
    public String title;
    public String desc;

    public MapInfo(double lng, double lat, String title) {
        this.lng = lng;
        this.lat = lat;
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
