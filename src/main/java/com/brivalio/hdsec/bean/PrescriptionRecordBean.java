package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * A page of prescription applications (MedicalApi getAuditedPrescriptions / storePrescription):
 * data.list with data.total rows in all. headerTime is set on the client (the day label shown
 * above the first record of each day).
 */
public class PrescriptionRecordBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public int total;
        public List<ListBean> list;
    }

    public static class ListBean {
        public String presId;
        public String presNo;
        public String cfNo;
        public String outPresNo;
        /** "0" waiting, "1" passed, "5" returned for editing, ... */
        public String status;
        public String type;
        public String applyType;
        public String source;
        public String buyer;
        public String buyerAge;
        public String buyerSex;
        public String buyerMobile;
        public String hospital;
        public String maker;
        public String presContent;
        public String prescribeTime;
        public String rxType;
        public String createTime;
        public String headerTime;
    }
}
