package com.brivalio.hdsec.bean;

/**
 * Reply of v1/middlepush/rtc: the video room to join and its token; the call service also reads
 * who calls from which store.
 */
public class PrescriptionChatBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public String channelId;
        public String token;
        public String storeId;
        public String fromUserName;
        public String loginId;
    }
}
