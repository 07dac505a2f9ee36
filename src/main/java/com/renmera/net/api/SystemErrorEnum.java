package com.renmera.net.api;

/**
 * System error codes: the negative "code" values of the server envelope. Codes with no entry map
 * to ERROR_UNKNOWN.
 */
public enum SystemErrorEnum {
    ERROR_UNKNOWN(-1),
    ERROR_TOKEN_FAIL(-100),
    ERROR_DANGEROUS_USER(-101),
    ERROR_NEED_UPDATA_APP(-102),
    ERROR_SHOW_DIALOG_TIPS(-103),
    ERROR_RISK_CONTROL(-104),
    ERROR_RISK_CONTROL_VOICE_VERIFY(-105);

    private final int code;

    SystemErrorEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static SystemErrorEnum createWithCode(int code) {
        for (SystemErrorEnum error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }
}
