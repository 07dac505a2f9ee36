/*
 * Custom permission name strings for push services, grouped in the nested PushPermissions holder.
 * The class only stores these names; it requests and grants nothing.
 */
package com.renmera.litta;

public final class PermissionNames {

    /**
     * Static nested holder, so the strings are reached as PermissionNames.PushPermissions.NAME
     * without any instance.
     */
    public static final class PushPermissions {

        /*******************个推相关权限 start********************************/
        public static final String PUSH_PROVIDER = "com.renmera.litta.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.renmera.litta.permission.PUSH_WRITE_PROVIDER";
        /**
         * Unlike the package-prefixed names around it, this string puts the package at the end
         * after a service prefix.
         */
        public static final String litta = "getui.permission.GetuiService.com.renmera.litta";
        /*******************个推相关权限 end********************************/


        /********************其他推送相关权限 start******************************/
        public static final String MIPUSH_RECEIVE = "com.renmera.litta.permission.MIPUSH_RECEIVE"; //小米推送
        /**
         * Comes after the group marked for the second push service and carries no service label of
         * its own.
         */
        public static final String PROCESS_PUSH_MSG = "com.renmera.litta.permission.PROCESS_PUSH_MSG";
        /********************其他推送相关权限 end******************************/
    }
}
