package com.renmera.net.model;

/**
 * Content of an error dialog (DialogManager): title, text, confirm label, and what the confirm
 * button does (ifJump 2: open the link in anotherData).
 */
public class ErrorInfo {

    private String title;
    private String content;
    private String confirmText;
    private int ifJump;
    private Object anotherData;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public int getIfJump() {
        return ifJump;
    }

    public Object getAnotherData() {
        return anotherData;
    }
}
