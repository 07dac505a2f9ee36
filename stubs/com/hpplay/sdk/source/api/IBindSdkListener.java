// Stand-in for Lebo's casting SDK (hpplay, not served here): the answer to LelinkSourceSDK.bindSdk.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean result);
}
