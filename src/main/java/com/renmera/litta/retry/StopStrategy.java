package com.renmera.litta.retry;

/**
 * Checked after a failed attempt to decide whether retrying ends.
 */
public interface StopStrategy {

  /**
   * Returns {@code true} if the retry job must terminate, given the previous attempt.
   *
   * @param failedAttempt the object carrying information about the previous attempt
   */
  boolean shouldStop(Attempt failedAttempt);

}
