/*
 * Notification reply: status and paging fields plus data.messageUsers, a list of notices, each
 * with a title, content, type, id, template and creation time.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

public class InformCenterBean {
    public boolean result;
    public String statusCode;
    public String message;
    public String msg;
    public String err;
    public String navTabId;
    public String rel;
    public String forwardUrl;
    public String status;
    public String callbackType;
    /**
     * count is an int here, while EnterpriseListBean keeps it as text.
     */
    public int count;
    public DataBean data;

    public static class DataBean {

        public List<MessageUsersBean> messageUsers;

        public static class MessageUsersBean {
            public String headLine; //标题
            public String content; //消息内容
            public String type; // 1指的是 个人 2 指的是群体 (全部)
            public String id; //消息通知的 id
            public String templateType; // 消息模版
            public String createTime; // 消息创建时间  只有有时间的说明 是阅读过的

        }
    }
}
