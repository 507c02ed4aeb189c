/*
 * Each entry carries just two strings, defaultAuditor and defaultAuditorName; an empty data list
 * means no tabs.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Pharmacists with unaudited applications (v1/prescriptionApply/unAudited/pharmacists): one tab
 * each.
 */
public class PrescriptionDoctorBean {

    public boolean result;
    public String status;
    public String errors;
    public List<DataBean> data;

    public static class DataBean {
        public String defaultAuditor;
        public String defaultAuditorName;
    }
}
