package com.brivalio.hdsec.bean;

/**
 * "result": true,
 * "status": "200",
 * "data": {
 * "observerName": "101010",
 * "observerId": "2",
 * "publishTime": "2015-08-13 10:18:41",
 * "publishTimeFmt": "7天前",
 * "content": "评论",
 * "shareId": "2",  //分享ID
 * "id": "4"
 * },
 * "errors": null,
 * "alltime": null,
 * "count": 0,
 * "allcount": 0
 */

public class BreachShareReplyBean {

    /**
     * Uses the comment type from BreachShareBean, so a change there changes this parse.
     */
    public boolean result;
    public String status;
    public int allcount;
    /**
     * The newly created comment.
     */
    public BreachShareBean.DataBean.CommentsBean data;
    public int count;
    /**
     * The sample sends null for alltime, which leaves it at 0.
     */
    public int alltime;
}
