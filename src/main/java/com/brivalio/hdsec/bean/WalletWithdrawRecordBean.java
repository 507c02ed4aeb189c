/*
 * Withdrawal record list response with a result flag, status, two counters, and one row per record
 * holding card, customer, remitter, amount, time and paging values.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

public class WalletWithdrawRecordBean {

    public boolean result;
    public String status;
    public int count;
    public int allcount;
    public List<DataBean> data;

    public static class DataBean {

        public String bankCard;
        public String bankName;
        public String createTime;
        /**
         * createTime and remitTime each come with an Fmt twin; both are strings, and nothing here
         * converts between them.
         */
        public String createTimeFmt;
        public String currentPage;
        public String currentResult;
        public String customerId;
        public String customerName;
        public String endTime_c;
        public String entityOrField;
        public String id;
        public String keywords;
        public String phone;
        /**
         * The amount is a String, so callers must parse it before doing arithmetic.
         */
        public String putMoney;
        public String remark;
        public String remitTime;
        public String remitTimeFmt;
        public String remittorId;
        public String remittorName;
        public String serialNumber;
        public String showCount;
        public String startTime_c;
        public String status;
        public String totalPage;
        public String totalResult;
        public String userId;
        public String userName;
    }
}
