package com.renmera.qrscanner.bizenum;

/**
 * Which kind of page opened the scanner (the "type" extra, written as the code).
 */
public enum QrCodeTypeEnum {
    // JsBridgeHandlers' "scan" opens the scanner with the plain code 3.
    TYPE_H5(3),
    TYPE_H5_OR_RN(4);

    private final int code;

    QrCodeTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * null for a code no page type has.
     */
    public static QrCodeTypeEnum createWithCode(int code) {
        for (QrCodeTypeEnum type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
