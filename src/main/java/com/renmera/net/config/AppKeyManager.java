package com.renmera.net.config;

/**
 * The app key ("litta"): written by ApiSDK.setAppKey, sent as lk-appkey and read by the login
 * screen.
 */
public class AppKeyManager {

    private static final AppKeyManager INSTANCE = new AppKeyManager();

    private volatile String value;

    public static AppKeyManager getInstance() {
        return INSTANCE;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
