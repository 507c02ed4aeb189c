package com.brivalio.hdsec.bean;

import java.util.List;
import java.util.Map;

/**
 * Report-role tree of userrole/getReportRoleList: role classes (name, row colour) each holding the
 * configurable functions. groupRoles (keyed by position id) and userRoles (keyed by user id) are
 * filled on the client from RoleSettingBean2 replies.
 */
public class RoleSettingBean {

    public boolean result;
    public String status;
    public String errors;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
        /** Row colour, e.g. "#F5F5F5" (Color.parseColor). */
        public String color;
        public List<FunctionRoleListBean> functionRoleList;
    }

    public static class FunctionRoleListBean {
        /** The report id sent as reportId. */
        public String id;
        public String remark;
        /** Value used for a position without its own setting: "0", "1" or "2". */
        public String defaultValue;
        public Map<String, String> groupRoles;
        public Map<String, String> userRoles;
    }
}
