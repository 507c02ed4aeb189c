/*
 * Holds the meeting list reply. Each item carries its topic, time window, place, creator id and
 * the attendee count userListSum, and all of these are text.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Meetings with check-in (meeting list).
 */
public class SignListView {
    public boolean result;
    public String status;
    public List<SignListItem> data;

    public static class SignListItem {
        public String id;
        /**
         * c1 not started, c2 running, c3 ended.
         */
        public String status;
        public String createrId;
        public String topic;
        public String startTime;
        public String endTime;
        public String address;
        public String addressDetailed;
        /**
         * Coordinates are strings and must be parsed to numbers before any distance check.
         */
        public String latitude;
        public String longitude;
        public String userListSum;
    }
}
