package com.brivalio.hdsec.bean;

/**
 * Reply of api/training/existRedMoney: whether the user has red packets waiting in exam papers
 * (paper) or in training material (material).
 */
public class TrainNxExistRedMoneyBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public boolean paper;
        public boolean material;
    }
}
