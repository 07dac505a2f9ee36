package com.renmera.liveroom.model;

/**
 * The stream format a client asks for, e.g. clientCode "cntv_mirror" with playType "flv".
 */
public class ClientCodePlayType {
    String clientCode;
    String playType;

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }
}
