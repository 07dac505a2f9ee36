package com.renmera.net.auth;

/**
 * The signed-in user's token: set at login, cleared at logout.
 */
public class TokenHolder {

    private static final TokenHolder INSTANCE = new TokenHolder();

    private volatile String value;

    public static TokenHolder getInstance() {
        return INSTANCE;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
