/*
 * Holds one WebView feature switch: a function name, an on/off flag and optional extension
 * settings. Extension carries two ImageCacheSwitch values, each an enabled flag plus a list of
 * strings. There are only getters, so any field never filled in reads as null or false.
 */
package com.renmera.webview.config2;

import java.util.List;

/**
 * 配置中心下发的一项 WebView 开关
 */
public class WebViewSwitchBean {

    private String functionName;
    private boolean isEnable;
    private Extension extension;

    public String getFunctionName() {
        return functionName;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public Extension getExtension() {
        return extension;
    }

    /**
     * nativeDownloadWebImage 的图片缓存清理配置
     */
    public static class Extension {
        private ImageCacheSwitch clearallimagecache;
        private ImageCacheSwitch clearspecifyimagecache;

        public ImageCacheSwitch getClearallimagecache() {
            return clearallimagecache;
        }

        public ImageCacheSwitch getClearspecifyimagecache() {
            return clearspecifyimagecache;
        }
    }

    public static class ImageCacheSwitch {
        private boolean isEnable;
        private List<String> imagelist;

        public boolean isEnable() {
            return isEnable;
        }

        public List<String> getImagelist() {
            return imagelist;
        }
    }
}
