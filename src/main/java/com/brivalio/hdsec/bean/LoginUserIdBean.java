package com.brivalio.hdsec.bean;

/**
 * Reply of mobileuser/getMobileUserByMobileNo: the work id of the user bound to a phone number.
 * {"result": true, "status": "200", "data": {"userId": "1001"}, "errors": ""}
 */
public class LoginUserIdBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public String userId;
    }
}
