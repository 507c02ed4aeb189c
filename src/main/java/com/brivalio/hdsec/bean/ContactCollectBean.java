package com.brivalio.hdsec.bean;

import java.util.List;

public class ContactCollectBean {

    /**
     * result : true
     * status : 200
     * data : ["6", "5", "1"]
     * errors : null
     * count : 3
     * alltime : 8796
     * allcount : 3
     */

    public boolean result;
    public String status;
    public int count;
    public int allcount;
    public int alltime;
    /**
     * A list of ids as strings.
     */
    public List<String> data;
}
