/*
 * Serializable message-list reply: status fields plus a list of DataBean entries, each one message
 * with title, content, location, timing, paging and read-state fields. Both classes implement
 * Serializable, so every field value must itself be serializable for the object to be written as a
 * whole.
 */
package com.brivalio.hdsec.bean;

import java.io.Serializable;
import java.util.List;

public class EnterpriseListBean implements Serializable {
    public boolean result; //true ==表示 成功  false==表示失败
    public String statusCode; //状态码 200 成功
    public String msg; //提示信息
    public String err; // 异常信息
    public String navTabId;
    public String rel; //1表示成功  0表示失败
    public String forwardUrl;
    public String callbackType;
    public String status;
    /**
     * count is text here, unlike the int counts in sibling beans.
     */
    public String count;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String address; //消息地址
        public String lat; //纬度
        public String lng; //经度
        public String noticeTime; // 通知时间
        public String content; // 消息内容

        public String createEndTime;
        public String createStartTime;
        public String templateType;//模版Id
        public String totalCount; //总数
        public String keywords; //过滤关键字
        /**
         * startIndex, endIndex, pageNum and pageSize are all text, so paging math needs parsing
         * first.
         */
        public String startIndex;
        public String attachmentUrl;//消息附件,字符串连接起来的
        public String endIndex;
        public String isFromBackstage;
        public String hasRead; // 消息是否已阅读  1为已阅读
        public String id;    //由服务器端统一发送
        public String signAddress;//消息签到地址
        public String pageNum;
        public String type; // 1个人  2群组
        public String pageSize;
        public String createrId;
        public String startDate;
        public String endDate;
        public String compereId;
        public String compereName; //主持名字
        public String createTime;
        public String userIdListStr;
        public String userId;
        public String endTime;
        public String customerId;
        public String orderDirection;
        public String startTime; //每条消息的创建时间
        public String orderField;//排序字段
        public String headLine; // 消息标题
        public String status;

        /**
         * Both counters are ints that default to 0 when absent, unlike the text fields above,
         * which default to null.
         */
        public int userAmount; // 未读消息的数量
        public int noReadAmount; // 未读消息的数量
    }
}
