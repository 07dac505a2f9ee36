// Stand-in for Flutter's DrawableSplashScreen (io.flutter.embedding.android, the Flutter engine is not served): a
// splash that shows a drawable, cross-fading to Flutter in the given milliseconds. No Flutter frame comes here, so
// nothing is shown.
package io.flutter.embedding.android;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableSplashScreen implements SplashScreen {

    public DrawableSplashScreen(Drawable drawable, ImageView.ScaleType scaleType, long crossfadeDurationInMillis) {
    }
}
