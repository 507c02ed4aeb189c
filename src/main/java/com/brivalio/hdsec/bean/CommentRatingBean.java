package com.brivalio.hdsec.bean;

import java.util.List;

public class CommentRatingBean {

    /**
     * result : true
     * status : 200
     * data : ["100"]
     * errors :
     * count : 1
     * alltime :
     * allcount : 1
     */

    public boolean result;
    public String status;
    public String errors;
    public int count;
    public int allcount;
    /**
     * A list of string values, such as ["100"].
     */
    public List<String> data;

}
