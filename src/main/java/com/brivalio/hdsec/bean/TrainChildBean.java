/*
 * Holds the material list of a training category. Every field of a material is a string. This
 * includes counts such as readNum, joinCount and likedCount and flags such as isPublished,
 * isPaused and isRedPacket, so each must be parsed or compared as text.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Materials of an enterprise-training category.
 */
public class TrainChildBean {
    public boolean result;
    public String status;
    public List<DATA> data;

    public static class DATA {
        public String id;
        public String name;
        public String content;
        public String mType;
        public String joinStatus;
        public String isPublished;
        public String learnTime;
        public String isRedPacket;
        public String startTimeFmt;
        public String endTimeFmt;
        public String updateTimeFmt;
        public String isPaused;
        public String readNum;
        public String amount;
        public String joinCount;
        public String catName;
        public String likedCount;
        public String imgUrl;
    }
}
