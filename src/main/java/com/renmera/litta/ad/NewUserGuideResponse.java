/*
 * Response model for the new-user guide check. It adds a page string and a nested UserGuideData to
 * the common response fields. showNewPersonGift reads allowGuide to decide whether to show the
 * gift pop-up, and uses imgUrl as its image.
 */
package com.renmera.litta.ad;

import com.renmera.net.model.CommonBean;

public class NewUserGuideResponse extends CommonBean {



    private   UserGuideData    data;

    private String    page;

    public UserGuideData getData() {
        return data;
    }

    public void setData(UserGuideData data) {
        this.data = data;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public  static   class     UserGuideData{
         //图片链接地址
        private String      imgUrl;

         //是否允许弹新人礼包
        private    boolean    allowGuide;


        /**
         * A field left unset stays false, so a missing flag suppresses the pop-up.
         */
        public boolean isAllowGuide() {
            return allowGuide;
        }

        public void setAllowGuide(boolean allowGuide) {
            this.allowGuide = allowGuide;
        }



        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

    }
}
