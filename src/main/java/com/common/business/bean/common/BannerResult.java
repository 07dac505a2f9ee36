/*
 * Holds one parsed banner: its id, bannerActivity and the picture URL, readable through getters
 * only.
 */
package com.common.business.bean.common;

public class BannerResult {

    public static class DataBean {

        private String id;
        private String bannerActivity;
        private String bannerPhotoUrl;

        public String getId() {
            return id;
        }

        public String getBannerActivity() {
            return bannerActivity;
        }

        public String getBannerPhotoUrl() {
            return bannerPhotoUrl;
        }
    }
}
