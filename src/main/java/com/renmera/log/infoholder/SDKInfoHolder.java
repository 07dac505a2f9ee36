/*
 * Holds one shared set of fixed SDK identification values. The fastjson annotations give them
 * snake_case keys such as sdk_type when the object is serialized, and the getters only return the
 * field initializers.
 */
package com.renmera.log.infoholder;

import com.alibaba.fastjson.annotation.JSONField;

public class SDKInfoHolder {

    @JSONField(name = "sdk_type")
    private int sdkType = 1;

    @JSONField(name = "sdk_version")
    private String sdkVersion = "0.3.18";

    @JSONField(name = "sdk_protocol_version")
    private String sdkProtocolVersion = "0.2.0";


    private static volatile SDKInfoHolder sInstance;

    /**
     * Double-checked locking: the volatile field means a thread that skips the lock still sees a
     * fully constructed instance.
     */
    public static SDKInfoHolder getInstance() {
        if (sInstance == null) {
            synchronized (SDKInfoHolder.class) {
                if (sInstance == null) {
                    sInstance = new SDKInfoHolder();
                }
            }
        }
        return sInstance;
    }


    public int getSdkType() {
        return sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSdkProtocolVersion() {
        return sdkProtocolVersion;
    }
}
