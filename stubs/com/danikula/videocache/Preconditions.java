// Stand-in for the danikula AndroidVideoCache library's Preconditions (not served): the two checks its callers use.
package com.danikula.videocache;

final class Preconditions {

    private Preconditions() {
    }

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
