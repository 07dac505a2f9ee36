/*
 * Holds a platform view type string together with the factory that creates views of that type,
 * both as package-private fields.
 */
package com.renmera.renmera_flutter.platformview;

import io.flutter.plugin.platform.PlatformViewFactory;

public class PlatformViewEntry {

    String platformViewType;
    PlatformViewFactory platformViewFactory;

    public PlatformViewEntry(String platformViewType, PlatformViewFactory platformViewFactory) {
        this.platformViewType = platformViewType;
        this.platformViewFactory = platformViewFactory;
    }
}
