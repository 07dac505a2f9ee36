/*
 * Turns a finished camera focus pass into one message for the handler last set, sent after a 300
 * ms delay with the pass's success as its object.
 */
package com.renmera.qrscanner.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Tells the handler, 300 ms after each focus pass, that the camera may focus again.
 */
final class AutoFocusCallback implements Camera.AutoFocusCallback {

    private static final long AUTOFOCUS_INTERVAL_MS = 300L;

    private Handler autoFocusHandler;
    private int autoFocusMessage;

    void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.autoFocusHandler = autoFocusHandler;
        this.autoFocusMessage = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (autoFocusHandler != null) {
            autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTOFOCUS_INTERVAL_MS);
            // Cleared after one message, so each focus request needs a fresh setHandler.
            autoFocusHandler = null;
        }
    }
}
