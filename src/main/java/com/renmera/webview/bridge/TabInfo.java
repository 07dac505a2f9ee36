/*
 * Tab data: a list of items, each with an int divisive flag plus type, title, icon and badge
 * strings.
 */
package com.renmera.webview.bridge;

import java.util.List;

public class TabInfo {
    public static class TabItem {
        public int divisive; //是否有分割线
        public String type;
        public String title; // 菜单标题
        public String icon;
        public String badge; //icon角标
    }

    public List<TabItem> items;
}
