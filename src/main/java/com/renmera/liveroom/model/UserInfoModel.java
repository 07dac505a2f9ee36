package com.renmera.liveroom.model;

import com.renmera.net.model.CommonResponse;

/**
 * The answer of the user detail request; nothing is read from it.
 */
public class UserInfoModel extends CommonResponse {
}
