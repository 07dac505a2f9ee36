/*
 * Answers a Flutter location request by asking the shared location helper for an address fix and
 * replying from the helper's callback, either with a map of strings or with the "no result" error.
 */
package com.renmera.renmera_flutter.bridge;

import com.common.business.bean.Address;
import com.common.business.manager.AmapLocationHelper;
import com.renmera.lk_flutter_bridge.LKFlutterErrorCodeEnum;
import com.renmera.renmera_flutter.FlutterMethodProxy;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class LocationBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // Asks for a fix with its address; the reply holds the same keys (as text) as the H5
        // getLocation answer, or the error "no result" when no fix comes.
        AmapLocationHelper.getInstance().getLocation("FlutterLocation", new AmapLocationHelper.AddressCallback() {
            @Override
            public void onSuccess(Address address) {
                Map<String, Object> map = new HashMap<>();
                // Each value is joined with "" so the reply holds only strings; a null field
                // becomes the text "null" rather than a missing key, and a longitude of 116.4
                // becomes "116.4".
                map.put("longitude", address.lng + "");
                map.put("latitude", address.lat + "");
                map.put("country", address.country + "");
                map.put("province", address.province + "");
                map.put("city", address.city + "");
                map.put("district", address.district + "");
                map.put("street", address.street + "");
                map.put("number", address.number + "");
                map.put("cityCode", address.cityCode + "");
                map.put("districtAdcode", address.districtAdcode + "");
                map.put("address", address.address + "");
                // The Result is held by this callback, so the Flutter call completes only when the
                // helper calls onSuccess or onFail.
                result.success(map);
            }

            @Override
            public void onFail() {
                // The details argument is null, so only the enum's code and description reach
                // Flutter.
                result.error(LKFlutterErrorCodeEnum.ERROR_HAS_NO_RESULT.getCode(),
                        LKFlutterErrorCodeEnum.ERROR_HAS_NO_RESULT.getDesc(), null);
            }
        }, true);
    }
}
