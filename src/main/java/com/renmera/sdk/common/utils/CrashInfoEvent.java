package com.renmera.sdk.common.utils;

/**
 * Posted on the event bus by CrashHandler when the app crashes; crashDesc is the crash report.
 */
public class CrashInfoEvent {

    public String crashDesc;
}
