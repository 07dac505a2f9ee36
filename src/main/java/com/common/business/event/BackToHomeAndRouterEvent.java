package com.common.business.event;

/**
 * Asks the main screen to come back to a tab and then open a router URL.
 */
public class BackToHomeAndRouterEvent {

    public int tabIndex;
    public String routerUrl;
}
