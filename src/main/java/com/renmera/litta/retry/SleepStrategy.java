/*
 * Pauses the caller for the given time; the wait may be interrupted.
 */
package com.renmera.litta.retry;

public interface SleepStrategy {

  void block(long sleepTime) throws InterruptedException;

}
