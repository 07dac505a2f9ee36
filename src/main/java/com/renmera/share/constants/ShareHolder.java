/*
 * Declares only an empty nested class, Empty, with no members.
 */
package com.renmera.share.constants;

public class ShareHolder {
    public static class Empty {

    }

}
