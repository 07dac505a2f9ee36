// Stand-in for Flutter's SplashScreen (io.flutter.embedding.android, the Flutter engine is not served): what is shown
// until Flutter draws its first frame. Only the type is used here.
package io.flutter.embedding.android;

public interface SplashScreen {
}
