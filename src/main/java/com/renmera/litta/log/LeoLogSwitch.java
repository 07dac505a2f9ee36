/*
 * Stores an on/off flag for LeoLog in PreferenceStore under one key. Reads return enabled until
 * saveLeoLogStatus(false) has been stored.
 */
package com.renmera.litta.log;

import com.renmera.sdk.common.preference.PreferenceStore;

public class LeoLogSwitch {

    private static final String SP_KEY_LEOLOG_SWITCH = "leolog_switch";

    public static boolean isLeoLogEnabled() {
        // 默认是开的，如果是关闭状态，需手动调用关闭
        return PreferenceStore.getInstance().getBoolean(SP_KEY_LEOLOG_SWITCH, true);
    }

    public static void saveLeoLogStatus(boolean value) {
        PreferenceStore.getInstance().setBoolean(SP_KEY_LEOLOG_SWITCH, value);
    }

}
