// Stand-in for Flutter's PlatformViewFactory (io.flutter.plugin.platform, the Flutter engine is not served): builds the
// native views a Flutter page embeds. Only the type is used here.
package io.flutter.plugin.platform;

public abstract class PlatformViewFactory {
}
