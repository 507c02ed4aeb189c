package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * "result": true,  成功返回true  失败返回false
 * "statusCode": "200",  成功返回200  失败返回300
 * "message": "发送成功",
 * "err": null,
 * "count": 1,
 * "data": [
 * "{userId=213, userName=测试财务账号, messageId=55}"
 * ]
 *
 * @描述: 企业信箱详情详情, 企信详情
 */
public class EnterpriseItemBean {

    /**
     * This bean reports status through statusCode, "200" or "300".
     */
    public boolean result; //true ==表示 成功  false==表示失败
    public int count;
    public String msg; //提示信息
    public String err; // 异常信息
    public String navTabId;
    public String rel;          //1表示成功  0表示失败
    public String forwardUrl;   //跳转地址
    public String status;       // message的状态
    public String statusCode;   // 状态编码
    public String message;      // 信息
    public String callbackType;

    /**
     * The sample shows a list of strings, which does not bind to this object.
     */
    public DataBean data;

    public static class DataBean {

        public List<MessageUsersBean> messageUsers;
        public List<MessageUsersBean> readMessageUsers;
        public String messageContent; // 消息内容
        /**
         * The remaining coin balance after sending.
         */
        public int amount; //剩余果币数量
        public int smsLimit;//短信额度


        public static class MessageUsersBean {
            public String userId; //联系人ID
            public String secPhone;// 员工手机
            public String userPhone;// 发送消息的电话
            public String userName;// 联系人姓名
            public String messageId; // 消息ID
            public String id;//阅读了信件的ID
            public String customerId;//运营商ID
            public String createTime;//创建时间
            /**
             * Read state of the message, held as text.
             */
            public String hasRead; // 是否已读
        }
    }

}
