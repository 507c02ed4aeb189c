/*
 * Holds who claimed a training red packet. The packet's total amount and remaining residueAmount
 * are text, beside one row per claimant with store name, time and money.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Who claimed how much of a training red packet.
 */
public class TrainRedPacketDetailBean {
    public boolean result;
    public String status;
    public String amount;
    public String residueAmount;
    public List<DataBean> data;

    public static class DataBean {
        public String imgPath;
        public String userId;
        public String userName;
        public String busName;
        public String createTime;
        public String money;
    }
}
