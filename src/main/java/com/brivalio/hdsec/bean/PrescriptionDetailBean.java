package com.brivalio.hdsec.bean;

/**
 * One prescription application (v1/prescriptionApply) as the detail screen shows it; also the
 * plain reply of store/updateOrderInfo.
 */
public class PrescriptionDetailBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        /** "0" waiting for audit, "3" ..., other values audited. */
        public String status;
        public String auditorName;
        public String auditTime;
        public String auditorSuggestion;
        /** The picture sent in; auditedPic is the one stamped after the audit. */
        public String pic1;
        public String auditedPic;
        public String signPic;
        public String presNo;
        public String outPresNo;
        public String storeId;
        public String typeName;
        public String buyer;
        public String buyerSex;
        public String buyerAge;
        public String buyerMobile;
        public String presContent;
        /** "2" chronic (reusable), otherwise ordinary. */
        public String rxType;
        public String maker;
        public String hospital;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String prescribeTime;
    }
}
