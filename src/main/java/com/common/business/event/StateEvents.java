/*
 * Groups event types that carry no data, so only the class identifies the signal.
 */
package com.common.business.event;

public class StateEvents {
    public static class ClearEvent {
    }


    public static class ResetEvent {

    }


    public static class RefreshEvent {
    }
}
