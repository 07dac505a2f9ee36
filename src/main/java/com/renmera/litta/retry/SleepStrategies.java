/*
 * Supplies one shared, stateless SleepStrategy that blocks the calling thread with Thread.sleep,
 * so an interrupt surfaces as InterruptedException; the private constructor prevents instances.
 */
package com.renmera.litta.retry;

import javax.annotation.concurrent.Immutable;

public final class SleepStrategies {

  public static SleepStrategy threadSleepStrategy() {
    return THREAD_SLEEP_STRATEGY;
  }

  private static final SleepStrategy THREAD_SLEEP_STRATEGY = new ThreadSleeper();

  @Immutable
  private static class ThreadSleeper implements SleepStrategy {
    @Override
    public void block(long sleepTime) throws InterruptedException {
      Thread.sleep(sleepTime);
    }
  }

  private SleepStrategies() {
  }
}
