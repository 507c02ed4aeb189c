package com.brivalio.hdsec.bean;

/**
 * 签到统计：一个工作日的签到、签退时间（未签为空）。
 */
public class SignStatisticInfo {

    /** checkIn/getUserCheckInStat: the user's next check-in of the day */
    public DATA data;

    public static class DATA {
        /** "goToWork" or "goOffWork" */
        public String nextCheckInType;
    }

    public static class WorkTimeInfo {
        public String goToWorkTime;
        public String goOffWorkTime;
    }
}
