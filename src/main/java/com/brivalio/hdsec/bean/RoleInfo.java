package com.brivalio.hdsec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of singleItem/getActivityUserRoles: the user's role for each module of an activity
 * (code "sshz" sales summary, "mdxq" store detail, ...). Passed between the breach screens as an
 * intent extra, hence Serializable.
 */
public class RoleInfo implements Serializable {

    public boolean result;
    public String status;
    public List<Role> data;
    public String errors;

    public static class Role implements Serializable {
        public String code;
        /** "1" when the role is granted */
        public String roleValue;
        public String reportId;
    }
}
