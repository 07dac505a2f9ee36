// Stand-in for Lebo's casting SDK (hpplay, not served here): the answers to LelinkSourceSDK.connect.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    void onConnect(LelinkServiceInfo serviceInfo, int connectType);

    void onDisconnect(LelinkServiceInfo serviceInfo, int what, int extra);
}
