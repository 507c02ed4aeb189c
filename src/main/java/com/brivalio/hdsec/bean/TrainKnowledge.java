/*
 * Holds the knowledge contests open to the user. Each has its picture, taken and over flags, end
 * time and highest score, all as text.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Knowledge contests (single-item papers) open to the user.
 */
public class TrainKnowledge {
    public boolean result;
    public String status;
    public List<Knowledge> data;

    public static class Knowledge {
        public String id;
        public String name;
        public String single_item_pic;
        public String has_take;
        public String has_over;
        public String end_time;
        public String highest_score;
    }
}
