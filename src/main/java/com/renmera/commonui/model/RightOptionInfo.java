/*
 * Plain model for a list of right-side options. Each OptionItem holds a title, a network icon URL
 * or a local icon resource id.
 */
package com.renmera.commonui.model;

import java.util.List;

public class RightOptionInfo {

    public List<OptionItem> items;


    public static class OptionItem {
        public String title; // 纯文字的话放在
        public String netIcon;  // 网络图标的话放在
        /**
         * The default of -1 marks "no local icon" and is the value the adapter checks for.
         */
        public int localIcon = -1; // 本地图标的话放在

        /**
         * Returns "" instead of null, though the adapter reads the field directly and uses
         * TextUtils.isEmpty.
         */
        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns "" when no URL is set, so callers need no null check.
         */
        public String getNetIcon() {
            return netIcon == null ? "" : netIcon;
        }

        public void setNetIcon(String netIcon) {
            this.netIcon = netIcon;
        }

        public int getLocalIcon() {
            return localIcon;
        }

        public void setLocalIcon(int localIcon) {
            this.localIcon = localIcon;
        }
    }
}
