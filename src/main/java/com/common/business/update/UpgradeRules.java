package com.common.business.update;

/**
 * How the server asks for a version to be offered (upgradeType of the new-version answer).
 */
public class UpgradeRules {

    /** No upgrade offered. */
    public static final int TYPE_NONE = 0;
    /** Offered when the app opens; the user may put it off for the day. */
    public static final int TYPE_OPEN_APP = 1;
    /** Offered when the app opens and cannot be put off. */
    public static final int TYPE_OPEN_APP_FORCE = 2;

    public static boolean needUpgradeByOpenApp(int upgradeType) {
        return upgradeType == TYPE_OPEN_APP || upgradeType == TYPE_OPEN_APP_FORCE;
    }

    public static boolean isForceUpdate(int upgradeType) {
        return upgradeType == TYPE_OPEN_APP_FORCE;
    }
}
