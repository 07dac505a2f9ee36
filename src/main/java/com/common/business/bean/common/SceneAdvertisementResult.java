/*
 * Holds one parsed scene advertisement: an id, a name and a picture URL, with getters only and no
 * way to set them.
 */
package com.common.business.bean.common;

public class SceneAdvertisementResult {

    public static class DataBean {

        private String id;
        private String name;
        private String pictureUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }
    }
}
