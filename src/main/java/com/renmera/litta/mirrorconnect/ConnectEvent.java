package com.renmera.litta.mirrorconnect;

/**
 * A step of adding the mirror, posted by the connect screens to MirrorConnectActivity: the code names the step,
 * with the mirror's address or the Wi-Fi name and password where the step carries them.
 */
public class ConnectEvent {
    private final int code;
    private String mac;
    private String ssid;
    private String pwd;

    public ConnectEvent(int code) {
        this.code = code;
    }

    public ConnectEvent(int code, String mac) {
        this.code = code;
        this.mac = mac;
    }

    public ConnectEvent(int code, String ssid, String pwd) {
        this.code = code;
        this.ssid = ssid;
        this.pwd = pwd;
    }

    public int getCode() {
        return code;
    }

    public String getMac() {
        return mac;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }

    @Override
    public String toString() {
        return "ConnectEvent{code=" + code + ", mac='" + mac + "', ssid='" + ssid + "'}";
    }
}
