/*
 * Public-field description of a navigation bar's look: a title, colours, an alpha, several flags,
 * and two nested BarStyleBean sets, one in barStyle and one in scrollBarStyle. Both classes
 * override toString to build a one-line dump of their fields. The outer dump embeds each nested
 * bean's own text, and a null bean prints as "null".
 */
package com.renmera.webview.bridge;

public class NavigationStyleInfo {
    public static class BarStyleBean {
        public String titleColor;
        public String navItemColor;
        public int statusBarStyle;
        public boolean hideNavBarBottom;

        @Override
        public String toString() {
            // The dump lists titleColor, navItemColor and statusBarStyle; hideNavBarBottom is not
            // part of the text.
            return "BarStyleBean{" +
                    "titleColor='" + titleColor + '\'' +
                    ", navItemColor='" + navItemColor + '\'' +
                    ", statusBarStyle=" + statusBarStyle +
                    '}';
        }
    }



    public String title;
    public BarStyleBean barStyle;
    public boolean autoScrollBarStyle;
    public BarStyleBean scrollBarStyle;
    public String backgroundColor;
    public String borderBottomColor;
    /**
     * A boxed Float, so it can be null when unset, while the primitive fields default to false or
     * 0.
     */
    public Float alpha;
    public boolean bounces;
    public boolean displayOnScreenTop;
    @Override
    public String toString() {
        return "NavigationStyleInfo{" +
                "title='" + title + '\'' +
                ", barStyle=" + barStyle +
                ", autoScrollBarStyle=" + autoScrollBarStyle +
                ", scrollBarStyle=" + scrollBarStyle +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", borderBottomColor='" + borderBottomColor + '\'' +
                ", alpha=" + alpha +
                ", bounces=" + bounces +
                ", displayOnScreenTop=" + displayOnScreenTop +
                '}';
    }

}
