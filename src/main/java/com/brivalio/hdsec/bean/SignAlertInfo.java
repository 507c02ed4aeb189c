package com.brivalio.hdsec.bean;

/**
 * 打卡提醒设置：提前多少分钟提醒
 * {"result": true, "status": "200", "data": {"remindTimes": 10}}
 */
public class SignAlertInfo extends BaseResult2 {

    public DataBean data;

    public static class DataBean {
        /** 提前提醒的分钟数 */
        public int remindTimes;
    }
}
