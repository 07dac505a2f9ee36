/*
 * Declares an empty class with no fields or methods.
 */
package com.renmera.renmera_flutter.platformview.placeholder;

public class PlatformViewFallback {
}
