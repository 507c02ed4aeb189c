package com.brivalio.hdsec.bean;

/**
 * Answer of singleItem/getUnreadInfoItemCount: how many of an activity's messages the user has not read.
 */
public class NewMsgCount {
    public boolean result;
    public Data data;

    public static class Data {
        public int unreadInfoItemCount;
    }
}
