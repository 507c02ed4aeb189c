package com.brivalio.hdsec.bean;

/**
 * "result": true,
 * "status": "200",
 * "count": "0",
 * "data": "1",
 * "errors": "",
 * accountDaysOn:true
 */

public class AccountDayBean {
    /**
     * Fields mirror the JSON keys; renaming them breaks the mapping.
     */
    public boolean result;
    public String status;
    public int count;
    public String data;
    public String errors;
    public int allcount;
    public boolean accountDaysOn;//开启账期
}
