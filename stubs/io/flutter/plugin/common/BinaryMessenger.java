// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common, the Flutter engine is not served): the path between
// the app and the Dart side of one engine. Without Dart code and its message codec, a message is the method call
// itself: send carries a call to Dart on a channel, setMessageHandler names who answers the calls Dart sends on it.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void send(String channel, MethodCall message);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
