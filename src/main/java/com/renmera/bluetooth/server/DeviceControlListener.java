/*
 * Callback contract for device control requests (brightness and sound modes, Wi-Fi refresh and
 * connect with a path and command string, video playback by resource id and time, token login) on
 * top of the connection events inherited from BleConnectionCallback.
 */
package com.renmera.bluetooth.server;

import com.renmera.bluetooth.callback.BleConnectionCallback;

public interface DeviceControlListener extends BleConnectionCallback {

    /**
     * 亮度调节
     */
    void brightnessControl(int mode);

    /**
     * 获取wifi信息
     */
    void refreshWifi(String path, final String cmd);

    /**
     * 发送视频地址给设备端
     */
    void videoPlay(String resourceId, int playTime);

    /**
     * 音量调节
     */
    void soundControl(int mode);

    /**
     * 连接wifi
     */
    void connectWifi(String path, final String cmd);

    /**
     * 服务端请求 客户端开始登录
     */
    void loginWithToken(String path);

}
