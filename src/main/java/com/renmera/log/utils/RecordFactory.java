/*
 * Builds a fresh Record with the fields every log shares, reading session state from LogState, the
 * user, location and network from the collectors, and SDK and device data from the two holders;
 * RecordBuilder and its proxied variants start from this record and add the event fields.
 */
package com.renmera.log.utils;

import com.renmera.log.LogState;
import com.renmera.log.Record;
import com.renmera.log.collector.LocationInfoCollector;
import com.renmera.log.collector.NetworkInfoCollector;
import com.renmera.log.collector.UserInfoCollector;
import com.renmera.log.infoholder.DeviceInfoHolder;
import com.renmera.log.infoholder.SDKInfoHolder;
import com.renmera.sdk.common.time.TimeUtils;

/**
 * Creates records carrying what every log shares: session and log id, time, user, location,
 * network, SDK and device.
 */
public class RecordFactory {

    public static Record createBaseRecord() {
        Record record = new Record();
        // Read once so session_id and the log_id prefix always match, even if LogState starts a
        // new session during this call.
        String sessionId = LogState.getSessionId();
        record.setSession_id(sessionId);
        // The log id is also the storage key, so the per-session sequence is joined to the session.
        record.setLog_id(sessionId + "_" + LogState.getLogId());
        record.setTime(TimeUtils.currentTimeMillis() + "");

        record.setUser_id(UserInfoCollector.getUserId());

        record.setCity(LocationInfoCollector.getCity());
        record.setCity_id(LocationInfoCollector.getCityId());
        record.setLat(LocationInfoCollector.getLat());
        record.setLng(LocationInfoCollector.getLng());

        // Appending "" turns these values into text, since Record keeps only Strings.
        record.setAccess(NetworkInfoCollector.getAccess() + "");
        record.setCarrier(NetworkInfoCollector.getCarrier() + "");
        record.setClient_ip(NetworkInfoCollector.getClientIp());

        SDKInfoHolder sdkInfo = SDKInfoHolder.getInstance();
        record.setSdk_type(sdkInfo.getSdkType() + "");
        record.setSdk_version(sdkInfo.getSdkVersion());
        record.setSdk_protocol_version(sdkInfo.getSdkProtocolVersion());

        // The first call creates DeviceInfoHolder from LeoLogSdk's app context, so that context
        // must be set before the first record is built.
        DeviceInfoHolder deviceInfo = DeviceInfoHolder.getInstance();
        record.setLdid(deviceInfo.getLDID());
        record.setOs_version(deviceInfo.getOsVersion());
        record.setModel(deviceInfo.getModel());
        record.setApp_version(deviceInfo.getAppVersion());
        return record;
    }
}
