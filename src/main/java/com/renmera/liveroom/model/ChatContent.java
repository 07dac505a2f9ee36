/*
 * Holds one chat line: its sender and its text, which stay null until set, and a coach flag that
 * reads false until setCoach(true) is called.
 */
package com.renmera.liveroom.model;

public class ChatContent {
    String sender;
    String text;
    boolean isCoach = false;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isCoach() {
        return isCoach;
    }

    public void setCoach(boolean coach) {
        isCoach = coach;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
