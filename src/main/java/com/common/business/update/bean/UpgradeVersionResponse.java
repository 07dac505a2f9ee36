package com.common.business.update.bean;

/**
 * The new-version answer: the version's title, content and download URL and how it is to be offered
 * (upgradeType, see UpgradeRules).
 */
public class UpgradeVersionResponse {

    public Data data;

    public static class Data {
        public String title;
        public String content;
        public String url;
        public int upgradeType;
    }
}
