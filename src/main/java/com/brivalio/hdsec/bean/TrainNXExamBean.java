/*
 * Holds the enterprise exams or questionnaires of a category. allTime and counts are ints. allTime
 * is in minutes, unlike TrainExamBean.alltime, which is in seconds, so 30 minutes becomes 1800
 * when carried over. startTime, endTime and curTime are millisecond strings, so comparing them
 * needs parsing to long first. The Fmt fields hold display text.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Enterprise exams / questionnaires of a category (enterprise training, my questionnaires).
 */
public class TrainNXExamBean {
    public boolean result;
    public String status;
    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String name;
        public String catFlag;
        public String catType;
        public String catName;
        public String questionnaireExplain;
        public String questionnaireTag;
        public String isRedPacket;
        public String isRecord;
        public String totalCredits;
        public String amount;
        /**
         * Exam duration in minutes.
         */
        public int allTime;
        public int counts;
        /**
         * Times in milliseconds, as strings.
         */
        public String startTime;
        public String endTime;
        public String curTime;
        public String startTimeFmt;
        public String endTimeFmt;
        public String createTimeFmt;
        public String readNum;
        public String status;
        public String handInTime;
    }
}
