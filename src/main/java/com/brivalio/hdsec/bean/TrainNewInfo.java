package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Recently updated training materials (training home).
 */
public class TrainNewInfo {
    public boolean result;
    public String status;
    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String name;
        /**
         * Source: 企业内训, 执业药师, 海典学堂, ...
         */
        public String type;
        /**
         * Material kind: pdf, video, ...
         */
        public String s_type;
        public String content;
        public String isPublished;
        public String playflag;
        public String update_time;
        public String catName;
        public String readNum;
        public String img_url;
    }
}
