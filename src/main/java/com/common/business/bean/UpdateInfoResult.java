/*
 * Holds the parsed version-check answer under data; its flags and texts drive an update prompt,
 * and setForceUpdate and setContent let a caller change them before showing it.
 */
package com.common.business.bean;

/**
 * The version endpoint's answer: whether a newer version exists, whether it is forced, and its text and URL.
 */
public class UpdateInfoResult {

    /**
     * Has no setter and is only filled by parsing, so it stays null when the answer lacks data;
     * check it before reading.
     */
    private UpdateInfo data;

    public UpdateInfo getData() {
        return data;
    }

    public static class UpdateInfo {

        private boolean isActive;
        private boolean isForceUpdate;
        private String title;
        private String content;
        private String url;

        public boolean isActive() {
            return isActive;
        }

        public boolean isForceUpdate() {
            return isForceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            isForceUpdate = forceUpdate;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }
    }
}
