package com.brivalio.hdsec.bean;

public class ContactUserDetail {

    /**
     * result : true
     * status : 200
     * data : {"favoritVal":"考核交易","mobileNo":"1011124444"}
     * errors : 存在异常
     * count : 10000
     * alltime : 500ms
     * allcount : 40
     */

    public boolean result;
    public String status;
    public DataBean data;
    public String errors;
    public int count;
    /**
     * The sample holds a unit, "500ms", so this is a String and not an int.
     */
    public String alltime;
    /**
     * A string here, unlike most beans.
     */
    public String allcount;

    public static class DataBean {
        /**
         * favoritVal : 考核交易
         * mobileNo : 1011124444
         */

        public String favoritVal;
        public String mobileNo;
    }
}
