package com.renmera.secure;

// 上报日志回调
public interface LogCallback {
    /**
     * Passed to logWithCallback. RenmeraSecure sets its hasLog flag from here.
     */
    public void callback();
}
