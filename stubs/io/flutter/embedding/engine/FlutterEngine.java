// Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine, the Flutter engine is not served): no Dart VM runs
// here. It holds the messenger to the Dart side (DartExecutor) and the activity its Flutter pages are shown in, which
// the Flutter containers attach while they are in front and detach when they go away.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private Activity activity;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Context getApplicationContext() {
        return context;
    }

    public Activity getAttachedActivity() {
        return activity;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    /** Detaches only when that activity is the attached one. */
    public void detachFromActivity(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
