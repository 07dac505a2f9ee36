package com.renmera.qrscanner.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.common.business.base.BaseActivity;
import com.common.business.callback.ScannerCallback;
import com.google.zxing.Result;
import com.renmera.qrscanner.R;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.sdk.common.time.TimeUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.IOException;

/**
 * Camera scanning screen: the preview fills the screen, the subclass's own view (setCustomView)
 * lies over it, and every code found goes to handleResult. "相册" asks the subclass to pick a
 * picture instead (gotoAlbum).
 * <p>
 * For the scan statistics it keeps, in the preferences, how many frames were decoded
 * ("QRSCAN_CALLBACK_COUNT_KEY") and when the first one was ("QRSCAN_FIRST_SCAN_FALL_CALLBACK_TIME_STAMP_KEY"),
 * both reset when the screen is created.
 */
public abstract class BaseScannerActivity extends BaseActivity implements ScannerCallback, SurfaceHolder.Callback {

    private static final String KEY_CALLBACK_COUNT = "QRSCAN_CALLBACK_COUNT_KEY";
    private static final String KEY_FIRST_CALLBACK_TIME = "QRSCAN_FIRST_SCAN_FALL_CALLBACK_TIME_STAMP_KEY";

    protected CaptureActivityHandler handler;
    protected long qrScanOnCreateTimeStamp;
    private boolean hasSurface;

    /**
     * The page's own views, laid over the camera preview; subclasses find them after super.onCreate.
     */
    public abstract View setCustomView();

    public abstract void handleResult(Result rawResult, Bitmap scaleBitmap);

    public abstract void riskControlResume();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrScanOnCreateTimeStamp = TimeUtils.currentTimeMillis();
        mSP.setInteger(KEY_CALLBACK_COUNT, 0);
        mSP.setLong(KEY_FIRST_CALLBACK_TIME, 0);
        CameraManager.init(getApplication());
        setContentView(R.layout.qrscanner_activity_scanner);
        ((ViewGroup) $(R.id.fl_scanner_custom)).addView(setCustomView());
        $(R.id.tv_scanner_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAlbum();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) $(R.id.sv_scanner_preview)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // The camera opens once the preview surface exists.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            // No camera permission or the camera is in use: the page stays without a preview (the
            // album still works).
            LogUtils.e(TAG, "open camera failed: " + e);
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    /**
     * Called by the scan loop for every decoded frame, with or without a code.
     */
    void countDecodeCallback() {
        int count = mSP.getInteger(KEY_CALLBACK_COUNT) + 1;
        mSP.setInteger(KEY_CALLBACK_COUNT, count);
        if (count == 1) {
            mSP.setLong(KEY_FIRST_CALLBACK_TIME, TimeUtils.currentTimeMillis());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
