package com.brivalio.hdsec.bean;

/**
 * Reply of membership/getPoint as shown on the points screen. Numbers come as strings.
 */
public class MyIntegralBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public String integral;
        public String totalIntegralToday;
        public String shareApp;
        public String shareAppVal;
        public String feedback;
        public String feedbackVal;
        public String checkinApp;
        public String checkinAppVal;
        public String commentsAppVal;
        public String commentsAppCount;
        public String commentsAppAll;
    }
}
