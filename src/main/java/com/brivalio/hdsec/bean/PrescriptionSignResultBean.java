package com.brivalio.hdsec.bean;

/**
 * Reply of v1/pharmacist/updateSign: the stored signature picture.
 */
public class PrescriptionSignResultBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public String signPic;
    }
}
