// Stand-in for Lebo's casting SDK (hpplay LelinkSourceSDK, not served here). Binding succeeds, but a browse finds no
// receiver on this machine (it answers success with an empty list), so nothing is ever connected: a connect is
// answered "offline" and the play controls, which act on the connected receiver, do nothing.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;

public class LelinkSourceSDK {

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    /** IConnectListener.onDisconnect: connecting failed; the receiver is offline. */
    private static final int CONNECT_FAILURE = 212010;
    private static final int CONNECT_OFFLINE = 212018;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBrowseListener browseListener;
    private IConnectListener connectListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        handler.post(() -> listener.onBindCallback(true));
    }

    public void unBindSdk() {
        browseListener = null;
        connectListener = null;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void startBrowse() {
        handler.post(() -> {
            if (browseListener != null) {
                browseListener.onBrowse(1, new ArrayList<>());
            }
        });
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void connect(LelinkServiceInfo serviceInfo) {
        handler.post(() -> {
            if (connectListener != null) {
                connectListener.onDisconnect(serviceInfo, CONNECT_FAILURE, CONNECT_OFFLINE);
            }
        });
    }

    public void disconnect(LelinkServiceInfo serviceInfo) {
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
    }

    public void startPlayMediaImmed(LelinkServiceInfo serviceInfo, String url, int mediaType, boolean isLocal) {
    }

    public void seekTo(int seconds) {
    }

    public void pause() {
    }

    public void stopPlay() {
    }
}
