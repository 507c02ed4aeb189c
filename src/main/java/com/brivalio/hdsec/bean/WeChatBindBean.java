package com.brivalio.hdsec.bean;

/**
 * Holders for the WeChat OAuth token and user info replies. The nested classes are inner, not
 * static, so they cannot be created without an enclosing instance.
 */
public class WeChatBindBean {


    public class AccessToken {

//        "errcode":40029,"errmsg":"invalid code"
        /**
         * access_token : ACCESS_TOKEN
         * expires_in : 7200
         * refresh_token : REFRESH_TOKEN
         * openid : OPENID
         * scope : SCOPE
         */


        public String access_token;
        public int expires_in;
        public String refresh_token;
        public String openid;
        public String scope;
        public String unionid;
        /**
         * Set only on failure, as in the errcode/errmsg sample above; check it before using the
         * token fields.
         */
        public String errcode;
        public String errmsg;
    }

    public class UserInfo {

        /**
         * openid: "OPENID",
         * nickname : NICKNAME
         * sex : 1
         * province : PROVINCE
         * city : CITY
         * country : COUNTRY
         * headimgurl   : HEADIMGURL
         * privilege : [
         * "PRIVILEGE1"
         * "PRIVILEGE2"
         * ]
         * unionid:  "UNIONID"
         */

        public String openid;
        public String nickname;
        /**
         * Numeric sex code as WeChat returns it.
         */
        public int sex;
        public String province;
        public String city;
        public String country;
        public String headimgurl;
        public String language;
        public String unionid;
        /**
         * Filled in on failure in place of the profile fields.
         */
        public String errcode;
        public String errmsg;

    }
}
