// Stand-in for Flutter's MethodCall (io.flutter.plugin.common, the Flutter engine is not served): one call on a
// method channel, its method name and its arguments as the Dart side sent them (maps, lists, strings, numbers).
package io.flutter.plugin.common;

public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
