package com.common.business.event;

/**
 * Asks for a tab (index) and a URL to be opened.
 */
public class NavigationEvent {

    public int index;
    public String url;

    public NavigationEvent(int index, String url) {
        this.index = index;
        this.url = url;
    }
}
