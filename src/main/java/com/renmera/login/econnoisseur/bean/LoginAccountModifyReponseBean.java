package com.renmera.login.econnoisseur.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 查询手机号可否修改的返回；调用方只用到它的类型
 */
public class LoginAccountModifyReponseBean extends CommonResponse {
}
