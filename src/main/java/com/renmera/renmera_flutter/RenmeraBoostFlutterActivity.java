/*
 * A Flutter Boost activity that fits itself to immersive and cutout screens after the base
 * onCreate. It also supplies a new-engine intent builder whose routerName stores the name in a
 * static field instead of in the intent.
 */
package com.renmera.renmera_flutter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.renmera.screenadaptation.util.ImmersionHelper;

import io.flutter.embedding.android.FlutterActivity;

public class RenmeraBoostFlutterActivity extends FlutterBoostActivity {
    /**
     * Static, so all instances share it and the last routerName call wins; it is null until that
     * method is called.
     */
    public static String routerName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity setup is done first.
        ImmersionHelper.fitImmersionAndCutoutScreen(this, true);
    }

    public static EngineActivityBuilder withNewEngine() {
        return new EngineActivityBuilder(RenmeraBoostFlutterActivity.class);
    }

    public static class EngineActivityBuilder extends FlutterActivity.NewEngineIntentBuilder {
        /**
         * Creates a {@link EngineActivityBuilder}
         *
         * @param activityClass The subclass of {@link FlutterBoostActivity} to launch.
         */
        public EngineActivityBuilder(@NonNull Class<? extends FlutterBoostActivity> activityClass) {
            super(activityClass);
        }

        public FlutterActivity.NewEngineIntentBuilder routerName(@NonNull String routerName) {
            RenmeraBoostFlutterActivity.routerName = routerName;
            return this;
        }
    }
}
