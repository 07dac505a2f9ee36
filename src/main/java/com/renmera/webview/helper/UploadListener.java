/*
 * Callback interface that reports the end of an upload, with the list of resulting URLs and a
 * success flag.
 */
package com.renmera.webview.helper;

import java.util.List;

public interface UploadListener {

    void onUploadComplete(List<String> uploadedUrls, boolean isSuccess);
}
