/*
 * Shared package names, the intent extra that selects a main tab, ARouter paths for mirror pages,
 * a mirror key and a mirror status code.
 */
package com.renmera.litta.constants;

public class LittaConstants {

    public static String LITTA_PACKAGE_NAME = "com.renmera.litta";
    public static String USER_PACKAGE_NAME = "com.renmera.fitness";

    /**
     * ContextUtils puts the tab index under this key only when the index is zero or more.
     */
    public static final String EXTRA_TAB_INDEX = "tab_index";

    /********路由*******/
    public static final String LITTA_MIRROR_SETTING = "/littaPlatform/mirrorSetting";
    public static final String LITTA_MIRROR_CONTROL = "/littaPlatform/mirrorControl";
    public static final String LITTA_MIRROR_ADD_MIRROR_DEVICE = "/littaPlatform/addMirrorDevice";

    /******镜子地址******/
    public static final String MIRROR_ADDRESS = "mirror_address";


    public static final int MIRROR_CONNECTED = 20002;
}
