package com.renmera.litta.ad;

import com.renmera.net.model.CommonBean;

/**
 * The popup ad of a scene (getAppPopupConfig).
 */
public class AdResponseBean extends CommonBean {

    private AdInfo data;

    public AdInfo getData() {
        return data;
    }

    public static class AdInfo {
        private String id;
        private String sceneCode;
        private String popupImg;
        /** A URL with a scheme is routed; otherwise the text after its first '=' is a resource code to receive. */
        private String popupUrl;
        /** "1" once a day, "2" only once; see AdvertiseHelper. */
        private String showFrequency;

        public String getId() {
            return id;
        }

        public String getSceneCode() {
            return sceneCode;
        }

        public String getPopupImg() {
            return popupImg;
        }

        public String getPopupUrl() {
            return popupUrl;
        }

        public String getShowFrequency() {
            return showFrequency;
        }
    }
}
