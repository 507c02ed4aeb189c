/*
 * Wraps a single nested row type for the check-in ranking. The outer class itself holds no fields,
 * and each ranking row is a SignRankInfo.
 */
package com.brivalio.hdsec.bean;

/**
 * 签到排行：一行一人（工作时长与加班时长之和、点赞数、名次）。
 */
public class SignRank {

    public static class SignRankInfo {
        public String userId;
        public String userName;
        /** 所属门店 */
        public String busiName;
        /** 分钟 */
        public int workHoursOvertimeSum;
        public int likeCounts;
        public int ranking;
        /** 当前用户是否已为其点赞 */
        public boolean hasLiked;
    }
}
