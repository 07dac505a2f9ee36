package com.common.business.util;

public class HtmlTextUtils {

    /**
     * The text as HTML in the colour (e.g. "#8c8c8c"), for Html.fromHtml.
     */
    public static String setHtmlText(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }
}
