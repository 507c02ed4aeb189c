/*
 * Holds a list of monthly attendance totals. Every count is kept as text rather than a number, so
 * any sum or comparison needs parsing first and must cope with null or non-numeric values.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Monthly attendance totals (days worked, out-work, late, early leave, leave, absence, ...).
 */
public class SignHistoryCollectBean {
    public boolean result;
    public String status;
    public List<DataBean> data;

    public static class DataBean {
        public String practicalDay;
        public String outSide;
        public String tardy;
        public String beLate;
        public String leave;
        public String other;
        public String absenteeism;
        public String normalDay;
        public String notSignOut;
        public String civminer;
    }
}
