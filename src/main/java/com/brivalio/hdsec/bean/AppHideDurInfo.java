/*
 * Response wrapper carrying one integer, appHideDur; result is text here although the sample sends
 * a boolean.
 */
package com.brivalio.hdsec.bean;

/**
 * "result":true,
 * "status":200,
 * "data":{},
 * "errors":"null",
 * "count":11997
 */

public class AppHideDurInfo {
    public String result;
    public int status;
    public DATA data;
    public int count;

    public static class DATA {
        public int appHideDur; //app的隐藏的持续时间
    }
}
