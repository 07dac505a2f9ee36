package com.common.business.event;

/**
 * Posted by the base activities as screens resume and stop; AppStatusService tells foreground from background
 * with them.
 */
public class AppLifecycleEvents {

    public static class AppForegroundEvent {
    }

    public static class AppBackgroundEvent {
    }
}
