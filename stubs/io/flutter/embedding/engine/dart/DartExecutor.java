// Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart, the Flutter engine is not served): the engine's
// messenger to Dart. No Dart code runs here, so whoever plays the Dart side hands in its calls with dispatch (they reach
// the handler set for the channel, as Flutter delivers them) and reads what the app sent it with sentTo.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sent = new HashMap<>();

    @Override
    public void send(String channel, MethodCall message) {
        sentTo(channel).add(message);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * A call from Dart on the channel. With no handler on the channel it is answered not implemented, as Flutter
     * answers it (a MissingPluginException on the Dart side).
     */
    public void dispatch(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    /** The calls the app sent to Dart on the channel, in order. */
    public List<MethodCall> sentTo(String channel) {
        List<MethodCall> calls = sent.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            sent.put(channel, calls);
        }
        return calls;
    }
}
