package com.brivalio.hdsec.bean;

/**
 * 考勤地点（checkIn/getAddress）
 * {"result": true, "status": "200", "data": {"id": "1", "address": "..", "latitude": "30.1", "longitude": "120.2"}}
 */
public class SignAddressInfo extends BaseResult2 {

    public DATA data;

    public static class DATA {
        public String id;
        public String address;
        /** 纬度（数字文本） */
        public String latitude;
        /** 经度（数字文本） */
        public String longitude;
        /** 当前定位地址（考勤位置范围内时即考勤位置） */
        public String cur_address;
        /** "0" 可修改 */
        public String readonly;
        /** "0" 员工位置，其它 客户位置 */
        public String type;
        /** 本机签到于此地的时刻（毫秒） */
        public long time;
    }
}
