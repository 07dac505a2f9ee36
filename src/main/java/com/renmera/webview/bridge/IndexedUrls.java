/*
 * Public-field holder for a list of URL strings and an int index, with no logic.
 */
package com.renmera.webview.bridge;

import java.util.List;

public class IndexedUrls {
    public int index;
    public List<String> urls;
}
