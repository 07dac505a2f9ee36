package com.renmera.net.config;

/**
 * The environment code the network layer runs in (set by PlatformHelper).
 */
public class NetEnvHolder {

    private static final NetEnvHolder INSTANCE = new NetEnvHolder();

    private volatile String value;

    public static NetEnvHolder getInstance() {
        return INSTANCE;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
