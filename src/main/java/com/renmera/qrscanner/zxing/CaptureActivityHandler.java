package com.renmera.qrscanner.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.qrscanner.zxing.decode.ImageDecoder;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan loop on the main thread: asks the camera for a frame, has it decoded on a
 * background thread, and either hands a found code to the activity or asks for the next frame.
 * Auto focus repeats while previewing.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;
    private static final int QUIT = 5;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final BaseScannerActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    CaptureActivityHandler(BaseScannerActivity activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(this);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // The focus pass ended; focus again while still scanning.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.countDecodeCallback();
                activity.handleResult((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                activity.countDecodeCallback();
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Starts scanning again after a result (e.g. one the page did not accept). Does nothing while
     * a scan is already running.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        }
    }

    /**
     * Stops the preview and waits for the decode thread to end; results still queued are dropped.
     */
    void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * Decodes the frames it is sent (data, width as arg1, height as arg2) and reports back.
     */
    private static final class DecodeThread extends Thread {

        private final CaptureActivityHandler activityHandler;
        private final CountDownLatch handlerReady = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(CaptureActivityHandler activityHandler) {
            this.activityHandler = activityHandler;
        }

        Handler getHandler() {
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == QUIT) {
                        Looper.myLooper().quit();
                    }
                }
            };
            handlerReady.countDown();
            Looper.loop();
        }

        /**
         * The whole frame is searched; a QR code is found in any orientation, so the landscape
         * frame needs no turning.
         */
        private void decode(byte[] data, int width, int height) {
            Result result = ImageDecoder.decode(CameraManager.get().buildLuminanceSource(data, width, height));
            if (result != null) {
                Message.obtain(activityHandler, DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(activityHandler, DECODE_FAILED).sendToTarget();
            }
        }
    }
}
