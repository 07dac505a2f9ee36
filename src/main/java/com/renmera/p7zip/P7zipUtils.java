/*
 * Non-instantiable holder: the private constructor blocks instances, and the class declares no
 * other members.
 */
package com.renmera.p7zip;

public final class P7zipUtils {

    private P7zipUtils() {
    }
}
