/*
 * Adapts a JsBridge.JsCallback to the IJSbridgeCallback interface. Code that only knows that
 * interface can pass data back to the wrapped callback, or fetch the wrapped object itself through
 * getCallback.
 */
package com.renmera.webview.callback;

import android.content.Context;

import com.common.business.businessrouter.IJSbridgeCallback;
import com.renmera.webview.core.JsBridge;

public class JsBridgeCallback implements IJSbridgeCallback {
    JsBridge.JsCallback callback;

    public JsBridgeCallback(JsBridge.JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public Object getCallback() {
        return callback;
    }

    @Override
    public void callback(Object data) {
        // When the wrapped callback is null, callback does nothing instead of throwing.
        if (callback != null) {
            callback.callback(data);
        }
    }
}
