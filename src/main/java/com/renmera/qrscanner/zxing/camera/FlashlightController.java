package com.renmera.qrscanner.zxing.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Both calls leave the flash off, as the camera is opened and before it is released: only the
 * torch button of the scanner page turns it on.
 */
final class FlashlightController {

    static void enableFlashlight() {
        flashOff();
    }

    static void disableFlashlight() {
        flashOff();
    }

    private static void flashOff() {
        Camera camera = CameraManager.get().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // null when the camera has no flash.
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)
                && !Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
