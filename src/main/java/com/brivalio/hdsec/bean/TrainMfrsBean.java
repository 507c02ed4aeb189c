/*
 * Holds the list of manufacturer training tasks under data.trainTasks. Each task keeps status and
 * joinStatus as separate strings and its reward and counts as text. Start and end are millisecond
 * strings that must be parsed to long before any comparison.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Manufacturer training tasks.
 */
public class TrainMfrsBean {
    public boolean result;
    public String status;
    public DataBean data;

    public static class DataBean {
        public List<TrainTasksBean> trainTasks;
    }

    public static class TrainTasksBean {
        public String taskId;
        public String title;
        public String status;
        public String joinStatus;
        public String customerName;
        public String moneyReward;
        public String customerCount;
        public String userCount;
        /**
         * Times in milliseconds, as strings.
         */
        public String startTime;
        public String endTime;
        public String imgUrl;
    }
}
