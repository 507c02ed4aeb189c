/*
 * Holds one employee's attendance for the current day on top of the BaseResult2 envelope. DataBean
 * joins the day's flags and settings with two lists: classesDetails for scheduled shifts and
 * beforeDetail for earlier punch records. BeforeDetailBean repeats the punch fields of
 * ClassesDetailsBean (type, detail ids, sign-in and sign-out times, formatted times, addresses)
 * but has no id, colour, alias or unformatted times. A shift row built from a before record
 * therefore lacks those values unless they are filled some other way.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * 员工当天的考勤：班次明细（classesDetails）、之前的打卡明细（beforeDetail）及考勤设置
 * {"result": true, "status": "200", "data": {"checkInId": "..", "isRest": false, "isLeave": false, ...}}
 */
public class StaffSignListBean extends BaseResult2 {

    public DataBean data;

    public static class DataBean {
        public String checkInId;
        /** 今天休息 */
        public boolean isRest;
        /** 今天请假 */
        public boolean isLeave;
        /** "1" 打卡须拍照 */
        public String isRequirePhoto;
        /** 工作时长（小时，数字文本） */
        public String workHours;
        /** 允许迟到的分钟数 */
        public int allowDelayTime;
        /** 服务器时间 yyyy-MM-dd HH:mm:ss */
        public String sysTime;
        /**
         * Neither list is initialised here, so a list omitted from the reply is null rather than
         * empty and must be checked before iterating.
         */
        public List<ClassesDetailsBean> classesDetails;
        public List<BeforeDetailBean> beforeDetail;
    }

    /** 一个班次：上下班规定时间（HH:mm）和已打卡时间 */
    public static class ClassesDetailsBean {
        public String id;
        /** 4 弹性班次，5 未排班 */
        public int type;
        /** 班次颜色 #rrggbb 与别名 */
        public String color;
        public String alias;
        public String classDetailId;
        public String checkInDetailId;
        public String signInTime;
        public String signOutTime;
        public String goToWorkTime;
        public String goOffWorkTime;
        public String goToWorkTimeFmt;
        public String goOffWorkTimeFmt;
        public String goToWorkAddress;
        public String goOffWorkAddress;
        /** 来自之前的打卡明细（本地填写） */
        public boolean isBefore;
        /** 在所属列表中的位置（本地填写） */
        public int position;
    }

    /** 之前的一条打卡明细 */
    public static class BeforeDetailBean {
        public int type;
        public String classDetailId;
        public String checkInDetailId;
        public String signInTime;
        public String signOutTime;
        public String goToWorkTimeFmt;
        public String goOffWorkTimeFmt;
        public String goToWorkAddress;
        public String goOffWorkAddress;
    }
}
