/*
 * Implements an in-memory Cache that replaces its whole array on every append. Reads copy out of
 * whatever array is current. Completion is only a flag and does not stop later appends.
 */
package com.danikula.videocache;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * {@link Cache} implementation that keeps its data in a byte array.
 */
public class ByteArrayCache implements Cache {

    private volatile byte[] data;
    private volatile boolean completed;

    public ByteArrayCache() {
        this(new byte[0]);
    }

    public ByteArrayCache(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        // An offset at or past the current size returns -1, the end-of-data signal.
        if (offset >= data.length)
            return -1;
        if (offset > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Too long offset for memory cache " + offset);
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        input.skip(offset);
        // Copies up to length bytes, starting at index 0 of buffer, and returns the count actually
        // read.
        return input.read(buffer, 0, length);
    }

    @Override
    public long available() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public void append(byte[] newData, int length) throws ProxyCacheException {
        Preconditions.checkNotNull(data);
        Preconditions.checkArgument(length >= 0 && length <= newData.length);

        // Appending 4 bytes to 10 allocates a new 14-byte array and copies the new bytes into
        // indexes 10 to 13. The field is assigned last, so readers see either the old array or the
        // fully filled new one.
        byte[] appendedData = Arrays.copyOf(data, data.length + length);
        System.arraycopy(newData, 0, appendedData, data.length, length);
        data = appendedData;
    }

    @Override
    public void close() throws ProxyCacheException {
    }

    @Override
    public void complete() {
        completed = true;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }
}
