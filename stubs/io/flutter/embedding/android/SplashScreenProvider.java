// Stand-in for Flutter's SplashScreenProvider (io.flutter.embedding.android, the Flutter engine is not served): an
// activity hosting Flutter that supplies the splash shown before Flutter's first frame.
package io.flutter.embedding.android;

public interface SplashScreenProvider {

    SplashScreen provideSplashScreen();
}
