/*
 * Wraps one mutable integer describing a connecting state.
 */
package com.renmera.litta.mirrorconnection;

public class ConnectingState {
    public int connectingInfo;

    public ConnectingState(int connectingInfo) {
        this.connectingInfo = connectingInfo;
    }
}
