/*
 * Pairs each image source a page may request with a fixed numeric code, 0 to 2, read through
 * getCode.
 */
package com.renmera.webview.config;

/**
 * H5 选图的来源（sourceType）
 */
public enum ImageSourceTypeEnum {
    ALUMB(0),
    CAMERA(1),
    ALBUM_OR_CAMERA(2);

    private final int code;

    ImageSourceTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
