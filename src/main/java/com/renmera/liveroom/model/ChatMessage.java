/*
 * Bundles a ChatContent and a MessageStyle with four int settings for one chat message. The ints
 * start at preset values, so a new instance is usable once content and property are set.
 */
package com.renmera.liveroom.model;

public class ChatMessage {
    int messageType = 1;
    int isLive = 1;
    int msgPriority = 1;
    int msgTimeOffset = 1000;
    /**
     * Both object fields start null, so getContent and getProperty return null until their setters
     * run.
     */
    ChatContent content;
    MessageStyle property;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getMsgPriority() {
        return msgPriority;
    }

    public void setMsgPriority(int msgPriority) {
        this.msgPriority = msgPriority;
    }

    public int getMsgTimeOffset() {
        return msgTimeOffset;
    }

    public void setMsgTimeOffset(int msgTimeOffset) {
        this.msgTimeOffset = msgTimeOffset;
    }

    public ChatContent getContent() {
        return content;
    }

    public void setContent(ChatContent content) {
        this.content = content;
    }

    public MessageStyle getProperty() {
        return property;
    }

    public void setProperty(MessageStyle property) {
        this.property = property;
    }
}
