package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Attendance history of a month: per day its shifts with sign-in/out times, places and errors
 * (getHistoryCheckInDetail), or of the last three months per day (listCheckInRecords).
 */
public class StaffSignRecord {
    public boolean result;
    public String status;
    public List<DataBean> data;

    /**
     * One day's sign-in and sign-out (checkIn/listCheckInRecords); workHours in minutes.
     */
    public static class StaffSignRecordInfo {
        public String checkInDate;
        public String goToWorkTime;
        public String goOffWorkTime;
        public String workHours;
    }

    public static class DataBean extends StaffSignRecordInfo {
        /**
         * true when every shift of the day is in order.
         */
        public boolean detailStatus;
        public List<DetailListBean> detailList;
    }

    public static class DetailListBean {
        /**
         * 0 and 4 mark special days (4: rest/leave); 1 a normal shift.
         */
        public int status;
        /**
         * Comma-separated error codes of the sign-in / sign-out.
         */
        public String goWorkErro;
        public String offWorkErro;
        public String goToWorkAddress;
        public String goOffWorkAddress;
        public String signInTime;
        public String signOutTime;
        public String classDetailColor;
        public String classDetailAlias;
        public String goToWorkTimeFmt;
        public String goOffWorkTimeFmt;
        public String remark;
    }
}
