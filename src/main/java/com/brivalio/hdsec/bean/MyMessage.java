/*
 * The text and type are fixed at construction, while the sender, time, picture path and status are
 * set later and read back through the chat library's IMessage interface. getFromUser and
 * getUserInfo return the same sender.
 */
package com.brivalio.hdsec.bean;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

/**
 * One message of the customer-service chat list: its text (or commodity JSON), its type (the ordinal of
 * IMessage.MessageType), sender, time ("yyyy-MM-dd HH:mm"), picture path and send status.
 */
public class MyMessage implements IMessage {
    private final String text;
    private final int type;
    /**
     * Null until setUserInfo is called, so getFromUser can return null.
     */
    private IUser userInfo;
    /**
     * Time and picture path default to empty strings, so a message without them reads as "" rather
     * than null.
     */
    private String timeString = "";
    private String mediaFilePath = "";
    /**
     * A new message starts as CREATED until setMessageStatus changes it.
     */
    private MessageStatus messageStatus = MessageStatus.CREATED;

    public MyMessage(String text, int type) {
        // Null text becomes "" so getText never returns null.
        this.text = text == null ? "" : text;
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public IUser getFromUser() {
        return userInfo;
    }

    public IUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(IUser userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @Override
    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    @Override
    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }
}
