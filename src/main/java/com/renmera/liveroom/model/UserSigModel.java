package com.renmera.liveroom.model;

import com.renmera.net.model.CommonResponse;

/**
 * The audience's IM signature for logging in to Tencent IM; data stays null until set.
 */
public class UserSigModel extends CommonResponse {

    UserSig data;

    public UserSig getData() {
        return data;
    }

    public class UserSig {
        String userSign;

        public String getUserSign() {
            return userSign;
        }
    }
}
