package com.brivalio.hdsec.bean;

/**
 * Out-work sign mode of the customer: data.isJiLin "1" lets the signer choose who sees the record.
 */
public class OutWorkJiLinBean {
    public boolean result;
    public String status;
    public DataBean data;

    public static class DataBean {
        public String isJiLin;
    }
}
