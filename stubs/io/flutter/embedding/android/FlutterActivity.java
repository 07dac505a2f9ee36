// Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android, the Flutter engine is not served): an activity
// showing one Flutter page. No Flutter UI renders here, so the page is an empty view.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /** Builds the Intent that starts a FlutterActivity (subclass) with an engine of its own. */
    public static class NewEngineIntentBuilder {
        protected NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
        }
    }
}
