package com.renmera.renmera_flutter;

import io.flutter.plugin.common.k;
import io.flutter.plugin.common.l;
import io.flutter.plugin.common.n;

/**
 * One entry point receives the call and both result objects together.
 */
public interface FlutterMethodProxy {
    public void proxy(n.d result, l.d methodChannelResult, k call);
}
