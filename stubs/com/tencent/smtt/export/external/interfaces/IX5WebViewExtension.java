// Stand-in for Tencent X5's IX5WebViewExtension (com.tencent.smtt.export.external.interfaces, not served): the
// X5 core's extra controls. Without an X5 core WebView.getX5WebViewExtension() answers null and callers skip them.
package com.tencent.smtt.export.external.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);

    Object invokeMiscMethod(String method, Bundle data);
}
