package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * One page of training materials (search, category list, collections).
 */
public class TrainYSSearchBean {
    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String name;
        public String content;
        /**
         * Source: 0 企业内训, 1 执业药师, 2 海典学堂
         */
        public String sourceType;
        /**
         * Material kind: video, pdf, ...
         */
        public String mType;
        /**
         * 1 while the video is playing
         */
        public String playFlag;
        public String isPublished;
        public String updateTimeFmt;
        public String catName;
        public String readNum;
        public String imgUrl;
    }
}
