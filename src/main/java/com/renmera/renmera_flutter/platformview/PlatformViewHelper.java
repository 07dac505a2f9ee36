/*
 * registerPlatformView has an empty body, so passing it an entry has no effect.
 */
package com.renmera.renmera_flutter.platformview;

public class PlatformViewHelper {

    public static void registerPlatformView(PlatformViewEntry entry) {
    }

}
