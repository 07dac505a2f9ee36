package com.common.business.imageload.okhttp;

/**
 * Told by ProgressResponseBody as the body of a registered URL is read.
 */
public interface ProgressListener {

    /**
     * @param progress percent of the declared length read so far
     * @param success  true once the whole body has been read
     */
    void onProgress(int progress, boolean success);
}
