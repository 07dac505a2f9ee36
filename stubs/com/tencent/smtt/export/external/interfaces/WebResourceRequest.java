// Stand-in for Tencent X5's WebResourceRequest (com.tencent.smtt.export.external.interfaces, not served): the
// members WebviewCore reads from a request the WebView is about to make.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();
}
