package com.brivalio.hdsec.bean;

/**
 * Result of posting a comment: the points it earned, as a message.
 */
public class TrainYSCommentResultBean {
    public boolean result;
    public String status;
    public DataBean data;

    public static class DataBean {
        public String addPoints;
    }
}
