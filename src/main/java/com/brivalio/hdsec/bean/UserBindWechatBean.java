/*
 * Response for a WeChat binding lookup: a result flag, the mobile number in raw and formatted
 * form, and nested ids with a raw and formatted nickname.
 */
package com.brivalio.hdsec.bean;

public class UserBindWechatBean {

    public DataBean data;
    public String mobileNo;
    public String mobileNoFmt;
    public boolean result;

    public static class DataBean {

        public String customerId;
        public String openid;
        public String userId;
        public String weixinNickname;
        public String weixinNicknameFmt;
        public String weixinNo;
    }
}
