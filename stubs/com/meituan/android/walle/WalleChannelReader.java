// Stand-in for Walle's channel reader (com.meituan.android.walle, not served): it reads the channel written into
// the APK's signing block. The app here is not packed by Walle, so there is no channel to read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The channel the installed APK carries, or null when it carries none. */
    public static String getChannel(Context context) {
        return null;
    }
}
