// Stand-in for the Umeng share SDK's PlatformConfig (umeng share-core, not served): the app ids registered per
// platform. Every platform has an entry; its app id stays null until the app registers one.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, Platform> configs = new EnumMap<>(SHARE_MEDIA.class);

    static {
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            configs.put(media, new Platform());
        }
    }

    public static class Platform {
        String appId;

        public String getAppid() {
            return appId;
        }
    }

    /** WeChat session and moments share one app id. */
    public static void setWeixin(String appId, String appSecret) {
        configs.get(SHARE_MEDIA.WEIXIN).appId = appId;
        configs.get(SHARE_MEDIA.WEIXIN_CIRCLE).appId = appId;
    }

    /** QQ and QZone share one app id. */
    public static void setQQZone(String appId, String appKey) {
        configs.get(SHARE_MEDIA.QQ).appId = appId;
        configs.get(SHARE_MEDIA.QZONE).appId = appId;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.get(SHARE_MEDIA.SINA).appId = appKey;
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return configs.get(media);
    }
}
