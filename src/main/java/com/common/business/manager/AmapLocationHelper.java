/*
 * Each request builds a fresh AMapLocationClient for one fix. The shared listener in locate stores
 * any successful fix in the singleton before the caller's listener hears of it, so getAddress and
 * getRawAmapLocation already show the newest fix when a callback runs. The static appContext must
 * be set before the first request, because every client is built from it. A failed fix leaves the
 * stored fix as it was.
 */
package com.common.business.manager;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.common.business.bean.Address;
import com.common.business.event.LocationEvent;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * Locates the device once per request with AMap and keeps the last successful fix. A request with only a page
 * tag answers with a LocationEvent for that page; the other forms answer their callback.
 */
public class AmapLocationHelper {

    private static final String TAG = "AmapLocationHelper";
    /**
     * Thirty seconds, passed to AMap as the HTTP timeout for the requests that take no timeout of
     * their own.
     */
    private static final int DEFAULT_TIMEOUT = 30000;

    /**
     * Set through appContext(Context). locate builds every client from it, so it must be set
     * before any request.
     */
    private static Context appContext;
    private static AmapLocationHelper sInstance;

    private AMapLocation rawAmapLocation;
    private Address address;

    public static void appContext(Context context) {
        appContext = context;
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized AmapLocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AmapLocationHelper();
        }
        return sInstance;
    }

    /**
     * The last successful fix, or null before the first one.
     */
    public Address getAddress() {
        return address;
    }

    public AMapLocation getRawAmapLocation() {
        return rawAmapLocation;
    }

    /**
     * Whether the location service (GPS or network) is switched on.
     */
    public boolean isGPSOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as off. Either provider being enabled counts as on.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public void getLocation(final String pageTag) {
        locate(DEFAULT_TIMEOUT, true, new LocationListener() {
            @Override
            public void onResult(AMapLocation location) {
                EventBus.getInstance().post(new LocationEvent(pageTag, location));
            }
        });
    }

    /**
     * @param needAddress whether the fix is to carry its address (city, street, ...)
     */
    public void getLocation(String pageTag, final AddressCallback callback, boolean needAddress) {
        // On success the callback gets the helper's stored address, which keep has just replaced,
        // not a value read from the location itself.
        locate(DEFAULT_TIMEOUT, needAddress, new LocationListener() {
            @Override
            public void onResult(AMapLocation location) {
                if (isSuccess(location)) {
                    callback.onSuccess(address);
                } else {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * @param timeout milliseconds the location may take
     */
    public void getJSLocation(final String pageTag, int timeout) {
        locate(timeout, true, new LocationListener() {
            @Override
            public void onResult(AMapLocation location) {
                EventBus.getInstance().post(new LocationEvent(pageTag, location));
            }
        });
    }

    /**
     * Passes the raw result to the caller's listener and posts no event; the listener also gets
     * failed or null results.
     */
    public void getJSLocation(String pageTag, int timeout, boolean needAddress, LocationListener listener) {
        locate(timeout, needAddress, listener);
    }

    private void locate(int timeout, boolean needAddress, final LocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(appContext);
        client.setLocationOption(new AMapLocationClientOption()
                .setOnceLocation(true)
                .setNeedAddress(needAddress)
                .setHttpTimeOut(timeout));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is released before anything else runs, so no client outlives its
                // single fix, even if the listener throws.
                client.onDestroy();
                // Only a non-null location with errorCode 0 replaces the stored fix. A failure
                // keeps the earlier one, so getAddress may still return an older fix.
                if (isSuccess(location)) {
                    keep(location);
                } else {
                    LogUtils.e(TAG, "location failed, errorCode = " + (location == null ? "null" : location.getErrorCode()));
                }
                // Called after success and failure alike, and after keep, so a listener that reads
                // getAddress sees the new fix.
                listener.onResult(location);
            }
        });
        client.startLocation();
    }

    private static boolean isSuccess(AMapLocation location) {
        return location != null && location.getErrorCode() == 0;
    }

    /**
     * Fills a new Address completely before it replaces the stored one, so the stored Address is
     * never partly updated.
     */
    private void keep(AMapLocation location) {
        Address fix = new Address();
        fix.lat = location.getLatitude();
        fix.lng = location.getLongitude();
        fix.country = location.getCountry();
        fix.province = location.getProvince();
        fix.city = location.getCity();
        fix.district = location.getDistrict();
        fix.street = location.getStreet();
        fix.number = location.getStreetNum();
        fix.cityCode = location.getCityCode();
        fix.districtAdcode = location.getAdCode();
        fix.address = location.getAddress();
        rawAmapLocation = location;
        address = fix;
    }

    public interface AddressCallback {
        void onSuccess(Address address);

        void onFail();
    }

    public interface LocationListener {
        void onResult(AMapLocation location);
    }
}
