package com.brivalio.hdsec.bean;

import java.io.Serializable;
import java.util.Map;

/**
 {
 "result": true,
 "status": "200",
 "data": {
 "version": "123"
 },
 "errors": null,
 "alltime": null,
 "count": 3,
 "allcount": 3
 }
 */
public class DataMap implements Serializable {
    public boolean result;
    public String status;
    /**
     * Every value is a String, such as version "123".
     */
    public Map<String,String> data;
    public int count;
}
