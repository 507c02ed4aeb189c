/*
 * Holds the comments of a manufacturer training task under data.taskCommentList. Each comment
 * names its sender and, for a reply, its addressee by id and name, with a formatted time.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Comments (and replies) of a manufacturer training task.
 */
public class TrainMfrsShareBean {
    public boolean result;
    public String status;
    public DataBean data;

    public static class DataBean {
        public List<TaskCommentListBean> taskCommentList;
    }

    public static class TaskCommentListBean {
        public String fromUserId;
        public String fromUserName;
        public String toUserId;
        public String toUserName;
        public String commentTimeFmt;
        public String content;
    }
}
