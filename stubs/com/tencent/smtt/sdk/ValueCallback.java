// Stand-in for Tencent X5's ValueCallback (com.tencent.smtt.sdk, not served): the answer of a file chooser.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
