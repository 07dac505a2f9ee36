/*
 * Menu data: an int style and a list of items, each with type, title, icon and badge strings.
 */
package com.renmera.webview.bridge;

import java.util.List;

public class MenuInfo {
    public static class MenuItem {
        public String type;
        public String title; // 菜单标题
        public String icon;
        public String badge; //icon角标
    }

    public int style;
    public List<MenuItem> items;
}
