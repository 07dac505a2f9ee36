// Stand-in for AMap's AMapLocationClient (com.amap.api.location, not served). AMap locates through its own
// service and servers, which this device has not: like AMap on such a device, each start answers the listener
// once, on the main thread, with a location whose error code is ERROR_CODE_SERVICE_FAIL.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    AMapLocation location = new AMapLocation("lbs");
                    location.setErrorCode(AMapLocation.ERROR_CODE_SERVICE_FAIL);
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    /** Releases the client; no result is delivered after this. */
    public void onDestroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
