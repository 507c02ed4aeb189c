package com.brivalio.hdsec.bean;

import java.util.List;

public class ContactGroupDetailBean {

    /**
     * result : true
     * status : 200
     * data : ["47", "48", "49"]
     * errors : null
     * count : 3
     * alltime : 4973
     * allcount : 3
     */

    public boolean result;
    public String status;
    public int count;
    public int allcount;
    public int alltime;
    /**
     * Member ids of the group, as strings.
     */
    public List<String> data;
}
