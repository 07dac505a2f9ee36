/*
 * Describes one try of a retried call: its result or thrown cause, its sequence number, and the
 * delay since the first try.
 */
package com.renmera.litta.retry;

import java.util.concurrent.ExecutionException;

public interface Attempt<V> {

    V get() throws ExecutionException;

    boolean hasResult();

    boolean hasException();

    V getResult() throws IllegalStateException;

    Throwable getExceptionCause() throws IllegalStateException;

    long getAttemptNumber();

    long getDelaySinceFirstAttempt();
}
