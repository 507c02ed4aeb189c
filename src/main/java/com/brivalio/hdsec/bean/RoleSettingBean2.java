package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Reply of userrole/findmobileusergrouplist and findmobileuserrolelist: the role value a position
 * (roleId) or a user (userId) has for one report.
 */
public class RoleSettingBean2 {

    public boolean result;
    public String status;
    public String errors;
    public List<DataBean> data;

    public static class DataBean {
        public String roleId;
        public String userId;
        public String roleValue;
    }
}
