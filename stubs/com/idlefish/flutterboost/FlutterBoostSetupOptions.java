// Stand-in for FlutterBoostSetupOptions (com.idlefish.flutterboost, not served): the engine's start options. The shell
// arguments are for the Flutter engine, which does not run here.
package com.idlefish.flutterboost;

public class FlutterBoostSetupOptions {

    private FlutterBoostSetupOptions() {
    }

    public static class Builder {

        public Builder shellArgs(String[] shellArgs) {
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions();
        }
    }
}
