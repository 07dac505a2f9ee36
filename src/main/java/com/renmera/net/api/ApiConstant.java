package com.renmera.net.api;

/**
 * Host that a plain ApiInfo points at. PlatformHelper and the Flutter API bridges set it from
 * H5Config.HOST_PLATFORM_API.
 */
public class ApiConstant {

    public static String PUBLIC_HOST;
}
