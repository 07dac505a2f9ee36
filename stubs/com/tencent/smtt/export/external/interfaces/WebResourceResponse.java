// Stand-in for Tencent X5's WebResourceResponse (com.tencent.smtt.export.external.interfaces, not served): an
// answer served in place of the network. It is the platform's response, so the stand-in WebView hands it on as is.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
