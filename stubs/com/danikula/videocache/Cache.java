// Stand-in for the danikula AndroidVideoCache library's Cache interface (not served): the members its implementations in
// src/main/java override.
package com.danikula.videocache;

public interface Cache {

    long available() throws ProxyCacheException;

    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    void append(byte[] data, int length) throws ProxyCacheException;

    void close() throws ProxyCacheException;

    void complete() throws ProxyCacheException;

    boolean isCompleted();
}
