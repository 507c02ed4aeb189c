/*
 * Models a paged list response: a result flag, status and errors strings, two counters, and a list
 * of rows whose fields are all strings except the erpData list.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

public class UCMainListBean {

    public boolean result;
    public String status;
    public String errors;
    public int count;
    public int allcount;
    public List<DataBean> data;

    public static class DataBean {

        public String isTeam;
        public String residueNumber;
        public String busName;
        public String createTime;
        public String customerId;
        public String downTime;
        public String userName;
        public String createId;
        public String id;
        public String phone;
        public String busiNo;
        public String number;
        public String store;
        public String productCode;
        public String productName;
        public String type;
        /**
         * The only list-valued field in a row; every other row field is a single string.
         */
        public List<String> erpData;
        public String challengeStartTime;
        public String challengeEndTime;
        public String challengeRemark;
    }
}
