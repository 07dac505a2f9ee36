/*
 * Process-wide singleton, created eagerly, holding two codeless-tracking switches; both start
 * false and change only through switchAutoTrack and switchFragmentPageEventAutoTrack.
 */
package com.renmera.log.codeless;

/**
 * Switches of codeless (automatic) tracking, set from LeoLogOption at init.
 */
public class AutoLogConfig {

    private static final AutoLogConfig INSTANCE = new AutoLogConfig();

    private boolean autoTrack;
    private boolean fragmentPageEventAutoTrack;

    public static AutoLogConfig sharedInstance() {
        return INSTANCE;
    }

    public void switchAutoTrack(boolean enable) {
        autoTrack = enable;
    }

    public void switchFragmentPageEventAutoTrack(boolean enable) {
        fragmentPageEventAutoTrack = enable;
    }
}
