package com.renmera.liveroom.model;

/**
 * The display style of a danmaku message (ChatMessage.property); app messages carry none, so it is sent as {}.
 */
public class MessageStyle {
}
