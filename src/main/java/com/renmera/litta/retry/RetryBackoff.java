package com.renmera.litta.retry;

public interface RetryBackoff {

  /**
   * Method that dictates how much time to wait before attempting to retry.
   *
   * @param lastAttempt attempt meta data
   * @return time to wait before sending new request
   */
  public long computeSleepTime(final Attempt lastAttempt);
}
