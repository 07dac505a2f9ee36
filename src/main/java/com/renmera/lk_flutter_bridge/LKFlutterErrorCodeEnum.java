/*
 * Pairs each error case with a string code and a description. The codes are negative numbers kept
 * as text, for example ERROR_INPUT_DATA returns "-10002" from getCode, which suits APIs that take
 * String error codes.
 */
package com.renmera.lk_flutter_bridge;

/**
 * 错误码
 */
public enum LKFlutterErrorCodeEnum {

    ERROR_OK("-10000", "正常流程不需要处理"),
    ERROR_HAS_NO_RESULT("-10001", "没有得到数据"),
    ERROR_INPUT_DATA("-10002", "传递入参有问题"),
    ERROR_HAS_EXCEPTION("-10003", "处理过程中出现异常"),
    ERROR_NETWORK_EXCEPTION("-10004", "网络异常");

    /**
     * Set once in the constructor and exposed only through the getters.
     */
    private String mCode;
    private String mDesc;

    LKFlutterErrorCodeEnum(String code, String desc) {
        this.mCode = code;
        this.mDesc = desc;
    }

    public String getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }
}
