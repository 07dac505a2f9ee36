/*
 * Holds the payload of a channel-switch event: the live category, the tab index it targets and
 * whether it is the recommend channel. HomeItemFragment reads it from a key-2 event and reloads
 * only when the tab position matches its own.
 */
package com.renmera.litta.home.bean;

import java.io.Serializable;

public class ChannelTagBean implements Serializable {
    private static final long serialVersionUID = -2908160122241823916L;

    private String liveCategory;

    /**
     * Compared with a fragment's own tab position; on a mismatch the fragment ignores the event.
     */
    private int tabPosition;

    private boolean isRecommendChannel;

    public ChannelTagBean(String liveCategory, int tabPosition, boolean isRecommendChannel) {
        this.liveCategory = liveCategory;
        this.tabPosition = tabPosition;
        this.isRecommendChannel = isRecommendChannel;
    }

    public boolean isRecommendChannel() {
        return isRecommendChannel;
    }

    public void setRecommendChannel(boolean recommendChannel) {
        isRecommendChannel = recommendChannel;
    }

    public String getLiveCategory() {
        return liveCategory;
    }

    public void setLiveCategory(String liveCategory) {
        this.liveCategory = liveCategory;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }
}
