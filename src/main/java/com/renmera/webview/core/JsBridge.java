/*
 * Connects page scripts and native code by passing JSON text both ways. As the WebView's client,
 * it reopens a queue for outgoing messages at each page start, and at each page finish it injects
 * the bridge script from assets and flushes that queue. Incoming messages arrive on the JavaScript
 * thread and are posted to the main thread. There they are parsed and routed by handlerName to a
 * registered JsHandler, whose JsCallback replies under the same callbackId. Every outgoing message
 * passes through dispatchToJs, which runs the script on the main thread.
 */
package com.renmera.webview.core;

import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.bridge.BridgeMessage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 与原生的桥。
 * 页面加载完成后注入 assets 里的桥脚本（window.WebViewJavascriptBridge）。
 * H5 -> 原生：脚本调用 window.lefitJsBridge.send('{"handlerName":..,"data":..,"callbackId":..}')，
 * 在主线程交给注册的 JsHandler，JsCallback 的结果以 {"responseId":callbackId,"responseData":..} 回给页面。
 * 原生 -> H5：callHandler 发送 {"handlerName":..,"data":..}，脚本就绪前的消息先排队。
 */
public class JsBridge extends WebViewClient {

    private static final String TAG = "JsBridge";
    private static final String INTERFACE_NAME = "lefitJsBridge";
    private static final String JS_RECEIVE = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

    public interface JsHandler {
        void request(Object data, JsCallback callback);
    }

    public interface JsCallback {
        void callback(Object data);
    }

    private final WebView mWebView;
    private final String mScriptAsset;
    private final Map<String, JsHandler> mHandlers = new HashMap<>();
    /**
     * Non-null while outgoing messages must wait for the bridge script; null once the script is
     * injected, after which callHandler sends at once.
     */
    private List<BridgeMessage> mStartupMessages = new ArrayList<>();
    private boolean mLogging;

    public JsBridge(WebView webView, String scriptAsset) {
        mWebView = webView;
        mScriptAsset = scriptAsset;
        mWebView.addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
    }

    public void enableLogging() {
        mLogging = true;
    }

    public void registerHandler(String handlerName, JsHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null);
    }

    public void callHandler(String handlerName, Object data) {
        BridgeMessage message = new BridgeMessage(handlerName, data);
        // During a page load the message is only queued; it goes out in onPageFinished after the
        // script has been injected.
        if (mStartupMessages != null) {
            mStartupMessages.add(message);
        } else {
            send(message);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A new navigation reopens the queue so messages sent before the new page's script exists
        // wait for it; an open queue is kept as is, so earlier queued messages stay in it.
        if (mStartupMessages == null) {
            mStartupMessages = new ArrayList<>();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String script = readScript();
        if (script != null) {
            // Evaluated before the queued messages so the receiver they call is defined when they
            // run; if the asset cannot be read, the queue is still flushed.
            mWebView.evaluateJavascript(script, null);
        }
        List<BridgeMessage> queued = mStartupMessages;
        // Cleared before sending so that any callHandler call from here on goes out directly
        // instead of being queued.
        mStartupMessages = null;
        if (queued != null) {
            for (BridgeMessage message : queued) {
                send(message);
            }
        }
    }

    private String readScript() {
        try (InputStream in = mWebView.getContext().getAssets().open(mScriptAsset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the collected bytes
            // are decoded as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e(TAG, "bridge script " + mScriptAsset + " not loaded: " + e);
            return null;
        }
    }

    private void send(BridgeMessage message) {
        JSONObject json = new JSONObject();
        try {
            json.put("handlerName", message.getHandlerName());
            json.put("data", toJson(message.getData()));
        } catch (JSONException e) {
            LogUtils.e(TAG, "callHandler " + message.getHandlerName() + ": " + e);
            return;
        }
        dispatchToJs(json);
    }

    private void respond(String callbackId, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("responseId", callbackId);
            json.put("responseData", toJson(data));
        } catch (JSONException e) {
            LogUtils.e(TAG, "callback " + callbackId + ": " + e);
            return;
        }
        dispatchToJs(json);
    }

    /**
     * 回调值可能是 org.json 的 JSONObject、Map（含 fastjson 的 JSONObject）、Boolean 或 null。
     */
    private static Object toJson(Object data) {
        if (data == null) {
            // JSONObject.NULL keeps the key present with a JSON null, whereas putting a plain null
            // would remove the key from the object.
            return JSONObject.NULL;
        }
        if (data instanceof Map) {
            // Maps, such as the one built by WebviewHelper.onlyCallback, become a JSONObject of
            // their entries.
            return new JSONObject((Map<?, ?>) data);
        }
        return JSONObject.wrap(data);
    }

    private void dispatchToJs(JSONObject json) {
        // The JSON is inserted as a quoted string literal, e.g. {"handlerName":"a"} becomes
        // WebViewJavascriptBridge._handleMessageFromNative("{\"handlerName\":\"a\"}"), so the page
        // script receives text to parse.
        final String script = String.format(JS_RECEIVE, JSONObject.quote(json.toString()));
        if (mLogging) {
            LogUtils.d(TAG, "native -> js " + json);
        }
        // evaluateJavascript runs on the main thread; a callback fired from a background thread is
        // posted there instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView.evaluateJavascript(script, null);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(script, null);
                }
            });
        }
    }

    private void handleMessage(String messageJson) {
        if (mLogging) {
            LogUtils.d(TAG, "js -> native " + messageJson);
        }
        final JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            LogUtils.e(TAG, "bad message " + messageJson);
            return;
        }
        String handlerName = message.optString("handlerName");
        JsHandler handler = mHandlers.get(handlerName);
        // Unknown handler names are logged and dropped, so the page gets no response for that
        // callbackId.
        if (handler == null) {
            LogUtils.e(TAG, "no handler for " + handlerName);
            return;
        }
        Object data = message.opt("data");
        // JSON null is turned into Java null, so handlers need only one null check.
        if (data == JSONObject.NULL) {
            data = null;
        }
        // optString gives "" when the page sent no callbackId; the callback below then does
        // nothing, so handlers may call it either way.
        final String callbackId = message.optString("callbackId");
        JsCallback callback = new JsCallback() {
            @Override
            public void callback(Object result) {
                if (!callbackId.isEmpty()) {
                    respond(callbackId, result);
                }
            }
        };
        handler.request(data, callback);
    }

    /**
     * 页面脚本调用的对象，运行在 JS 线程，消息转到主线程处理。
     */
    public class BridgeInterface {
        @JavascriptInterface
        public void send(final String messageJson) {
            // Posting keeps all handler work and every read of mHandlers on the main thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(messageJson);
                }
            });
        }
    }
}
