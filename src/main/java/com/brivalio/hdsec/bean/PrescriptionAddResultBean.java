package com.brivalio.hdsec.bean;

/**
 * Reply of a prescription or consultation submit: the new application's number, type and store.
 */
public class PrescriptionAddResultBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public String presNo;
        public String type;
        public String storeId;
    }
}
