package com.brivalio.hdsec.bean;

/**
 * Reply of v1/appAuth/checkMenuAuth for the menus asked for ("cfpz" prescription taking, "cfsh"
 * prescription audit/signature, "dptp", "sjpd", "ydsd"): whether the user may open each.
 */
public class PrescriptionMenuAuthBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public boolean cfpz;
        public boolean cfsh;
        public boolean dptp;
        public boolean sjpd;
        public boolean ydsd;
    }
}
