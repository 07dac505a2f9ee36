/*
 * Keeps one process-wide camera controller for barcode scanning: it opens and configures the
 * camera, starts and stops preview, and routes preview frames and autofocus results to a caller's
 * Handler through PreviewCallback and AutoFocusCallback. Callers go through init, then get,
 * openDriver, startPreview, requestPreviewFrame or requestAutoFocus, stopPreview and closeDriver.
 * The camera field, the previewing flag and the cached framing rects are shared by every method,
 * so each one checks camera and previewing before touching hardware. When abTest is set, opening
 * also applies a fixed zoom, and focusing meters a square area converted into the camera's
 * -1000..1000 area coordinates.
 */
package com.renmera.qrscanner.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.renmera.sdk.common.utils.DensityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类负责获取摄像头、设置阅读框大小和camera 参数
 */

public final class CameraManager {

    /**
     * Platform API level parsed from the string Build.VERSION.SDK; if parsing fails it falls back
     * to 10000, so later comparisons treat the device as newer than any real level.
     */
    static final int SDK_INT;
    private static final String TAG = "c";
    private static CameraManager cameraManager;

    static {
        int sdkInt;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    /**
     * Frame size bounds in pixels; init overwrites all four on every call, based on screen
     * density.
     */
    private static int MIN_FRAME_WIDTH = 380;
    private static int MIN_FRAME_HEIGHT = 380;
    private static int MAX_FRAME_WIDTH = 600;
    private static int MAX_FRAME_HEIGHT = 600;
    /**
     * Turns on the zoom-on-open path, the metered-focus path in requestAutoFocus, and touch focus
     * in handleFocus.
     */
    private boolean abTest = false;
    /**
     * Threshold for getZoomRatios values, which the Camera API reports in hundredths, so 200 means
     * a 2x ratio.
     */
    private static double ZOOM_RATIO=200;
    /**
     * Written by isSupportZoom and read by setZoom and handleFocus, so its value is whatever the
     * last isSupportZoom call left.
     */
    boolean isSuppport = true;
    /**
     * Camera.Area coordinates run from -1000 to 1000, a span of 2000; CAMERA_R is the half-span
     * used to shift a 0..2000 value into that range.
     */
    private static int CAMERA_RANGE = 2000;
    private static int CAMERA_R = CAMERA_RANGE / 2;

    private final Context context;

    private final CameraConfigManager configManager;
    private final PreviewCallback previewCallback;
    private final AutoFocusCallback autoFocusCallback;
    /**
     * True when the API level is above Cupcake; a one-shot callback delivers a single frame and
     * has to be requested again for each decode.
     */
    private final boolean useOneShotPreviewCallback;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean initialized;
    private boolean previewing;

    private Camera camera;

    private CameraManager(Context context) {

        this.context = context;

        this.configManager = new CameraConfigManager(context);

        // Parses Build.VERSION.SDK again here, without the fallback used in the static block.
        useOneShotPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE;
        previewCallback = new PreviewCallback(configManager, useOneShotPreviewCallback);
        autoFocusCallback = new AutoFocusCallback();

    }

    /**
     * Creates the singleton only on the first call, so later calls keep the first Context but
     * still reset the frame bounds.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;

        // Exact density matches only: 160 gives 240..480, 240 gives 300..400, 320 gives 380..500,
        // and any other dpi, including 480, gives 600..800.
        if ( densityDpi == 160 ) {
                Log.e( "aaaa", "22" );
                MIN_FRAME_WIDTH = 240;
                MIN_FRAME_HEIGHT = 240;
                MAX_FRAME_WIDTH = 480;
                MAX_FRAME_HEIGHT = 480;
        } else if ( densityDpi == 240 ) {
            Log.e( "aaaa", "33" );
            MIN_FRAME_WIDTH = 300;
            MIN_FRAME_HEIGHT = 300;
            MAX_FRAME_WIDTH = 400;
            MAX_FRAME_HEIGHT = 400;
        } else if ( densityDpi == 320 ) {
            Log.e( "aaaa", "44" );
            MIN_FRAME_WIDTH = 380;
            MIN_FRAME_HEIGHT = 380;
            MAX_FRAME_WIDTH = 500;
            MAX_FRAME_HEIGHT = 500;
        } else {
            Log.e( "aaaa", "55" );
            MIN_FRAME_WIDTH = 600;
            MIN_FRAME_HEIGHT = 600;
            MAX_FRAME_WIDTH = 800;
            MAX_FRAME_HEIGHT = 800;
        }
    }

    /**
     * Gets the CameraManager singleton instance.
     *
     * @return A reference to the CameraManager singleton.
     */
    public static CameraManager get() {
        // Returns null until init has run.
        return cameraManager;
    }

    public void setAbTest(boolean abTest){
        this.abTest = abTest;
    }

    public boolean isAbTest() {
        return abTest;
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing if the camera is already open, so calling this twice neither reopens the
        // camera nor reconfigures it.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);

            // initialized is never reset, so reading camera parameters happens on the first open
            // only, while setDesiredCameraParameters runs on every open.
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);

            }
            configManager.setDesiredCameraParameters(camera);
            // isSupportZoom runs first so that setZoom sees a fresh isSuppport value.
            if(abTest && isSupportZoom()) {
                setZoom();
            }
            FlashlightController.enableFlashlight();
        }
    }

    public void closeDriver() {
        try {
            if (camera != null) {
                // The flashlight is turned off before release. Any exception is printed and
                // swallowed; if release throws, camera stays non-null.
                FlashlightController.disableFlashlight();
                // Release the camera for other applications
                camera.release();
                camera = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startPreview() {
        // The previewing flag stops a second startPreview; if the call throws, the flag stays
        // false and a later call retries.
        if (camera != null && !previewing) {
            try {
                camera.startPreview();
                previewing = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // A repeating callback stays attached until it is cleared, so it is removed before
            // stopping; a one-shot callback clears itself after one frame.
            if (!useOneShotPreviewCallback) {
                camera.setPreviewCallback(null);
            }
            try {
                camera.stopPreview();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Clears the handler and message stored by requestPreviewFrame and requestAutoFocus
            // before previewing is marked false.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;

        }
    }

    /**
     * Ignored unless preview is running. In one-shot mode the caller must call this again after
     * each frame it handles.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            if (useOneShotPreviewCallback) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }

    public void requestAutoFocus(Handler handler, int message) {

        // The abTest path sets focus and metering areas on the framing-rect centre before
        // focusing; the other path runs a plain autoFocus.
        if(abTest){
            if (camera != null && previewing) {
                autoFocusCallback.setHandler(handler, message);

                // 固定二维码扫描框在canvas中位置 ，固定在中心位置
                try{
                    // getFramingRect can return null before the screen resolution is known or the
                    // camera is open; the resulting exception is caught below and no focus is
                    // requested.
                    Rect frameRect = getFramingRect();
                    // Meters and focuses on the centre of the framing rect in display pixels.
                    Parameters parameters = setMeteringRect(frameRect.centerX(), frameRect.centerY());
                    // If setMeteringRect fails, the current parameters are used so that focus mode
                    // can still be set.
                    if(parameters == null) {
                        parameters = camera.getParameters();
                    }
                    Log.d(TAG, "==================setMeteringRect centerX = " + frameRect.centerX() + " centerY = " + frameRect.centerY());
                    parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                    // Any focus in progress is cancelled before the new areas and mode are
                    // applied, then a fresh autoFocus is started with them.
                    camera.cancelAutoFocus();
                    camera.setParameters(parameters);
                    camera.autoFocus(autoFocusCallback);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            if (camera != null && previewing) {
                autoFocusCallback.setHandler(handler, message);
                try {
                    camera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the
     * barcode. This target helps with alignment as well as forces the user to hold the device
     * far enough away to ensure the image will be in focus.
     *
     * @return The rectangle to draw on screen in window coordinates.
     */
    public Rect getFramingRect() {
        Point screenResolution = configManager.getScreenResolution();
        if (screenResolution == null) {
            // Called early, before init even finished
            return null;
        }

        // Computed once and cached. Until a camera is open it returns null and caches nothing.
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }

            // The square side is two thirds of the screen width. On a 1080x1920 screen: width 720,
            // left 180, top (1920-720)/2 = 600 minus 60dp in pixels, which lifts the box above
            // centre.
            int width = screenResolution.x * 4 / 6;
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - width) / 2 - DensityUtils.dip2px(context, 60);

            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);

            Log.d(TAG, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            // Copies the screen rect so that scaling it does not change the cached framingRect.
            Rect framingRect = new Rect(getFramingRect());
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            // A portrait camera size is scaled axis by axis. A landscape size is rotated against
            // the screen, so screen x scales by camera height and screen y by camera width.
            // Example: camera 1280x720 on a 1080-wide screen turns left 180 and right 900 into 120
            // and 600.
            if (cameraResolution.y > cameraResolution.x){
                framingRect.left = framingRect.left * cameraResolution.x / screenResolution.x;
                framingRect.right = framingRect.right * cameraResolution.x / screenResolution.x;
                framingRect.top = framingRect.top * cameraResolution.y / screenResolution.y;
                framingRect.bottom = framingRect.bottom * cameraResolution.y / screenResolution.y;
            }else {
                framingRect.left = framingRect.left * cameraResolution.y / screenResolution.x;
                framingRect.right = framingRect.right * cameraResolution.y / screenResolution.x;
                framingRect.top = framingRect.top * cameraResolution.x / screenResolution.y;
                framingRect.bottom = framingRect.bottom * cameraResolution.x / screenResolution.y;
            }
            // Cached on first call, so later changes to either resolution are not reflected.
            framingRectInPreview = framingRect;

            Log.i(TAG,"==============frame rect  left = " +framingRect.left + " top = "
            + framingRect.top +" right = " + framingRect.right+ " bottom = " + framingRect.bottom
            +" width = " + framingRect.width() + " height = " + framingRect.height()
            + " screenResolution width = " + screenResolution.x
            + " screenResolution height = " + screenResolution.y


            );

            Log.i(TAG,"==============preview rect  left = " + framingRectInPreview.left + " top = "
                    + framingRectInPreview.top +" right = " + framingRectInPreview.right + " bottom = " + framingRectInPreview.bottom
                    +" width = " + framingRectInPreview.width() + " height = " + framingRectInPreview.height()
                    + " cameraResolution width = " + cameraResolution.x
                    + " cameraResolution height = " + cameraResolution.y);
        }


        return framingRectInPreview;
    }

    /**
     * A factory method to build the appropriate LuminanceSource object based on the format
     * of the preview buffers, as described by Camera.Parameters.
     *
     * @param data   A preview frame.
     * @param width  The width of the image.
     * @param height The height of the image.
     * @return A PlanarYUVLuminanceSource instance.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop covers the whole frame from (0,0), so decoding sees the full preview rather
        // than only the framing rect.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
    }

    public Context getContext() {
        return context;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * 检查缩放设置是否可用：相机支持平滑缩放时返回 false
     *
     * @return 是否可设置缩放
     */
    public boolean isSupportZoom() {
        // Resets the flag to true first. It becomes false only when the camera reports smooth
        // zoom; a missing camera or an exception leaves it true.
        isSuppport = true;
        Camera c= getCamera();
        try{
            if ((c != null) && (this.camera.getParameters() != null)) {
                if (this.camera.getParameters().isSmoothZoomSupported()) {
                    isSuppport = false;
                }
            }
            Log.i(TAG,"==============isSupportZoom  isSuppport = " + isSuppport);
        }catch (Exception e){

        }

        return isSuppport;
    }

    public void setZoom() {

        // Relies on isSuppport as last set by isSupportZoom.
        if (isSuppport) {
            try {
                Camera c = getCamera();
                if (null != c) {
                    Parameters parameters = c.getParameters();
                    int MAX = parameters.getMaxZoom();

                    // A maximum zoom of 0 means the camera cannot zoom, so the parameters are left
                    // unchanged.
                    if(MAX == 0) {
                        return;
                    }
                    //设置zoom增量
                    int rate = 0;
                    List<Integer> rateList = parameters.getZoomRatios();
                    if(rateList!=null) {
                        int size = rateList.size();
                        // Defaults to the last index, or 0 for an empty list, then takes the first
                        // ratio strictly above ZOOM_RATIO. For [100,150,200,250], 200 is not above
                        // 200, so index 3 is chosen.
                        rate = (size > 0 ? size - 1: 0);
                        for (int index = 0; index < size; ++index) {
                            if (rateList.get(index) > ZOOM_RATIO) {
                                rate = index;
                                break;
                            }
                        }
                    }
                    parameters.setZoom(rate);
                    c.setParameters(parameters);
                    Log.i(TAG,"==============setZoom  MAX = " + MAX + " zoomValue = " + rate+ " rate = " + parameters.getZoomRatios());
                }
            } catch (Exception e) {
                Log.i(TAG,"==============setZoom  exception zoom 1");
                e.printStackTrace();
            }
        }else {
            Log.i(TAG,"==============setZoom  exception zoom 2");
        }
    }

    /**
     * 处理触摸对焦事件
     *
     * @param event
     */
    public void handleFocus(MotionEvent event) {
        // Touch focus runs only with abTest on and isSuppport still true.
        if (abTest && isSuppport) {
            try {
                // The preview rect is used only in the log line below; focus is centred on the raw
                // touch position in view pixels.
                Rect frameRect = getFramingRectInPreview();
                Parameters parameters = setMeteringRect((int)event.getX(), (int)event.getY());
                if (parameters == null) {
                    parameters = camera.getParameters();
                }
                Log.d(TAG, "==================setMeteringRect centerX = " + frameRect.centerX() + " centerY = " + frameRect.centerY());
                parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 根据中心点以及方形边
     * @param x
     * @param y
     * @return camera parameters
     */
    private Parameters setMeteringRect(int x, int y) {
        // Builds focus and metering areas but does not apply them; the caller must call
        // setParameters. Returns null when there is no camera or the parameters fail.
        Camera c = getCamera();
        if (c != null) {
            try {
                Parameters parameters = c.getParameters();
                List<Camera.Area> lstArea = new ArrayList<Camera.Area>();
                int surcfaceWidth = DensityUtils.getDisplayWidth();
                int surcfaceHeight = DensityUtils.getDisplayHeight();

                // Half-side of the square in pixels: 100 until getFramingRectInPreview has cached
                // a rect, then one third of that rect's width.
                int focusSize = 100;
                if(null != framingRectInPreview) {
                    focusSize = framingRectInPreview.width() / 3 ;
                }
                Log.i(TAG,"==============focusSize = " + focusSize);
                Rect rect1 = new Rect(x - focusSize, y - focusSize, x + focusSize, y + focusSize);

                // Maps display pixels to area coordinates as v*2000/size - 1000. For x=540 on a
                // 1080-wide display with half-side 100: left 440 becomes -186 and right 640
                // becomes 185.
                int left = rect1.left * CAMERA_RANGE / surcfaceWidth - CAMERA_R;
                int top = rect1.top * CAMERA_RANGE / surcfaceHeight - CAMERA_R;
                int right = rect1.right * CAMERA_RANGE / surcfaceWidth - CAMERA_R;
                int bottom = rect1.bottom * CAMERA_RANGE / surcfaceHeight - CAMERA_R;
                // Only the outer edges are clamped to ±1000, so a square that runs off one side is
                // cut at the edge rather than shifted.
                left = left < -CAMERA_R  ? -CAMERA_R  : left;
                top = top < -CAMERA_R  ? -CAMERA_R  : top;
                right = right > CAMERA_R  ? CAMERA_R  : right;
                bottom = bottom >CAMERA_R  ? CAMERA_R  : bottom;
                Rect meteringRect = new Rect(left, top, right, bottom);

                // Focus areas are set only when the camera supports at least one, using the
                // maximum weight of 1000.
                if(parameters.getMaxNumFocusAreas() > 0 ) {
                    lstArea.add(new Camera.Area(meteringRect, 1000));
                    parameters.setFocusAreas(lstArea);
                } else {
                    Log.i(TAG,"=============focus areas not supported");
                }

                if(parameters.getMaxNumMeteringAreas() > 0) {
                    // The list is cleared and reused so that metering gets exactly one area of its
                    // own.
                    lstArea.clear();
                    lstArea.add(new Camera.Area(meteringRect, 1000));
                    parameters.setMeteringAreas(lstArea);
                } else {
                    Log.i(TAG,"=============metering areas not supported");
                }
                return parameters;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
