package com.brivalio.hdsec.bean;

/**
 * {
 * "result": true,
 * "status": "200",
 * "data": {"id":"43"},
 * "errors": "",
 * "count": 0
 * }
 */

public class BaseResult {

    /**
     * result : true
     * status : 200  失败返回401
     * data : {}
     * errors : 数据异常
     * count : 0
     */

    public boolean result;
    /**
     * "200" on success and "401" on failure, per the sample.
     */
    public String status;
    /**
     * Declared as a String although the sample shows an object, so the parser must accept that
     * shape.
     */
    public String data;
    public String errors;
    /**
     * A string, so parse it before doing arithmetic.
     */
    public String count;

}
