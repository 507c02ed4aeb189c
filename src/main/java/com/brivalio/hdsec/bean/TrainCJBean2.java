package com.brivalio.hdsec.bean;

/**
 * Exam score totals: score, right and wrong answers, credit.
 */
public class TrainCJBean2 {
    public boolean result;
    public String status;
    public DataBean data;

    public static class DataBean {
        public String score;
        public String yesNo;
        public String errorNo;
        public String credit;
    }
}
