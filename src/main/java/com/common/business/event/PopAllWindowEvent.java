package com.common.business.event;

/**
 * Asks every open window of a kind (type) to close.
 */
public class PopAllWindowEvent {

    public int type;
    public Object data;

    public PopAllWindowEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
