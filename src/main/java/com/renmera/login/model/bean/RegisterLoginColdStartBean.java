package com.renmera.login.model.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 是否需要冷启动的返回；调用方只用到它的类型
 */
public class RegisterLoginColdStartBean extends CommonResponse {
}
