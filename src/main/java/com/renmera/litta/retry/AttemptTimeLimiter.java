package com.renmera.litta.retry;

import java.util.concurrent.Callable;

/**
 * A limit on the time an attempt can take.
 *
 * @param <V> The return type of the decorated callable.
 */
public interface AttemptTimeLimiter<V> {

  /**
   * Runs the callable and returns its value; any Exception may be thrown.
   */
  V call(Callable<V> callable) throws Exception;
}
