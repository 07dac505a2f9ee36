/*
 * Process-wide holder that forwards init to the DelayInit last passed to proxy. Calling init
 * before proxy does nothing.
 */
package com.renmera.login.delay;

public class DelayInitTask implements DelayInit {
    private static volatile DelayInitTask delayInitTask;
    private DelayInit delayInitInterface;

    /**
     * Double-checked locking on the volatile field creates at most one instance across threads.
     */
    public static DelayInitTask instance() {
        if (delayInitTask == null) {
            synchronized (DelayInitTask.class) {
                if (delayInitTask == null) {
                    delayInitTask = new DelayInitTask();
                }
            }
        }
        return delayInitTask;
    }

    private DelayInitTask() {

    }

    public void proxy(DelayInit delayInitInterface) {
        this.delayInitInterface = delayInitInterface;
    }

    @Override
    public void init() {
        if (delayInitInterface != null) {
            delayInitInterface.init();
        }
    }
}
