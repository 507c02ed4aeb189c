package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Detail of a check-in meeting: who is expected and who has checked in.
 */
public class SignMeetingDetail {
    public boolean result;
    public String status;
    public Data data;

    public static class Data {
        public String topic;
        public String startTime;
        public String endTime;
        public String address;
        public String addressDetailed;
        public String createrId;
        public int absentNo;
        public String totalNo;
        /**
         * Attendees who have not checked in yet.
         */
        public List<B> userList;
        public List<B> userCheckInList;
    }

    public static class B {
        public String userId;
        public String userName;
    }
}
