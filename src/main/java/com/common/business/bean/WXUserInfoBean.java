package com.common.business.bean;

import java.io.Serializable;

/**
 * The WeChat user (from WeChat's userinfo answer) a WeChat login or bind sends.
 */
public class WXUserInfoBean implements Serializable {

    public String unionid;
    public String nickname;
    public String headimgurl;
    public int sex;
}
