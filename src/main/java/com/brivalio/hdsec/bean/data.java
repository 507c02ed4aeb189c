/*
 * Mutable holder for a ranking, a user id, share info text and two work hour integers, read and
 * written only through its getters and setters.
 */
package com.brivalio.hdsec.bean;

public class data {

    /**
     * The int fields start at 0 and the strings at null until a setter runs.
     */
    private int ranking;
    private String shareInfo;
    /**
     * Held as an int, so the average carries no fractional part.
     */
    private int workHoursAvg;
    private String userId;
    private int workHoursOvertimeSum;


    public int getRanking() {
        return ranking;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public String getUserId() {
        return userId;
    }

    public int getWorkHoursAvg() {
        return workHoursAvg;
    }

    public int getWorkHoursOvertimeSum() {
        return workHoursOvertimeSum;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorkHoursAvg(int workHoursAvg) {
        this.workHoursAvg = workHoursAvg;
    }

    public void setWorkHoursOvertimeSum(int workHoursOvertimeSum) {
        this.workHoursOvertimeSum = workHoursOvertimeSum;
    }
}
