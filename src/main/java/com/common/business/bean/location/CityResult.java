/*
 * Nests the open-city list as data.list, each entry a numeric city id with its name; every level
 * implements Serializable, as Java serialization of the outer object requires of each nested
 * field.
 */
package com.common.business.bean.location;

import java.io.Serializable;
import java.util.List;

/**
 * The open-city list: the cities where the service is open. OpenCityCache stores the list.
 */
public class CityResult implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null when the answer has no list; an empty list means no open city.
         */
        private List<OpenCityBean> list;

        public List<OpenCityBean> getList() {
            return list;
        }

        public static class OpenCityBean implements Serializable {

            private int city_id;
            private String city_name;

            public int getCity_id() {
                return city_id;
            }

            public String getCity_name() {
                return city_name;
            }
        }
    }
}
