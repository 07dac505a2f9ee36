/*
 * Holds the data for one share: titles, text, image and link fields, an optional mini-program
 * block and a local image path. Fields are public and set directly or through the constructors;
 * isValidShare decides whether the required fields are present.
 */
package com.renmera.share.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 分享的bean
 */
public class ShareTemp {


    /**
     * 页面 title
     */
    public String pageTitle;
    /**
     * 页面名称
     */
    public String pageName;
    /**
     * 分享的标题
     */
    public String shareTitle;
    /**
     * 分享的内容
     */
    public String content;
    /**
     * 海报图
     */
    public String imageUrl;
    /**
     * 点击分享的链接
     */
    public String shareUrl;

    /**
     * 原始网页地址
     */
    public String webUrl;

    /**
     * 规则说明地址
     */
    public String ruleUrl;

    /**
     * 是否在底部显示
     */
    public boolean inBottom = true;

    public String activityText;

    /**
     * 提示信息
     */
    public String promptInfo;

    public ShareTemp() {
        //提供默认的构造函数
    }

    /**
     * Leaves inBottom at its default of true and the page fields null.
     */
    public ShareTemp(String imageUrl, String shareUrl, String title, String content) {
        this.imageUrl = imageUrl;
        this.shareTitle = title;
        this.content = content;
        this.shareUrl = shareUrl;
    }

    public ShareTemp(boolean inBottom, String imageUrl, String title, String content, String shareUrl, String pageTitle, String pageName) {
        this.inBottom = inBottom;
        this.imageUrl = imageUrl;
        this.shareTitle = title;
        this.content = content;
        this.shareUrl = shareUrl;
        this.pageTitle = pageTitle;
        this.pageName = pageName;
    }

    public WXMINIProgramParamsBean wxminiProgramParamsBean;

    /**
     * Unlike the other fields, reached only through the getter and setter.
     */
    private String imagePth;

    public String getImagePth() {
        return imagePth;
    }

    public void setImagePth(String imagePth) {
        this.imagePth = imagePth;
    }


    /**
     * Both shareTitle and shareUrl must be non-null and non-empty; image, content and the
     * mini-program block are not checked.
     */
    public boolean isValidShare(){
        return !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl);
    }


    /**
     * Only this nested bean implements Serializable; ShareTemp itself does not.
     */
    public static class WXMINIProgramParamsBean implements Serializable {
        public String wxMiniProUserName;// 小程序id
        public String wxMiniProPath;// 小程序路径
        public String wxMiniProImageUrl;// 默认分享图
        public boolean wxMiniProShareTicket; // 是否需要透传ticket
        public int wxMiniProType; // 分享小程序的类型
        public String wxMiniProWebPageUrl;//供低版本的网页链接
    }
}
