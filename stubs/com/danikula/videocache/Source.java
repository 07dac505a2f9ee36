// Stand-in for the danikula AndroidVideoCache library's Source interface (not served): the members its implementations
// in src/main/java override.
package com.danikula.videocache;

public interface Source {

    void open(long offset) throws ProxyCacheException;

    long length() throws ProxyCacheException;

    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
