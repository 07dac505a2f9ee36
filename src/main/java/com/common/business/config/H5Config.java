package com.common.business.config;

/**
 * Hosts and switches of the app. The hosts start at the release values; PlatformHelper (through
 * ThirdRouterParseUtil.checkHost) switches them to the packed environment, and a "changehost" deep link can
 * switch them again at run time.
 */
public class H5Config {

    public static String HOST_H5 = "https://h5.fitclub.example";
    public static String HOST_PRIVATE_COACH = "https://tp.fitclub.example";
    public static String HOST_USER = "https://auth.fitclub.example";
    public static String HOST_PLATFORM_API = "https://lens.fitclub.example";
    public static String HOST_TRAINING_CAMP_COACH = "https://lapis-coach.fitclub.example";

    /**
     * Domain of the login cookie (sso_token) that the H5 pages on the hosts above read.
     */
    public static String RENMERA_DOMAIN = ".fitclub.example";

    /**
     * Channel the APK was packed for; PlatformHelper reads it from Walle, "renmera" when there is none.
     */
    public static String UMENG_CHANNEL = "renmera";

    /**
     * Keys under which the Alipay auth result carries the target id and the client id.
     */
    public static String ALITARGETID = "aliTargetId";
    public static String ALICLIENTID = "aliClientId";

    public static boolean debugOnline = false;
    public static boolean debugNeedHttps = true;
    public static boolean debugWebview = false;
    public static boolean needEncrypt = false;
    public static boolean needAliAuth = false;

    /**
     * Request codes of the camera and the album.
     */
    public static final int TAKE_PHOTO = 1001;
    public static final int PICK_PHOTO = 1002;

    public static String getH5Host() {
        return HOST_H5;
    }
}
