// Stand-in for the danikula AndroidVideoCache library's ProxyCacheException (not served).
package com.danikula.videocache;

public class ProxyCacheException extends Exception {
}
