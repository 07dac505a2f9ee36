package com.renmera.litta.retry;

import com.google.common.annotations.Beta;

/**
 * A listener that can be used to observe an {@link Attempt} being retried.
 */
@Beta
public interface RetryListener {

  /**
   * Invoked with an attempt being retried.
   *
   * @param attempt the {@linkplain Attempt} triggering this call
   */
  <V> void onRetry(Attempt<V> attempt);

}
