/*
 * Classifies a MIME type as image or video by its prefix; null counts as neither.
 */
package com.renmera.photoselector.util;

public class FileTypes {


    /**
     * 根据 mimeType 的前缀判断媒体类型
     */

    public static boolean isImageFile(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
