package com.brivalio.hdsec.bean;

import java.util.Map;

/**
 * "result": true,
 * "status": "200",
 * "data": {
 * "IconVersion": "ggggg",
 * "IconUrah": "ccc",
 * "IconPurL": "aaa"
 * },
 * "errors": null
 * "count": 0
 */
public class IndexIconBean {
    /**
     * Icon values keyed by name.
     */
    public boolean result;
    public String status;
    /**
     * Keys are read by exact name, which is case sensitive.
     */
    public Map<String, String> data;
    public int allcount;
    public int alltime;
    public int count;
}
