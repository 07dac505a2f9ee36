/*
 * Declares an empty class that has no members.
 */
package com.renmera.renmera_flutter.platformview.placeholder;

public class PlatformViewStub {
}
