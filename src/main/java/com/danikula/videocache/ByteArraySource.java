/*
 * Serves a fixed byte array as a Source. open must be called before read, since it creates the
 * stream positioned at the given offset.
 */
package com.danikula.videocache;

import java.io.ByteArrayInputStream;

/**
 * {@link Source} that uses byte array data.
 */
public class ByteArraySource implements Source {

    private final byte[] data;
    private ByteArrayInputStream arrayInputStream;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        // Fills at most the whole buffer and returns -1 once the array is exhausted.
        return arrayInputStream.read(buffer, 0, buffer.length);
    }

    @Override
    public long length() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public void open(long offset) throws ProxyCacheException {
        arrayInputStream = new ByteArrayInputStream(data);
        arrayInputStream.skip(offset);
    }

    @Override
    public void close() throws ProxyCacheException {
    }

}
