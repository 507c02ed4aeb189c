package com.brivalio.hdsec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * "result": true,
 * "status": "200",
 * "data": [
 * {
 * "id": "11",
 * "picDescPath": "/hdsec_aliyun/upload/multi/pics/201511/1448073971640-640960277454.png",
 * "picPurchaserPath": "",
 * "txtDesc": "445Gr#",
 * "createrId": "1",
 * "updaterId": "143",
 * "updateTime": "2015-11-21 06:33:03",
 * "createTime": "2015-10-08 01:22:04",
 * "startTime": "2015-11-16",
 * "endTime": "2015-11-14",
 * "status": "1",
 * "title": "auto",
 * "shopNo": "CEC",
 * "picUserName": "供应商二"
 * }
 * ],
 * "errors": null,
 * "alltime": 994771,
 * "count": 1,
 * "allcount": 1
 */

public class BreachMainBean implements Serializable {
    /**
     * Both the class and DataBean are Serializable so they can be passed in a Bundle; keep any new
     * nested type Serializable.
     */
    public boolean result;
    public String status;
    public int allcount;
    public int alltime;
    public int count;
    /**
     * The list of activities; count is the size of this page and allcount is the total.
     */
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * id : 11
         * picDescPath : /hdsec_aliyun/upload/multi/pics/201511/1448073971640-640960277454.png
         * picPurchaserPath :
         * txtDesc : 445Gr#
         * createrId : 1
         * updaterId : 143
         * updateTime : 2015-11-21 06:33:03
         * createTime : 2015-10-08 01:22:04
         * startTime : 2015-11-16
         * endTime : 2015-11-14
         * status : 1
         * title : auto
         * shopNo : CEC
         * picUserName : 供应商二
         */


        public String id;
        /**
         * A path relative to the server, so it must be joined with the host before loading.
         */
        public String picDescPath; //活动的图片描述
        public String txtDesc; //活动的文本描述
        /**
         * Dates as "yyyy-MM-dd" text; the sample shows an end date before its start date, so do
         * not assume the order.
         */
        public String startTime; //活动开始时间
        public String endTime; //活动结束时间
        /**
         * A status code held as text, such as "1".
         */
        public String status; //活动当前的进行状态
        public String title; //标题
        public String contactNo;  //供应商负责人电话
        public String picUserName; //供应商负责人名字
    }
}
