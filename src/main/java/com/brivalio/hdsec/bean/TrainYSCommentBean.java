package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Comments of a material (my comments) and its like status.
 */
public class TrainYSCommentBean {
    public boolean result;
    public String status;
    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String content;
        public String create_time;
        /**
         * Like status: "1" liked.
         */
        public String status;
        public int like_num;
    }
}
