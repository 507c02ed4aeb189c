/*
 * Holds the result of handing in a paper: hand-in status and code, plus money, score, credit and
 * accuracy, each as text.
 */
package com.brivalio.hdsec.bean;

/**
 * Result of handing in an exam paper.
 */
public class TrainExamHandInPagerBean {
    public boolean result;
    public String status;
    public DataBean data;

    public static class DataBean {
        public String handInStatus;
        public String handInCode;
        public String money;
        public String score;
        public String credit;
        public String accuracy;
    }
}
