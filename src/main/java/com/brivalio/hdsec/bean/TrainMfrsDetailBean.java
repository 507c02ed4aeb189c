/*
 * Holds a manufacturer training task's detail. data wraps the task (status, counts, customerId),
 * the class content and the user's like flag. content, likeNum, commentCount and isLike match the
 * fields of TrainMfrsDetailSetDataBean by name and type.
 */
package com.brivalio.hdsec.bean;

/**
 * Detail of a manufacturer training task.
 */
public class TrainMfrsDetailBean {
    public boolean result;
    public String status;
    public DataBean data;

    public static class DataBean {
        public CompanyTrainTaskBean companyTrainTask;
        public CompanyTrainClassBean companyTrainClass;
        public boolean isLike;
    }

    public static class CompanyTrainTaskBean {
        public String title;
        public String status;
        public String joinStatus;
        public String customerId;
        public String likeNum;
        public String commentCount;
    }

    public static class CompanyTrainClassBean {
        /**
         * "0": an H5 page; otherwise a document.
         */
        public String contentType;
        public String content;
    }
}
