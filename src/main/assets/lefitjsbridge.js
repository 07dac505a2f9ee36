// JS side of com.renmera.webview.core.JsBridge, injected after each page load.
// H5 calls WebViewJavascriptBridge.callHandler(name, data, callback) and registers handlers the app calls.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var uid = 0;

    function send(message) {
        window.lefitJsBridge.send(JSON.stringify(message));
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            if (typeof data === 'function') {
                callback = data;
                data = null;
            }
            var message = {handlerName: name, data: data};
            if (callback) {
                var id = 'cb_' + (++uid) + '_' + new Date().getTime();
                callbacks[id] = callback;
                message.callbackId = id;
            }
            send(message);
        },
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                if (callback) {
                    delete callbacks[message.responseId];
                    callback(message.responseData);
                }
                return;
            }
            var handler = handlers[message.handlerName];
            if (handler) {
                handler(message.data);
            }
        }
    };

    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(event);
})();
