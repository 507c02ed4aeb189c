/*
 * Reply with one entry per pharmacist; every value, the state and the count included, is a string.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Pharmacists with their online state (v1/pharmacist/pharmacistsWithStatus).
 */
public class PrescriptionApothecaryBean {

    public boolean result;
    public String status;
    public String errors;
    public List<DataBean> data;

    public static class DataBean {
        public String pharmacistId;
        public String loginId;
        public String userName;
        public String title;
        /** "0" offline, "1" online, "2" busy. */
        public String state;
        /**
         * A count sent as a string, so it must be parsed before any arithmetic.
         */
        public String noAuditPaperCount;
    }
}
