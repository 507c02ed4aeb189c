package com.brivalio.hdsec.bean;

/**
 * Result envelope without data, used as the base of HooksheetStatusBean.
 */
public class BaseResult2 {

    /**
     * result : true
     * status : 200
     * errors : 数据异常
     * count : 0
     */

    public boolean result;
    public String status;
    public String errors;
    /**
     * A numeric count sent as a string.
     */
    public String count;
}
