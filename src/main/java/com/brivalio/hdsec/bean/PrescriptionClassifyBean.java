package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Prescription types offered in the add form's spinner.
 */
public class PrescriptionClassifyBean {

    public boolean result;
    public String status;
    public String errors;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String typeName;
    }
}
