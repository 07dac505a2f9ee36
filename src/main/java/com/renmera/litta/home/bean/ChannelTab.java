package com.renmera.litta.home.bean;

import java.util.Objects;

/**
 * One home channel tab: its title and the live category its page lists. Equal when both match, so
 * tabs from the shown list and the filter list (two responses) can be compared.
 */
public class ChannelTab {

    private String tabName;
    private String liveCategory;

    public String getTabName() {
        return tabName;
    }

    public String getLiveCategory() {
        return liveCategory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChannelTab)) {
            return false;
        }
        ChannelTab that = (ChannelTab) o;
        return Objects.equals(tabName, that.tabName) && Objects.equals(liveCategory, that.liveCategory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tabName, liveCategory);
    }
}
