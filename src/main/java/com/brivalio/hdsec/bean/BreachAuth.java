/*
 * Wraps one flag, singleItemAuthStatus, which is compared as the strings "1" and "0" rather than
 * as a boolean; result is text.
 */
package com.brivalio.hdsec.bean;

/**
 * "result":true,
 * "status":200,
 * "data":{
 * "singleItemAuthStatus":"1"//破零活动是否开启权限校验(1:开启  0: 没开启)
 * },
 * "errors":null,
 * "count":0
 */

public class BreachAuth {
    public String result;
    public int status;
    public DATA data;
    public int count;

    public static class DATA {
        public String singleItemAuthStatus;
    }

}
