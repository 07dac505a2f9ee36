// Stand-in for Getui's GTNotificationMessage (com.igexin.sdk push SDK, not served): a notification message the SDK
// showed itself, with its title and content. The app only logs it; nothing here delivers one.
package com.igexin.sdk.message;

public class GTNotificationMessage {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
