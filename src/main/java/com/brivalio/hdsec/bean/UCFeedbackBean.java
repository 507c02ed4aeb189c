package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Answer of slowMoverChallenge/feedBackUsers: the users who agreed to, refused or have not yet
 * answered an unsalable-goods challenge.
 */
public class UCFeedbackBean {

    public boolean result;
    public String status;
    public DataBean data;
    public String errors;

    public static class DataBean {
        public List<UsersBean> agreeUsers;
        public List<UsersBean> refuseUsers;
        public List<UsersBean> untreatedUsers;
    }

    public static class UsersBean {
        public String userId;
        public String userName;
        /** store the user belongs to */
        public String busiNo;
        /** quantity the user claimed */
        public String number;
        public String phone;
        public String message;
    }
}
