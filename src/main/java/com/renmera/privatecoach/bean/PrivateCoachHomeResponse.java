/*
 * A response bean for the experience page: the inherited code plus a HomeData with the intro video
 * or image and two page addresses. data stays null when absent, so callers need a null check
 * before use.
 */
package com.renmera.privatecoach.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 私教体验页：介绍视频（或图片）、权益详情页和体验课预约页的地址
 */
public class PrivateCoachHomeResponse extends CommonResponse {

    private HomeData data;

    public HomeData getData() {
        return data;
    }

    /**
     * Every field is a string and is null when the server leaves it out.
     */
    public static class HomeData {
        private String introVideo;
        private String introImg;
        private String rightDetail;
        private String expUrl;

        public String getIntroVideo() {
            return introVideo;
        }

        public String getIntroImg() {
            return introImg;
        }

        public String getRightDetail() {
            return rightDetail;
        }

        public String getExpUrl() {
            return expUrl;
        }
    }
}
